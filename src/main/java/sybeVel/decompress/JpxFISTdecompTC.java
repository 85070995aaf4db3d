package sybeVel.decompress;

class JpxFISTdecompTC {

    /** coordinates of the tile component (x0,y0,-1,-1) */
    int x0, x1, y0, y1;
}
