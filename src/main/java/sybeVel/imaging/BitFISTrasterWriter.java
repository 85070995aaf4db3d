/*
 * Writer that fills or outlines rectangles and sets single pixels by a boolean flag, and exposes a
 * BitFISTrasterDest.
 */
package sybeVel.imaging;

public interface BitFISTrasterWriter extends FISTrasterWriter {
    void fillRectFlag(int i, int i1, int i2, int i3, boolean b);

    void drawRectFlag(int i, int i1, int i2, int i3, boolean b);

    BitFISTrasterDest getDest();

    void setPixelFlag(int i, int i1, boolean b);
}
