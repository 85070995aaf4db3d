package sybeVel.imaging;

/**
 * A bitmap region based on the standard implementation of run-length-encoded
 * bitmaps.
 */
public class StdFISTregion extends BaseFISTregion implements BitFISTrasterDest {

    protected void dispose()
    {
        super.dispose();
    };

    /**
     * Always null, so callers must handle a region with no backing raster.
     */
    public BitFISTraster getBitRaster() {
        return null; // no backing raster.
    }

    /** the bit mode passed to the run encoder while rows are re-encoded. */
    private boolean runMode;

    /** during builds, this buffer is used to accumulate run lengths. */
    private short[] runBuffer;

    /** {@inheritDoc} accepts single rows of bits while a region is being re-encoded. */
    public void writePixels(int x, int y, int w, int h, int[] rgb, int offset, int scansize, int length) {
        // Only single rows are taken, and only while runBuffer is set, which happens during a
        // checked build. Any other call is dropped without effect. y is used as the region row as
        // is.
        FISTrasterLib lib = getRasterLib();
        short[] buf = runBuffer;
        if (lib != null && buf != null && h == 1) {
            // runBuffer holds 2 * w shorts, and at most w runs are asked for, so one row's runs
            // always fit.
            int count = lib.bitRunBlit(rgb, offset, scansize, w, buf, 0, w, 0, runMode);
            if (count > 0) {
                addSegment(y, buf, 0, count);
            }
        }
    }

    /**
     * Region constructor where the source data is a run-length-encoded bitmap raster. With check set, the rows are
     * re-encoded one by one, else the source's storage is restored directly.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param src
     *        the src
     * @param check
     *        the check
     */
    public StdFISTregion(int x, int y, RLEBitFISTraster src, boolean check) {
        // With no flags, only the origin is set and no storage is allocated. Per-row flags: 1
        // marks the row empty, 2 marks it lazy, 4 re-encodes it through writePixels, and any other
        // value leaves it untouched.
        setOrigin(x, y);
        int w = src.getWidth();
        int h = src.getHeight();
        byte[] flags = src.getFlags();
        if (flags == null) {
            return;
        }
        if (check) {
            if (allocateStorage(w, h)) {
                runBuffer = new short[2 * w];
                // runBuffer must be set before encodeTo, because the writePixels callbacks ignore
                // rows while it is null.
                runMode = true;
                for (int j = 0; j < h; j++) {
                    // per-row storage flag of the source
                    switch (flags[j]) {
                    case 1:
                        markEmpty(j);
                        break;
                    case 2:
                        markLazy(j);
                        break;
                    case 4:
                    {
                        src.readToBit(0, j, w, 1, this, 0, j);
                    }
                    break;
                    default:
                        break;
                    }
                }
                // Cleared so that later writePixels calls no longer append segments.
                runBuffer = null;
            }
        } else {
            // Takes over the source's flags, offsets and segments without re-encoding any row.
            setStorage(w, h, flags, src.getOffsets(), src.getCount(), src.getSegments());
            reference(src);
        }
    }

    /**
     * Standard region build constructor, where the source pixels may be spread to a zoomed rectangle in the region.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     * @param input
     *        the input
     * @param off
     *        the off
     * @param scan
     *        the scan
     * @param threshold
     *        the threshold
     * @param limit
     *        the limit
     * @param scale_x
     *        the scale_x
     * @param scale_y
     *        the scale_y
     */
    public StdFISTregion(int x, int y, int w, int h, int[] input, int off, int scan, int threshold, int limit,
                         int scale_x, int scale_y) {
        // Storage covers the zoomed size. Each source row is encoded once, and its segment is
        // shared by scale_y region rows.
        setOrigin(x, y);
        FISTrasterLib lib = getRasterLib();
        if (lib == null || !allocateStorage(w * scale_x, h * scale_y)) {
            return;
        }
        int[] ints = null;
        // With w = 4 and scale_x = 2, source pixels a b c d become a a b b c c d d.
        if (scale_x > 1) {
            ints = new int[w * scale_x];
        }
        short[] buf = new short[2 * w * scale_x];
        int count;
        int index;
        int src_lim;
        int last;
        int dst_off;
        for (int j = 0; j < h; j++) {
            if (scale_x > 1) // replicate each source pixel scale_x times
            {
                src_lim = off + w;
                dst_off = 0;
                for (int src_off = off; src_off < src_lim; src_off++) {
                    last = input[src_off];
                    for (index = 0, dst_off = dst_off, count = scale_x; index < count; index++) {
                        ints[dst_off++] = last;
                    }
                }
                count = lib.intRunBlit(ints, 0, w * scale_x, threshold, limit, buf, 0, w * scale_x, 0);
            } else {
                count = lib.intRunBlit(input, off, w, threshold, limit, buf, 0, w, 0);
            }
            // Rows without runs stay empty for all their scale_y copies too.
            if (count > 0) // rows without runs stay empty
            {
                index = addSegment(j * scale_y, buf, 0, count);
                // With scale_y = 3, source row 2 fills region row 6, and rows 7 and 8 point at the
                // same segment index.
                for (int k = 1; k < scale_y; k++) {
                    setOffsetAt(j * scale_y + k, index);
                }
            }
            // scan is the padding after w pixels, not the full stride: with w = 100 and scan = 4,
            // the next row starts 104 ints later.
            off += w + scan;
        }
        // Compaction runs only after every row has been added.
        compact();
    }

