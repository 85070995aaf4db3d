/*
 * Downscales blocks of short pixels by an integer factor and passes the result on to the next
 * ShortFISTrasterDest, while being a short destination itself so it can sit in a chain.
 * writeRegion first tries to reduce straight into the next destination's backing raster through
 * the raster library. When that raster or its pixel array is absent, it reduces the region tile by
 * tile into a scratch buffer from the base class and forwards each tile through the next
 * destination's writeRegion. The filter type given at construction fixes the component sizes and
 * shifts handed to every reduce call.
 */
package sybeVel.imaging;

public class StdShortFISTrasterReducer extends BaseFISTrasterReducer implements ShortFISTrasterDest {
	private int filterType;
	
	public void writeRegion(int x, int y, int w, int h, short[] srcdata, int srcoffset, int srcstride)
	{
		ShortFISTrasterDest dest = (ShortFISTrasterDest)getDest();
		FISTrasterLib lib = getRasterLib();
		// With no destination or raster library, the region is dropped silently.
		if (dest == null || lib == null) return;
		int[] compsizes = FISTimagingUtils.componentSizes(filterType);
		int[] srcshifts = FISTimagingUtils.componentShifts(filterType);
		int factor = getFactor();
		int startx = reduceSpanY(x);
		int starty = reduceSpanX(y);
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
				lib.shortReduce(srcdata, srcoffset, srcstride, w, h,
					compsizes, srcshifts, dstdata, dstoffset, dstrowstride,
					dstwidth, dstheight, startx, starty, factor);
				return;
			}
		}
		// step_x and step_y count reduced pixels per tile, so the scratch buffer needs their
		// product and each source tile spans them times the factor.
		int limit = this.getHalfLimit();
		int step_x = this.reduceRootDimensions(limit, w, h);
		int step_y = this.reduceDimensions(limit, w, h, step_x);
		short[] dstdata = this.getShortBuffer(step_x * step_y);
		if (dstdata == null) return;
		int tile_w = step_x * factor;
		int tile_h = step_y * factor;
		int dsty = starty;
		for (int tile_y = 0; tile_y < h; tile_y += tile_h)
		{
			if (tile_y + tile_h > h) tile_h = h - tile_y;
			int tile_row_start = srcoffset;
			// Rounds up so that a partial block at the tile edge still yields an output row; e.g.
			// tile_h 10 with factor 4 gives 3 rows.
			int tile_dst_y = (tile_h + factor - 1) / factor;
			int dstx = startx;
			int sx = tile_w;
			for (int tile_x = 0; tile_x < w; tile_x += tile_w)
			{
				// Trims the last tile in the row to the width that is left.
				if (tile_x + sx > w) sx = w - tile_x;
				int tile_dst_x = (sx + factor - 1) / factor;
				int tile_row_incr = srcstride + (w - sx);
				lib.shortReduce(
					srcdata, tile_row_start, tile_row_incr, sx, tile_h,
					compsizes, srcshifts, dstdata, 0,
					0, tile_dst_x, tile_dst_y,
					0, 0, factor);
				// Each reduced tile goes out at the running destination position, which then
				// advances by the tile's reduced width.
				dest.writeRegion(dstx, dsty, tile_dst_x, tile_dst_y,
					dstdata, 0, 0);
				tile_row_start += sx;
				dstx += tile_dst_x;
			}
			srcoffset += tile_h * (srcstride + w);
			dsty += tile_dst_y;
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
	 * Stores the filter type, destination and reduction factor that writeRegion reads on every
	 * call.
	 */
	public StdShortFISTrasterReducer(int filtertype, ShortFISTrasterDest dest, int factor) {
		super(4);
		this.filterType = filtertype;
		this.setDest(dest);
		this.setFactorValue(factor);
	}
}
