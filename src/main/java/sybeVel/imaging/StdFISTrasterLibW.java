package sybeVel.imaging;

class StdFISTrasterLibW {

	/**
	 * Samples a packed 1-bit bitmap along a stepped 16:16 fixed-point path
	 * and stores the sampled bits as run-length codes terminated by -1.
	 *
	 * @param sb packed bitmap words (most significant bit first)
	 * @param se start index within 'sb'
	 * @param sx bit offset of the first bitmap column
	 * @param ss number of words per bitmap row
	 * @param z bitmap width
	 * @param v bitmap height
	 * @param a array where generated codes will be stored
	 * @param ap start index within 'a'
	 * @param al number of points to sample
	 * @param ax start X position (16:16)
	 * @param ay start Y position (16:16)
	 * @param dx X step (16:16)
	 * @param dy Y step (16:16)
	 * @param s initial run length (negative values advance the start position)
	 * @return number of codes stored including the terminator
	 */
	static int bitRunW(int [] sb,int se,int sx,int ss,int z,int v,
			short [] a,int ap,int al,int ax,int ay,int dx,int dy,int s) {

		// a negative initial run count advances the start position
		if (s < 0) {
			// Moves the start forward by -s steps, e.g. s = -3 skips three sample points along the
			// path; skipped points add no run length.
			ax -= s * dx;
			ay -= s * dy;
			s = 0;
		}

		// loop over each sample point
		final int ar = ap;
		// Codes begin with a clear run (prz 1) whose length starts at s. Positive codes are run
		// lengths of 11 or more, except a closing set run. Literal codes have bit 15 set and hold
		// 12 samples in bits 11..0, first sample highest.
		int prz = 1;
		int pr = s;
		int pb = 0,ab = 0;
		while ((al-- > 0)) {

			// round x and y coordinates (16:16 format)
			int ix = ax; ix = (ix+0x08000) >> 16;
			int iy = ay; iy = (iy+0x08000) >> 16;

			// find corresponding bit value if sampled pixel within area bounds
			int br = 0;
			if ((ix >= 0) && (iy >= 0) && (ix < z) && (iy < v)) {

				// compute bitmap position
				int bi = ix+sx; final int bb = bi & 31; bi >>= 5;

				// extract bit from bitmap
				int bbr = sb[se+(iy*ss)+bi];
				// Column 0 of a word is its most significant bit.
				bbr &= (0x80000000 >>> bb);
				if (bbr != 0) br = 1; else br = 0;
			}

			// generate next run-length codes
			if (ab != 0) {
				// collect bits of the pending literal code
				if (br != 0) pb |= ab;
				ab >>>= 1;
				if (ab == 0) {
					a[ap++] = (short) pb;
					// After a literal, the new run takes the kind of its last bit but counts from
					// zero.
					prz = (pb & 1) == 0 ? 1 : 0;
					pr = 0;
				}
			} else if (br == 0) {
				if (prz != 0) {
					pr++;
				} else if (pr < 11) {
					// short run of set bits - start a literal code
					pb = (-4096 >> pr) & 0x08fff;
					ab = (0x0800 >>> pr+1);
				} else {
					// long run of set bits - output it and start a clear run
					a[ap++] = (short) pr;
					prz = 1;
					pr = 1;
				}
			} else if (prz != 0) {
				if (pr < 11) {
					// short run of clear bits - start a literal code
					pb = (0x08000 | (0x0800 >>> pr));
					ab = (0x0800 >>> pr+1);
				} else {
					// long run of clear bits - output it and start a set run
					a[ap++] = (short) pr;
					prz = 0;
					pr = 1;
				}
			} else pr++;
			ax += dx; ay += dy;
		}
		// output pending literal code if any
		if (ab != 0)
			a[ap++] = (short) pb;
		// else close an open run of set bits
		else if ((pr > 0) && (prz == 0))
			a[ap++] = (short) pr;

		// store final run-length coded segment terminator
		a[ap++] = -1;
		return ap-ar;

	}
}
