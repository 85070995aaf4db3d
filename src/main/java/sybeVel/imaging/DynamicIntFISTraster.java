/*
 * Integer-sample raster built over a graphic or another raster. copyToInt and getSample clip each
 * request to getWidth and getHeight, ask obtainRaster for just that region, and read the result
 * from its own origin. render forwards to copyToInt only when the destination is an
 * IntFISTrasterDest and returns 0 otherwise. createScaledRaster supplies StdIntFISTraster copies
 * as the base class's scaled rasters.
 */
package sybeVel.imaging;

public class DynamicIntFISTraster extends BaseDynamicFISTraster implements IntFISTraster
{
	//* IntFISTraster

    protected void invalidate() { super.invalidate(); }

	public int offset() { return -1; }

	public int lineIncr() { return -1; }

	public int[] intBuffer() { return null; }

	public int copyToInt(final int x, final int y, int width, int height, final IntFISTrasterDest dest, int destX, int destY)
	{
		// Clipping keeps source and destination aligned: x=-3 with width=10 gives toX=0, width=7
		// and destX+3. A zero or negative size after clipping skips the copy.
		int toX = x;
		if (toX < 0) { width += toX; destX -= toX; toX = 0; }
		int toY = y;
		if (toY < 0) { height += toY; destY -= toY; toY = 0; }
		final int maxWidth = getWidth();
		if (toX + width > maxWidth) width = (maxWidth - toX);
		final int maxHeight = getHeight();
		if (toY + height > maxHeight) height = (maxHeight - toY);
		if (width > 0 && height > 0 && dest != null) {
			FISTraster r = obtainRaster(toX, toY, width, height);
			// The obtained raster holds only the clipped region, hence the (0,0) origin; a null or
			// non-int raster falls through to 2.
			if (r != null && r instanceof IntFISTraster) return ((IntFISTraster) r).copyToInt(0, 0, width, height, dest, destX, destY);
		}
		return 2;
	}

	public int render(final int x, final int y, final int width, final int height, final FISTrasterDest dest, final int destX, final int destY)
	{
		return dest instanceof IntFISTrasterDest ? copyToInt(x, y, width, height, (IntFISTrasterDest) dest, destX, destY) : 0;
	}

	public int getDepth() { return 8; }

	public int getSample(int x, int y)
	{
		if (x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
			FISTraster r = obtainRaster(x, y, 1, 1);
			if (r != null) return r.getSample(0, 0);
		}
		return -1;
	}

	//* BaseDynamicFISTraster

    protected FISTraster createScaledRaster(int width, int height, double ww, double hh) { return new StdIntFISTraster(size, width, height, getMemoryPolicy()).withResolution(ww).withAspectRatio(hh); }

    public DynamicIntFISTraster withAspectRatio(double d) { setAspectRatio(d); return this; }

    public DynamicIntFISTraster withResolution(double d) { setResolution(d); return this; }

	//* New

	public DynamicIntFISTraster(FISTgraphic graphic, int type) { super(type, graphic); }

    public DynamicIntFISTraster(FISTgraphic graphic) { this(graphic, 1); }

	public DynamicIntFISTraster(FISTraster other) { super(other); }
}