    /**
     * Standard image-to-region build constructor, where blank areas in the source are preserved in transparent areas of
     * the destination.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     * @param input
     *        the input
     * @param off
     *        the off
     * @param scan
     *        the scan
     * @param threshold
     *        the threshold
     * @param limit
     *        the limit
     */
    public StdFISTregion(int x, int y, int w, int h, int[] input, int off, int scan, int threshold, int limit) {
        setOrigin(x, y);
        FISTrasterLib lib = getRasterLib();
        if (lib == null || !allocateStorage(w, h)) {
            return;
        }
        short[] buf = new short[2 * w];
        for (int j = 0; j < h; j++) {
            int count = lib.intRunBlit(input, off, w, threshold, limit, buf, 0, w, 0);
            if (count > 0) // rows without runs stay empty
            {
                addSegment(j, buf, 0, count);
            }
            off += w + scan;
        }
        compact();
    }

    /**
     * Region build constructor from rows of packed bits.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     * @param input
     *        the input
     * @param off
     *        the off
     * @param scan
     *        the scan
     * @param scan2
     *        the scan2
     * @param runs
     *        the runs
     */
    public StdFISTregion(int x, int y, int w, int h, int[] input, int off, int scan, int scan2, boolean runs) {
        setOrigin(x, y);
        FISTrasterLib lib = getRasterLib();
        if (lib == null || !allocateStorage(w, h)) {
            return;
        }
        short[] buf = new short[2 * w];
        for (int j = 0; j < h; j++) {
            int count = lib.bitRunBlit(input, off, scan, w, buf, 0, w, 0, runs);
            if (count > 0) // rows without runs stay empty
            {
                addSegment(j, buf, 0, count);
            }
            // Here scan2 is the whole stride in ints between rows, while scan is handed to the bit
            // encoder.
            off += scan2;
        }
        compact();
    }

    /**
     * Constructor which just sets the region bounds.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     */
    public StdFISTregion(int x, int y, int w, int h) {
        setOrigin(x, y);
        // Only the bounds are recorded; no row storage is allocated here.
        setDeferredSize(w, h);
        compact();
    }

    /**
     * Constructor which ignores its flag argument.
     *
     * @param deferred
     *        the deferred
     */
    public StdFISTregion(boolean deferred) {
        // The deferred flag is never read.
        markInitialized();
        compact();
    }

    /**
     * From bit raster.
     *
     * @param raster
     *        the raster
     * @param mark
     *        the mark
     * @return the std fist region, or null when the raster exposes no data
     */
    public static StdFISTregion fromBitRaster(BitFISTraster raster, boolean mark) {
        // Run-length rasters with flags go through the storage constructor. Everything else must
        // expose packed ints, and otherwise the result is null.
        if (raster instanceof RLEBitFISTraster) {
            RLEBitFISTraster src = (RLEBitFISTraster) raster;
            if (src.getFlags() != null) {
                return new StdFISTregion(0, 0, src, mark);
            }
        }
        int[] bits = raster.getInts();
        if (bits != null) {
            // Width bits, 0, line stride and mark become off, scan, scan2 and runs of the
            // packed-bit constructor.
            return new StdFISTregion(0, 0, raster.getWidth(), raster.getHeight(), bits, raster.getWordOffset(), 0,
                    raster.getLineStride(), mark);
        }
        return null;
    }
}
