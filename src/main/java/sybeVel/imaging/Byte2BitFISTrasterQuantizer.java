/*
 * Quantizer taking a byte array and an int array, with one method returning nothing and one
 * returning an Object.
 */
package sybeVel.imaging;

public interface Byte2BitFISTrasterQuantizer extends FISTrasterQuantizer {
    void quantizeInto(int intValue, int i, int j, byte[] bytes, int k, int l, int[] ints, int i1, int i2);

    Object quantize(int intValue, int i, int j, byte[] bytes, int k, int l, int[] ints, int i1, int i2, Object object);
}
