package sybeVel.imaging;

class StdFISTrasterLibZ {

	/**
	 * Scales an area of 8-bit pixel samples with a separable interpolation
	 * kernel: the needed source rows are first scaled horizontally into a
	 * work image, whose columns are then scaled vertically into the
	 * destination. When a context array is given the work is split into
	 * resumable steps; its first entry holds the step reached (-1 when done).
	 *
	 * @param sw src raster width
	 * @param sv src raster height
	 * @param sp src pixel data
	 * @param so src pixel data start offset
	 * @param ss src pixel data scanline skip (pad)
	 * @param px zoom X step (16:16)
	 * @param py zoom Y step (16:16)
	 * @param padX X offset of the zoomed image within the destination
	 * @param padY Y offset of the zoomed image within the destination
	 * @param zw output width
	 * @param zv output height
	 * @param zp working array for kernel pixel offsets
	 * @param dw destination width
	 * @param dv destination height
	 * @param dp destination pixel array
	 * @param di start offset within 'dp'
	 * @param ds destination scanline skip (pad)
	 * @param k zoom interpolation kernel
	 * @param zc working array for kernel weights
	 * @param tw work image width
	 * @param tv work image height
	 * @param dp1 work image pixel array
	 * @param di1 start offset within 'dp1'
	 * @param ds1 work image scanline skip (pad)
	 * @param sx source X origin
	 * @param sy source Y origin
	 * @param m optional sample mapping table (null == ignore)
	 * @param zc1 optional context for step-wise processing (null == ignore)
	 */
	static void byteZoom(int sw,int sv,byte [] sp,int so,int ss,int px,int py,int padX,int padY,
		 int zw,int zv,int [] zp,int dw,int dv,byte [] dp,int di,int ds,final FISTinterpKernel k,
		 int [] zc,int tw,int tv,byte [] dp1,int di1,int ds1,int sx,int sy,byte [] m,int [] zc1) {

		// validate parameters
		if ((sp == null) || (zp == null) || (dp == null) || (k == null) || (zc == null) || (dp1 == null)) return;

		// compute kernel sizes and ensure that work buffers are large enough
		final int px1 = k.radius(px);
		final int py1 = k.radius(py);
		// zp and zc hold the horizontal tables first and are then overwritten by the vertical
		// ones, so they must fit the larger of zw*px1 and zv*py1 entries.
		final int pxy = ((zw*px1) < (zv*py1)) ? (zv*py1) : (zw*px1);
		if ((zp.length < pxy) || (zc.length < pxy)) return;

		// compute kernel offsets and the source rows needed for the output
		final int px2 = k.support(px);
		final int py2 = k.support(py);
		int sy1 = sy;
		// Steps below 1.0 start half a source pixel back; a negative pad skips -padY output rows
		// of the zoomed image.
		int py4 = ((py < 0x010000) ? (-0x8000) : 0);
		if (padY < 0) py4 += ((-padY) * py);
		// sy1 is the first source row the output needs and is never below sy, e.g. py4 at row 12
		// with sy 2 gives sk 10 and sy1 12.
		final int sk = (py4 >> 16)-sy;
		if (sk > 0) sy1 += sk;
		// Rows to scale are zv*py rounded up plus the extra kernel rows, clipped to the source
		// end. Example: zv 10, py 0x8000, py1 4, py2 1 gives 5+3 = 8.
		int py5 = ((zv*py+65535) >> 16)+(py1-py2);
		if (sy1+py5 > sy+sv) py5 = sy+sv-sy1;
		// The work image must hold zw columns by py5 rows, or nothing is drawn.
		if ((tw < zw) || (tv < py5)) return;

		// compute x zoom pre-calculation(s)
		int sr;
		int zci;
		// In step-wise mode zc1[0] runs 0 (x tables), 1 (one work row per call), 2 (y tables), 3
		// (one destination column per call), then -1 when done. zp and zc must be left unchanged
		// between calls.
		if ((zc1 == null) || (zc1[0] == 0)) {
			int p = ((px < 0x010000) ? (-0x8000) : 0);
			if (padX < 0) p += ((-padX) * px);
			for (int x1 = 0; x1 < zw; x1++) {
				for (int px3 = 0; px3 < px1; px3++) {
					int pk = (p >> 16)-sx+px3-px2;
					// Taps beyond the source edge repeat the edge column.
					pk = (pk < 0) ? 0 : (pk >= sw) ? (sw-1) : pk;
					zp[px1*x1+px3] = pk;
				}
				k.interpolate(p,px,zc,px1*x1,px1);
				p += px;
			}
			sr = sy1-sy;
			zci = di1;
			if (zc1 != null) {
				zc1[0] = 1; zc1[1] = 0; zc1[2] = sr; zc1[4] = zci;
				return;
			}
		} else {
			sr = zc1[2];
			zci = zc1[4];
		}

		// scale each needed source row horizontally into the work image
		if ((zc1 == null) || (zc1[0] == 1)) {
			for (int y3 = (zc1 == null) ? 0 : zc1[1]; y3 < py5; y3++) {
				final int ppi = so+(sr*(sw+ss));
				int zi = 0,pi = 0;
				for (int x1 = 0; x1 < zw; x1++) {
					int z = 0;
					// Weights are 16:16, so the sum is shifted down and clamped to the byte range.
					for (int z1 = 0; z1 < px1; z1++) z += (zc[zi++] * (sp[ppi+zp[pi++]] & 0xff));
					z >>= 16;
					if (z > 255) z = 255; else if (z < 0) z = 0;
					dp1[zci++] = (byte) z;
				}
				sr++;
				// Skips the work row padding to the start of the next row.
				zci += (tw+ds1-zw);
				// The last row and the change to step 2 happen in the same call.
				if ((zc1 != null) && (y3+1 < py5)) {
					zc1[1] = y3+1;
					zc1[2] = sr;
					zc1[4] = zci;
					return;
				}
			}
			if (zc1 != null) {
				zc1[0] = 2;
				return;
			}
		}

		// compute y zoom pre-calculation(s)
		int dr;
		int dr1;
		int yi;
		if ((zc1 == null) || (zc1[0] == 2)) {
			int p = ((py < 0x010000) ? (-0x8000) : 0);
			if (padY < 0) p += ((-padY) * py);
			for (int y1 = 0; y1 < zv; y1++) {
				for (int y2 = 0; y2 < py1; y2++) {
					int pk = (p >> 16)-sy1+y2-py2;
					// Clamps to the py5 rows held in the work image and stores the row's offset,
					// so the inner loop adds it directly.
					pk = (pk < 0) ? 0 : (pk >= py5) ? (py5-1) : pk;
					zp[py1*y1+y2] = pk*(tw+ds1);
				}
				k.interpolate(p,py,zc,py1*y1,py1);
				p += py;
			}
			dr = di;
			// Positive pads move the output down and right; dr1 is one past the last destination
			// column.
			if (padY > 0) dr += padY*(dw+ds);
			if (padX > 0) dr += padX;
			dr1 = dr+zw;
			yi = di1;
			if (zc1 != null) {
				zc1[0] = 3; zc1[4] = yi; zc1[5] = dr; zc1[6] = dr1;
				return;
			}
		} else {
			yi = zc1[4];
			dr = zc1[5];
			dr1 = zc1[6];
		}

		// scale each work image column vertically into the destination
		if ((zc1 == null) || (zc1[0] == 3)) {
			// Each pass writes one destination column, top to bottom, from one work image column.
			while (dr < dr1) {
				int pi = dr,zi = 0,iy = 0;
				if (m != null) {
					for (int y1 = 0; y1 < zv; y1++) {
						int z = 0;
						for (int z1 = 0; z1 < py1; z1++) z += (zc[zi++] * (dp1[yi+zp[iy++]] & 0xff));
						z >>= 16;
						if (z > 255) z = 255; else if (z < 0) z = 0;
						dp[pi] = m[z];
						pi += (dw+ds);
					}
				}
				else {
					for (int y1 = 0; y1 < zv; y1++) {
						int z = 0;
						for (int z1 = 0; z1 < py1; z1++) z += (zc[zi++] * (dp1[yi+zp[iy++]] & 0xff));
						z >>= 16;
						if (z > 255) z = 255; else if (z < 0) z = 0;
						dp[pi] = (byte) z;
						pi += (dw+ds);
					}
				}
				yi++;
				dr++;
				// After the last column the call falls through and marks the context done (-1).
				if ((zc1 != null) && (dr < dr1)) {
					zc1[4] = yi;
					zc1[5] = dr;
					return;
				}
			}
		}
		if (zc1 != null) zc1[0] = -1;

	}

