/*
 * Reduces short pixels to one bit per pixel with the same Floyd-Steinberg error diffusion as the
 * other quantizers, on a 0 to 65535 brightness scale with its threshold at 32768. Bits pack from
 * bit 31 down, and a dark pixel sets its bit. Rows are advanced by ps past the width and bs per
 * output line, and the returned error row lets a later call continue from where this one stopped.
 */
package sybeVel.imaging;

public class DiffusionShort2BitFISTrasterQuantizer implements Short2BitFISTrasterQuantizer {
	// Methods
	public Object quantize(int type, int w, int h, short[] p, int po, int ps, int[] b, int bo, int bs, Object carry) {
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
						val = ((val >> 8 & 0xFF00) + (val & 0xFF00) + (val << 8 & 0xFF00));
						terr = val / 3;
						break;
					case 2:
						// Masking undoes sign extension: (short)0x8000, read as -32768, becomes
						// 32768.
						val &= 65535;
						terr = val;
				}
				terr += cerr[x];
				int err;
				// Error is measured against white (65535) or black (0), whichever the pixel
				// snapped to.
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
	
	public void quantizeInPlace(int type, int w, int h, short[] p, int po, int ps, int[] b, int bo, int bs) {
		quantize(type, w, h, p, po, ps, b, bo, bs, null);
	}
}
