/*
 * Reduces 8-bit grey samples to one bit per pixel with Floyd-Steinberg error diffusion, packing 32
 * pixels per int from bit 31 down. A sample plus its carried error of 128 or more leaves its bit
 * clear; a darker one sets it. Two error rows, padded by one entry at each end, swap after each
 * line. The returned row holds the error pending for the next line, so a later call can continue
 * across bands.
 */
package sybeVel.imaging;

public class DiffusionByte2BitFISTrasterQuantizer implements Byte2BitFISTrasterQuantizer {
	// Methods
	public Object quantize(int type, int w, int h, byte[] p, int po, int ps, int[] b, int bo, int bs, Object carry) {
		// Test parameters
		if ((p == null) || (w <= 0) || (h <= 0) || (b == null)) {
			return null;
		}
		// Buffer lines
		int[] cerr = new int[w + 2];
		// A carry of any other length is ignored, and diffusion starts from zero error.
		if ((carry != null) && (carry instanceof int[])) {
			int[] terr = (int[])carry;
			if (terr.length == cerr.length) {
				System.arraycopy(terr, 0, cerr, 0, cerr.length);
			}
		}
		int[] nerr = new int[w + 2];
		int y = h;
		int pIdx = po;
		while (y-- > 0) {
			// Reset buffered values
			int bIdx = bo;
			// A single-bit mask that walks down from bit 31; once it shifts out to 0, the word is
			// full and is stored.
			int log2Idx = Integer.MIN_VALUE;
			int xval = 0;
			// Process the raster
			int ex = pIdx + w;
			int terr;
			// x starts at 1 so that x - 1 and x + 1 stay inside the padded rows.
			for (int x = 1; pIdx < ex; x++) {
				// Calculate brightness
				terr = p[(pIdx++)] & 0xFF;
				terr += cerr[x];
				int err;
				if (terr >= 128) {
					err = terr - 255;
				}
				else {
					xval |= log2Idx;
					err = terr - 0;
				}
				// Buffer values
				log2Idx >>>= 1;
				if (log2Idx == 0) {
					b[(bIdx++)] = xval;
					log2Idx = Integer.MIN_VALUE;
					xval = 0;
				}
				// Distribute the error (Floyd-Steinberg)
				cerr[(x + 1)] += 7 * err / 16;
				nerr[(x - 1)] += 3 * err / 16;
				nerr[x] += 5 * err / 16;
				nerr[(x + 1)] += 1 * err / 16;
			}
			// Finish buffer
			if (log2Idx != Integer.MIN_VALUE) {
				b[(bIdx++)] = xval;
			}
			// Swap buffers
			int[] tmp = cerr;
			cerr = nerr;
			nerr = tmp;
			for (int x = 0; x < w + 2; x++) {
				nerr[x] = 0;
			}
			// pIdx has already moved past w samples, so ps is the gap after a row; bo, by
			// contrast, advances by the full stride bs.
			pIdx += ps;
			bo += bs;
		}
		return cerr;
	}
	
	public void quantizeInto(int type, int w, int h, byte[] p, int po, int ps, int[] b, int bo, int bs) {
		quantize(type, w, h, p, po, ps, b, bo, bs, null);
	}
}
