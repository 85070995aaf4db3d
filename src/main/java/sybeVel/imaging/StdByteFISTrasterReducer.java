/*
 * Shrinks byte writes by an integer factor before passing them to a wrapped byte destination.
 * writeBytes maps the origin with reduceSpanY and reduceSpanX. When the destination's getSource
 * exposes an array, byteReduce writes into it directly. Otherwise the block is processed in tiles
 * of w1 * factor by h1 * factor source pixels, each reduced into a w1 * h1 buffer and forwarded.
 */
package sybeVel.imaging;

public class StdByteFISTrasterReducer extends BaseFISTrasterReducer implements ByteFISTrasterDest {

	public StdByteFISTrasterReducer(ByteFISTrasterDest d, int factor) {
		super(2);
		this.setDest(d);
		this.setFactorValue(factor);
	}

	@Override
	protected boolean canAccept(FISTrasterDest d) {
		return d instanceof ByteFISTrasterDest;
	}

	@Override
	public void writeBytes(int x0, int y0, int w, int h, byte[] bs, int off2, int stride2) {
		ByteFISTrasterDest dest = (ByteFISTrasterDest) this.getDest();
		FISTrasterLib lib = this.getRasterLib();
		if (dest == null || lib == null)
			return;

		int factor = this.getFactor();
		int x00 = this.reduceSpanY(x0);
		int y00 = this.reduceSpanX(y0);

		ByteFISTraster you = dest.getSource();
		if (you != null) {
			byte[] bs0 = you.getBytes();
			if (bs0 != null) {
				int w0 = you.getWidth();
				int h0 = you.getHeight();
				int off0 = you.getOffset();
				int stride0 = you.getLineStride();
				lib.byteReduce(bs, off2, stride2, w, h, bs0, off0, stride0, w0, h0, x00, y00, factor);
				return;
			}
		}

		// otherwise we have to first render into temp chunks

		int amt = this.getMaxLimit();
		int w1 = this.reduceRootDimensions(amt, w, h);
		int h1 = this.reduceDimensions(amt, w, h, w1);
		byte[] bs0 = this.getByteBuffer(w1 * h1);
		if (bs0 == null)
			return;

		int off1 = 0;
		int x1 = x00;
		int y1 = y00;
		// Tile steps in source pixels; the buffer holds the reduced w1 by h1 result.
		int w1a = w1 * factor;
		int h1a = h1 * factor;

		for (int y = 0; y < h; y += h1a) {
			if (y + h1a > h)
				h1a = h - y;

			int off0a = off2;
			int w1b = w1a;
			// Reduced height rounds up: a 10-row band with factor 4 gives (10 + 3) / 4 = 3 rows.
			int h11 = (h1a + factor - 1) / factor;

			int x2 = x1;
			for (int x = 0; x < w; x += w1a) {
				if (x + w1b > w)
					w1b = w - x;

				int w11 = (w1b + factor - 1) / factor;
				// stride2 + (w - w1b) steps over the part of the block row outside this tile.
				lib.byteReduce(bs, off0a, stride2 + (w - w1b), w1b, h1a, bs0, off1, 0, w11, h11, 0, 0, factor);
				dest.writeBytes(x2, y1, w11, h11, bs0, 0, 0);

				off0a += w1b;
				// Destination positions advance in reduced pixels, x2 by w11 and y1 by h11, while
				// source offsets advance in source pixels.
				x2 += w11;
			}

			off2 += h1a * (w + stride2);
			y1 += h11;
		}

	}

	@Override
	public ByteFISTraster getSource() {
		return null;
	}

}
