package sybeVel.imaging;

/**
 * The shear rasterizers used for rotation by three shears. A horizontal shear moves source row j
 * by dx + (j*shear >> 16) pixels and down by dy; a vertical shear moves source column i down by
 * dy + (i*shear >> 16) pixels and right by dx. shear is 16.16 fixed point. Destination pixels
 * that no source pixel reaches take the background value. Source and destination may be the same
 * array (an in-place shear); rows are width+srcskip and dstwidth+dstskip elements apart.
 */
class StdFISTrasterLibH {

    static void byteShearH(byte[] src, int srcOffset, int srcskip, int width, int height,
			   byte background, byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			   int dx, int dy, int shear) {
	shear(src, srcOffset, srcskip, width, height, background, dst, dstOffset, dstskip,
	      dstwidth, dstheight, dx, dy, shear, true);
    }

    static void byteShearV(byte[] src, int srcOffset, int srcskip, int width, int height,
			   byte background, byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			   int dx, int dy, int shear) {
	shear(src, srcOffset, srcskip, width, height, background, dst, dstOffset, dstskip,
	      dstwidth, dstheight, dx, dy, shear, false);
    }

    static void intShearH(int[] src, int srcOffset, int srcskip, int width, int height,
			  int background, int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			  int dx, int dy, int shear) {
	shear(src, srcOffset, srcskip, width, height, background, dst, dstOffset, dstskip,
	      dstwidth, dstheight, dx, dy, shear, true);
    }

    static void intShearV(int[] src, int srcOffset, int srcskip, int width, int height,
			  int background, int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			  int dx, int dy, int shear) {
	shear(src, srcOffset, srcskip, width, height, background, dst, dstOffset, dstskip,
	      dstwidth, dstheight, dx, dy, shear, false);
    }

    static void shortShearH(short[] src, int srcOffset, int srcskip, int width, int height,
			    short background, short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			    int dx, int dy, int shear) {
	shear(src, srcOffset, srcskip, width, height, background, dst, dstOffset, dstskip,
	      dstwidth, dstheight, dx, dy, shear, true);
    }

    static void shortShearV(short[] src, int srcOffset, int srcskip, int width, int height,
			    short background, short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			    int dx, int dy, int shear) {
	shear(src, srcOffset, srcskip, width, height, background, dst, dstOffset, dstskip,
	      dstwidth, dstheight, dx, dy, shear, false);
    }

    private static void shear(Object src, int srcOffset, int srcskip, int width, int height,
			      int background, Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			      int dx, int dy, int shear, boolean horizontal) {
	if (src == null || dst == null || width <= 0 || height <= 0)
	    return;
	int pitch = width+srcskip;
	if (src == dst) {
	    // in place: work from a copy of the source block
	    Object t = java.lang.reflect.Array.newInstance(src.getClass().getComponentType(), width*height);
	    for (int j = 0; j < height; j++)
		System.arraycopy(src, srcOffset+j*pitch, t, j*width, width);
	    src = t;
	    srcOffset = 0;
	    pitch = width;
	}
	int row = dstwidth+dstskip;
	for (int py = 0; py < dstheight; py++) {
	    int d = dstOffset+py*row;
	    for (int px = 0; px < dstwidth; px++) {
		int sx, sy;
		if (horizontal) {
		    sy = py-dy;
		    sx = px-dx-(sy*shear>>16);
		} else {
		    sx = px-dx;
		    sy = py-dy-(sx*shear>>16);
		}
		if (sx >= 0 && sx < width && sy >= 0 && sy < height)
		    System.arraycopy(src, srcOffset+sy*pitch+sx, dst, d+px, 1);
		else
		    StdFISTrasterLibB.setPixel(dst, d+px, background);
	    }
	}
    }
}
