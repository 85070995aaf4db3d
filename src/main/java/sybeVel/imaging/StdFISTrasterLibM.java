package sybeVel.imaging;

/**
 * The sample map rasterizers: each 8-bit sample of a width by height block is replaced by its
 * entry in a 256-entry map (inversion, brightness and contrast, see StdFISTrasterMap), from the
 * source block (rows width+srcskip apart) to (x, y) of the destination (rows dstwidth+dstskip
 * apart). Int pixels have their red, green and blue samples mapped and keep their alpha; short
 * pixels are 16-bit samples, mapped by their high byte. The pixel model conversions are here too.
 */
class StdFISTrasterLibM {

    static void byteMap(int bands, byte[] src, int srcOffset, int srcskip, int width, int height,
			short[] map, byte[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			int x, int y) {
	if (src == null || dst == null || map == null)
	    return;
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    int s = srcOffset+j*(width+srcskip);
	    int d = dstOffset+(y+j)*row+x;
	    for (int i = 0; i < width; i++)
		dst[d+i] = (byte) map[src[s+i]&0xff];
	}
    }

    static void intMap(int bands, int[] src, int srcOffset, int srcskip, int width, int height,
		       short[] map, int[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
		       int x, int y) {
	if (src == null || dst == null || map == null)
	    return;
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    int s = srcOffset+j*(width+srcskip);
	    int d = dstOffset+(y+j)*row+x;
	    for (int i = 0; i < width; i++) {
		int p = src[s+i];
		dst[d+i] = (p&0xff000000)|(map[p>>16&0xff]&0xff)<<16|(map[p>>8&0xff]&0xff)<<8|(map[p&0xff]&0xff);
	    }
	}
    }

    static void shortMap(int bands, short[] src, int srcOffset, int srcskip, int width, int height,
			 short[] map, short[] dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			 int x, int y) {
	if (src == null || dst == null || map == null)
	    return;
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    int s = srcOffset+j*(width+srcskip);
	    int d = dstOffset+(y+j)*row+x;
	    for (int i = 0; i < width; i++)
		dst[d+i] = (short) ((map[src[s+i]>>8&0xff]&0xff)*257);
	}
    }

    /*
     * Pixel model conversion (int, short or byte pixels of model fromModel to model toModel, see
     * FISTimagingUtils.convert) of a width by height block to (x, y) of the destination.
     */
    static void convert(int fromModel, Object src, int srcOffset, int srcskip, int width, int height,
			int toModel, Object dst, int dstOffset, int dstskip, int dstwidth, int dstheight,
			int x, int y) {
	if (src == null || dst == null)
	    return;
	int pitch = width+srcskip;
	int[] c = StdFISTrasterLibB.clipBlock(srcOffset, pitch, width, height, dstwidth, dstheight, x, y);
	srcOffset = c[0]; width = c[1]; height = c[2]; x = c[3]; y = c[4];
	int row = dstwidth+dstskip;
	for (int j = 0; j < height; j++) {
	    for (int i = 0; i < width; i++) {
		int p = StdFISTrasterLibB.getPixel(src, srcOffset+j*pitch+i);
		StdFISTrasterLibB.setPixel(dst, dstOffset+(y+j)*row+x+i, FISTimagingUtils.convert(fromModel, p, toModel));
	    }
	}
    }
}
