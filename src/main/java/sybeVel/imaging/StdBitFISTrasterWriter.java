/*
 * Turns color writes into bit fills on a 1-bit destination. A color equal to the raster's clear
 * value clears pixels, and any other color sets them. The constructor builds two one-row masks,
 * one all zeros and one all ones, and every write passes one of them. For clipping, mode bounds x
 * and depth bounds y.
 */
package sybeVel.imaging;

public class StdBitFISTrasterWriter extends
		BaseFISTrasterWriter implements BitFISTrasterWriter {
	private BitFISTrasterDest dest;
	private int bitValue;
	private int depth2;
	private int[] clearMask;
	private int[] setMask;
	
	public void fillRectFlag(int x, int y, int w, int h, boolean set) {
		int xe = x + w;
		int ye = y + h;
		// Fills the area outside the rectangle. It does nothing when the rectangle covers the
		// whole raster and fills everything when the rectangle lies fully outside. Otherwise it
		// fills the bands above and below, then the strips to the left and right within the
		// clipped rows. Example: with mode 10 and depth 10, the rectangle (2,3,4,4) writes rows
		// 0..2, rows 7..9, then x 0..1 and x 6..9 over rows 3..6.
		if (x <= 0 && y <= 0 && xe >= mode && ye >= depth) {
			return;
		}
		if (dest == null) {
			return;
		}
		if (x >= mode || xe <= 0 || y >= depth || ye <= 0) {
			dest.writePixels(0, 0, mode, depth,
				(set) ? setMask : clearMask, 0, 0, 0);
		} else {
			if (y > 0) dest.writePixels(0, 0, mode, y,
				(set) ? setMask : clearMask, 0, 0, 0);
			if (ye < depth) dest.writePixels(0, ye, mode, depth - ye,
				(set) ? setMask : clearMask, 0, 0, 0);
			if (y < 0) y = 0;
			if (ye > depth) ye = depth;
			if (y < ye) {
				if (x > 0) dest.writePixels(0, y, x, ye - y,
					(set) ? setMask : clearMask, 0, 0, 0);
				if (xe < mode) dest.writePixels(xe, y, mode - xe, ye - y,
					(set) ? setMask : clearMask, 0, 0, 0);
			}
		}
	}
	
	public void drawRectFlag(int x, int y, int w, int h, boolean set) {
		if (x < 0) {
			w += x;
			x = 0;
		}
		if (y < 0) {
			h += y;
			y = 0;
		}
		// Clips the rectangle to the raster after shifting a negative origin; a rectangle that
		// ends up empty or fully outside returns before any write.
		if (x + w > mode) w = mode - x;
		if (y + h > depth) h = depth - y;
		if (w <= 0 || h <= 0) {
			return;
		}
		if (dest == null) {
			return;
		}
		dest.writePixels(x, y, w, h,
			(set) ? setMask : clearMask, 0, 0, 0);
	}
	
	public void setPixelFlag(int x, int y, boolean set) {
		if (x < 0 || y < 0 || x >= mode || y >= depth) {
			return;
		}
		if (dest == null) {
			return;
		}
		dest.writePixels(x, y, 1, 1,
			(set) ? setMask : clearMask, 0, 0, 1);
	}
	
	public void writeRect(int x, int y, int w, int h, int color) {
		fillRectFlag(x, y, w, h, (color != bitValue));
	}
	
	public void writeRectAlt(int x, int y, int w, int h, int color) {
		drawRectFlag(x, y, w, h, (color != bitValue));
	}
	
	public void writePixel(int x, int y, int color) {
		setPixelFlag(x, y, (color != bitValue));
	}
	
	protected void dispose() {
		dest = null;
		clearMask = null;
		setMask = null;
		super.dispose();
	}
	
	public BitFISTrasterDest getDest() {
		return dest;
	}
	
	public StdBitFISTrasterWriter(BitFISTraster pix, BitFISTrasterDest dest) {
		super(pix);
		bitValue = pix.getClearValue();
		this.depth2 = pix.getSetValue();
		this.dest = dest;
		// Each mask holds one row of mode bits, rounded up to whole ints; mode 70 gives 3 ints per
		// mask.
		int l = (mode + 31) / 32;
		clearMask = allocInts(l);
		setMask = allocInts(l);
		for (int i = 0; i < l; i++) {
			clearMask[i] = 0;
			setMask[i] = 0xffffffff;
		}
	}
}
