/*
 * Destination that takes pixel writes from an int array and exposes a BitFISTraster.
 */
package sybeVel.imaging;

public interface BitFISTrasterDest extends FISTrasterDest {
    BitFISTraster getBitRaster();

    void writePixels(int i, int i1, int i2, int i3, int[] ints, int i4, int i5, int i6);
}
