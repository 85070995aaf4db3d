/*
 * Raster view over a short pixel array, with offset, stride and region copying.
 */
package sybeVel.imaging;

public interface ShortFISTraster extends FISTraster
{
   int getOffset();

   int getStride();

   short[] getPixels();

   int copyTo(int x, int y, int width, int height, ShortFISTrasterDest dest, int destX, int destY);
}
