package sybeVel.imaging;

/**
 * The "Blit" rasterizers. They copy plain pixels, packed bits and run-length encoded rows into a
 * destination at (x, y), clipped to the destination, and encode pixel rows into runs.
 * <p>
 * Conventions as in the flips: a block of width pixels has rows width+skip elements apart; the
 * destination has rows dstwidth+dstskip elements apart. Packed bits hold 32 pixels per int, the
 * leftmost in the most significant bit. A pattern (mask) is pattern[0] = its width in pixels, then
 * rows of (width+31)/32 words, repeated over the destination; only pixels whose pattern bit is set
 * are drawn, and a null pattern draws all. Run codes are those of the flips: the first run of a
 * row is clear, every further code toggles, and -1 ends the row.
 */
class StdFISTrasterLibB {

    //******************** Run-length encoded sources ********************

    /*
     * Clips a straight block of encoded rows to the destination: a block that starts left of or
     * above it skips its first pixels or rows. The flips clip as for a mirrored block, whose far
     * end is what lies off the start, so they get a block that already fits. Returns {src, skip,
     * length, n, x, y}.
     */
    static int[] clipRuns(int src, int skip, int length, int n, int width, int height, int x, int y) {
	if (x < 0) { skip -= x; length += x; x = 0; }
	if (y < 0) { src -= y; n += y; y = 0; }
	if ((x+length) > width) length = width-x;
	if ((y+n) > height) n = height-y;
	return new int[] {src, skip, length, n, x, y};
    }

    /*
     * Clips a block of width by height pixels, rows pitch apart from srcOffset, written at (x, y)
     * to a dstwidth by dstheight destination: a block left of or above it skips its first pixels
     * or rows. Returns {srcOffset, width, height, x, y}.
     */
    static int[] clipBlock(int srcOffset, int pitch, int width, int height, int dstwidth, int dstheight,
			   int x, int y) {
	if (x < 0) { srcOffset -= x; width += x; x = 0; }
	if (y < 0) { srcOffset -= y*pitch; height += y; y = 0; }
	if (x+width > dstwidth) width = dstwidth-x;
	if (y+height > dstheight) height = dstheight-y;
	return new int[] {srcOffset, width, height, x, y};
    }

