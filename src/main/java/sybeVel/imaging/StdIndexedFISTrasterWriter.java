package sybeVel.imaging;

/**
 * A writer class backed by an IndexedFISTrasterDest. The values we are writing are assumed to follow an existing color
 * model (from readable indexed raster).
 */
public class StdIndexedFISTrasterWriter extends BaseFISTrasterWriter implements IndexedFISTrasterWriter {

    protected void dispose()
    {
        palette = null;
        dest = null;
        pixelBuffer = null;
        fillBufferB = null;
        fillBufferA = null;
        super.dispose();
    };

    /** the palette. */
    private int[] palette;

    /** the dest that receives the written bytes. */
    private IndexedFISTrasterDest dest;

    /** the single pixel buffer. */
    private byte[] pixelBuffer = null;

    // Infrequent but fairly large fill buffers.
    private int defaultIndex;
    private byte[] fillBufferA = null;
    private byte[] fillBufferB = null;

    /**
     * Gets the dest.
     *
     * @return the dest
     */
    public IndexedFISTrasterDest getDest() {
        return dest;
    }

    /**
     * Fills everything outside the given rectangle with an index.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     * @param color
     *        the color
     */
    public void writeRowRuns(int x, int y, int w, int h, int color) {
        int x2 = x + w;
        int y2 = y + h;
        // The rectangle covers the whole raster, so there is nothing outside it to fill.
        if (x <= 0 && y <= 0 && x2 >= mode && y2 >= depth) {
            return;
        }
        if (dest != null) {
            byte[] buf = fillBuffer(color);
            // The rectangle misses the raster entirely, so the whole raster is filled.
            if (x >= mode || x2 <= 0 || y >= depth || y2 <= 0) {
                // Every call passes minus its width as the step against the one-row fill buffer.
                // Keep that pairing whenever a width changes.
                dest.putBytes(0, 0, mode, depth, buf, 0, -mode);
            } else {
                if (y > 0) {
                    dest.putBytes(0, 0, mode, y, buf, 0, -mode);
                }
                if (y2 < depth) {
                    dest.putBytes(0, y2, mode, depth - y2, buf, 0, -mode);
                }
                // when here, the rectangle is within the top/bottom boundaries.
                if (y < 0) {
                    // Left and right bands cover only the rows that the top and bottom fills did
                    // not reach.
                    y = 0;
                }
                if (y2 > depth) {
                    y2 = depth;
                }
                if (y < y2) {
                    if (x > 0) {
                        dest.putBytes(0, y, x, y2 - y, buf, 0, -x);
                    }
                    if (x2 < mode) {
                        dest.putBytes(x2, y, mode - x2, y2 - y, buf, 0, -(mode - x2));
                    }
                }
            }
        }
    }

    /**
     * Fills the given rectangle, clipped to the raster, with an index.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param w
     *        the w
     * @param h
     *        the h
     * @param color
     *        the color
     */
    public void writeColRuns(int x, int y, int w, int h, int color) {
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (x + w > mode) {
            w = mode - x;
        }
        if (y + h > depth) {
            h = depth - y;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        if (dest != null) {
            dest.putBytes(x, y, w, h, fillBuffer(color), 0, -w);
        }
    }

    /**
     * Sets a single pixel to an index.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param color
     *        the color
     */
    public void writeRun(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= mode || y >= depth) {
            return;
        }
        if (dest != null) {
            if (pixelBuffer == null) {
                // Allocated on first use, then reused for every single-pixel write.
                pixelBuffer = new byte[1];
            }
            // Only the low 8 bits are kept, so an unmatched color's -1 is stored as 0xFF.
            pixelBuffer[0] = (byte) color;
            dest.putBytes(x, y, 1, 1, pixelBuffer, 0, 0);
        }
    }

    /** {@inheritDoc} */
    public void writeRect(int x, int y, int w, int h, int color) {
        writeRowRuns(x, y, w, h, toIndex(color));
    }

    /** {@inheritDoc}. */
    public void writeRectAlt(int x, int y, int w, int h, int color) {
        writeColRuns(x, y, w, h, toIndex(color));
    }

    /** {@inheritDoc} */
    public void writeLine(int x, int y, int color) {
        writeRun(x, y, toIndex(color));
    }

    /**
     * To index.
     *
     * @param color
     *        the color
     * @return the int
     */
    protected int toIndex(int color) {
        // Linear search returning the first match, or -1 when the color is absent or there is no
        // palette.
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
     * Fill buffer.
     *
     * @param color
     *        the color
     * @return the byte[]
     */
    protected byte[] fillBuffer(int color) {
        boolean first = true;
        boolean check = true;
        byte[] buf;
        // defaultIndex has its own buffer, so switching between the default index and other colors
        // does not force a refill. Both buffers are mode bytes long and allocated lazily.
        if (color == defaultIndex) {
            if (fillBufferB == null) {
                fillBufferB = allocBytes(mode);
                first = true;
                check = false;
            } else {
                first = false;
                check = true;
            }
            buf = fillBufferB;
        } else {
            if (fillBufferA == null) {
                fillBufferA = allocBytes(mode);
                first = true;
                check = false;
            } else {
                first = false;
                check = true;
            }
            buf = fillBufferA;
        }
        // A reused buffer is always filled with one value, so checking its first byte is enough to
        // decide whether to refill.
        boolean refill = check && buf[0] != (byte) color;
        if (first || refill) {
            for (int j = 0, total = buf.length; j < total; j++) {
                buf[j] = (byte) color;
            }
        }
        return buf;
    }

    /**
     * Instantiates a new std indexed fist raster writer.
     *
     * @param src
     *        the src
     * @param dest
     *        the dest
     */
    public StdIndexedFISTrasterWriter(IndexedFISTraster src, IndexedFISTrasterDest dest) {
        super(src);
        palette = src.palette();
        // Must follow the palette assignment, because toIndex reads the palette. The result is -1
        // when the inherited rotation value is not in it.
        defaultIndex = toIndex(rotation);
        this.dest = dest;
    }
}
