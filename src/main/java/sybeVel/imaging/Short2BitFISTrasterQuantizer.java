/*
 * Contract for turning short pixels, addressed by offset and scanline, into an int bit array; one
 * variant also takes and returns a context object.
 */
package sybeVel.imaging;

public interface Short2BitFISTrasterQuantizer extends FISTrasterQuantizer
{
   Object quantize(int x, int y, int width, short[] pixels, int offset, int scanline, int[] bits, int bitOffset, int bitScanline, Object context);

   void quantizeInPlace(int x, int y, int width, short[] pixels, int offset, int scanline, int[] bits, int bitOffset, int bitScanline);
}
