/*
 * Writes fills and single pixels to a ShortFISTrasterDest, clipped to a surface whose width is
 * held in mode and height in depth. Fills pass a line buffer of mode shorts holding the value,
 * with a stride of minus the width. Two such buffers are cached, and one is refilled only when its
 * first element no longer matches the requested value. writeRect paints the area outside the given
 * rectangle, while writeRectAlt paints the clipped rectangle itself.
 */
package sybeVel.imaging;

public class StdShortFISTrasterWriter extends BaseFISTrasterWriter implements ShortFISTrasterWriter {
	private ShortFISTrasterDest dest = null;
	private short[] pixelBuffer = null;
	private short[] altLineBuffer = null;
	private short[] lineBuffer = null;
	
	/**
	 * Drops the destination and all buffers, so later writes do nothing and getFillBuffer
	 * allocates afresh.
	 */
	protected void dispose() {
		dest = null;
		pixelBuffer = null;
		altLineBuffer = null;
		lineBuffer = null;
		super.dispose();
	}
	
	protected short[] getFillBuffer(short fillvalue)
	{
		short[] fillBuffer;
		boolean requiresFill = false;
		boolean cachedBuffer;
		// A value equal to rotation uses altLineBuffer and any other value uses lineBuffer, so
		// alternating between those two values avoids refilling.
		if (fillvalue == this.rotation) {
			cachedBuffer = (altLineBuffer != null);
			if (cachedBuffer == false) {
				altLineBuffer = allocShorts(this.mode);
				requiresFill = true;
			}
			fillBuffer = altLineBuffer;
		}
		else {
			cachedBuffer = (lineBuffer != null);
			if (cachedBuffer == false) {
				lineBuffer = allocShorts(this.mode);
				requiresFill = true;
			}
			fillBuffer = lineBuffer;
		}
		// Only the first element of a cached buffer is checked, which works because every fill
		// writes the whole buffer.
		if (cachedBuffer && fillBuffer[0] != fillvalue) {
			requiresFill = true;
		}
		if (requiresFill) {
			int l = fillBuffer.length;
			for (int i = 0; i < l; i++) {
				fillBuffer[i] = fillvalue;
			}
		}
		return fillBuffer;
	}

	public void writeRect(int x, int y, int w, int h, int val)
	{
		int endx = x + w;
		int endy = y + h;
		// A rectangle covering the whole surface leaves nothing outside it to paint.
		if (x <= 0 &&
			y <= 0 &&
			endx >= this.mode &&
			endy >= this.depth)
		{
			return;
		}
		if (dest != null)
		{
			short[] fillBuffer = getFillBuffer((short) val);
			// For an overlapping rectangle, full-width bands are painted above and below it, then
			// side pieces limited to the clipped rows; e.g. on a 100x50 surface with x=10, y=5,
			// w=20, h=10, the bands are rows 0-4 and 15-49 and the sides are columns 0-9 and 30-99
			// over rows 5-14.
			if (x < this.mode &&
				endx > 0 &&
				y < this.depth &&
				endy > 0)
			{
				if (y > 0) {
					dest.writeRegion(0, 0, this.mode, y, fillBuffer, 0, -this.mode);
				}
				if (endy < this.depth) {
					dest.writeRegion(0, endy, this.mode, this.depth - endy, fillBuffer, 0, -this.mode);
				}
				int startsafe = y;
				if (startsafe < 0) startsafe = 0;
				int endsafe = endy;
				if (endsafe > this.depth) endsafe = this.depth;
				if (startsafe < endsafe) {
					if (x > 0) {
						dest.writeRegion(0, startsafe, x, endsafe - startsafe, fillBuffer, 0, -x);
					}
					if (endx < this.mode) {
						dest.writeRegion(endx, startsafe, this.mode - endx, endsafe - startsafe, fillBuffer, 0, -(this.mode - endx));
					}
				}
			}
			else
			{
				// A rectangle lying entirely off the surface means the whole surface is painted.
				dest.writeRegion(0, 0, this.mode, this.depth, fillBuffer, 0, -this.mode);
			}
		}
	}

	public void writeRectAlt(int x, int y, int w, int h, int val)
	{
		// Clips the rectangle to the surface; e.g. x=-5 with w=20 becomes x=0, w=15.
		if (x < 0) {
			w += x;
			x = 0;
		}
		if (y < 0) {
			h += y;
			y = 0;
		}
		if (x + w > this.mode) {
			w = this.mode - x;
		}
		if (y + h > this.depth) {
			h = this.depth - y;
		}
		// Nothing is written when nothing is left after clipping, which includes zero or negative
		// input sizes.
		if (w <= 0 || h <= 0)
		{
			return;
		}
		if (dest != null)
		{
			short[] fillBuffer = getFillBuffer((short) val);
			dest.writeRegion(x, y, w, h, fillBuffer, 0, -w);
		}
	}

	public void writePixel(int x, int y, int val)
	{
		if (x < 0 || y < 0 || x >= this.mode || y >= this.depth) {
			return;
		}
		if (dest == null) {
			return;
		}
		// The one-element buffer is created on first use and reused after that.
		if (pixelBuffer == null) {
			pixelBuffer = new short[1];
		}
		pixelBuffer[0] = (short) val;
		dest.writeRegion(x, y, 1, 1, pixelBuffer, 0, 0);
	}

	public ShortFISTrasterDest getDest() {
		return dest;
	}

	public StdShortFISTrasterWriter(ShortFISTraster t, ShortFISTrasterDest dest) {
		super(t);
		this.dest = dest;
	}
}
