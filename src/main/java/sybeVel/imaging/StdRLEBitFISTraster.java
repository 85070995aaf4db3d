/*
 * Stores a 1-bit raster as run-length data. Each row has a type byte (1 all empty, 2 all full, 4
 * runs) and, for run rows, a flat offset into a list of fixed-size short segments that are only
 * appended to and never rewritten in place. Writes (writePixels, fillColor, storeRun) turn a row
 * into runs through the raster library, append them with appendRuns and record getWritePosition as
 * the row's offset; reads decode a row back into the shared rowBits word buffer through
 * drawRowValue. render picks the output path by destination type: RLE destinations get the row
 * tables and segments directly through encodeTo, while bit and pixel destinations get decoded
 * rows. allocate must run before any row is written, and freeSegments releases everything and sets
 * width and height to -1.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

import java.util.Vector;

/**
 * A FISTraster class that draws only into 1-bit Pixel samples, 
 * but stores it in an RLE format.  Segments of this data can be 
 * rendered to Pix or Bit FISTrasters or into any appropriate 
 * destination operators.  The RLE information can also be rendered 
 * into any appropriately structured RLE depositories.
 */
public class StdRLEBitFISTraster
    extends BaseFISTraster
    implements FISTregionDest,
               BitFISTrasterDest,
               RLEBitFISTraster
{
    // state variables.
    private short[] segment;
    // row types: 1 = all empty, 2 = all full, 4 = RLE words
    protected byte[] rowTypes = null;
    /**
     * Flat index of each run row's first value across all segments, counted as segment number
     * times segmentSize plus position within that segment.
     */
    protected int[] rowOffsets = null;
    protected Vector spans = null;
    protected int height = 0;

    // implementation variables
    protected int background;
    /**
     * The background and foreground sample values stand for clear and set bits; encodeTo and
     * readToPix hand them to destinations, and fillColor compares the incoming colour with
     * background.
     */
    protected int foreground;

    // storage parameter
    private int segmentSize;
    // segments are inserted starting at segments[0] and counting up.
    private Vector segments = null;
    /**
     * segmentIndex is the position of segment in segments and segmentUsed counts the values
     * already written to it; together they give the next write position.
     */
    private int segmentIndex;
    private int segmentUsed;

    /**
     * Frees the segments and row tables through freeSegments, then drops the work buffers before
     * the base class disposes.
     */
    protected void dispose() {
        freeSegments();
        lineBuffer = null;
        rowBits = null;
        scratch = null;
        super.dispose();
    }

    // encode array from the source
    private short[] lineBuffer = null;
    // sample bits from the destination (if needed)
    private int[] rowBits = null;
    // scratch buffer to compact available values
    private short[] scratch = null;

    /**
     * Used only by writePixels; storeRun and fillColor pass their own flag to the encoder.
     */
    private boolean invert = false;

    /**
     * set whether rows written through <code>writePixels</code> are
     * encoded inverted.
     */
    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    /**
     * Compacts a row of runs and stores it as row <code>y</code>.
     */
    public void storeRun(int y, short[] src,
                              int srcOffset, int srcWidth, boolean invert) {
        // Rows outside 0..depth-1, a null source or an unallocated raster are ignored.
        byte[] rowTypes = this.rowTypes;
        if (y < 0 || y >= super.depth ||
            src == null || rowTypes == null)
            return;
        FISTrasterLib fl = getRasterLib();

        if (fl != null) {
            // The scratch buffer is kept between calls and replaced only once it is shorter than
            // srcWidth + 32; a new one gets 512 extra entries. Example: srcWidth 100 allocates 612
            // entries, which later serves any width up to 580.
            if (this.scratch != null && this.scratch.length < srcWidth + 32) {
                freeArray(this.scratch);
                this.scratch = null;
            }
            if (this.scratch == null)
                this.scratch = allocShorts(srcWidth + 512);
            short[] buf = this.scratch;
            if (buf == null)
                return;
            // runRunBlit writes the compacted runs into buf, and its result is used as the new run
            // count.
            int newHigh = fl.runRunBlit(src, srcOffset, srcWidth, invert,
                buf, 0);
            // A true flag keeps the colours, so the compacted form is used only if it is shorter
            // than the input; otherwise the original runs are stored. A false flag swaps them.
            if (!invert || newHigh < srcWidth) {
                srcWidth = newHigh;
                src = buf;
                srcOffset = 0;
            }
        }
        // Inputs this short are not stored, and the row's current type and offset stay as they
        // were.
        if (srcWidth <= 0 || srcWidth == 1 ||
            (srcWidth == 2 &&
             src[srcOffset] >= 0 &&
             src[srcOffset + 1] == -1)) {
            //  equivalent to a no-op
            //  ==> leave as all empty
        } else {
            // The offset is taken before appending because appendRuns may move on to a new
            // segment; the row switches to type 4 only if every value was copied.
            int startidx = getWritePosition();
            if (appendRuns(src, srcOffset, srcWidth)) {
                rowTypes[y] = 4;
                rowOffsets[y] = startidx;
            }
        }
    }

    // Region rendering from these sources is not supported; these do nothing.
    public void drawRegion(int x, int y, int w, int h,
                                int sx0, int sy0,
                                int sub_w, int sub_h,
                                int xscale, int yscale,
                                boolean subtr,
                                int srcwi,
                                byte[] typeVector,
                                int[] offsetVector,
                                int fromY,
                                short[][] srcVector,
                                int fromX, int toX) {}

    public void fillScaledRaster(int x, int y, int w, int h,
                                int sx0, int sy0, int sub_w, int sub_h,
                              FISTraster rgnsrc,
                           boolean subtr, int srcwi, byte[] tv, int[] ver,
                                int my, short[][] bh, int w2, int h2) {}

    public void fillRotatedRaster(int x, int y, int w, int h,
                              FISTraster rgnsrc,
                           boolean subtr, int srcwi, byte[] typeVector,
                                int[] offsetVector,
                                int fromY,
                                short[][] srcVector,
                                int fromX, int toX) {}

    public void fillRaster(int x, int y, int w, int h,
                            FISTraster rgnsrc,
                            byte[] typeVector,
                            int[] offsetVector,
                            int fromY,
                            short[][] srcVector,
                            int fromX, int toX) {}

    public void fillScaledColor(int x, int y, int w, int h,
                                int sx0, int sy0,
                                int sub_w, int sub_h,
                              int baseOffset, boolean subtr,
                                int srcwi,
                                byte[] typeVector,
                                int[] offsetVector,
                                int fromY,
                                short[][] srcVector,
                                int fromX, int toX) {}

    public void fillRotatedColor(int x, int y, int w, int h,
                                int baseOffset, boolean subtr,
                                int srcwi,
                                byte[] typeVector,
                                int[] offsetVector,
                                int fromY,
                                short[][] srcVector,
                                int fromX, int toX) {}

    /**
     * Renders RLE rows from the given vectors into this raster,
     * re-encoding each affected row.
     */
    public void fillColor(int sx, int sy, int sw, int sh, int dwi,
                           byte[] typeVector, int[] offsetVector, int fromY,
                           short[][] srcVector, int fromX, int toX) {
        // Each affected row is decoded, drawn into with the source runs and encoded again, so the
        // raster library is needed for every step.
        FISTrasterLib st = getRasterLib();
        if (typeVector == null || st == null)
            return;
        int[] dst = rowBits;
        // One bit per pixel, rounded up to whole ints: a width of 100 needs 4 ints. The buffer is
        // kept and shared with readToPix and readToBit.
        if (dst == null)
            dst = rowBits = allocInts((super.mode + 31) / 32);
        // Mode 11 is passed when the fill colour equals the background and 2 otherwise; runBitBlit
        // interprets the value.
        int rmode = dwi == background ? 11 : 2;
        // y counts source rows and sy raster rows; rows above the raster are skipped but still
        // advance both, and the loop stops at the last raster row.
        for (int y = 0; y < sh && sy < super.depth; y++, sy++) {
            if (sy < 0)
                continue;
            // decode the current row...
            drawRowValue(0, sy, super.mode, dst, 0, 0);
            // dst now holds the decoded row; the source runs are drawn over it with the source row
            // shifted by -y so that row y of the source lands here.
            st.runBitBlit(typeVector, offsetVector, fromY, srcVector,
                                fromX, toX, sw, sh, dst, 0, 0, 0, super.mode, 1, sx,
                                -y, rmode, null);
            // Encoding at full width (dx 0, w = mode) passes encodeRow's width test even when the
            // row already holds runs; the earlier runs remain in the segments and only the row's
            // offset changes.
            encodeRow(0, sy, super.mode, dst, 0, 0, false);
        }
    }

    //-----------------------------------------------

    public BitFISTraster getBitRaster() {
        return null;
    }

    /**
     * Encodes h rows one by one, each starting b entries after the previous one in pixels. A row
     * is stored only where encodeRow accepts it, so a partial-width write to a row that already
     * holds runs leaves that row as it was.
     */
    public void writePixels(int x, int y, int w, int h,
                            int[] pixels, int off, int ww, int b) {
        for (int yy = 0; yy < h; yy++) {
            encodeRow(x, y + yy, w, pixels, off, ww, this.invert);
            off += b;
        }
    }

    /**
     * Copies the segment references into a new array on each call; the segments themselves are
     * shared with the caller.
     */
    public short[][] getSegments() {
        short[][] retn = new short[segments.size()][];
        segments.copyInto(retn);
        return retn;
    }

    /**
     * Returns the size of one segment, not the number of segments.
     */
    public int getCount() {
        return this.segmentSize;
    }

    public int[] getOffsets() {
        return this.rowOffsets;
    }

    public byte[] getFlags() {
        return this.rowTypes;
    }

    /**
     * Clips the source rectangle to the raster and shifts the destination by the same amount: x =
     * -5, w = 20, nx = 10 becomes x = 0, w = 15, nx = 15. The destination receives the whole row
     * tables and segments plus the starting row and column and decodes them itself.
     */
    public int encodeTo(int x, int y, int w, int h,
                        RLEBitPixFISTrasterDest dest,
                        int nx, int ny) {
        if (x < 0) {
            w += x;
            nx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            ny -= y;
            y = 0;
        }
        if (x + w > super.mode)
            w = super.mode - x;
        if (y + h > super.depth)
            h = super.depth - y;
        byte[] rowTypes = this.rowTypes;
        if (w > 0 && h > 0 && rowTypes != null &&
            dest != null)
            dest.drawRle(nx, ny, w, h, // Dst top corner, width and height.
                              this.background, // Background pixel value.
                              this.foreground, // Foreground pixel value.
                              rowTypes, //Encoding type for each row in the raster.
                              this.rowOffsets, // Offsets for each row in
                              // <code>segments</code> vector.
                              this.segmentSize, // Size of each segment in the
                              // <code>segments</code> vector.
                              getSegments(), // Segment values.
                              y, // Row to begin on.
                              x
                              );
        // Returns 2 whether or not anything was drawn.
        return 2;
    }

    /**
     * Same clipping as the pixel variant; this destination receives no background or foreground
     * values.
     */
    public int encodeTo(int x, int y, int w, int h,
                        RLEBitBitFISTrasterDest dest,
                        int nx, int ny) {
        if (x < 0) {
            w += x;
            nx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            ny -= y;
            y = 0;
        }
        if (x + w > super.mode)
            w = super.mode - x;
        if (y + h > super.depth)
            h = super.depth - y;
        byte[] rowTypes = this.rowTypes;
        if (w > 0 && h > 0 && rowTypes != null &&
            dest != null)
            dest.drawRle(nx, ny, w, h, // Dst top corner, width and height.
                              rowTypes, //Encoding type for each row in the raster.
                              this.rowOffsets, // Offsets for each row in
                              // <code>segments</code> vector.
                              this.segmentSize, // Size of each segment in the
                              // <code>segments</code> vector.
                              this.getSegments(), // Segment values.
                              y, // Row to begin on.
                              x
                              );
        return 2;
    }

    public int getLineStride() {
        return -1;
    }

    public int getBitOffset() {
        return -1;
    }

    public int getWordOffset() {
        return -1;
    }

    public int[] getInts() {
        return null;
    }

    /**
     * Clips as encodeTo does, then decodes each row into the shared rowBits buffer and passes it
     * on one row at a time together with the two sample values.
     */
    public int readToPix(int x, int y, int w, int h,
                         BitPixFISTrasterDest dest,
                         int nx, int ny) {
        if (x < 0) {
            w += x;
            nx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            ny -= y;
            y = 0;
        }
        if (x + w > super.mode)
            w = super.mode - x;
        if (y + h > super.depth)
            h = super.depth - y;
        if (w > 0 && h > 0 && dest != null) {
            // rowBits is sized for the full raster width, which is enough because clipping keeps w
            // at or below that width.
            if (rowBits == null)
                rowBits = allocInts((super.mode + 31) / 32);
            int[] ints = rowBits;
            for (int yy = 0; yy < h; yy++) {
                drawRowValue(x, y + yy, w, ints, 0, 0);
                dest.writePixelRows(nx, ny + yy, w, 1,
                                    background, foreground, ints, 0, 0, 0);
            }
        }
        return 2;
    }

    /**
     * Same as readToPix, except that the destination receives only the bits.
     */
    public int readToBit(int x, int y, int w, int h,
                         BitFISTrasterDest dest,
                         int nx, int ny) {
        if (x < 0) {
            w += x;
            nx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            ny -= y;
            y = 0;
        }
        if (x + w > super.mode)
            w = super.mode - x;
        if (y + h > super.depth)
            h = super.depth - y;
        if (w > 0 && h > 0 && dest != null) {
            if (rowBits == null)
                rowBits = allocInts((super.mode + 31) / 32);
            int[] ints = rowBits;
            for (int yy = 0; yy < h; yy++) {
                drawRowValue(x, y + yy, w, ints, 0, 0);
                dest.writePixels(nx, ny + yy, w, 1, ints, 0, 0, 0);
            }
        }
        return 2;
    }

    public boolean isSet(int x, int y) {
        return false;
    }

    public int getSetValue() {
        return this.foreground;
    }

    public int getClearValue() {
        return this.background;
    }

    /**
     * RLE destinations are tested first, so a destination that implements both an RLE and a plain
     * bit interface receives the run data. A destination that matches none of the four types gets
     * nothing and 0 is returned.
     */
    public int render(int x, int y, int w, int h,
                      FISTrasterDest dest,
                      int dx, int dy) {
        int result = 0;
        if (dest instanceof RLEBitBitFISTrasterDest) {
            result = encodeTo(x, y, w, h,
                              (RLEBitBitFISTrasterDest) dest, dx, dy);
        } else if (dest instanceof RLEBitPixFISTrasterDest) {
            result = encodeTo(x, y, w, h,
                              (RLEBitPixFISTrasterDest) dest, dx, dy);
        } else if (dest instanceof BitFISTrasterDest) {
            result = readToBit(x, y, w, h, (BitFISTrasterDest) dest,
                               dx, dy);
        } else if (dest instanceof BitPixFISTrasterDest) {
            result = readToPix(x, y, w, h, (BitPixFISTrasterDest) dest,
                               dx, dy);
        }
        return result;
    }

    /**
     * Type flags of this raster.
     */
    public int getDepth() {
        return 897;
    }

    /**
     * Coordinates outside the raster give -1; inside, the result depends on isSet.
     */
    public int getSample(int x, int y) {
        if (x < 0 || y < 0 || x >= super.mode || y >= super.depth)
            return -1;
        return isSet(x, y) ? this.foreground : this.background;
    }

    //----------------------------------------------------

    // Actual bitmap methods:

    protected void drawRowValue(int x, int y, int w,
                                int[] dst,
                                int off, // Starting pixel in dstBits.
                                int light) {
        // Writes w bits for row y into dst: type 1 and 2 rows are filled with clear or set bits,
        // and type 4 rows are decoded from the runs at rowOffsets[y] starting at column x. An
        // out-of-range row, an unallocated raster or any other type leaves dst untouched, so a
        // caller reusing rowBits then still sees the previous row's bits.
        byte[] rt = this.rowTypes;
        FISTrasterLib st = getRasterLib();
        if (y < 0 || y >= super.depth || dst == null ||
            rt == null || st == null) {
            // no data here!
        } else {
            switch (rt[y]) {
            case 1: // all empty
                st.bitFill(false, w, dst, off, light, w, 0, 0, null, 0, 0);
                break;
            case 2: // all full
                st.bitFill(true, w, dst, off, light, w, 0, 0, null, 0, 0);
                break;
            case 4: // RLE words
                st.runBitBlit(this.segmentSize, getSegments(),
                                    rowOffsets[y], x, w, dst, off, light, w,
                                    0, 0, null, 0, 0);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Encodes a row of bits into RLE runs and appends them to the
     * segments.  Only rows that are still empty, or writes that cover
     * the full width, are encoded.
     */
    protected void encodeRow(int dx, int y, int w,
                             int[] dst,
                             int off, // Starting pixel in dstBits.
                             int light,
                             boolean invert) {
        byte[] rt = this.rowTypes;
        FISTrasterLib st = getRasterLib();
        if (y < 0 || y >= super.depth || dst == null ||
            rt == null || st == null) {
            // no data here!
        } else {
            // A row is encoded only if it is still all empty or the write covers the full width,
            // since existing runs are never merged with a partial write; otherwise the call does
            // nothing.
            if (rt[y] == 1 || (dx <= 0 && dx + w >= super.mode)) {
                // Holds up to 2 * width run values; allocated once and reused for every row.
                if (lineBuffer == null)
                    lineBuffer = allocShorts(2 * super.mode);
                int length = st.bitRunBlit(dst, off, light, w,
                                                  lineBuffer, 0, super.mode,
                                                  dx, invert);
                // A zero length leaves the row's type unchanged.
                if (length > 0) {
                    int startidx = getWritePosition();
                    if (appendRuns(lineBuffer, 0, length)) {
                        rt[y] = 4;
                        rowOffsets[y] = startidx;
                    }
                }
            }
        }
    }

    // append a list of values to the segments...
    protected boolean appendRuns(short[] src, int offset, int length) {
        // Copies the values in chunks that fit the current segment and adds a new segmentSize
        // segment whenever the current one is full. Example with segmentSize 4096: segmentUsed
        // 4000 and length 200 copy 96 values, then open a new segment and copy the remaining 104,
        // leaving segmentUsed at 104. If an allocation fails it returns false, and the values
        // already copied stay in the segments.
        while (length > 0) {
            if (segmentUsed >= segmentSize) {
                segment = allocShorts(segmentSize);
                if (segment == null)
                    return false;
                segments.addElement(segment);
                segmentIndex++;
                segmentUsed = 0;
            }
            int realLength = length;
            if (realLength > segmentSize - segmentUsed)
                realLength = segmentSize - segmentUsed;
            System.arraycopy(src, offset, this.segment, this.segmentUsed,
                             realLength);
            offset += realLength;
            this.segmentUsed += realLength;
            length -= realLength;
        }
        return true;
    }

    /**
     * Flat index of the next value: segmentIndex 2 with segmentUsed 100 gives 2 * 4096 + 100 =
     * 8292. Rows store this number, so a row's runs may cross a segment boundary.
     */
    protected int getWritePosition() {
        return this.segmentIndex * segmentSize + segmentUsed;
    }

    /**
     * Afterwards segments is null and width and height are -1, which lets allocate run again.
     */
    protected void freeSegments() {
        if (this.segments != null) {
            for (int i = 0; i < this.segments.size(); i++) {
                short[] seg = (short[]) this.segments.elementAt(i);
                if (seg != null)
                    freeArray(seg);
            }
            this.segments.removeAllElements();
            this.segments = null;
        }
        this.segment = null;
        if (this.rowTypes != null) {
            freeArray(this.rowTypes);
            this.rowTypes = null;
        }
        if (this.rowOffsets != null) {
            freeArray(this.rowOffsets);
            this.rowOffsets = null;
        }
        super.mode = -1;
        super.depth = -1;
    }

    /**
     * Returns false without changes when segments already exist. Otherwise it sets the size, opens
     * the first 4096-value segment and marks every row as type 1; if the row tables cannot be
     * allocated it returns false with the segments already in place.
     */
    protected boolean allocate(int width, int height) {
        // already allocated
        if (this.segments != null)
            return false;
        super.mode = width;
        super.depth = height;

        segmentSize = 4096;

        this.segment = allocShorts(segmentSize);
        if (this.segment == null)
            return false;
        this.segments = new Vector();
        this.segments.addElement(segment);
        this.segmentIndex = 0;
        this.segmentUsed = 0;

        byte[] rowTypes = allocBytes(super.depth);
        int[] rowOffsets = allocInts(super.depth);
        if (rowTypes == null || rowOffsets == null)
            return false;
        for (int i = 0; i < super.depth; i++) {
            rowTypes[i] = 1;
        }
        this.rowTypes = rowTypes;
        this.rowOffsets = rowOffsets;
        return true;
    }

    /**
     * Keeps the types and offsets of the first min(depth, h) rows and marks any added rows as all
     * empty; the segments are untouched, so the kept run rows still decode. Example: growing from
     * 10 to 15 rows copies rows 0 to 9 and sets rows 10 to 14 to type 1. If allocation fails, the
     * old tables stay in place.
     */
    public boolean resizeRows(int h) {
        byte[] rt = allocBytes(h);
        int[] ro = allocInts(h);
        if (rt == null || ro == null)
            return false;
        int i;
        for (i = 0; i < super.depth && i < h; i++) {
            rt[i] = this.rowTypes[i];
            ro[i] = this.rowOffsets[i];
        }
        while (i < h) {
            rt[i++] = 1;
        }
        freeArray(this.rowTypes);
        freeArray(this.rowOffsets);
        super.depth = h;
        this.rowTypes = rt;
        this.rowOffsets = ro;
        return true;
    }

    /**
     * Storage is allocated right away; if that fails, rowTypes stays null and the row methods do
     * nothing.
     */
    public StdRLEBitFISTraster(int tag, int width, int height,
                                      int background, int foreground,
                               FISTmemoryPolicy memoryPolicy) {
        super(tag, width, height);
        setMemoryPolicy2(memoryPolicy);
        this.background = background;
        this.foreground = foreground;
        allocate(width, height);
    }

    public StdRLEBitFISTraster(int width, int height,
                               FISTmemoryPolicy memoryPolicy) {
        this(100, width, height, 0xff, 0x00, memoryPolicy);
    }

    public StdRLEBitFISTraster(int width, int height) {
        this(width, height, null);
    }

    /**
     * Returns this so the setters can be chained after construction.
     */
    public StdRLEBitFISTraster withAspectRatio(double aspectRatio) {
        setAspectRatio(aspectRatio);
        return this;
    }

    public StdRLEBitFISTraster withResolution(double resolution) {
        setResolution(resolution);
        return this;
    }
}
