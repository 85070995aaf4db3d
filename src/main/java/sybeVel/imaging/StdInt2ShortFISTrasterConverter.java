package sybeVel.imaging;

/**
 * Converts int pixels to shorts through the raster library and forwards them to the downstream short dest.
 */
public class StdInt2ShortFISTrasterConverter extends BaseFISTrasterOpDest implements IntFISTrasterDest {

    private int quantBits;
    private int threshold;

    /*            IntFISTrasterDest Implementation */

    public IntFISTraster source() {
        return null;
    }

    /**
     * Converts ints to shorts, directly into the sink raster when it exposes its pixels, else tile by tile.
     */
    public void putInts(int x, int y, int w, int h, int[] rgb, int offset, int scanstop) {
        ShortFISTrasterDest dest = (ShortFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        if (dest == null || lib == null) {
            return;
        }
        // before we set this up, let's see if sink is prepared for direct op.
        ShortFISTraster sinkras = dest.getShortRaster();
        short[] sinkbuffer = sinkras == null ? null : sinkras.getPixels();
        // When the sink exposes its pixels, the whole rectangle is quantized straight into them
        // and no tiles are used.
        if (sinkbuffer != null) {
            int sinkmode = sinkras.getWidth();
            int sinkdepth = sinkras.getHeight();
            int sinkmod = sinkras.getOffset();
            int sinkdex = sinkras.getStride();
            lib.intShortConvert(quantBits, rgb, offset, scanstop, w, h, threshold, sinkbuffer, sinkmod, sinkdex, sinkmode, sinkdepth, x, y);
            return;
        }
        int b = getHalfLimit();
        // Tile sizes come from the half limit. qbuffer holds one full tile, and a null buffer
        // means nothing is written.
        int xstep = computeRootStep(b, w, h);
        int ystep = computeStep(b, w, h, xstep);
        short[] qbuffer = getShortBuffer(xstep * ystep);
        if (qbuffer == null) {
            return;
        }
        int offscan2 = 0;
        int xstep2 = 0;
        int locoff = 0;
        int locstop = 0;
        int dx = 0;
        int dx2 = 0;
        for (int j = 0, dy = y; j < h; j += ystep, dy += ystep) {
            // Only the last band is shortened, so the smaller ystep never affects another band.
            if (j + ystep > h) {
                ystep = h - j;
            }
            xstep2 = xstep;
            for (locoff = offset, locstop = locoff + w, dx = x; locoff < locstop; locoff += xstep2, dx += xstep2) {
                xstep2 = xstep;
                // Trims the last tile of a row: w = 100 with xstep = 32 gives tiles of 32, 32, 32
                // and 4.
                if (locoff + xstep2 > locstop) {
                    xstep2 = locstop - locoff;
                }
                // Skips the part of each source row outside this tile, on top of the caller's row
                // padding.
                offscan2 = w - xstep2;
                dx2 = xstep2;
                lib.intShortConvert(quantBits, rgb, locoff, scanstop + offscan2, dx2, ystep, threshold, qbuffer, 0, 0, dx2, ystep, 0, 0);
                // The tile is dense in qbuffer, so it is written with no extra stride.
                dest.writeRegion(dx, dy, xstep2, ystep, qbuffer, 0, 0);
            }
            // Moves past ystep rows of w + scanstop ints each.
            offset += ystep * (w + scanstop);
        }
    }

    /** {@inheritDoc} accepts only short dests. */
    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof ShortFISTrasterDest;
    }

    /**
     * Instantiates a new std int2_short fist raster converter.
     *
     * @param quantBits
     *        the quant bits
     * @param dithering
     *        the dithering
     * @param dest
     *        the dest
     */
    public StdInt2ShortFISTrasterConverter(int quantBits, int dithering, ShortFISTrasterDest dest) {
        super(4);
        this.quantBits = quantBits;
        this.threshold = dithering;
        setDest(dest);
    }
}
