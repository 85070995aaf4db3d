/*
 * Quantizes 8-bit rows against threshold into packed 1-bit rows, using a diffusion quantizer, and
 * writes each row to a bit destination.
 */
package sybeVel.imaging;

public class StdByte2BitFISTrasterConverter extends
		BaseFISTrasterOpDest implements ByteFISTrasterDest {
	private Byte2BitFISTrasterQuantizer quantizer;
	private int threshold, levels;
	
	public ByteFISTraster getSource() {
		return null;
	}
	
	public void writeBytes(int x, int y, int w, int h, byte[] b,
				int offset, int linestride) {
		BitFISTrasterDest dest = (BitFISTrasterDest) getDest();
		if (dest == null) {
			return;
		}
		// One row of w bits rounded up to whole ints; w 40 needs 2 ints. Rows are handled one at a
		// time because dh is 1, and the quantizer state returned for each row is passed into the
		// next.
		int l = (w + 31) / 32;
		int dh = 1;
		int[] lb = new int[dh * l];
		// the quantizer state is carried from one row to the next
		Object state = null;
		for (int y1 = 0; y1 < h; y1 += dh) {
			if (y1 + dh > h) dh = h - y1;
			state = quantizer.quantize(threshold, w, dh, b, offset, linestride, lb, 0, l, state);
			dest.writePixels(x, y, w, dh, lb, 0, 0, l);
			y += dh;
			// Steps past the row and then linestride more bytes, so linestride is the gap after
			// each w-byte row.
			offset += dh * (w + linestride);
		}
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof BitFISTrasterDest);
	}
	
	public StdByte2BitFISTrasterConverter(int level, int polarity,
			BitFISTrasterDest dest) {
		super(1);
		threshold = level;
		levels = polarity;
		setDest(dest);
		quantizer = new DiffusionByte2BitFISTrasterQuantizer();
	}
	
}
