/*
 * Destination that takes rows of pixels from an int array in one call.
 */
package sybeVel.imaging;

public interface BitPixFISTrasterDest extends FISTrasterDest {
    void writePixelRows(int i, int i1, int i2, int i3, int i4, int i5, int[] ints, int i6, int i7, int i8);
}
