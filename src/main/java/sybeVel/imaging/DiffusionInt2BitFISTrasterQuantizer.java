/*
 * Reduces int pixels to one bit per pixel with the same Floyd-Steinberg scheme as the byte
 * quantizer, on a 0 to 65535 brightness scale with its threshold at 32768. type selects how a
 * pixel is turned into brightness. Bits pack from bit 31 down, a dark result sets a bit, and the
 * returned error row, or a carry of length w + 2, links successive bands.
 */
package sybeVel.imaging;

public class DiffusionInt2BitFISTrasterQuantizer implements Int2BitFISTrasterQuantizer {
	// Methods
	public Object quantizeWithState(int type, int w, int h, int[] p, int po, int ps, int[] b, int bo, int bs, Object carry) {
		// Test Parameters
		if ((p == null) || (w <= 0) || (h <= 0) || (b == null)) {
			return null;
		}
		// Buffer lines
		int[] cerr = new int[w + 2];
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
			int log2Idx = Integer.MIN_VALUE;
			int xval = 0;
			// Process the raster
			int ex = pIdx + w;
			int terr;
			for (int x = 1; pIdx < ex; x++) {
				// Calculate brightness
				int val = p[(pIdx++)];
				switch (type) {
					default:
						// Moves bits 16-23, 8-15 and 0-7 each into bits 8-15 and averages them.
						// For example, 0xFFFFFF gives 3 * 0xFF00 / 3 = 65280.
						val = (val >> 8 & 0xFF00) + (val & 0xFF00) + (val << 8 & 0xFF00);
						terr = val / 3;
						break;
					case 5:
						// Averages the top three bytes scaled to 16 bits, then inverts, so larger
						// byte values give darker results.
						val = 65535 - ((val >> 16 & 0xFF00) + (val >> 8 & 0xFF00) + (val & 0xFF00)) / 3;
						terr = val;
						break;
					case 4: {
						int c = val >> 24 & 0xFF;
						int m = val >> 16 & 0xFF;
						int y1 = val >> 8 & 0xFF;
						int k = val & 0xFF;
						c = c - c * k / 255 + k;
						if (c < 0) {
							c = 0;
						}
						else if (c > 255) {
							c = 255;
						}
						m = m - m * k / 255 + k;
						if (m < 0) {
							m = 0;
						}
						else if (m > 255) {
							m = 255;
						}
						y1 = y1 - y1 * k / 255 + k;
						if (y1 < 0) {
							y1 = 0;
						}
						else if (y1 > 255) {
							y1 = 255;
						}
						val = 65535 - (c + m + y1 << 8) / 3;
						terr = val;
						break;
					}
					case 3:
						// Takes bits 16-27 into bits 4-15.
						val = val >> 12 & 0xFFF0;
						terr = val;
						break;
					case 2:
						val &= 65535;
						terr = val;
				}
				terr += cerr[x];
				int err;
				if (terr >= 32768) {
					err = terr - 65535;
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
			pIdx += ps;
			bo += bs;
		}
		return cerr;
	}
	
	public void quantize(int type, int w, int h, int[] p, int po, int ps, int[] b, int bo, int bs) {
		quantizeWithState(type, w, h, p, po, ps, b, bo, bs, null);
	}
}
