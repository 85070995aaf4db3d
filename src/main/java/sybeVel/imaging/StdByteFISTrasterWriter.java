/*
 * Paints constant-value bytes into a byte destination: the area outside a rectangle, a clipped
 * rectangle itself, or one pixel. The area fills reuse a single row buffer of mode bytes from
 * fillBuffer and pass a negative stride equal to the written width, so the destination rereads
 * that one row for every row it writes.
 */
package sybeVel.imaging;

public class StdByteFISTrasterWriter extends BaseFISTrasterWriter implements ByteFISTrasterWriter {

	@Override
	protected void dispose() {
		this.dest = null;
		this.pixelBuf = null;
		this.rotationBuf = null;
		this.bg = null;
		super.dispose();
	}

	/**
	 * Row buffer cached for the value equal to the rotation field; bg caches a row for any other
	 * value.
	 */
	private byte[] rotationBuf = null;
	private byte[] bg = null;
	private byte[] pixelBuf = null;
	private ByteFISTrasterDest dest;

	public ByteFISTrasterDest getDest() {
		return this.dest;
	}

	public StdByteFISTrasterWriter(ByteFISTraster you, ByteFISTrasterDest dest) {
		super(you);
		this.dest = dest;
	}

	public void writeRect(int x0, int y0, int w, int h, int rotation) {
		int x1 = x0 + w, y1 = y0 + h;

		// A rectangle covering the whole mode by depth area leaves nothing to paint.
		if (x0 <= 0 && y0 <= 0 && x1 >= this.mode && y1 >= this.depth) {
			// fully covered by the rectangle, nothing left around it
		} else if (this.dest != null) {
			byte[] bs = this.fillBuffer(rotation);

			// No overlap, so the whole area is painted; stride -mode after each mode-byte row
			// returns to index 0.
			if (x0 >= this.mode || x1 <= 0 || y0 >= this.depth || y1 <= 0) {
				this.dest.writeBytes(0, 0, this.mode, this.depth, bs, 0, -this.mode);
			} else {
				// the strips above, below, left and right of the rectangle
				if (y0 > 0) {
					this.dest.writeBytes(0, 0, this.mode, y0, bs, 0, -this.mode);
				}

				if (y1 < this.depth) {
					this.dest.writeBytes(0, y1, this.mode, this.depth - y1, bs, 0, -this.mode);
				}

				// Clamp so the left and right strips cover only rows between the top and bottom
				// strips: mode 100, depth 80 and rectangle (20, 10, 50, 30) paint rows 0..9 and
				// 40..79 fully, then columns 0..19 and 70..99 of rows 10..39.
				if (y0 < 0)
					y0 = 0;

				if (y1 > this.depth)
					y1 = this.depth;

				if (y0 < y1) {
					if (x0 > 0) {
						this.dest.writeBytes(0, y0, x0, y1 - y0, bs, 0, -x0);
					}

					if (x1 < this.mode) {
						this.dest.writeBytes(x1, y0, this.mode - x1, y1 - y0, bs, 0, -(this.mode - x1));
					}
				}
			}
		}

	}

	/**
	 * Clips the rectangle to the raster and fills its inside; stride -w rereads the first w bytes
	 * of a mode-byte row, and w never exceeds mode after clipping.
	 */
	public void writeRectAlt(int x0, int y0, int w, int h, int rotation) {
		if (x0 < 0) {
			w += x0;
			x0 = 0;
		}

		if (y0 < 0) {
			h += y0;
			y0 = 0;
		}

		if (x0 + w > this.mode)
			w = this.mode - x0;

		if (y0 + h > this.depth)
			h = this.depth - y0;

		if (w > 0 && h > 0) {
			if (this.dest != null) {
				byte[] bs = this.fillBuffer(rotation);
				this.dest.writeBytes(x0, y0, w, h, bs, 0, -w);
			}
		}
	}

	public void writePixel(int x0, int y0, int index) {
		if (x0 < 0 || y0 < 0 || x0 >= this.mode || y0 >= this.depth)
			return;

		if (this.dest != null) {
			// One-byte buffer allocated once and reused for each pixel.
			if (this.pixelBuf == null) {
				this.pixelBuf = new byte[1];
			}
			this.pixelBuf[0] = (byte) index;
			this.dest.writeBytes(x0, y0, 1, 1, this.pixelBuf, 0, 0);
		}
	}

	protected byte[] fillBuffer(int rotation) {
		byte[] bs;
		boolean flag = false;

		if (rotation == this.rotation) { // separate buffers for the stored fill value and for any other
			if ((bs = this.rotationBuf) == null) {
				bs = this.rotationBuf = this.allocBytes(this.mode);
				flag = true;
			}
		} else {
			if ((bs = this.bg) == null) {
				bs = this.bg = this.allocBytes(this.mode);
				flag = true;
			}
		}

		// Checking only the first byte works because every fill here rewrites the whole buffer
		// with one value; a cached row of 5s asked for 7 is rewritten.
		if (!flag && bs[0] != (byte) rotation)
			flag = true;

		if (flag) {
			int len = bs.length;
			for (int i = 0; i < len; i++) {
				bs[i] = (byte) rotation;
			}
		}

		return bs;
	}

}
