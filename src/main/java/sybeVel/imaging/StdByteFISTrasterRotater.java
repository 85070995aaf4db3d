/*
 * Rotates byte writes by the stored angle before passing them to a wrapped byte destination.
 * writeBytes maps the origin with mapInverse and mapForward. When the destination's getSource
 * exposes an array, byteRotate writes into it directly. Otherwise the block is tiled to fit a
 * buffer from getByteBuffer, each tile is rotated into it and forwarded at coordinates from
 * mapInverseCoord and mapForwardCoord.
 */
package sybeVel.imaging;

public class StdByteFISTrasterRotater extends BaseFISTrasterRotater implements ByteFISTrasterDest {

	public StdByteFISTrasterRotater(ByteFISTrasterDest d, int angle) {
		super(2);
		this.setDest(d);
		this.setAngle(angle);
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

		int angle = this.getAngle();
		int x00 = this.mapInverse(x0, y0, w, h);
		int y00 = this.mapForward(x0, y0, w, h);

		ByteFISTraster you = dest.getSource();
		if (you != null) {
			byte[] bs0 = you.getBytes();
			if (bs0 != null) {
				int w0 = you.getWidth();
				int h0 = you.getHeight();
				int off0 = you.getOffset();
				int stride0 = you.getLineStride();
				lib.byteRotate(bs, off2, stride2, w, h, bs0, off0, stride0, w0, h0, x00, y00, angle);
				return;
			}
		}

		// otherwise we have to first render into temp chunks

		int amt = this.getMaxLimit();
		int w1 = this.computeRootStep(amt, w, h);
		int h1 = this.computeStep(amt, w, h, w1);
		byte[] bs0 = this.getByteBuffer(w1 * h1);
		if (bs0 == null)
			return;

		int off1 = 0;
		int x1 = x00;
		int y1 = y00;
		int h1a = h1;

		// Bands of h1 rows, with the last band cut to what remains of h.
		for (int y = 0; y < h; y += h1a) {
			if (y + h1a > h)
				h1a = h - y;

			int off0a = off2;
			int w1b = w1;
			int x2 = x1;
			for (int x = 0; x < w; x += w1) {
				if (x + w1b > w)
					w1b = w - x;

				// The forwarded tile takes its width from rotatedHeight and its height from
				// rotatedWidth of the source tile size.
				int w11 = this.rotatedHeight(w1b, h1a), h11 = this.rotatedWidth(w1b, h1a);
				// stride2 + (w - w1b) skips the rest of the block row outside this tile.
				lib.byteRotate(bs, off0a, stride2 + (w - w1b), w1b, h1a, bs0, off1, 0, w11, h11, 0, 0, angle);
				dest.writeBytes(this.mapInverseCoord(x2, y1, w1b, h1a, x00, y00, w, h), this.mapForwardCoord(x2, y1,
						w1b, h1a, x00, y00, w, h), w11, h11, bs0, 0, 0);

				off0a += w1b;
				// x2 and y1 track tile origins in the unrotated block; the coordinate mappers turn
				// them into destination positions.
				x2 += w1b;
			}

			off2 += h1a * (w + stride2);
			y1 += h1a;
		}
	}

	@Override
	public ByteFISTraster getSource() {
		return null;
	}

}
