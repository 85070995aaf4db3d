package sybeVel.imaging;

/**
 * Converts int pixels to bytes through the raster library and forwards them to the downstream byte dest.
 */
public class StdInt2ByteFISTrasterConverter extends BaseFISTrasterOpDest implements IntFISTrasterDest {

    private int quantBits;
    private int threshold;

    /*            IntFISTrasterDest Implementation */

    /** {@inheritDoc} there is no backing raster. */
    public IntFISTraster source() {
        return null;
    }

    /** {@inheritDoc} converts ints to bytes, directly into the sink raster when it exposes its bytes, else by tiles. */
    public void putInts(int x, int y, int w, int h, int[] rgb, int offset, int scanstop) {
        ByteFISTrasterDest dest = (ByteFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        if (dest == null || lib == null) {
            return;
        }
        // before we set this up, let's see if sink is prepared for direct op.
        ByteFISTraster sinkras = dest.getSource();
        byte[] sinkbuffer = sinkras == null ? null : sinkras.getBytes();
        // When the sink exposes its bytes, the whole rectangle is quantized straight into them and
        // no tiles are used.
        if (sinkbuffer != null) {
            int sinkmode = sinkras.getWidth();
            int sinkdepth = sinkras.getHeight();
            int sinkdex = sinkras.getOffset();
            int sinkmod = sinkras.getLineStride();
            lib.intByteConvert(quantBits, rgb, offset, scanstop, w, h, threshold, sinkbuffer, sinkdex, sinkmod, sinkmode, sinkdepth, x, y);
            return;
        }
        int b = getMaxLimit();
        // Tile sizes come from the byte limit. qbuffer holds one full tile, and a null buffer
        // means nothing is written.
        int xstep = computeRootStep(b, w, h);
        int ystep = computeStep(b, w, h, xstep);
        byte[] qbuffer = getByteBuffer(xstep * ystep);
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
            // Only the last band is shortened. Because it is the last, the smaller ystep never
            // affects another band.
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
                lib.intByteConvert(quantBits, rgb, locoff, scanstop + offscan2, dx2, ystep, threshold, qbuffer, 0, 0, dx2, ystep, 0, 0);
                // The tile is stored densely in qbuffer, so it is written with no extra stride.
                dest.writeBytes(dx, dy, xstep2, ystep, qbuffer, 0, 0);
            }
            // Moves to the first source row of the next band.
            offset += ystep * (w + scanstop);
        }
    }

    /**
     * Can accept.
     *
     * @param obj
     *        the obj
     * @return true, if successful
     */
    protected boolean canAccept(FISTrasterDest obj) {
        return obj instanceof ByteFISTrasterDest;
    }

    /**
     * Instantiates a new std int2_byte fist raster converter.
     *
     * @param quantBits
     *        the quant bits
     * @param dithering
     *        the dithering
     * @param dest
     *        the dest
     */
    public StdInt2ByteFISTrasterConverter(int quantBits, int dithering, ByteFISTrasterDest dest) {
        super(2);
        this.quantBits = quantBits;
        this.threshold = dithering;
        setDest(dest);
    }
}
