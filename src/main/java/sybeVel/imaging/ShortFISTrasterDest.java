package sybeVel.imaging;

/**
 * Short pixel destination. When getRaster3 or its pixels are null, callers fall back to
 * writeRegion.
 */
public interface ShortFISTrasterDest extends FISTrasterDest
{
   ShortFISTraster getRaster3();

   void writeRegion(int x, int y, int width, int height, short[] pixels, int offset, int scanline);
}
