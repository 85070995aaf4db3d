package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

/**
 * The standard indexed raster. Index data may be given bytes, a view of another indexed raster's bytes, or newly
 * allocated.
 */
public class StdIndexedFISTraster extends BaseExtFISTraster implements IndexedFISTrasterDest, IndexedFISTraster {

    protected void dispose()
    {
        // References are dropped before the base disposal runs.
        palette = null;
        bytes = null;
        super.dispose();
    };

    /** the palette. */
    protected int[] palette;

    /** the bytes backing the raster. */
    protected byte[] bytes;

    /** the offset to the start of the data. */
    protected int offset;

    /** the extra incr between lines of byte data. */
    protected int lineIncr;

    /*                               IndexedFISTrasterDest Implementation */

    /** {@inheritDoc} provide a new lut if mappings from index-to-color have changed. */
    public void setPalette(int[] palette) {
        this.palette = palette;
    }

    /** {@inheritDoc} write index bytes (clipping implied). */
    public void putBytes(int x, int y, int w, int h, byte[] pixs, int pixOffset, int step) {
        byte[] dstPixs = bytes;
        FISTrasterLib lib = getRasterLib();
        // If pixels, storage or the library are missing, the call does nothing.
        if (pixs != null && dstPixs != null && lib != null) {
            lib.byteBlit(pixs, pixOffset, step, w, h, dstPixs, offset, lineIncr, mode, depth, x, y, getWriteMode());
        }
    }

    /** The pattern that the index writes go through; null writes every pixel. */
    protected int[] getWriteMode() {
        return getPattern();
    }

    /*                             IndexedFISTraster Implementation */

    /** {@inheritDoc} the extra stride in underlying bytes between scanlines. */
    public int lineIncr() {
        return lineIncr;
    }

    /** {@inheritDoc} the offset to the underlying bytes. */
    public int offset() {
        return offset;
    }

    /** {@inheritDoc} gain direct access to the underlying bytes. */
    public byte[] byteBuffer() {
        return bytes;
    }

    /** {@inheritDoc} */
    public int copyToLut(int x, int y, int w, int h, LUTIntFISTrasterDest dest, int dx, int dy) {
        // Clipping moves the destination along with the source. For example, x = -5, w = 20, dx =
        // 0 becomes x = 0, w = 15, dx = 5.
        if (x < 0) {
            w += x;
            dx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            dy -= y;
            y = 0;
        }
        if (x + w > mode) {
            w = mode - x;
        }
        if (y + h > depth) {
            h = depth - y;
        }
        int[] palette = this.palette;
        byte[] bytes = this.bytes;
        if (w > 0 && h > 0 && palette != null && bytes != null && dest != null) {
            // Row stride is mode + lineIncr. The last argument is the skip from the end of one
            // copied row to the start of the next.
            dest.putWithLut(dx, dy, w, h, palette, bytes, offset + y * (mode + lineIncr) + x, (mode + lineIncr) - w);
        }
        // Returns 2 even when clipping leaves nothing to copy.
        return 2;
    }

    /** {@inheritDoc} */
    public int copyToIndexed(int x, int y, int w, int h, IndexedFISTrasterDest dest, int dx, int dy) {
        if (x < 0) {
            w += x;
            dx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            dy -= y;
            y = 0;
        }
        if (x + w > mode) {
            w = mode - x;
        }
        if (y + h > depth) {
            h = depth - y;
        }
        byte[] bytes = this.bytes;
        if (w > 0 && h > 0 && bytes != null && dest != null) {
            dest.putBytes(dx, dy, w, h, bytes, offset + y * (mode + lineIncr) + x, (mode + lineIncr) - w);
        }
        return 2;
    }

    /** {@inheritDoc} */
    public int indexAt(int x, int y) {
        byte[] bytes = this.bytes;
        if (x < 0 || y < 0 || x >= mode || y >= depth || bytes == null) {
            return -1;
        }
        // Pixel (x, y) sits at offset + y * (mode + lineIncr) + x. With mode 100, lineIncr 4 and
        // offset 0, pixel (3, 2) is byte 211. The mask reads it as 0 to 255.
        return bytes[offset + y * (mode + lineIncr) + x] & (int) 0xFF;
    }

    /** {@inheritDoc} */
    public int [] palette() {
        return palette;
    }

    /*                            FISTraster Implementation */

    /** {@inheritDoc} obtain a pixel or rectangular region of pixels, according to src/dst support. */
    public int render(int srcX, int srcY, int w, int h, FISTrasterDest dest, int dstX, int dstY) {
        // Only LUT dests are served; any other dest gets 0 and nothing is written.
        if (dest instanceof LUTIntFISTrasterDest) {
            return copyToLut(srcX, srcY, w, h, (LUTIntFISTrasterDest) dest, dstX, dstY);
        }
        return 0;
    }

    /** {@inheritDoc} get the writer type. */
    public int getWriterType() {
        return 64;
    }

    /** The dest types served, which the pipeline reads as the depth: the writer type. */
    public int getDepth() {
        return getWriterType();
    }

