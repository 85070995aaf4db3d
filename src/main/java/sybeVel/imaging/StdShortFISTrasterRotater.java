/*
 * Rotates blocks of short pixels by the angle given at construction and forwards them to the next
 * ShortFISTrasterDest, exposing the same short-destination interface so stages can be chained.
 * When the next destination exposes a raster with pixels, the whole region is rotated straight
 * into it through the raster library. Otherwise the region is cut into tiles sized by the base
 * class, and each tile is rotated into one shared scratch buffer. Each tile is then written
 * downstream at coordinates mapped through the base class.
 */
package sybeVel.imaging;

public class StdShortFISTrasterRotater extends BaseFISTrasterRotater implements ShortFISTrasterDest {
	public void writeRegion(int x, int y, int w, int h, short[] srcdata, int srcoffset, int srcstride)
	{
		ShortFISTrasterDest dest = (ShortFISTrasterDest)getDest();
		FISTrasterLib lib = getRasterLib();
		// With no destination or raster library, the region is dropped silently.
		if (dest == null || lib == null) return;
		int angle = getAngle();
		int startx = mapInverse(x, y, w, h);
		int starty = mapForward(x, y, w, h);
		ShortFISTraster t3 = dest.getShortRaster();
		if (t3 != null)
		{
			short[] dstdata = t3.getPixels();
			if (dstdata != null)
			{
				int dstoffset = t3.getOffset();
				int dstrowstride = t3.getStride();
				int dstwidth = t3.getWidth();
				int dstheight = t3.getHeight();
				lib.shortRotate(srcdata, srcoffset, srcstride, w, h,
					dstdata, dstoffset, dstrowstride, dstwidth, dstheight,
					startx, starty, angle);
				return;
			}
		}
		int limit = this.getHalfLimit();
		int step_x = this.computeRootStep(limit, w, h);
		int step_y = this.computeStep(limit, w, h, step_x);
		short[] dstdata = this.getShortBuffer(step_x * step_y);
		if (dstdata == null) return;
		int dsty = starty;
		for (int tile_y = 0; tile_y < h; tile_y += step_y)
		{
			// Trims the last row of tiles to the rows left in the region.
			if (tile_y + step_y > h) step_y = h - tile_y;
			int tile_row_start = srcoffset;
			int dstx = startx;
			int sx = step_x;
			for (int tile_x = 0; tile_x < w; tile_x += step_x)
			{
				// Trims the last tile in the row to the width that is left.
				if (tile_x + sx > w) sx = w - tile_x;
				// Output tile dimensions come from the base class's rotatedHeight and
				// rotatedWidth, applied to the source tile size.
				int dst_width = rotatedHeight(sx, step_y);
				int dst_height = rotatedWidth(sx, step_y);
				int tile_row_incr = srcstride + (w - sx);
				lib.shortRotate(
					srcdata, tile_row_start, tile_row_incr, sx, step_y,
					dstdata, 0, 0, dst_width, dst_height,
					0, 0, angle);
				dest.writeRegion(
					this.mapInverseCoord(dstx, dsty, sx, step_y, startx, starty, w, h),
					this.mapForwardCoord(dstx, dsty, sx, step_y, startx, starty, w, h),
					dst_width, dst_height,
					dstdata, 0, 0);
				tile_row_start += sx;
				dstx += sx;
			}
			srcoffset += step_y * (srcstride + w);
			dsty += step_y;
		}
	}
	
	/**
	 * Returns null so that an upstream stage cannot write straight into this one and has to go
	 * through writeRegion.
	 */
	public ShortFISTraster getShortRaster()
	{
		return null;
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return dest instanceof ShortFISTrasterDest;
	}

	/**
	 * Stores the destination and the angle that writeRegion reads back on every call.
	 */
	public StdShortFISTrasterRotater(ShortFISTrasterDest dest, int angle) {
		super(4);
		this.setDest(dest);
		this.setAngle(angle);
	}
}
