package sybeVel.imaging;

/**
 * Target that a region paints into, span by span: a colour or a raster's pixels, plain, flipped
 * or rotated by quarter turns, or scaled with 16.16 fractions. The region hands over its span
 * data (flags, offsets, count and blocks) and the clip rows it covers.
 */
public interface FISTregionDest
{
	void fillColor(int x, int y, int w, int h, int color, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
	void fillRaster(int x, int y, int w, int h, FISTraster raster, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
	void fillRotatedColor(int x, int y, int w, int h, int x1, boolean fill, int color, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
	void fillRotatedRaster(int x, int y, int w, int h, FISTraster raster, boolean fill, int color, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
	void fillScaledColor(int x, int y, int w, int h, int x1, int y1, int x2, int y2, int x3, boolean fill, int color, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
	void fillScaledRaster(int x, int y, int w, int h, int x1, int y1, int x2, int y2, FISTraster raster, boolean fill, int color, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
	void drawRegion(int x, int y, int w, int h, int x1, int y1, int x2, int y2, int x3, int y3, boolean fill, int color, byte[] flags, int[] offsets, int count, short[][] segments, int lineOffset, int mode);
}
