package sybeVel.imaging;

/**
 * The compositing "Blit" rasterizers for gray byte destinations: the same sources as
 * StdFISTrasterLibB (plain bytes, packed bits, run-length encoded rows, also rotated), blended
 * into the destination instead of stored; encoded rows also into packed int pixels, component by
 * component. Blending is that of the run rasterizers (StdFISTrasterLibY): composite mode 1
 * (multiply) first takes src*dst/255; then with an opacity alpha below 65536 (16.16) the result
 * is (alpha*src + (65536-alpha)*dst) >> 16; fully opaque, composite mode 2 gives
 * ((255-src)*(255-dst) + src*dst)/255, any other mode the source.
 */
class StdFISTrasterLibBC {

    /*
     * Encoded rows rotated by 0, 90, 180 or 270 degrees with the rotated image's top left at
     * (x, y), flipped first as StdFISTrasterLibR.runByteRotate flips; set pixels take oneval, clear
     * ones zval unless isTransparent.
     */
    static void runByteRotateC(byte[] kinds, int[] indices, int stride, short[][] data,
			       int src, int skip, int length, int n,
			       byte zval, byte oneval, byte[] dst, int dstOffset, int stridedst,
			       int width, int height, int x, int y, boolean flip, int rotate, boolean isTransparent,
			       int[] mask, int mode, int alpha) {
	runBlend(kinds, indices, stride, data, src, skip, length, n, zval&0xff, oneval&0xff, null, null, dst, dstOffset, stridedst,
		 width, height, x, y, flip, rotate, isTransparent, mask, mode, alpha);
    }

    /* Encoded rows, unrotated; check_zeros leaves the clear pixels alone */
    static void runByteBltC(byte[] kinds, int[] indices, int stride, short[][] data,
			    int src, int skip, int length, int n,
			    byte zval, byte oneval, byte[] dst, int dstOffset, int stridedst,
			    int width, int height, int x, int y, boolean check_zeros,
			    int[] mask, int mode, int alpha) {
	runBlend(kinds, indices, stride, data, src, skip, length, n, zval&0xff, oneval&0xff, null, null, dst, dstOffset, stridedst,
		 width, height, x, y, false, 0, check_zeros, mask, mode, alpha);
    }

    /* Encoded rows, unrotated, into int pixels with the components of the given sizes and shifts */
    static void runIntBltC(byte[] kinds, int[] indices, int stride, short[][] data,
			   int src, int skip, int length, int n,
			   int zval, int oneval, int[] sizes, int[] shifts, int[] dst, int dstOffset, int stridedst,
			   int width, int height, int x, int y, boolean check_zeros,
			   int[] mask, int mode, int alpha) {
	runBlend(kinds, indices, stride, data, src, skip, length, n, zval, oneval, sizes, shifts, dst, dstOffset, stridedst,
		 width, height, x, y, false, 0, check_zeros, mask, mode, alpha);
    }

    private static void runBlend(byte[] kinds, int[] indices, int stride, short[][] data,
				 int src, int skip, int length, int n,
				 int zval, int oneval, int[] sizes, int[] shifts, Object dst, int dstOffset, int stridedst,
				 int width, int height, int x, int y, boolean flip, int rotate, boolean isTransparent,
				 int[] mask, int mode, int alpha) {
	if (kinds == null || dst == null || length <= 0 || n <= 0)
	    return;
	boolean turned = (rotate == 90 || rotate == 270);
	int rw = turned ? n:length;
	int rh = turned ? length:n;
	// Render the rotated cover first: 0 outside, 1 clear, 2 set.
	byte[] cover = new byte[rw*rh];
	StdFISTrasterLibR.runByteRotate(kinds, indices, stride, data, src, skip, length, n, (byte) 1, (byte) 2,
					cover, 0, 0, rw, rh, 0, 0, flip, rotate, false, null);
	int row = width+stridedst;
	for (int j = 0; j < rh; j++) {
	    int py = y+j;
	    if (py < 0 || py >= height)
		continue;
	    for (int i = 0; i < rw; i++) {
		int px = x+i;
		int c = cover[j*rw+i];
		if (px < 0 || px >= width || c == 0 || (c == 1 && isTransparent)
		    || !StdFISTrasterLibB.inPattern(mask, px, py))
		    continue;
		int d = dstOffset+py*row+px;
		int v = c == 2 ? oneval:zval, old = StdFISTrasterLibB.getPixel(dst, d);
		StdFISTrasterLibB.setPixel(dst, d, sizes == null ? blend(v, old, mode, alpha)
					   : blendComponents(v, old, sizes, shifts, mode, alpha));
	    }
	}
    }

    /* Packed bits as zero_color / one_color, blended */
    static void bitByteBltC(int[] data, int offset, int bitoffset, int width2, int width, int height,
			    byte zero_color, byte one_color, byte[] dst, int dstOffset, int dstskip,
			    int dstwidth, int dstheight, int x, int y, int[] mask, int mode, int alpha) {
	if (data == null || dst == null || width <= 0 || height <= 0)
	    return;
	byte[] pix = new byte[width*height];
	StdFISTrasterLibB.bitToPixels(data, offset, bitoffset, width2, width, height, zero_color, one_color,
				      pix, 0, 0, width, height, 0, 0, null);
	byteBltC(pix, 0, 0, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, mask, mode, alpha);
    }

