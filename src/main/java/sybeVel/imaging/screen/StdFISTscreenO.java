/*
 * Holds the last drawn rectangle of one screen object; a drawn_w of -1 makes hit tests miss.
 */
package sybeVel.imaging.screen;

class StdFISTscreenO {
    StdFISTscreenO() {drawn_w = -1;};
    int drawn_y;
    int drawn_x;
    int drawn_w;
    int drawn_h;
    int drawn_revision = -1;
}
