/*
 * Flips byte writes before passing them to a wrapped byte destination. writeBytes maps the block
 * origin with mapPointY and mapPointX. When the destination's getSource exposes an array, one
 * byteFlip call writes into it directly. Otherwise the block is cut into tiles that fit the buffer
 * from getByteBuffer, each tile is flipped there and forwarded at coordinates from
 * flipCoordinateInverse and flipCoordinate.
 */
package sybeVel.imaging;

public class StdByteFISTrasterFlipper extends BaseFISTrasterFlipper implements ByteFISTrasterDest {

	public StdByteFISTrasterFlipper(ByteFISTrasterDest d, boolean rotation, boolean scaleX) {
		super(2);
		this.setDest(d);
		this.setFlip(rotation, scaleX);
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

		boolean rotation = this.isFlipY(), scaleX = this.isFlipX();
		int x00 = this.mapPointY(x0, y0, w, h);
		int y00 = this.mapPointX(x0, y0, w, h);

		ByteFISTraster you = dest.getSource();
		if (you != null) {
			byte[] bs0 = you.getBytes();
			if (bs0 != null) {
				int w0 = you.getWidth();
				int h0 = you.getHeight();
				int off0 = you.getOffset();
				int stride0 = you.getLineStride();
				lib.byteFlip(bs, off2, stride2, w, h, bs0, off0, stride0, w0, h0, x00, y00, rotation, scaleX);
				return;
			}
		}

		// otherwise we have to first render into temp chunks

		int amt = this.getMaxLimit();
		// Tile size is bounded by getMaxLimit; the buffer holds w1 * h1 bytes with no padding, so
		// each forwarded tile uses offset 0 and stride 0.
		int w1 = this.computeRootStep(amt, w, h);
		int h1 = this.computeStep(amt, w, h, w1);
		byte[] bs0 = this.getByteBuffer(w1 * h1);
		if (bs0 == null)
			return;

		int off1 = 0;
		int x1 = x00;
		int y1 = y00;
		int h1a = h1;

		for (int y = 0; y < h; y += h1a) {
			if (y + h1a > h)
				h1a = h - y;

			// Each band restarts at its first column at full tile width w1; only the last tile of
			// a band can be narrower.
			int off0a = off2;
			int w1b = w1;
			int x2 = x1;
			for (int x = 0; x < w; x += w1) {
				if (x + w1b > w)
					w1b = w - x;

				int w11 = w1b, h11 = h1a;
				// Source stride stride2 + (w - w1b) skips the rest of the block row: w = 100,
				// stride2 = 0 and w1b = 30 skip 70 bytes.
				lib.byteFlip(bs, off0a, stride2 + (w - w1b), w1b, h1a, bs0, off1, 0, w11, h11, 0, 0, rotation,
						scaleX);
				dest.writeBytes(this.flipCoordinateInverse(x2, y1, w1b, h1a, x00, y00, w, h), this.flipCoordinate(x2,
						y1, w1b, h1a, x00, y00, w, h), w11, h11, bs0, 0, 0);

				off0a += w1b;
				x2 += w1b;
			}

			// Next band starts h1a rows of w + stride2 bytes further on.
			off2 += h1a * (w + stride2);
			y1 += h1a;
		}
	}

	/**
	 * Null keeps writers upstream on the chunked path, as this object owns no pixel array.
	 */
	@Override
	public ByteFISTraster getSource() {
		return null;
	}

}