    /* Paint the set (oneval) and clear (zval) pixels of encoded rows; check_zeros leaves clear ones */
    static void runByteBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			   int src, int skip, int length, int n,
			   byte zval, byte oneval, byte[] dst, int dstOffset, int stridedst,
			   int width, int height, int x, int y, boolean check_zeros, int[] mask) {
	int[] c = clipRuns(src, skip, length, n, width, height, x, y);
	StdFISTrasterLibF.runByteFlip(kinds, indices, stride, data, c[0], c[1], c[2], c[3], zval, oneval,
				      dst, dstOffset, stridedst, width, height, c[4], c[5], false, false, check_zeros, mask);
    }

    static void runShortBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			    int src, int skip, int length, int n,
			    short zval, short oneval, short[] dst, int dstOffset, int stridedst,
			    int width, int height, int x, int y, boolean check_zeros, int[] mask) {
	int[] c = clipRuns(src, skip, length, n, width, height, x, y);
	StdFISTrasterLibF.runShortFlip(kinds, indices, stride, data, c[0], c[1], c[2], c[3], zval, oneval,
				       dst, dstOffset, stridedst, width, height, c[4], c[5], false, false, check_zeros, mask);
    }

    static void runIntBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			  int src, int skip, int length, int n,
			  int zval, int oneval, int[] dst, int dstOffset, int stridedst,
			  int width, int height, int x, int y, boolean check_zeros, int[] mask) {
	int[] c = clipRuns(src, skip, length, n, width, height, x, y);
	StdFISTrasterLibF.runIntFlip(kinds, indices, stride, data, c[0], c[1], c[2], c[3], zval, oneval,
				     dst, dstOffset, stridedst, width, height, c[4], c[5], false, false, check_zeros, mask);
    }

    /* The set pixels of encoded rows take func.apply(x+sx, y+sy, old pixel) */
    static void runByteBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			   int src, int skip, int length, int n,
			   FISTpixelFunc func, int sx, int sy, byte[] dst, int dstOffset, int stridedst,
			   int width, int height, int x, int y) {
	runFuncBlt(kinds, indices, stride, data, src, skip, length, n, func, sx, sy,
		   dst, dstOffset, stridedst, width, height, x, y);
    }

    static void runIntBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			  int src, int skip, int length, int n,
			  FISTpixelFunc func, int sx, int sy, int[] dst, int dstOffset, int stridedst,
			  int width, int height, int x, int y) {
	runFuncBlt(kinds, indices, stride, data, src, skip, length, n, func, sx, sy,
		   dst, dstOffset, stridedst, width, height, x, y);
    }

    private static void runFuncBlt(byte[] kinds, int[] indices, int stride, short[][] data,
				   int src, int skip, int length, int n,
				   FISTpixelFunc func, int sx, int sy, Object dst, int dstOffset, int stridedst,
				   int width, int height, int x, int y) {
	if (kinds == null || dst == null || func == null || length <= 0 || n <= 0)
	    return;
	byte[] on = decodeRuns(kinds, indices, stride, data, src, skip, length, n);
	int row = width+stridedst;
	for (int j = 0; j < n; j++) {
	    int py = y+j;
	    if (py < 0 || py >= height)
		continue;
	    for (int i = 0; i < length; i++) {
		int px = x+i;
		if (px < 0 || px >= width || on[j*length+i] == 0)
		    continue;
		int d = dstOffset+py*row+px;
		setPixel(dst, d, func.apply(px+sx, py+sy, getPixel(dst, d)));
	    }
	}
    }

    /*
     * The set pixels of encoded rows take the pixels of a source image of srcwidth by srcheight,
     * tiled over the destination: pixel (x, y) takes the image's (x+originX, y+originY), so a
     * block written at (bx, by) passes (-bx, -by), and a pattern its negated offset.
     */
    static void runByteBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			   int src, int skip, int length, int n,
			   byte[] image, int imageOffset, int imageskip, int srcwidth, int srcheight,
			   int originX, int originY, byte[] dst, int dstOffset, int stridedst,
			   int width, int height, int x, int y, int[] mask) {
	runImageBlt(kinds, indices, stride, data, src, skip, length, n, image, imageOffset, imageskip,
		    srcwidth, srcheight, originX, originY, dst, dstOffset, stridedst, width, height, x, y, mask);
    }

    static void runImageBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			    int src, int skip, int length, int n,
			    Object image, int imageOffset, int imageskip, int srcwidth, int srcheight,
			    int originX, int originY, Object dst, int dstOffset, int stridedst,
			    int width, int height, int x, int y, int[] mask) {
	if (kinds == null || dst == null || image == null || srcwidth <= 0 || srcheight <= 0
	    || length <= 0 || n <= 0)
	    return;
	byte[] on = decodeRuns(kinds, indices, stride, data, src, skip, length, n);
	int row = width+stridedst;
	int srow = srcwidth+imageskip;
	for (int j = 0; j < n; j++) {
	    int py = y+j;
	    if (py < 0 || py >= height)
		continue;
	    int sy = ((py+originY)%srcheight+srcheight)%srcheight;
	    for (int i = 0; i < length; i++) {
		int px = x+i;
		if (px < 0 || px >= width || on[j*length+i] == 0 || !inPattern(mask, px, py))
		    continue;
		int sx = ((px+originX)%srcwidth+srcwidth)%srcwidth;
		System.arraycopy(image, imageOffset+sy*srow+sx, dst, dstOffset+py*row+px, 1);
	    }
	}
    }

    /* Encoded rows into packed bits; op as in StdFISTrasterLibF.bitFill */
    static void runBitBlt(byte[] kinds, int[] indices, int stride, short[][] data,
			  int src, int skip, int length, int n,
			  int[] dst, int dstOffset, int byteoffsetdst, int width2,
			  int width, int height, int x, int y, int op, int[] mask) {
	int[] c = clipRuns(src, skip, length, n, width, height, x, y);
	StdFISTrasterLibF.runBitFlip(kinds, indices, stride, data, c[0], c[1], c[2], c[3],
				     dst, dstOffset, byteoffsetdst, width2, width, height, c[4], c[5],
				     false, false, op, mask);
    }

    /*
     * One encoded row, starting at flat position index of the blocks, into a bit row: skip pixels
     * are passed over, then width pixels go to bit x2+byteoffset of dst[offset], clipped to
     * max_width. options and the per-word mask act as in StdFISTrasterLibF.bitFill.
     */
    static void runBitBlt(int stride, short[][] data, int index, int skip, int width,
			  int[] dst, int offset, int byteoffset, int max_width, int x2, int options,
			  int[] mask, int mask_offset, int mask_width) {
	if (data == null || dst == null || width <= 0)
	    return;
	byte[] on = decodeRuns(new byte[] {4}, new int[] {index}, stride, data, 0, skip, width, 1);
	int first = (byteoffset+x2)>>5;
	int maskwords = (mask_width+31)/32;
	for (int i = 0; i < width; i++) {
	    if (x2+i < 0 || x2+i >= max_width)
		continue;
	    int pos = byteoffset+x2+i;
	    int bit = Integer.MIN_VALUE>>>(pos&31);
	    if (mask != null && maskwords > 0
		&& (mask[mask_offset+((pos>>5)-first)%maskwords]&bit) == 0)
		continue;
	    putBit(dst, offset+(pos>>5), bit, on[i] != 0, options);
	}
    }

    //******************** Run encoding ********************

    /*
     * Encodes a row of packed bits into runs: the row is max_width pixels, of which the width bits
     * at bit srcbit of src[offset] lie at column dx; all other columns are clear. invert swaps set
     * and clear. Returns the number of codes stored, terminator included.
     */
    static int bitRunBlt(int[] src, int offset, int srcbit, int width,
			 short[] runs, int runOffset, int max_width, int dx, boolean invert) {
	if (src == null || runs == null)
	    return 0;
	byte[] on = new byte[Math.max(max_width, 0)];
	for (int i = 0; i < width; i++) {
	    int c = dx+i;
	    if (c < 0 || c >= on.length)
		continue;
	    int pos = srcbit+i;
	    boolean set = (src[offset+(pos>>5)]&(Integer.MIN_VALUE>>>(pos&31))) != 0;
	    on[c] = (byte) ((set != invert) ? 1:0);
	}
	return encodeRuns(on, runs, runOffset);
    }

    /*
     * Encodes a row of int pixels into runs, as bitRunBlt: a pixel is set when its bits under
     * mask differ from background.
     */
    static int intRunBlt(int[] src, int offset, int width, int mask, int background,
			 short[] runs, int runOffset, int max_width, int dx) {
	if (src == null || runs == null)
	    return 0;
	byte[] on = new byte[Math.max(max_width, 0)];
	for (int i = 0; i < width; i++) {
	    int c = dx+i;
	    if (c >= 0 && c < on.length && (src[offset+i]&mask) != background)
		on[c] = 1;
	}
	return encodeRuns(on, runs, runOffset);
    }

    /*
     * Rewrites the codes of one row compactly (short runs packed two or three to a code), with
     * set and clear kept under keep and swapped otherwise: the caller may store the row as it was
     * when kept. Returns the number of codes stored in dst.
     */
    static int runRunBlt(short[] src, int offset, int length, boolean keep, short[] dst, int dstOffset) {
	if (src == null || dst == null)
	    return 0;
	// Decode to alternating run lengths, the first one clear.
	int[] lens = new int[13*length+2];
	int count = 0;
	int cur = 0;
	boolean curSet = false;
	boolean set = true;	// toggled before the first run, which is therefore clear
	boolean first = true;
	int end = offset+length;
	for (int e = offset; e < end; e++) {
	    int code = src[e];
	    int[] parts;
	    if (code >= 0) {
		parts = new int[] {code};
	    } else {
		int kind = code>>12 & 0xf;
		if (kind == 8) {
		    // 12 literal pixels, bit 11 first; the next run takes the last pixel's colour
		    for (int b = 11; b >= 0; b--) {
			boolean s = ((code>>b)&1) != 0;
			if (s != curSet) { lens[count++] = cur; cur = 0; curSet = s; }
			cur++;
		    }
		    set = (code&1) == 0;
		    first = false;
		    continue;
		} else if (kind == 9) {
		    parts = new int[] {code>>>6 & 0x3f, code&0x3f};
		} else if (kind == 10) {
		    parts = new int[] {code>>>8 & 0xf, code>>>4 & 0xf, code&0xf};
		} else {
		    break;
		}
	    }
	    for (int p = 0; p < parts.length; p++) {
		if (!first)
		    set = !set;
		else
		    set = false;
		first = false;
		if (parts[p] == 0)
		    continue;
		if (set != curSet) { lens[count++] = cur; cur = 0; curSet = set; }
		cur += parts[p];
	    }
	}
	lens[count++] = cur;
	int k = 0;
	if (!keep)
	    // a leading empty clear run swaps every colour
	    k = -1;
	// Pack: three runs under 16 into a code of kind 10, two under 64 into kind 9.
	int o = dstOffset;
	while (k < count) {
	    int a = (k < 0) ? 0:lens[k];
	    int b = (k+1 < count) ? lens[k+1]:-1;
	    int c = (k+2 < count) ? lens[k+2]:-1;
	    if (a < 16 && b >= 0 && b < 16 && c >= 0 && c < 16) {
		dst[o++] = (short) (0xa000|a<<8|b<<4|c);
		k += 3;
	    } else if (a < 64 && b >= 0 && b < 64) {
		dst[o++] = (short) (0x9000|a<<6|b);
		k += 2;
	    } else {
		while (a > 0x7fff) {
		    dst[o++] = 0x7fff;
		    dst[o++] = 0;
		    a -= 0x7fff;
		}
		dst[o++] = (short) a;
		k++;
	    }
	}
	dst[o++] = -1;
	return o-dstOffset;
    }

    //******************** Plain and packed-bit sources ********************

    /* Copy a block of bytes, through the pattern */
    static void byteBlt(byte[] src, int srcOffset, int srcskip, int width, int height,
			byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			int x, int y, int[] mask) {
	copyBlock(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    /* Expand packed bits to zero_color / one_color bytes, through the pattern */
    static void bitByteBlt(int[] data, int offset, int bitoffset, int width2, int width, int height,
			   byte zero_color, byte one_color, byte[] dst, int dstOffset, int dstskip,
			   int dstwidth, int dstheight, int x, int y, int[] mask) {
	bitToPixels(data, offset, bitoffset, width2, width, height, zero_color, one_color,
		    dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    /*
     * Bit-to-bit copy: width by height bits from bit byteoffset2 of data[offset] (width2 ints per
     * row) to (x, y) of a dstwidth by dstheight bitmap at bit byteoffset_dst of dst[dstOffset]
     * (dstwords ints per row). op: 0 replaces, 1 ANDs, 2 ORs, 3 XORs, 11 clears the set bits.
     */
    static void bitBlt(int[] data, int offset, int byteoffset2, int width2, int width, int height,
		       int[] dst, int dstOffset, int byteoffset_dst, int dstwords,
		       int dstwidth, int dstheight, int x, int y, int op, int[] mask) {
	if (data == null || dst == null)
	    return;
	if (x < 0) { width += x; byteoffset2 -= x; x = 0; }
	if (y < 0) { height += y; offset -= y*width2; y = 0; }
	if (x+width > dstwidth) width = dstwidth-x;
	if (y+height > dstheight) height = dstheight-y;
	if (width <= 0 || height <= 0)
	    return;
	if (data == dst)
	    data = (int[]) data.clone();
	for (int j = 0; j < height; j++) {
	    int srow = offset+j*width2;
	    int drow = dstOffset+(y+j)*dstwords;
	    for (int i = 0; i < width; i++) {
		if (!inPattern(mask, x+i, y+j))
		    continue;
		int sp = byteoffset2+i;
		boolean set = (data[srow+(sp>>5)]&(Integer.MIN_VALUE>>>(sp&31))) != 0;
		int dp = byteoffset_dst+x+i;
		putBit(dst, drow+(dp>>5), Integer.MIN_VALUE>>>(dp&31), set, op);
	    }
	}
    }

    /*
     * One row of width bits from bit srcbit of src[srcOffset] to bit x2+byteoffset of
     * dst[offset], clipped to max_width; options and the per-word mask as in
     * StdFISTrasterLibF.bitFill.
     */
    static void bitBlt(int[] src, int srcOffset, int srcbit, int width,
		       int[] dst, int offset, int byteoffset, int max_width, int x2, int options,
		       int[] mask, int mask_offset, int mask_width) {
	if (src == null || dst == null)
	    return;
	int first = (byteoffset+x2)>>5;
	int maskwords = (mask_width+31)/32;
	for (int i = 0; i < width; i++) {
	    if (x2+i < 0 || x2+i >= max_width)
		continue;
	    int sp = srcbit+i;
	    boolean set = (src[srcOffset+(sp>>5)]&(Integer.MIN_VALUE>>>(sp&31))) != 0;
	    int pos = byteoffset+x2+i;
	    int bit = Integer.MIN_VALUE>>>(pos&31);
	    if (mask != null && maskwords > 0
		&& (mask[mask_offset+((pos>>5)-first)%maskwords]&bit) == 0)
		continue;
	    putBit(dst, offset+(pos>>5), bit, set, options);
	}
    }

    static void intBlt(int[] src, int srcOffset, int srcskip, int width, int height,
		       int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
		       int x, int y, int[] mask) {
	copyBlock(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    static void shortBlt(short[] src, int srcOffset, int srcskip, int width, int height,
			 short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			 int x, int y, int[] mask) {
	copyBlock(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    static void bitIntBlt(int[] data, int offset, int bitoffset, int width2, int width, int height,
			  int zero_color, int one_color, int[] dst, int dstOffset, int dstskip,
			  int dstwidth, int dstheight, int x, int y, int[] mask) {
	bitToPixels(data, offset, bitoffset, width2, width, height, zero_color, one_color,
		    dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    static void bitShortBlt(int[] data, int offset, int bitoffset, int width2, int width, int height,
			    short zero_color, short one_color, short[] dst, int dstOffset, int dstskip,
			    int dstwidth, int dstheight, int x, int y, int[] mask) {
	bitToPixels(data, offset, bitoffset, width2, width, height, zero_color, one_color,
		    dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    /* Bytes through a colour table (lut[byte]) into int or short pixels, through the pattern */
    static void byteIntBlt(byte[] src, int srcOffset, int srcskip, int width, int height, int[] lut,
			   int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			   int x, int y, int[] mask) {
	lutBlock(src, srcOffset, srcskip, width, height, lut, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    static void byteShortBlt(byte[] src, int srcOffset, int srcskip, int width, int height, short[] lut,
			     short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			     int x, int y, int[] mask) {
	lutBlock(src, srcOffset, srcskip, width, height, lut, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask);
    }

    private static void lutBlock(byte[] src, int srcOffset, int srcskip, int width, int height, Object lut,
				 Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
				 int x, int y, int[] mask) {
	if (src == null || lut == null || dst == null)
	    return;
	int pitch = width+srcskip;
	int[] c = clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    for (int i = 0; i < width; i++) {
		if (inPattern(mask, x+i, y+j))
		    System.arraycopy(lut, src[srcOffset+j*pitch+i]&0xff, dst, dstOffset+(y+j)*row+x+i, 1);
	    }
	}
    }

    /*
     * Clips one row of codes (first[firstOffset..], whose pixel 0 is mask pixel shift) against the
     * mask row encoded at flat position index of the mask blocks: a pixel stays set only where
     * both are set. The result, width pixels, is stored in merged; returns the codes stored.
     */
    static int mergeRuns(int stride, short[][] data, int index, int shift,
			 short[] first, int firstOffset, int firstLength,
			 short[] merged, int mergedOffset, int width) {
	if (data == null || first == null || merged == null || width <= 0)
	    return 0;
	short[] row = new short[firstLength+1];
	System.arraycopy(first, firstOffset, row, 0, firstLength);
	row[firstLength] = -1;
	byte[] on = decodeRuns(new byte[] {4}, new int[] {0}, row.length, new short[][] {row}, 0, 0, width, 1);
	int lead = Math.max(0, -shift);
	if (lead < width) {
	    byte[] mask = decodeRuns(new byte[] {4}, new int[] {index}, stride, data, 0, Math.max(0, shift), width-lead, 1);
	    for (int i = lead; i < width; i++)
		on[i] &= mask[i-lead];
	}
	for (int i = 0; i < lead && i < width; i++)
	    on[i] = 0;
	byte[] out = new byte[width];
	System.arraycopy(on, 0, out, 0, width);
	short[] codes = new short[merged.length-mergedOffset];
	int n = encodeRuns(out, codes, 0);
	System.arraycopy(codes, 0, merged, mergedOffset, n);
	return n;
    }

    /*
     * Samples of bits bits each (rows width+srcskip apart) into the 8-bit channel at shift of int
     * pixels at (x, y), clipped; wider samples keep their top 8 bits. The other channels stay.
     */
    static void channelIntBlt(short[] src, int srcOffset, int srcskip, int width, int height, int bits, int shift,
			      int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y) {
	if (src == null || dst == null)
	    return;
	int pitch = width+srcskip;
	int[] c = clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	int row = dstwidth+dstskip;
	int down = Math.max(0, bits-8);
	for (int j = 0; j < height; j++) {
	    for (int i = 0; i < width; i++) {
		int v = (src[srcOffset+j*pitch+i]&0xffff)>>>down&0xff;
		int d = dstOffset+(y+j)*row+x+i;
		dst[d] = (dst[d]&~(0xff<<shift))|v<<shift;
	    }
	}
    }

    //******************** Shared helpers ********************

    /** Whether the pattern draws pixel (x, y) of the destination. */
    static boolean inPattern(int[] mask, int x, int y) {
	if (mask == null || mask[0] <= 0)
	    return true;
	int mywidth = mask[0];
	int mywords = (mywidth+31)/32;
	int myheight = (mask.length-1)/mywords;
	if (myheight <= 0)
	    return true;
	int px = x%mywidth;
	int py = y%myheight;
	return (mask[1+py*mywords+(px>>5)]&(Integer.MIN_VALUE>>>(px&31))) != 0;
    }

    /**
     * Decodes n encoded rows from row src, skip pixels in, length pixels each, into a byte per
     * pixel: 1 for a set pixel, 0 for a clear one.
     */
    static byte[] decodeRuns(byte[] kinds, int[] indices, int stride, short[][] data,
			     int src, int skip, int length, int n) {
	byte[] on = new byte[length*n];
	StdFISTrasterLibF.runByteFlip(kinds, indices, stride, data, src, skip, length, n, (byte) 0, (byte) 1,
				      on, 0, 0, length, n, 0, 0, false, false, false, null);
	return on;
    }

    /**
     * Codes for a row of set (1) and clear (0) pixels, the whole row covered and ended by -1;
     * returns the count stored.
     */
    static int encodeRuns(byte[] on, short[] runs, int runOffset) {
	int o = runOffset;
	int limit = runs.length-1;
	if (o > limit)
	    return 0; // no room for the end mark: a row of no width stores nothing
	int run = 0;
	int colour = 0;
	for (int i = 0; i <= on.length && o < limit; i++) {
	    if (i < on.length && on[i] == colour) {
		run++;
		continue;
	    }
	    while (run > 0x7fff && o+2 < limit) {
		runs[o++] = 0x7fff;
		runs[o++] = 0;
		run -= 0x7fff;
	    }
	    runs[o++] = (short) run;
	    run = 1;
	    colour ^= 1;
	}
	runs[o++] = -1;
	return o-runOffset;
    }

    static void putBit(int[] dst, int index, int bit, boolean set, int op) {
	switch (op) {
	case 1:
	    if (!set) dst[index] &= ~bit;
	    break;
	case 2:
	    if (set) dst[index] |= bit;
	    break;
	case 3:
	    if (set) dst[index] ^= bit;
	    break;
	case 11:
	    if (set) dst[index] &= ~bit;
	    break;
	default:
	    if (set) dst[index] |= bit;
	    else     dst[index] &= ~bit;
	    break;
	}
    }

    static int getPixel(Object dst, int i) {
	if (dst instanceof byte[]) return ((byte[]) dst)[i]&0xff;
	if (dst instanceof short[]) return ((short[]) dst)[i]&0xffff;
	return ((int[]) dst)[i];
    }

    static void setPixel(Object dst, int i, int v) {
	if (dst instanceof byte[]) ((byte[]) dst)[i] = (byte) v;
	else if (dst instanceof short[]) ((short[]) dst)[i] = (short) v;
	else ((int[]) dst)[i] = v;
    }

    /**
     * Copies a width by height block (rows width+srcskip apart) to (x, y) of the destination,
     * clipped, through the pattern. Source and destination may be the same array.
     */
    static void copyBlock(Object src, int srcOffset, int srcskip, int width, int height,
			  Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			  int x, int y, int[] mask) {
	if (src == null || dst == null)
	    return;
	int pitch = width+srcskip;
	int[] c = clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	if (width <= 0 || height <= 0)
	    return;
	if (src == dst) {
	    // overlapping move: take the block out first
	    Object t = java.lang.reflect.Array.newInstance(src.getClass().getComponentType(), width*height);
	    for (int j = 0; j < height; j++)
		System.arraycopy(src, srcOffset+j*pitch, t, j*width, width);
	    src = t;
	    srcOffset = 0;
	    pitch = width;
	}
	int row = dstwidth+dstskip;
	int d = dstOffset+y*row+x;
	for (int j = 0; j < height; j++) {
	    if (mask == null) {
		System.arraycopy(src, srcOffset, dst, d, width);
	    } else {
		for (int i = 0; i < width; i++)
		    if (inPattern(mask, x+i, y+j))
			System.arraycopy(src, srcOffset+i, dst, d+i, 1);
	    }
	    srcOffset += pitch;
	    d += row;
	}
    }

    /**
     * Expands width by height packed bits (width2 ints per row, from bit bitoffset of
     * data[offset]) to zero_color and one_color pixels at (x, y), clipped, through the pattern.
     */
    static void bitToPixels(int[] data, int offset, int bitoffset, int width2, int width, int height,
			    int zero_color, int one_color, Object dst, int dstOffset, int dstskip,
			    int dstwidth, int dstheight, int x, int y, int[] mask) {
	if (data == null || dst == null)
	    return;
	if (x < 0) { width += x; bitoffset -= x; x = 0; }
	if (y < 0) { height += y; offset -= y*width2; y = 0; }
	if (x+width > dstwidth) width = dstwidth-x;
	if (y+height > dstheight) height = dstheight-y;
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    int srow = offset+j*width2;
	    int d = dstOffset+(y+j)*row+x;
	    for (int i = 0; i < width; i++) {
		if (!inPattern(mask, x+i, y+j))
		    continue;
		int sp = bitoffset+i;
		boolean set = (data[srow+(sp>>5)]&(Integer.MIN_VALUE>>>(sp&31))) != 0;
		setPixel(dst, d+i, set ? one_color:zero_color);
	    }
	}
    }
}