    /* A block of bytes (rows width+srcskip apart), blended at (x, y) */
    static void byteBltC(byte[] src, int srcOffset, int srcskip, int width, int height,
			 byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			 int x, int y, int[] mask, int mode, int alpha) {
	if (src == null || dst == null)
	    return;
	int pitch = width+srcskip;
	int[] c = StdFISTrasterLibB.clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    int s = srcOffset+j*pitch;
	    int d = dstOffset+(y+j)*row+x;
	    for (int i = 0; i < width; i++) {
		if (StdFISTrasterLibB.inPattern(mask, x+i, y+j))
		    dst[d+i] = (byte) blend(src[s+i]&0xff, dst[d+i]&0xff, mode, alpha);
	    }
	}
    }

    /* The red, green and blue components of the given sizes and shifts blended; other bits stay */
    private static int blendComponents(int src, int dst, int[] sizes, int[] shifts, int mode, int alpha) {
	for (int k = 0; k < Math.min(3, Math.min(sizes.length, shifts.length)); k++) {
	    int m = (1<<sizes[k])-1;
	    dst = (dst&~(m<<shifts[k]))|blend(src>>>shifts[k]&m, dst>>>shifts[k]&m, mode, alpha, m)<<shifts[k];
	}
	return dst;
    }

    /** One 8-bit sample blended over another. */
    static int blend(int src, int dst, int mode, int alpha) {
	return blend(src, dst, mode, alpha, 255);
    }

    /** One sample of max+1 levels blended over another. */
    static int blend(int src, int dst, int mode, int alpha, int max) {
	if (mode == 1)
	    src = src*dst/max;
	if (alpha < 65536)
	    return (alpha*src+(65536-alpha)*dst+32768)>>16;
	if (mode == 2)
	    return Math.min(max, ((max-src)*(max-dst)+src*dst)/max);
	return src;
    }

    /*
     * Alpha compositing of a w by h source with its own alpha (rows w+srcskip apart) onto a
     * dstwidth by dstheight buffer with the source's top left at (x, y), clipped to the buffer:
     * each colour component becomes (s*a + d*(255-a))/255. The int form takes model 11 pixels
     * (alpha in the top byte) onto 8-bit RGB, the short form model 51 int pixels (5-bit RGB, alpha
     * from bit 16) onto 5-bit RGB shorts, the byte form model 101 shorts (gray in the low byte,
     * alpha in the high one) onto gray bytes. The destination keeps its other bits.
     */
    static void intBltA(int[] src, int srcOffset, int srcskip, int width, int height,
			int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y) {
	blendAlpha(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y,
		   new int[] {16, 8, 0}, 8, 24);
    }

    static void shortBltA(int[] src, int srcOffset, int srcskip, int width, int height,
			  short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y) {
	blendAlpha(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y,
		   new int[] {10, 5, 0}, 5, 16);
    }

    static void byteBltA(short[] src, int srcOffset, int srcskip, int width, int height,
			 byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y) {
	blendAlpha(src, srcOffset, srcskip, width, height, dst, dstOffset, dstskip, dstwidth, dstheight, x, y,
		   new int[] {0}, 8, 8);
    }

    private static void blendAlpha(Object src, int srcOffset, int srcskip, int width, int height,
				   Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y,
				   int[] shifts, int size, int alphaShift) {
	if (src == null || dst == null)
	    return;
	int pitch = width+srcskip;
	int[] c = StdFISTrasterLibB.clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	int row = dstwidth+dstskip;
	int m = (1<<size)-1;
	for (int j = 0; j < height; j++) {
	    for (int i = 0; i < width; i++) {
		int s = StdFISTrasterLibB.getPixel(src, srcOffset+j*pitch+i);
		int a = s>>>alphaShift&0xff;
		if (a == 0)
		    continue;
		int di = dstOffset+(y+j)*row+x+i;
		int d = StdFISTrasterLibB.getPixel(dst, di);
		for (int k = 0; k < shifts.length; k++) {
		    int sc = s>>>shifts[k]&m;
		    int dc = d>>>shifts[k]&m;
		    d = (d&~(m<<shifts[k]))|((sc*a+dc*(255-a)+127)/255)<<shifts[k];
		}
		StdFISTrasterLibB.setPixel(dst, di, d);
	    }
	}
    }

    /*
     * 8-bit RGB pixels without alpha (rows width+srcskip apart) drawn at opacity alpha (16.16)
     * through the pattern into a packed buffer whose red, green and blue components have the given
     * sizes and shifts (see FISTimagingUtils.componentSizes and componentShifts); other bits of
     * the destination stay. key is not used.
     */
    static void intBltC(int[] src, int srcOffset, int srcskip, int width, int height, int[] sizes, int[] shifts,
			int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y,
			int[] mask, int key, int alpha) {
	if (src == null || dst == null || sizes == null || shifts == null)
	    return;
	int pitch = width+srcskip;
	int[] c = StdFISTrasterLibB.clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	int row = dstwidth+dstskip;
	int n = Math.min(3, Math.min(sizes.length, shifts.length));
	for (int j = 0; j < height; j++) {
	    for (int i = 0; i < width; i++) {
		if (!StdFISTrasterLibB.inPattern(mask, x+i, y+j))
		    continue;
		int s = src[srcOffset+j*pitch+i];
		int di = dstOffset+(y+j)*row+x+i;
		int d = dst[di];
		for (int k = 0; k < n; k++) {
		    int m = (1<<sizes[k])-1;
		    int sc = (s>>>(16-8*k)&0xff)*m/255;
		    int dc = d>>>shifts[k]&m;
		    d = (d&~(m<<shifts[k]))|blendComponent(sc, dc, alpha, m)<<shifts[k];
		}
		dst[di] = d;
	    }
	}
    }

    private static int blendComponent(int src, int dst, int alpha, int max) {
	if (alpha >= 65536 || alpha < 0)
	    return src;
	return Math.min(max, (alpha*src+(65536-alpha)*dst+32768)>>16);
    }
}
