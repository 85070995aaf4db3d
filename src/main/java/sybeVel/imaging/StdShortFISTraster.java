package sybeVel.imaging;

/**
 * FISTraster that stores its pixels as 16 bit samples in a short array.
 * The sample at (x, y) is found at
 * <code>pixels[offset + y * (width + rowGap) + x]</code>.
 *
 * @see ByteFISTraster
 */

public class StdShortFISTraster extends BaseExtFISTraster
    implements FISTregionDest, RLEBitPixFISTrasterDest, BitPixFISTrasterDest, LUTShortFISTrasterDest,
               ShortFISTrasterDest, ShortFISTraster {
    // My storage buffers and parameters
    protected short[] pixels;
    /**
     * Samples live at pixels[offset + y * (mode + rowGap) + x]; with offset 5, mode 10 and rowGap
     * 2, sample (3, 2) is at 5 + 2 * 12 + 3 = 32.
     */
    protected int offset;
    protected int rowGap;
    /**
     * Scratch space for the bit blits, allocated once and kept until dispose.
     */
    protected int[] scratch;

    /**
     * Dispose and free any resources used by the receiver. This includes
     * the pixel storage and the scratch buffer.
     */
    protected void dispose() {
        // Drawing methods return early once pixels is null, so a disposed raster ignores further
        // writes.
        pixels = null;
        scratch = null;
        super.dispose();
    }

    /**
     * Draw bit pixel data into my raster data at the x, y location.
     * A scratch buffer of three times the larger raster dimension is
     * allocated on first use.
     *
     * @param x       The x-coordinate of the location to draw.
     * @param y       The y-coordinate of the location to draw.
     * @param width   The width of the area to draw.
     * @param height  The height of the area to draw.
     * @param bitbuff The byte array containing the bit pixels.
     */
    public void drawRegion(int x, int y,
                           int width, int height,
                           int fromx, int fromy,
                           int fromw, int fromh,
                           int lineStride, int bbh,
                           boolean vertical,
                           int sgn,
                           byte[] bitbuff,
                           int[] bbox,
                           int maxval,
                           short[][] clip,
                           int cox, int coy) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();

        if ((bitbuff == null) || (pixl == null) || (lib == null)) {
            return;
        }

        // Sized at three times the larger of mode and depth; it is not resized if those later
        // grow.
        if (scratch == null) {
            int arrsize = (mode < depth) ? depth : mode;
            scratch = allocInts(3 * arrsize);
        }

        // lineStride and bbh are narrowed to short, so values outside the short range wrap.
        lib.runShortFill(bitbuff, bbox, maxval, clip, cox, coy,
                fromw, fromh,
                (short) lineStride, (short) bbh,
                getReverseMap(),
                getIndexMap(),
                fromx, fromy,
                pixl, offset, rowGap, mode, depth, scratch,
                x, y, width, height, vertical, sgn,
                getPattern(),
                getMapOffset(),
                getMapLength());
    }

    /**
     * Not supported by this raster; does nothing.
     */
    public void fillScaledRaster(int x, int y,
                            int width, int height,
                            int fromx, int fromy,
                            int fromw, int fromh,
                            FISTraster raster,
                            boolean hflip, int vflip,
                            byte[] bbox,
                            int[] rvmap,
                            int maxval,
                            short[][] clip,
                            int cox, int coy) {}

    /**
     * Not supported by this raster; does nothing.
     */
    public void fillRotatedRaster(int x, int y,
                               int width, int height,
                               FISTraster raster,
                               boolean vertical, int sgn,
                               byte[] bbox,
                               int[] rvmap, int maxval, short[][] clip,
                               int cox, int coy) {}

    /**
     * Not supported by this raster; does nothing.
     */
    public void fillRaster(int x, int y,
                                int width, int height,
                                FISTraster raster, byte[] bbox,
                                int[] rvmap, int maxval, short[][] clip,
                                int cox, int coy) {}

    /**
     * Draw bit pixel data into my raster data at the x, y location.
     * A scratch buffer of three times the larger raster dimension is
     * allocated on first use.
     *
     * @param x       The x-coordinate of the location to draw.
     * @param y       The y-coordinate of the location to draw.
     * @param width   The width of the area to draw.
     * @param height  The height of the area to draw.
     * @param bitbuff The byte array containing the bit pixels.
     */
    public void fillScaledColor(int x, int y,
                                 int width, int height,
                                 int fromx, int fromy,
                                 int fromw, int fromh,
                                 int lineStride,
                                 boolean vertical,
                                 int sgn,
                                 byte[] bitbuff,
                                 int[] bbox,
                                 int maxval,
                                 short[][] clip,
                                 int cox, int coy) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((bitbuff == null) || (pixl == null) || (lib == null)) {
            return;
        }
        // Same lazily allocated scratch buffer as blitBitPix, shared by both blits.
        if (scratch == null) {
            int arrSize = (mode < depth) ? depth : mode;
            scratch = allocInts(3 * arrSize);
        }
        lib.runShortRow(bitbuff, bbox, maxval, clip, cox, coy,
                fromw, fromh,
                (short) lineStride,
                getReverseMap(),
                getIndexMap(),
                fromx, fromy,
                pixl, offset, rowGap, mode, depth, scratch,
                x, y, width, height, vertical, sgn,
                getPattern(),
                getMapOffset(),
                getMapLength());
    }

    /**
     * Draw the given data into my raster at the x, y location, using the
     * color maps when mapping is active.
     *
     * @param x      The x-coordinate of the location to draw data.
     * @param y      The y-coordinate of the location to draw data.
     * @param width  The width of the data.
     * @param height The height of the data.
     */
    public void fillRotatedColor(int x, int y,
                                int width, int height, int maxval,
                                boolean vertical,
                                int sgn,
                                byte[] bbox,
                                int[] bbox2,
                                int maxval2,
                                short[][] clip,
                                int cox, int coy) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((bbox == null) || (pixl == null) || (lib == null)) {
            return;
        }

        // Mapped rasters draw through the reverse and index maps; otherwise values are written as
        // given.
        if (isMapped()) {
        lib.runShortRotateCompressed(bbox, bbox2, maxval2, clip, cox, coy,
                width, height,
                (short) 0, (short) maxval,
                getReverseMap(),
                getIndexMap(),
                pixl, offset, rowGap, mode, depth,
                x, y,
                vertical, sgn,
                true,
                getPattern(),
                getMapOffset(),
                getMapLength());
        } else {
            lib.runShortRotate(bbox, bbox2, maxval2, clip, cox, coy,
                    width, height,
                    (short) 0, (short) maxval,
                    pixl, offset, rowGap, mode, depth,
                    x, y, vertical, sgn, true,
                    getPattern());
        }
    }

    /**
     * Draw into my raster at the x, y location. When the current source raster
     * is a ShortFISTraster its storage is read directly.
     *
     * @param x      The x-coordinate of the location to draw data.
     * @param y      The y-coordinate of the location to draw data.
     * @param width  The width of the data.
     * @param height The height of the data.
     */
    public void fillColor(int x, int y,
                                   int width, int height, int maxval,
                                   byte[] bbox,
                                   int[] bbox2,
                                   int maxval2,
                                   short[][] clip,
                                   int cox, int coy) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((bbox == null) || (pixl == null) || (lib == null)) {
            return;
        }
        FISTraster src = getRaster();
        // optimize for when the source is also short based
        if ( (src instanceof ShortFISTraster)) {
            ShortFISTraster ssr = (ShortFISTraster) src;
            lib.runShortBlit(bbox, bbox2, maxval2, clip, cox, coy,
                    width, height,
                    ssr.getPixels(), ssr.getOffset(), ssr.getStride(),
                    src.getWidth(), src.getHeight(),
                    getRasterX(), getRasterY(),
                    pixl, offset, rowGap, mode, depth,
                    x, y, getPattern());
        }  else {
            // Any other source goes through the region draw, mapped or not.
            if (isMapped()) {
            lib.runShortBltC(bbox, bbox2, maxval2, clip, cox, coy,
                    width, height,
                    (short) 0, (short) maxval,
                    getReverseMap(),
                    getIndexMap(),
                    pixl, offset, rowGap, mode, depth,
                      x, y,
                      true,
                      getPattern(), getMapOffset(), getMapLength());
            } else {
                lib.runShortBlit(bbox, bbox2, maxval2, clip, cox, coy,
                      width, height,
                      (short) 0, (short) maxval,
                      pixl, offset, rowGap, mode, depth,
                      x, y,
                      true,
                      getPattern());
            }
        }
    }

    /**
     * Render the specified RLE encoded data into my FISTraster
     * at the x, y location.
     *
     * @param x      The x-coordinate of the location to render RLE data.
     * @param y      The y-coordinate of the location to render RLE data.
     * @param width  The width of the area.
     * @param height The height of the area.
     */
    public void drawRle(int x, int y,
                        int width, int height,
                        int stride, int maxval,
                        byte[] bbox,
                        int[] bbox2,
                        int maxval2,
                        short[][] clip,
                        int cox, int coy) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((bbox == null) || (pixl == null) || (lib == null)) {
            return;
        }
        // Same split as blitShortOrBits, but the stride is passed and the final flag is false.
        if (isMapped()) {
        lib.runShortBltC(bbox, bbox2, maxval2, clip, cox, coy,
                width, height,
                (short) stride, (short) maxval,
                getReverseMap(),
                getIndexMap(),
                pixl, offset, rowGap, mode, depth,
                                    x, y, false,
                    getPattern(),
                    getMapOffset(),
                    getMapLength());
        } else {
            lib.runShortBlit(bbox, bbox2, maxval2, clip, cox, coy,
                width, height,
                (short) stride, (short) maxval,
                pixl, offset, rowGap, mode, depth,
                  x, y, false, getPattern());
        }
    }

    /**
     * Write rows of int values into my raster starting at the given x, y position.
     *
     * @param x      The x-coordinate of the location to write.
     * @param y      The y-coordinate of the location to write.
     * @param width  The width of the area.
     * @param height The height of the area.
     * @param colors The int array.
     */
    public void writePixelRows(int x, int y,
                               int width, int height,
                               int maxval, int lutColors,
                               int[] colors,
                               int colorStride, int colorOffset,
                               int offsetToMaxval) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((colors == null) || (pixl == null) || (lib == null)) {
            return;
        }
        // maxval and lutColors are narrowed to short, so they must fit that range.
        if (isMapped()) {
        lib.bitShortBlitC(colors,
                colorStride,
                colorOffset,
                offsetToMaxval,
                width, height,
                (short) maxval, (short) lutColors,
                    getReverseMap(),
                    getIndexMap(),
                    pixl, offset, rowGap,
                    mode, depth,
                    x, y,
                    getPattern(),
                    getMapOffset(),
                    getMapLength());
        } else {
            lib.bitShortBlit(colors,
                colorStride,
                colorOffset,
                offsetToMaxval,
                width, height,
                (short) maxval, (short) lutColors,
                  pixl, offset, rowGap, mode, depth,
                  x, y, getPattern());
        }
    }

    /**
     * Write byte data into my raster through a short lookup table.
     *
     * @param x          The x-coordinate of the location to write.
     * @param y          The y-coordinate of the location to write.
     * @param width      The width of the area.
     * @param height     The height of the area.
     * @param lut        The short lookup table.
     * @param data       The byte data.
     * @param dataOffset The starting offset in the byte data.
     * @param dataStride The number of extra bytes at the end of each row.
     */
    public void putWithLutShort(int x, int y,
                                int width, int height,
                                short[] lut,
                                byte[] data, int dataOffset, int dataStride) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((lut == null) || (data == null) || (pixl == null) || (lib == null)) {
            return;
        }
    // Each byte selects a short from lut; a byte beyond the table's length is not checked here.
    lib.byteShortBlit(data, dataOffset,
            dataStride,
            width, height,
            lut,
                pixl, offset, rowGap, mode, depth,
                  x, y, getPattern());
    }

    /**
     * Return this raster as a contiguous short raster, or null when
     * its pixels cannot be written directly.
     *
     * @return ShortFISTraster
     */
    public ShortFISTraster getShortRaster() {
        // Indirect or mapped rasters must not be written directly, since raw writes would skip the
        // mapping; callers then fall back to writeRegion.
        if (isIndirect() || isMapped()) {
            return null;
        }
        return this;
    }

    public void writeRegion(int x, int y,
                            int width, int height,
                            short [] inblock,
                            int srcOffset, int srcStride) {
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((inblock == null) || (pixl == null) || (lib == null)) {
            return;
        }
        // The incoming block uses the same layout as mine: srcOffset + row * (width + srcStride) +
        // col.
        if (isMapped()) {
            lib.shortBlitC(inblock, srcOffset, srcStride,
                    width, height,
                    getReverseMap(),
                    getIndexMap(),
                    pixl, offset, rowGap, mode, depth,
                    x, y,
                    getPattern(), getMapOffset(), getMapLength());
        } else {
        lib.shortBlit(inblock, srcOffset, srcStride,
                width, height,
                pixl, offset, rowGap, mode, depth,
                  x, y,
                  getPattern());
    }
    }

    /**
     * Returns rowGap, the extra samples after each row.
     */
    public int getStride() { return rowGap; }

    /**
     * Returns offset, the index of the first sample.
     */
    public int getOffset() { return offset; }

    public short[] getPixels() { return pixels; }

    /**
     * Copy my region into the destination, clipped to my bounds.
     */
    public int copyTo(int srcx, int srcy,
                      int width, int height,
                      ShortFISTrasterDest dest,
                      int cox, int coy) {
        // Clipping a negative origin shrinks the size and moves the destination origin by the same
        // amount: srcx -3, width 10 and cox 5 become srcx 0, width 7 and cox 8.
        if (srcx < 0) {
            width  += srcx; // add negative srcx to decr size
            cox -= srcx;  // add negative to decr dest org.
            srcx = 0;
        }
        if (srcy < 0) {
            height += srcy; // add negative
            coy -= srcy;  // add negative to decr dest org.
            srcy = 0;
        }
        // mode and depth are the bounds here, as in getSample.
        if ((srcx + width) > mode) {
            width  = mode - srcx;
        }
        if ((srcy + height) > depth) {
            height = depth - srcy;
        }
        short[] pixl = pixels;
        if ((width > 0) && (height > 0) && (pixl != null) && (dest != null)) {
            // The stride is (mode + rowGap) - width, so the destination's width + stride row step
            // equals my own row step.
            dest.writeRegion(cox, coy, width, height, pixl,
                             offset + srcy * (mode + rowGap) + srcx,
                             (mode + rowGap) - width);
        }
        return 2;
    }

    /**
     * Copy my region into the destination if it accepts short data.
     */
    public int render(int srcx, int srcy,
                      int width, int height,
                      FISTrasterDest dest,
                      int cox, int coy) {
        if (dest instanceof ShortFISTrasterDest) {
            return copyTo(srcx, srcy, width, height,
                          (ShortFISTrasterDest) dest, cox, coy);
        } else {
            // Destinations that cannot take short data get nothing and 0 is returned.
            return 0;
        }
    }

    public int getDepth() { return 4; }

    /**
     * Get the sample at (x,y) coordinates.
     *
     * @param x The x-coordinate of the location.
     * @param y The y-coordinate of the location.
     * @return The sample, or -1 when outside the raster or without storage.
     */
    public int getSample(int x, int y) {
        short[] pixl = pixels;
        // Samples are sign-extended when read, so a stored -1 looks the same as the result for an
        // outside location.
        if ((x >= 0) && (y >= 0) && (x < mode) && (y < depth) && (pixl != null)) {
            return pixl[offset + y * (mode + rowGap) + x];
        } else {
            return -1;
        }
    }

    /**
     * Set the sample at the (x,y) coordinates. Locations outside the
     * raster are ignored.
     *
     * @param x The x-coordinate of the location.
     * @param y The y-coordinate of the location.
     * @param sample The sample.
     */
    public void setSample(int x, int y, short sample) {
        short[] pixl = pixels;
        if ((x >= 0) && (y >= 0) && (x < mode) && (y < depth) && (pixl != null)) {
            pixl[offset + y * (mode + rowGap) + x] = sample;
        }
    }

    /**
     * Create a {@link FISTrasterWriter FISTrasterWriter} for modifying the
     * receiver.
     *
     * @return StdShortFISTrasterWriter
     */
    protected FISTrasterWriter createWriter() {
        // The receiver is passed twice, as the raster to modify and as its destination.
        return new StdShortFISTrasterWriter(this, this);
    }

    /**
     * Allocate the pixel storage and reset offset and row gap.
     */
    protected void allocPixels() {
        int dataSize = mode * depth;
        // An empty size leaves pixels, offset and rowGap unchanged, so a new raster of zero size
        // has no storage and ignores drawing.
        if (dataSize > 0) {
            pixels = allocShorts(dataSize);
            offset = 0;
            rowGap = 0;
        }
    }

    public StdShortFISTraster fillValue(short v) {
        // Only stores the value through setRotation; the pixels are not changed.
        setBands(v);
        return this;
    }

    public StdShortFISTraster withAspectRatio(double v) {
        setAspectRatio(v);
        return this;
    }

    public StdShortFISTraster withResolution(double v) {
        setResolution(v);
        return this;
    }

    /**
     * Store the given value and fill my raster data with it.
     *
     * @param color The value to use.
     */
    public StdShortFISTraster fill(short color) {
        // The value is stored even when there is no storage or library to fill.
        setBands(color);
        short[] pixl = pixels;
        FISTrasterLib lib = getRasterLib();
        if ((pixl != null) && (lib != null)) {
            lib.shortFill(color, pixl, offset, rowGap, mode, depth);
        }
        return this;
    }

    /**
     * Construct a StdShortFISTraster on existing short storage.
     */
    public StdShortFISTraster(int numb, int w, int h,
                              short[] dat, int datoff, int datgap) {
        super(numb, w, h);
        // The given array is used as it is, so writes through this raster and through the caller's
        // array affect each other.
        pixels = dat;
        offset = datoff;
        rowGap = datgap;
        setUserData(pixels);
    }

    /**
     * Construct a ShortFISTraster from a ShortFISTraster.
     * The root storage will be shared if it is large enough.
     *
     * @param src The FISTraster to copy.
     */
    public StdShortFISTraster(ShortFISTraster src, int width, int height) {
        super(src.getChannels(), width, height);
        short[] simg = src.getPixels();
        // Shared storage is viewed from index 0 with no row gap, not from the source's own offset.
        // When sharing is not possible fresh storage is allocated and the source samples are not
        // copied.
        if ((simg != null) && ((width * height) <= simg.length)) {
            pixels = simg;
            offset = 0;
            rowGap = 0;
            linkSource(src);
        } else {
            allocPixels();
        }
        setResolution(src.getResolution());
        setAspectRatio(src.getAspectRatio());
        setBands(src.getBands());
        setUserData(pixels);
    }

    /**
     * Construct a sub-FISTraster of a ShortFISTraster. The root storage is
     * shared when the region lies inside the source, otherwise the region
     * is copied into new storage.
     *
     * @param src  The FISTraster to copy.
     * @param xloc The x offset in the FISTraster.
     * @param yloc The y offset in the FISTraster.
     * @param w    The width of the FISTraster.
     * @param h    The height of the FISTraster.
     */
    public StdShortFISTraster(ShortFISTraster src, int xloc, int yloc, int w, int h) {
        super(src.getChannels(), w, h);
        int sw = src.getWidth();
        int sh = src.getHeight();
        short[] simg = src.getPixels();
        // Only a region wholly inside the source can share its storage; anything else gets new
        // storage filled through src.render.
        if ((xloc < 0) || (yloc < 0) || ((xloc + w) > sw) || ((yloc + h) > sh) || (simg == null)) {
            // region not inside the source storage, copy it instead
            allocPixels();
            src.render(xloc, yloc, w, h, this, 0, 0);
        } else {
            int srcscan = src.getStride();
            int srcoff = src.getOffset();
            pixels = simg;
            // Example: start 0, sw 100, row gap 4, xloc 10, yloc 2 gives offset 2 * 104 + 10 =
            // 218. With mode 30 the row gap becomes 4 + 70 = 74, keeping the parent's row step of
            // 104.
            offset = srcoff + (yloc * (sw + srcscan) + xloc);
            rowGap = srcscan + (sw - mode);
            linkSource(src);
            // Only the shared case records a parent raster.
            copySettings(src);
        }
        setResolution(src.getResolution());
        setAspectRatio(src.getAspectRatio());
        setBands(src.getBands());
        setUserData(pixels);
    }

    /**
     * Construct a StdShortFISTraster with a new buffer of the given number
     * of bands, width and height.
     */
    public StdShortFISTraster(int numb, int width, int height) {
        super(numb, width, height);
        allocPixels();
        setUserData(pixels);
    }

    /**
     * Whether the storage of the given raster holds at least nw * nh samples.
     */
    public static boolean canHold(ShortFISTraster src, int nw, int nh) {
        // Uses the same size test as the sharing constructor, ignoring the source offset; src must
        // not be null.
        short[] simg = src.getPixels();
        return ((simg != null) && ((nw * nh) <= simg.length));
    }
}