    /** {@inheritDoc} the palette color at a pixel, or -1. */
    public int getSample(int x, int y) {
        byte[] bytes = this.bytes;
        int[] palette = this.palette;
        if (x < 0 || y < 0 || x >= mode || y >= depth || bytes == null || palette == null) {
            return -1;
        }
        int index = bytes[offset + y * (mode + lineIncr) + x] & (int) 0xFF;
        return palette[index];
    }

    /*                            IndexedFISTraster Implementation */

    /** {@inheritDoc} set a pixel, given an index color. */
    public void setIndex(int x, int y, int index) {
        byte[] bytes = this.bytes;
        if (x < 0 || y < 0 || x >= mode || y >= depth || bytes == null) {
            return;
        }
        // Only the low 8 bits of index are stored. Out-of-bounds coordinates are ignored.
        bytes[offset + y * (mode + lineIncr) + x] = (byte) (index & (int) 0xFF);
    }

    /**
     * Creates the writer.
     *
     * @return the fist traster writer
     */
    protected FISTrasterWriter createWriter() {
        return new StdIndexedFISTrasterWriter(this, this);
    }

    /**
     * Find index color.
     *
     * @param color
     *        the color
     * @return the int
     */
    protected int findIndex(int color) {
        // Returns the first matching entry, or -1 when there is no palette or no match.
        int[] palette = this.palette;
        if (palette != null) {
            for (int j = 0; j < palette.length; j++) {
                if (palette[j] == color) {
                    return j;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * This method allocates the bytes for the whole raster.
     */
    protected void allocate() {
        int size = mode * depth;
        // A zero or negative size leaves bytes, offset and lineIncr unchanged, so bytes may stay
        // null.
        if (size > 0) {
            bytes = allocBytes(size);
            // A freshly allocated raster is dense: it starts at 0 with no extra bytes per row.
            offset = 0;
            lineIncr = 0;
        }
    }

    /**
     * Sets the pixel aspect ratio.
     *
     * @param value
     *        the value
     * @return the std indexed fist raster
     */
    public StdIndexedFISTraster withAspectRatio(double value) {
        setAspectRatio(value);
        return this;
    }

    /**
     * Sets the resolution in dpi.
     *
     * @param value
     *        the value
     * @return the std indexed fist raster
     */
    public StdIndexedFISTraster withResolution(double value) {
        setResolution(value);
        return this;
    }

    /**
     * Instantiates a new std indexed fist raster.
     *
     * @param channels
     *        the channels
     * @param w
     *        the w
     * @param h
     *        the h
     * @param palette
     *        the palette
     * @param bytes
     *        the bytes
     * @param offset
     *        the offset
     * @param lineIncr
     *        the line incr
     */
    public StdIndexedFISTraster(int channels, int w, int h, int[] palette, byte[] bytes, int offset, int lineIncr) {
        super(channels, w, h);
        this.palette = palette;
        this.bytes = bytes;
        this.offset = offset;
        this.lineIncr = lineIncr;
    }

    /**
     * Instantiates a new std indexed fist raster.
     *
     * @param ras
     *        the ras
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     */
    public StdIndexedFISTraster(IndexedFISTraster ras, int x, int y, int w, int h) {
        super(ras.getChannels(), w, h);
        this.palette = ras.palette();
        // since we got a bounds spec in here, we need to make sure ourselves
        // that it's in bounds.
        int rasw = ras.getWidth();
        int rash = ras.getHeight();
        byte[] bytes = ras.byteBuffer();
        // A view is made only when the whole rectangle lies inside the source and its bytes are
        // exposed. Otherwise the raster gets its own storage and the clipped source is copied into
        // it.
        if (x >= 0 && y >= 0 && x + w <= rasw && y + h <= rash && bytes != null) // if not with all this, just alloc.
        {
            int ros = ras.offset();
            int ira = ras.lineIncr();
            // The byte array is shared, so writes through either raster show in both.
            this.bytes = bytes;
            // With source offset 0, width 100, no line incr, x = 10 and y = 5, the view starts at
            // byte 510.
            this.offset = ros + y * (rasw + ira) + x;
            // Keeps the source stride: with width 100 and w 30, lineIncr becomes 70.
            this.lineIncr = ira + (rasw - mode);
            reference(ras);
            freeArray(ras);
        } else {
            allocate();
            ras.copyToIndexed(x, y, w, h, this, 0, 0);
        }
    }

    /**
     * Instantiates a new std indexed fist raster.
     *
     * @param channels
     *        the channels
     * @param w
     *        the w
     * @param h
     *        the h
     * @param palette
     *        the palette
     * @param mem_policy
     *        the mem_policy
     */
    public StdIndexedFISTraster(int channels, int w, int h, int[] palette, FISTmemoryPolicy mem_policy) {
        super(channels, w, h);
        setMemoryPolicy2(mem_policy);
        this.palette = palette;
        allocate();
        // If the size is zero, bytes is still null when it is registered as user data.
        setUserData(bytes);
    }

    /**
     * Instantiates a new std indexed fist raster.
     *
     * @param channels
     *        the channels
     * @param w
     *        the w
     * @param h
     *        the h
     * @param palette
     *        the palette
     */
    public StdIndexedFISTraster(int channels, int w, int h, int[] palette) {
        // A null memory policy is passed on.
        this(channels, w, h, palette, null);
    }
}