	/**
	 * Scales an area of 8-bit pixel samples using nearest neighbour
	 * sampling.
	 *
	 * @param sw src raster width
	 * @param sv src raster height
	 * @param sp src pixel data
	 * @param so src pixel data start offset
	 * @param ss src pixel data scanline skip (pad)
	 * @param px zoom X step (16:16)
	 * @param py zoom Y step (16:16)
	 * @param padX X offset of the zoomed image within the destination
	 * @param padY Y offset of the zoomed image within the destination
	 * @param zw output width
	 * @param zv output height
	 * @param zp working array for source column offsets
	 * @param dw destination width
	 * @param dv destination height
	 * @param dp destination pixel array
	 * @param di start offset within 'dp'
	 * @param ds destination scanline skip (pad)
	 * @param sx source X origin
	 * @param sy source Y origin
	 * @param m optional sample mapping table (null == ignore)
	 */
	static void byteZoomNN(int sw,int sv,byte [] sp,int so,int ss,int px,int py,int padX,int padY,
		int zw,int zv,int [] zp,int dw,int dv,byte [] dp,int di,int ds,int sx,int sy,byte [] m) {

		// validate source, destination and work buffer
		if ((sp == null) || (zp == null) || (dp == null) || (zp.length < zw)) return;

		// compute source column for each output column
		int p = ((px > 0x010000) ? 0x08000 : 0);
		if (padX < 0) p -= padX*px;
		for (int x = 0; x < zw; x++) {
			int b = (p >> 16)-sx;
			// Out-of-range columns repeat the edge column.
			b = (b < 0) ? 0 : (b >= sw) ? (sw-1) : b;
			zp[x] = b;
			p += px;
		}

		// compute destination start, row skip and initial source row position
		int di1 = di;
		if (padX > 0) di1 += padX;
		// Destination positions to skip after each row of zw samples.
		final int dpad = dw+ds-zw;
		int y1 = ((py > 0x010000) ? 0x08000 : 0);
		int y3 = -1;
		int so1 = so;
		// A negative pad skips source rows; a positive pad moves the output down.
		if (padY < 0) y1 -= padY*py;
		else if (padY > 0) di1 += padY*(dw+ds);
		for (int y = 0; y < zv; y++) {
			int b = (y1 >> 16)-sy;
			b = (b < 0) ? 0 : (b >= sv) ? (sv-1) : b;
			// recompute source row start only when the row changes
			if (y3 != b) {
				y3 = b;
				so1 = so+(y3*(sw+ss));
			}
			if (m != null) {
				for (int i = 0; i < zw; i++) dp[di1++] = m[sp[so1+zp[i]] & 0xff];
			}
			else {
				for (int i = 0; i < zw; i++) dp[di1++] = sp[so1+zp[i]];
			}
			di1 += dpad;
			y1 += py;
		}

	}

}
