package sybeVel.imaging;

/**
 * The reduction rasterizers: each factor by factor block of a width by height source becomes one
 * destination pixel, the average of the block (a partial block at the right or bottom edge
 * averages the pixels it has), so the result is (width+factor-1)/factor by
 * (height+factor-1)/factor pixels, written at (x, y) of the destination (rows dstwidth+dstskip
 * apart) and clipped to it. Bit and run-length sources average their clear and set colours; int
 * and short pixels are averaged component by component.
 */
class StdFISTrasterLibS {

    /* Encoded rows (as in the flips), clear pixels zval and set ones oneval */
    static void runByteReduce(byte[] kinds, int[] indices, int stride, short[][] data,
			      int src, int skip, int width, int height, byte zval, byte oneval,
			      byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			      int x, int y, int factor) {
	if (kinds == null || dst == null || width <= 0 || height <= 0)
	    return;
	byte[] on = StdFISTrasterLibB.decodeRuns(kinds, indices, stride, data, src, skip, width, height);
	int[] v = new int[on.length];
	for (int i = 0; i < on.length; i++)
	    v[i] = (on[i] != 0 ? oneval:zval)&0xff;
	reduce(v, 0, 0, width, height, null, null, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /* Packed bits (width2 ints per row, from bit bitoffset of data[offset]) */
    static void bitByteReduce(int[] data, int offset, int bitoffset, int width2, int width, int height,
			      byte zero_color, byte one_color, byte[] dst, int dstOffset, int dstskip,
			      int dstwidth, int dstheight, int x, int y, int factor) {
	if (data == null || dst == null || width <= 0 || height <= 0)
	    return;
	int[] v = new int[width*height];
	StdFISTrasterLibB.bitToPixels(data, offset, bitoffset, width2, width, height, zero_color&0xff,
				      one_color&0xff, v, 0, 0, width, height, 0, 0, null);
	reduce(v, 0, 0, width, height, null, null, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /* Gray bytes (rows width+srcskip apart) */
    static void byteReduce(byte[] src, int srcOffset, int srcskip, int width, int height,
			   byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			   int x, int y, int factor) {
	reduce(src, srcOffset, srcskip, width, height, null, null, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /*
     * Int and short pixels whose components have the given sizes in bits and shifts (see
     * FISTimagingUtils.componentSizes and componentShifts); each component is averaged.
     */
    static void intReduce(int[] src, int srcOffset, int srcskip, int width, int height, int[] sizes, int[] shifts,
			  int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			  int x, int y, int factor) {
	reduce(src, srcOffset, srcskip, width, height, sizes, shifts, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    static void shortReduce(short[] src, int srcOffset, int srcskip, int width, int height, int[] sizes, int[] shifts,
			    short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			    int x, int y, int factor) {
	reduce(src, srcOffset, srcskip, width, height, sizes, shifts, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /* Gray bytes through a colour table (lut[byte]) into int pixels of the given components */
    static void byteIntReduce(byte[] src, int srcOffset, int srcskip, int width, int height, int[] sizes, int[] shifts,
			      int[] lut, int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			      int x, int y, int factor) {
	if (src == null || lut == null || width <= 0 || height <= 0)
	    return;
	int[] v = new int[width*height];
	for (int j = 0; j < height; j++)
	    for (int i = 0; i < width; i++)
		v[j*width+i] = lut[src[srcOffset+j*(width+srcskip)+i]&0xff];
	reduce(v, 0, 0, width, height, sizes, shifts, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /* Packed bits as the pixels zero_color and one_color of the given components */
    static void bitPixelReduce(int[] data, int offset, int bitoffset, int width2, int width, int height,
			       int[] sizes, int[] shifts, int zero_color, int one_color, Object dst,
			       int dstOffset, int dstskip, int dstwidth, int dstheight, int x, int y, int factor) {
	if (data == null || dst == null || width <= 0 || height <= 0)
	    return;
	int[] v = new int[width*height];
	StdFISTrasterLibB.bitToPixels(data, offset, bitoffset, width2, width, height, zero_color, one_color,
				      v, 0, 0, width, height, 0, 0, null);
	reduce(v, 0, 0, width, height, sizes, shifts, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /* Encoded rows as the pixels zval and oneval of the given components */
    static void runPixelReduce(byte[] kinds, int[] indices, int stride, short[][] data,
			       int src, int skip, int width, int height, int[] sizes, int[] shifts,
			       int zval, int oneval, Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			       int x, int y, int factor) {
	if (kinds == null || dst == null || width <= 0 || height <= 0)
	    return;
	byte[] on = StdFISTrasterLibB.decodeRuns(kinds, indices, stride, data, src, skip, width, height);
	int[] v = new int[on.length];
	for (int i = 0; i < on.length; i++)
	    v[i] = (on[i] != 0) ? oneval:zval;
	reduce(v, 0, 0, width, height, sizes, shifts, dst, dstOffset, dstskip, dstwidth, dstheight, x, y, factor);
    }

    /**
     * Averages blocks of src. With component sizes and shifts each component is averaged, else a
     * pixel is one sample.
     */
    private static void reduce(Object src, int srcOffset, int srcskip, int width, int height,
			       int[] sizes, int[] shifts, Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			       int x, int y, int factor) {
	if (src == null || dst == null || factor <= 0)
	    return;
	int nc = (sizes == null || shifts == null) ? 1:Math.min(sizes.length, shifts.length);
	long[] sum = new long[nc];
	int pitch = width+srcskip;
	int ow = (width+factor-1)/factor;
	int oh = (height+factor-1)/factor;
	int row = dstwidth+dstskip;
	for (int j = 0; j < oh; j++) {
	    int py = y+j;
	    if (py < 0 || py >= dstheight)
		continue;
	    int y0 = j*factor;
	    int y1 = Math.min(height, y0+factor);
	    for (int i = 0; i < ow; i++) {
		int px = x+i;
		if (px < 0 || px >= dstwidth)
		    continue;
		int x0 = i*factor;
		int x1 = Math.min(width, x0+factor);
		int n = (x1-x0)*(y1-y0);
		java.util.Arrays.fill(sum, 0);
		for (int sy = y0; sy < y1; sy++) {
		    for (int sx = x0; sx < x1; sx++) {
			int p = StdFISTrasterLibB.getPixel(src, srcOffset+sy*pitch+sx);
			if (nc == 1 && sizes == null)
			    sum[0] += p;
			else
			    for (int k = 0; k < nc; k++)
				sum[k] += (p>>>shifts[k])&((1<<sizes[k])-1);
		    }
		}
		int v = 0;
		if (sizes == null) {
		    v = (int) ((sum[0]+n/2)/n);
		} else {
		    // bits outside the components (no alpha in the model) keep the block's first pixel's
		    int rest = StdFISTrasterLibB.getPixel(src, srcOffset+y0*pitch+x0);
		    for (int k = 0; k < nc; k++) {
			v |= (int) ((sum[k]+n/2)/n)<<shifts[k];
			rest &= ~(((1<<sizes[k])-1)<<shifts[k]);
		    }
		    v |= rest;
		}
		StdFISTrasterLibB.setPixel(dst, dstOffset+py*row+px, v);
	    }
	}
    }
}
