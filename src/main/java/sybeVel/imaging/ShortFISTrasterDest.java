package sybeVel.imaging;

/**
 * Short pixel destination. When getShortRaster or its pixels are null, callers fall back to
 * writeRegion.
 */
public interface ShortFISTrasterDest extends FISTrasterDest
{
   ShortFISTraster getShortRaster();

   void writeRegion(int x, int y, int width, int height, short[] pixels, int offset, int scanline);
}
