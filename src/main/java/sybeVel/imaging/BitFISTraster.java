/*
 * Extends FISTraster with an int array and its word offset, bit offset and line stride, clear and
 * set values, a per-position isSet test, and copies into bit and pixel destinations.
 */
package sybeVel.imaging;

public interface BitFISTraster extends FISTraster {
    int readToBit(int i, int j, int k, int l, BitFISTrasterDest bfisTrasterDest, int i1, int j1);

    int readToPix(int i, int j, int k, int l, BitPixFISTrasterDest bfisTrasterDest, int i1, int j1);

    int getWordOffset();

    int getLineStride();

    boolean isSet(int i, int i1);

    int[] getInts();

    int getClearValue();

    int getSetValue();

    int getBitOffset();
}
