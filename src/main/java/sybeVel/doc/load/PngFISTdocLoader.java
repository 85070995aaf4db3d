/*
 * Parses a PNG byte stream. It checks the 8-byte signature, then reads one chunk at a time,
 * keeping header fields, palette, gamma table and pixel density in fields, and decodes IDAT data
 * row by row into a raster held by the base class. Image data needs the IHDR values first, because
 * decodeRow sizes its raster and picks its byte layout from width, height, bitDepth, colorType and
 * interlaceMethod. IDAT bytes pass through a zlib decompressor bounded by setLimit. onEof reads
 * the next chunk header and, when it is another IDAT, sets a new limit and reinstalls the same
 * decompressor, so the inflate stream can continue across chunk boundaries. The fields
 * interlacePass and passRow carry the row position between decodeRow calls, and readImageData's
 * buffer carries the previous row's unfiltered bytes.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.ZlibFISTdecompressor;

public class PngFISTdocLoader extends BaseRasterFISTdocLoader {

    // image properties - initially missing
    private int width = -1;
    private int height = -1;
    /**
     * Left at -1 until readHeader runs. Every branch in decodeRow tests these exact values, so a
     * file whose header is missing or short decodes no pixels.
     */
    private int bitDepth = -1;
    private int colorType = -1;
    private int compressionMethod = -1;
    private int filterMethod = -1;
    private int interlaceMethod = -1;

    // palette chunk - initially missing
    private int[] palette;

    // color correction chunk - initially missing
    private int gamma = -1;
    /**
     * Maps an 8-bit sample to its corrected 8-bit value, 256 entries. It stays null when no valid
     * gAMA chunk came first, and decodeRow then writes samples unchanged.
     */
    private int gammaTable[];

    // physical pixel dimension chunk - initially missing
    private double dpi = 0;
    /**
     * Ratio of vertical to horizontal pixel density from pHYs. 0 means none was found, and
     * onDocProps then skips setAspectRatio.
     */
    private double aspectRatio = 0;

    // interlacing values
    private int interlacePass;
    /**
     * passRow is the image row the next decoded scanline is written to. interlacePass is the Adam7
     * pass counter, where case 0 runs only on the first call and moves it to 1, and 8 means all
     * passes are done.
     */
    private int passRow;

    /**
     * Runs the whole load. The signature is checked first, then the chunk loop runs until
     * readChunk reports end of stream, and only after that are density and aspect ratio passed on
     * and the image finished.
     */
    protected void onDocProps(FISTpropsObj atts) {
        // setup
        setMsbFirst(true);

        // check file signature
        final int signature[] = {137, 80, 78, 71, 13, 10, 26, 10};
        int i;

        // Any byte that differs returns at once, before "File Format" is set, so input that is not
        // PNG leaves atts and the progress counter untouched.
        for (i = 0; i < signature.length; i++) {
            int c = readUInt8();
            if (c != signature[i]) {
                return;
            }
        }

        // declare format
        atts.setValue("File Format", "PNG");
        addAnchor("PNG");

        // setup progress tracking
        FISTprogress progress = getProgressBase();
        if (progress != null) {
            progress.setValue(1);
        }

        // Reset before any IDAT is read, because decodeRow resumes from these values on every call
        // rather than starting over.
        interlacePass = 0;
        passRow = 0;

        // read the file
        while (readChunk() >= 0) {
        }

        // assign dpi from pixel dimensions
        if (dpi > 0) {
            // dpi stays 0 unless a pHYs chunk with unit 1 (per metre) was read, so density is only
            // reported when it is in real units.
            setDpiX(dpi);
        }

        // This can be set even when dpi is not, since readPhysicalDims stores the ratio for any
        // unit.
        if (aspectRatio > 0) {
            setAspectRatio(aspectRatio);
        }

        // finalize
        finishImage();

        if (progress != null) {
            progress.advance();
        }
    }

    // check whether the given bytes start with the PNG signature
    protected boolean onData(byte[] data, int offset, int len) {
        final int signature[] = {137, 80, 78, 71, 13, 10, 26, 10};

        // Fewer than 8 bytes cannot hold the signature, so the check fails rather than reading
        // past len.
        if (len < signature.length) {
            return false;
        }

        for (int i = 0; i < signature.length; i++) {
            // Java bytes are signed; masking turns, for example, byte -119 into 137 so it can
            // match the table.
            if ((data[offset + i] & 0xff) != signature[i]) {
                return false;
            }
        }

        return true;
    }

    // read the 4-byte chunk-length and the following chunk-type.
    // return -1 if file eof has been reached
    private int readChunk() {
        // A negative length is the only way this method returns -1, and that is what ends the loop
        // in onDocProps.
        int len = readInt32();

        // check eof
        if (len < 0) {
            return -1;
        }

        // read the chunk
        String type = "";  //$NON-NLS-1$

        // The four type bytes are appended as chars to build the chunk name.
        for (int i = 0; i < 4; i++) {
            type += (char) readUInt8();
        }

        printLine("PNG chunk_type: " + type); //$NON-NLS-1$

        // Each handler returns how many bytes of the chunk it left unread. The skip loop below
        // consumes exactly that many, so the stream lands on the 4-byte CRC. The match ignores
        // case, so "IHDR" and "ihdr" both reach the same handler.
        if (type.equalsIgnoreCase("ihdr")) // $NON-NLS-1$
        {
            // A header longer than 13 bytes returns the surplus, which is then skipped.
            len = readHeader(len);
        } else if (type.equalsIgnoreCase("gama")) // $NON-NLS-1$
        {
            len = readGamma(len);
        } else if (type.equalsIgnoreCase("text")) // $NON-NLS-1$
        {
            len = readText(len);
        } else if (type.equalsIgnoreCase("plte")) // $NON-NLS-1$
        {
            len = readPalette(len);
        } else if (type.equalsIgnoreCase("pHYs")) // $NON-NLS-1$
        {
            len = readPhysicalDims(len);
        } else if (type.equalsIgnoreCase("idat")) // $NON-NLS-1$
        {
            // Returns 0, so no bytes are skipped here after the image data pass.
            len = readImageData(len);
        } else if (type.equalsIgnoreCase("srgb")) // $NON-NLS-1$
        {
            // the Standard RGB chunk value is not used
            if (len > 0) {
                // The sRGB chunk holds one rendering-intent byte, which is read and dropped.
                readUInt8();
                len--;
            }
        } else if (type.equalsIgnoreCase("chrm")) // $NON-NLS-1$
        {
            len = readChromaticity(len);
        } else if (type.equalsIgnoreCase("iend")) // $NON-NLS-1$
        {
            // end of image
        } else {
            // Unrecognised chunks are noted through addClass and their whole length is left for
            // the skip loop.
            addClass("unknown/unsupported chunk type=" + type);
        }

        // skip any remaining bytes in the chunk
        while (len-- > 0 && readUInt8() >= 0) {
        }

        // read the chunk checksum
        readInt32();

        // Every chunk that gets here reports success, whatever its handler returned.
        return 0;
    }

    // Chromaticity chunk decode
    private int readChromaticity(int len) {
        double wpx, wpy;  // white-point x, y values
        double rx, ry;    // red color primary x, y values
        double gx, gy;    // green color primary x, y values
        double bx, by;    // blue color primary x, y values

        // Only the standard 32-byte layout of eight 4-byte values is read. Any other length is
        // returned whole so readChunk skips it.
        if (len != 32) {
            return len;  // length is bad
        }

        // Each value is stored scaled by 100000, so 31270 becomes 0.3127.
        wpx = readInt32() / 100000.0;
        wpy = readInt32() / 100000.0;

        rx = readInt32() / 100000.0;
        ry = readInt32() / 100000.0;

        gx = readInt32() / 100000.0;
        gy = readInt32() / 100000.0;

        bx = readInt32() / 100000.0;
        by = readInt32() / 100000.0;

        // the chromaticity values are read but ignored
        return 0;
    }

    // process all the consecutive IDAT chunks in a single pass
    private int readImageData(int len) {
        // Without a prior IHDR the width and height are still -1, so the chunk is returned whole
        // and skipped.
        if (width <= 0 || height <= 0) {
            return len;  // skip - no image size defined
        }

        // row_buf holds up to 6 ints per pixel (three 16-bit samples as six bytes), so width * 6
        // must fit in an int. The limit is 357913941 columns.
        if (width > Integer.MAX_VALUE / 6) {
            return len;  // skip - row buffer size exceeds the addressable range
        }

        // setup decompressor
        setDecompressor(new ZlibFISTdecompressor());
        setLimit(len);

        // process the data
        int row_buf[] = new int[width * 6];
        int i;

        for (i = 0; i < width * 6; i++) {
            row_buf[i] = 0;
        }

        // One call per scanline until decodeRow reports the end of the data or of the image.
        while (decodeRow(row_buf)) {
        }

        // close
        unread(true);
        // The decompressor is closed only after all rows are decoded, including rows from later
        // IDAT chunks chained in by onEof.
        closeDecompressor();

        return 0;
    }

    // decode a single row of the image
    // return false at eof of idat stream
    private boolean decodeRow(int row_buf[]) {
        // Decodes one scanline. It reads the filter byte, undoes the filter byte by byte using the
        // left and upper neighbours, and writes each pixel at (x, passRow) stepping by x_inc, then
        // moves passRow on by y_inc. x_inc and y_inc stay 1 for images without interlacing.
        int x, filter;
        int x_inc = 1;
        int y_inc = 1;
        int count;

        // allocate a raster image on demand
        if (!hasRaster()) {
            // The raster is created lazily on the first row. Palette images get an indexed raster
            // with the current palette. Gray types 0 and 4 get an int raster for 16-bit, a bit
            // raster for 1-bit and a byte raster otherwise. Every other colour type gets an int
            // raster that holds packed RGB.
            if (colorType == 3) {
                createIndexedRaster(1, width, height, palette);
            } else if (colorType == 0 || colorType == 4) {
                if (bitDepth > 8) {
                    createIntRaster(2, width, height);
                } else if (bitDepth == 1) {
                    createBitRaster(width, height);
                } else {
                    createByteRaster(100, width, height);
                }
            } else {
                createIntRaster(1, width, height);
            }

            // failed to make an image
            if (isAllocFailed()) {
                return false;
            }
        }

        // gamma correction table, if any
        int pal[] = null;

        // The table is applied only in the 8-bit gray and 8-bit RGB paths below. Other depths
        // write samples without correction.
        if (gammaTable != null) {
            pal = gammaTable;
        }

        // extract the current pass start and increments - depends on interlace method
        x = 0;

        // Adam7 state machine. Passes 1 to 7 start at columns 0, 4, 0, 2, 0, 1, 0 and rows 0, 0,
        // 4, 0, 2, 0, 1, with the steps set in each case. A pass that is empty for this image size
        // falls through to the next case. For example, with a 3x3 image, pass 2 starts at column
        // 4, which is not below 3, so it falls to case 3. That pass starts at row 4, which is not
        // below 3, so it falls to case 4, which decodes column 2 of row 0.
        if (interlaceMethod == 1) {
            switch (interlacePass) {
            case 0: {
                interlacePass++;

                x_inc = 8;
                y_inc = 8;
                break;
            }

            case 1: {
                x_inc = 8;
                y_inc = 8;
                break;
            }

            case 2: {
                // Column passes always begin at row 0, which is the value passRow was reset to at
                // the end of the previous pass.
                x = 4;

                if (x < width) {
                    x_inc = 8;
                    y_inc = 8;
                    break;
                } else {
                    x = 0;
                    interlacePass++;  // fall to next case
                }
            }

            case 3: {
                // Row passes never start at row 0, so 0 here marks a pass that has just begun and
                // is replaced by the pass's first row.
                if (passRow == 0) {
                    passRow = 4;
                }

                if (passRow < height) {
                    x_inc = 4;
                    y_inc = 8;
                    break;
                } else {
                    passRow = 0;
                    interlacePass++;  // fall to next case
                }
            }

            case 4: {
                x = 2;

                if (x < width) {
                    x_inc = 4;
                    y_inc = 4;
                    break;
                } else {
                    x = 0;
                    interlacePass++;  // fall to next case
                }
            }

            case 5: {
                if (passRow == 0) {
                    passRow = 2;
                }

                if (passRow < height) {
                    x_inc = 2;
                    y_inc = 4;
                    break;
                } else {
                    passRow = 0;
                    interlacePass++;  // fall to next case
                }
            }

            case 6: {
                x = 1;

                if (x < width) {
                    x_inc = 2;
                    y_inc = 2;
                    break;
                } else {
                    x = 0;
                    interlacePass++;  // fall to next case
                }
            }

            // The last pass starts at row 1. If the image has only one row it is empty, and
            // decoding ends with the counter past 7.
            case 7: {
                if (passRow == 0) {
                    passRow = 1;
                }

                if (passRow < height) {
                    x_inc = 1;
                    y_inc = 2;
                    break;
                } else {
                    // all done
                    interlacePass++;
                    return false;
                }
            }
            }  // end switch
        }

        // filter value
        filter = readUInt8();

        // A negative filter byte means the data ran out. Returning false stops readImageData's
        // loop.
        if (filter < 0) {
            return false;  // eof
        }

        // read in the raster data and render
        int x0 = 0, x1 = 0, x2 = 0, x3 = 0;
        // r0 to r5 hold the reconstructed bytes of the previous pixel or byte in this scanline,
        // which are the left neighbours for sub, average and Paeth. They start at 0, as PNG
        // requires at the start of a row. Filter type 0, and any value not handled, leaves the
        // bytes as read.
        int x4 = 0, x5 = 0;
        int r0 = 0, r1 = 0, r2 = 0, r3 = 0, r4 = 0, r5 = 0;
        count = 0;

        if (colorType == 3) {
            // For depths below 8, one byte covers 8 / bitDepth pixels. row_buf is indexed by the
            // column of each byte's first pixel, so the previous byte sits pix_count columns back.
            // With bitDepth 2 and x_inc 1 that is 4 columns.
            int pix_count = x_inc;  // depends on interlace and bitwidth
            int bit_value = 0;

            if (bitDepth > 0 && bitDepth < 8) {
                pix_count *= (8 / bitDepth);
            }

            int val = 0;

            while (x < width) {
                // bit_value counts the bits of val not yet used. A new byte is read and unfiltered
                // only when it reaches 0.
                if (bit_value == 0) {
                    val = readUInt8();

                    // process all pixels in the currently read byte
                    switch (filter) {
                    case 1: {  // 'sub' filter
                        val = ((r0 + val) & 0xff);
                        break;
                    }

                    case 2: {  // 'up' filter
                        val = ((row_buf[x] + val) & 0xff);
                        break;
                    }

                    case 3: {  // 'average' filter
                        val = (((r0 + row_buf[x]) / 2) + val) & 0xff;
                        break;
                    }

                    case 4: {  // 'Paeth' predictor filter
                        if (x >= pix_count) {
                            val = (paethPredictor(r0, row_buf[x], row_buf[x - pix_count]) + val) & 0xff;
                        } else {
                            val = (paethPredictor(r0, row_buf[x], 0) + val) & 0xff;
                        }

                        break;
                    }
                    }

                    // The previous byte is stored into row_buf only now, because Paeth above still
                    // needed that slot's old upper-left value.
                    if (x >= pix_count) {
                        row_buf[x - pix_count] = r0;
                    }

                    r0 = val;
                    bit_value = 8;
                }

                // now we have r0, this is our up[] byte value
                // process bits from left to right

                x0 = 0;

                // Pixels are taken from the most significant bits first. For depth 1, bit_value is
                // decremented before the test, so the first pixel is bit 7. For depth 2, bit_value
                // 8 selects bits 7-6.
                switch (bitDepth) {
                case 1: {
                    bit_value--;

                    if ((val & (1 << bit_value)) != 0) {
                        x0 = 1;
                    } else {
                        x0 = 0;
                    }

                    break;
                }

                case 2: {
                    switch (bit_value) {
                    case 2:
                        x0 = (val & 3);
                        break;

                    case 4:
                        x0 = ((val >> 2) & 3);
                        break;

                    case 6:
                        x0 = ((val >> 4) & 3);
                        break;

                    case 8:
                        x0 = ((val >> 6) & 3);
                        break;
                    }

                    bit_value -= 2;

                    break;
                }

                case 4: {
                    if (bit_value == 8) {
                        x0 = ((val >> 4) & 15);
                        bit_value = 4;
                    } else {
                        x0 = (val & 15);
                        bit_value = 0;
                    }

                    break;
                }

                case 8: {
                    x0 = val;
                    bit_value = 0;
                    break;
                }
                }

                // set the pixel
                writeIndexedRows(x, passRow, x0);
                // With interlacing, x skips the columns that belong to other passes.
                x += x_inc;
                count++;
            }  // end while
        } else if (colorType == 0 || colorType == 4) {
            // Same byte-level unfiltering as the palette path, but kept in r1. Samples are scaled
            // up to 8 bits by shifting, so a 1-bit 1 becomes 255, a 2-bit 3 becomes 192 and a
            // 4-bit 15 becomes 240.
            if (bitDepth < 8) {
                int pix_count = x_inc;  // depends on interlace and bitwidth
                int bit_value = 0;

                if (bitDepth > 0) {
                    pix_count *= (8 / bitDepth);
                }

                int val = 0;

                while (x < width) {
                    if (bit_value == 0) {
                        val = readUInt8();

                        // process all pixels in the currently read byte
                        switch (filter) {
                        case 1: {  // 'sub' filter
                            val = ((r1 + val) & 0xff);
                            break;
                        }

                        case 2: {  // 'up' filter
                            val = ((row_buf[x] + val) & 0xff);
                            break;
                        }

                        case 3: {  // 'average' filter
                            val = (((r1 + row_buf[x]) / 2) + val) & 0xff;
                            break;
                        }

                        case 4: {  // 'Paeth' predictor filter
                            if (x >= pix_count) {
                                val = (paethPredictor(r1, row_buf[x], row_buf[x - pix_count]) + val) & 0xff;
                            } else {
                                val = (paethPredictor(r1, row_buf[x], 0) + val) & 0xff;
                            }

                            break;
                        }
                        }

                        if (x >= pix_count) {
                            row_buf[x - pix_count] = r1;
                        }

                        r1 = val;
                        bit_value = 8;
                    }

                    // now we have r1, this is our up[] byte value
                    // process bits from left to right
                    x0 = 0;

                    switch (bitDepth) {
                    case 1: {
                        bit_value--;

                        if ((val & (1 << bit_value)) != 0) {
                            x0 = 255;
                        } else {
                            x0 = 0;
                        }

                        break;
                    }

                    case 2: {
                        switch (bit_value) {
                        case 2:
                            x0 = ((val & 3) << 6);
                            break;

                        case 4:
                            x0 = (((val >> 2) & 3) << 6);
                            break;

                        case 6:
                            x0 = (((val >> 4) & 3) << 6);
                            break;

                        case 8:
                            x0 = (((val >> 6) & 3) << 6);
                            break;
                        }

                        bit_value -= 2;

                        break;
                    }

                    case 4: {
                        if (bit_value == 8) {
                            x0 = (((val >> 4) & 15) << 4);
                            bit_value = 4;
                        } else {
                            x0 = ((val & 15) << 4);
                            bit_value = 0;
                        }

                        break;
                    }
                    }

                    // set the pixel
                    setBit(x, passRow, x0);
                    x += x_inc;
                    count++;
                }  // end while
            } else if (bitDepth == 8) {
                // PNG filters work per byte at a distance of one whole pixel, so each gray byte is
                // rebuilt from gray bytes alone. That lets the alpha byte of type 4 be read and
                // dropped without unfiltering it.
                for (; x < width; x += x_inc, count++) {
                    x0 = readUInt8();

                    if (colorType == 4) {
                        readUInt8();
                    }  // read and ignore alpha

                    switch (filter) {
                    case 1: {  // 'sub' filter
                        x0 = (r1 + x0) & 0xff;
                        break;
                    }

                    case 2: {  // 'up' filter
                        x0 = (row_buf[x] + x0) & 0xff;
                        break;
                    }

                    case 3: {  // 'average' filter
                        x0 = (((r1 + row_buf[x]) / 2) + x0) & 0xff;
                        break;
                    }

                    case 4: {  // 'Paeth' predictor filter
                        if (x >= x_inc) {
                            x0 = (paethPredictor(r1, row_buf[x], row_buf[x - x_inc]) + x0) & 0xff;
                        } else {
                            x0 = (paethPredictor(r1, row_buf[x], 0) + x0) & 0xff;
                        }

                        break;
                    }
                    }

                    // The write is delayed one pixel for the same reason as in the palette path.
                    // row_buf[x - x_inc] is the upper-left value for Paeth until this pixel is
                    // done.
                    if (x >= x_inc) {
                        row_buf[x - x_inc] = r1;
                    }

                    r1 = x0;

                    // pal is the gamma table, so an 8-bit gray sample is corrected before it is
                    // written.
                    if (pal != null) {
                        x0 = pal[x0];
                        setBit(x, passRow, x0);
                    } else {
                        setBit(x, passRow, x0);
                    }
                }  // end for x
            } else if (bitDepth == 16) {
                // Each 16-bit sample is two big-endian bytes. The high byte is tracked in r1 and
                // the low byte in r4, with two row_buf slots per pixel. Bytes 0x12 and 0x34 give
                // the pixel value 4660.
                for (; x < width; x += x_inc, count++) {
                    x0 = readUInt8();
                    x1 = readUInt8();

                    if (colorType == 4) {
                        readUInt8();
                        readUInt8();
                    }

                    switch (filter) {
                    case 1: {  // 'sub' filter
                        x0 = (r1 + x0) & 0xff;
                        x1 = (r4 + x1) & 0xff;
                        break;
                    }

                    case 2: {  // 'up' filter
                        x0 = (row_buf[2 * x] + x0) & 0xff;
                        x1 = (row_buf[2 * x + 1] + x1) & 0xff;
                        break;
                    }

                    case 3: {  // 'average' filter
                        x0 = (((r1 + row_buf[2 * x]) / 2) + x0) & 0xff;
                        x1 = (((r4 + row_buf[2 * x + 1]) / 2) + x1) & 0xff;
                        break;
                    }

                    case 4: {  // 'Paeth' predictor filter
                        if (x >= x_inc) {
                            x0 = (paethPredictor(r1, row_buf[2 * x], row_buf[2 * (x - x_inc)]) + x0) & 0xff;
                            x1 = (paethPredictor(r4, row_buf[2 * x + 1], row_buf[2 * (x - x_inc) + 1]) + x1) & 0xff;
                        } else {
                            x0 = (paethPredictor(r1, row_buf[2 * x], 0) + x0) & 0xff;
                            x1 = (paethPredictor(r4, row_buf[2 * x + 1], 0) + x1) & 0xff;
                        }

                        break;
                    }
                    }

                    if (x >= x_inc) {
                        row_buf[2 * (x - x_inc)] = r1;
                        row_buf[2 * (x - x_inc) + 1] = r4;
                    }

                    r1 = x0;
                    r4 = x1;
                    setBit(x, passRow, (x0 << 8) + x1);
                }  // end for x
            }
        } else {
            // Colour types 2 and 6 (RGB and RGBA). Alpha is dropped after it is read, for the same
            // per-channel reason as the gray+alpha case.
            if (bitDepth == 8) {
                for (; x < width; x += x_inc, count++) {
                    x0 = readUInt8();
                    x1 = readUInt8();
                    x2 = readUInt8();

                    // read and ignore alpha component
                    if (colorType == 6) {
                        readUInt8();
                    }

                    switch (filter) {
                    case 1: {  // 'sub' filter
                        x0 = (r0 + x0) & 0xff;
                        x1 = (r1 + x1) & 0xff;
                        x2 = (r2 + x2) & 0xff;
                        break;
                    }

                    case 2: {  // 'up' filter
                        x0 = (row_buf[x * 3] + x0) & 0xff;
                        x1 = (row_buf[x * 3 + 1] + x1) & 0xff;
                        x2 = (row_buf[x * 3 + 2] + x2) & 0xff;
                        break;
                    }

                    case 3: {  // 'average' filter
                        x0 = (((r0 + row_buf[x * 3]) / 2) + x0) & 0xff;
                        x1 = (((r1 + row_buf[x * 3 + 1]) / 2) + x1) & 0xff;
                        x2 = (((r2 + row_buf[x * 3 + 2]) / 2) + x2) & 0xff;
                        break;
                    }

                    case 4: {  // 'Paeth' predictor filter
                        if (x >= x_inc) {
                            x0 = (paethPredictor(r0, row_buf[x * 3], row_buf[3 * (x - x_inc)]) + x0) & 0xff;
                            x1 = (paethPredictor(r1, row_buf[x * 3 + 1], row_buf[3 * (x - x_inc) + 1]) + x1) & 0xff;
                            x2 = (paethPredictor(r2, row_buf[x * 3 + 2], row_buf[3 * (x - x_inc) + 2]) + x2) & 0xff;
                        } else {
                            x0 = (paethPredictor(r0, row_buf[x * 3], 0) + x0) & 0xff;
                            x1 = (paethPredictor(r1, row_buf[x * 3 + 1], 0) + x1) & 0xff;
                            x2 = (paethPredictor(r2, row_buf[x * 3 + 2], 0) + x2) & 0xff;
                        }

                        break;
                    }
                    }  // end switch

                    // now we have enough info to create a pixel
                    x3 = 3 * (x - x_inc);

                    // The index is negative for the first pixel of a pass. There is no previous
                    // pixel then, so nothing is stored.
                    if (x3 >= 0) {
                        row_buf[x3] = r0;
                        row_buf[x3 + 1] = r1;
                        row_buf[x3 + 2] = r2;
                    }

                    r0 = x0;
                    r1 = x1;
                    r2 = x2;

                    // apply gamma-correction to the output
                    if (pal != null) {
                        // Each channel goes through the gamma table separately and is then packed
                        // as 0xRRGGBB. For example, 255, 128, 0 packs to 0xFF8000.
                        x0 = pal[x0];
                        x0 <<= 16;

                        x1 = pal[x1];
                        x1 <<= 8;

                        x2 = pal[x2];
                    } else {
                        x0 <<= 16;
                        x1 <<= 8;
                    }

                    // set the pixel
                    setBit(x, passRow, x0 + x1 + x2);
                }
            } else if (bitDepth == 16) {
                // Six bytes per pixel in stream order: R high, R low, G high, G low, B high, B
                // low. row_buf keeps that order, six slots per pixel.
                for (; x < width; x += x_inc, count++) {
                    x0 = readUInt8();
                    x1 = readUInt8();
                    x2 = readUInt8();
                    x3 = readUInt8();
                    x4 = readUInt8();
                    x5 = readUInt8();

                    // read and ignore alpha component
                    if (colorType == 6) {
                        readUInt8();
                        readUInt8();
                    }

                    // The register map is r0, r1, r2 for the high bytes of R, G, B and r3, r4, r5
                    // for the low bytes, so x0 pairs with r0, x1 with r3, x2 with r1, and so on.
                    switch (filter) {
                    case 1: {  // 'sub' filter
                        x0 = (r0 + x0) & 0xff;
                        x1 = (r3 + x1) & 0xff;
                        x2 = (r1 + x2) & 0xff;
                        x3 = (r4 + x3) & 0xff;
                        x4 = (r2 + x4) & 0xff;
                        x5 = (r5 + x5) & 0xff;
                        break;
                    }

                    case 2: {  // 'up' filter
                        x0 = (row_buf[x * 6] + x0) & 0xff;
                        x1 = (row_buf[x * 6 + 1] + x1) & 0xff;
                        x2 = (row_buf[x * 6 + 2] + x2) & 0xff;
                        x3 = (row_buf[x * 6 + 3] + x3) & 0xff;
                        x4 = (row_buf[x * 6 + 4] + x4) & 0xff;
                        x5 = (row_buf[x * 6 + 5] + x5) & 0xff;
                        break;
                    }

                    case 3: {  // 'average' filter
                        x0 = (((r0 + row_buf[6 * x]) / 2) + x0) & 0xff;
                        x1 = (((r3 + row_buf[6 * x + 1]) / 2) + x1) & 0xff;
                        x2 = (((r1 + row_buf[6 * x + 2]) / 2) + x2) & 0xff;
                        x3 = (((r4 + row_buf[6 * x + 3]) / 2) + x3) & 0xff;
                        x4 = (((r2 + row_buf[6 * x + 4]) / 2) + x4) & 0xff;
                        x5 = (((r5 + row_buf[6 * x + 5]) / 2) + x5) & 0xff;
                        break;
                    }

                    case 4: {  // 'Paeth' predictor filter
                        if (x >= x_inc) {
                            x0 = (paethPredictor(r0, row_buf[6 * x], row_buf[6 * (x - x_inc)]) + x0) & 0xff;
                            x1 = (paethPredictor(r3, row_buf[6 * x + 1], row_buf[6 * (x - x_inc) + 1]) + x1) & 0xff;
                            x2 = (paethPredictor(r1, row_buf[6 * x + 2], row_buf[6 * (x - x_inc) + 2]) + x2) & 0xff;
                            x3 = (paethPredictor(r4, row_buf[6 * x + 3], row_buf[6 * (x - x_inc) + 3]) + x3) & 0xff;
                            x4 = (paethPredictor(r2, row_buf[6 * x + 4], row_buf[6 * (x - x_inc) + 4]) + x4) & 0xff;
                            x5 = (paethPredictor(r5, row_buf[6 * x + 5], row_buf[6 * (x - x_inc) + 5]) + x5) & 0xff;
                        } else {
                            x0 = (paethPredictor(r0, row_buf[6 * x], 0) + x0) & 0xff;
                            x1 = (paethPredictor(r3, row_buf[6 * x + 1], 0) + x1) & 0xff;
                            x2 = (paethPredictor(r1, row_buf[6 * x + 2], 0) + x2) & 0xff;
                            x3 = (paethPredictor(r4, row_buf[6 * x + 3], 0) + x3) & 0xff;
                            x4 = (paethPredictor(r2, row_buf[6 * x + 4], 0) + x4) & 0xff;
                            x5 = (paethPredictor(r5, row_buf[6 * x + 5], 0) + x5) & 0xff;
                        }

                        break;
                    }
                    }

                    // now we have enough info to create a pixel
                    int base = 6 * (x - x_inc);

                    // As in the 8-bit case, the first pixel of a pass has no predecessor to store.
                    if (base >= 0) {
                        row_buf[base] = r0;
                        row_buf[base + 1] = r3;
                        row_buf[base + 2] = r1;
                        row_buf[base + 3] = r4;
                        row_buf[base + 4] = r2;
                        row_buf[base + 5] = r5;
                    }

                    // The packed pixel below keeps only the high byte of each channel, for example
                    // R 0xAB12 contributes 0xAB.
                    r0 = x0;
                    r1 = x2;
                    r2 = x4;
                    r3 = x1;
                    r4 = x3;
                    r5 = x5;

                    // set the pixel
                    setBit(x, passRow, (x0 << 16) + (x2 << 8) + x4);
                }
            }
        }

        // save the last values in row_buf[]
        if (row_buf != null) {
            // After the loop, x is past the last pixel and that pixel's bytes are still only in
            // the r registers, so they are stored here. The next row's up filter then sees them.
            if (colorType == 3) {
                if (bitDepth > 0 && bitDepth < 8) {
                    // This finds the first column of the last byte read. For width 10, bitDepth 2
                    // and x_inc 1: count is 10 and x is 10, so the index is 0 + (9 / 4) * 4 = 8,
                    // the byte that holds pixels 8 and 9. For x starting at 1 with x_inc 2, x ends
                    // at 11 and count is 5, so the index is 1 + (4 / 4) * 8 = 9.
                    row_buf[x - count * x_inc + ((count - 1) / (8 / bitDepth)) * ((8 * x_inc) / bitDepth)] = r0;
                } else {
                    row_buf[x - x_inc] = r0;
                }
            } else if (colorType == 0 || colorType == 4) {
                if (bitDepth > 0 && bitDepth < 8) {
                    row_buf[x - count * x_inc + ((count - 1) / (8 / bitDepth)) * ((8 * x_inc) / bitDepth)] = r1;
                } else if (bitDepth <= 8) {
                    row_buf[x - x_inc] = r1;
                } else if (bitDepth == 16) {
                    row_buf[2 * (x - x_inc)] = r1;
                    row_buf[2 * (x - x_inc) + 1] = r4;
                }
            } else {
                if (bitDepth == 8) {
                    row_buf[3 * (x - x_inc)] = r0;
                    row_buf[3 * (x - x_inc) + 1] = r1;
                    row_buf[3 * (x - x_inc) + 2] = r2;
                } else if (bitDepth == 16) {
                    row_buf[6 * (x - x_inc)] = r0;
                    row_buf[6 * (x - x_inc) + 1] = r3;
                    row_buf[6 * (x - x_inc) + 2] = r1;
                    row_buf[6 * (x - x_inc) + 3] = r4;
                    row_buf[6 * (x - x_inc) + 4] = r2;
                    row_buf[6 * (x - x_inc) + 5] = r5;
                }
            }
        }

        // Moves to this pass's next row, or simply the next row when there is no interlacing.
        passRow += y_inc;

        if (passRow < height) {
            return true;
        }

        // check if interlace pass is finished
        if (interlaceMethod == 1) {
            // One Adam7 pass has ended. row_buf is cleared because the first row of each pass has
            // no row above it, and passRow returns to 0 so the switch picks the next pass's start.
            interlacePass++;

            if (interlacePass < 8) {
                passRow = 0;

                if (row_buf != null) {
                    for (int i = 0; i < row_buf.length; i++) {
                        row_buf[i] = 0;
                    }
                }  // wipe compare-byte colors

                return true;
            }
        }

        // Reached after the last row of an image without interlacing, or after pass 7.
        return false;  // end of pass
    }

    // Paeth predictor of the PNG filter
    private int paethPredictor(int a, int b, int c) {
        // a is left, b is above and c is upper-left. The predictor is whichever of the three is
        // nearest to a + b - c, with ties going to a and then b. With a = 10, b = 20 and c = 15: p
        // is 15, the distances are 5, 5 and 0, so c is returned.
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);

        if (pa <= pb && pa <= pc) {
            return a;
        }

        if (pb <= pc) {
            return b;
        }

        return c;
    }

    // physical pixel dimensions
    private int readPhysicalDims(int len) {
        // pHYs holds two 4-byte pixel-per-unit counts and one unit byte.
        int chunk_len = 9;

        // check the length
        if (len != chunk_len) {
            return len;  // not the correct length
        }

        int px = readInt32();
        int py = readInt32();
        int unit = readUInt8();

        // If both counts are 0 nothing is stored, but the chunk still counts as consumed.
        if (px > 0 || py > 0) {
            double dpi;
            boolean hasRatio;

            // The denser axis gives the dpi, since an inch is 0.0254 m. 2835 pixels per metre
            // gives 72.009, which the snap below turns into exactly 72.
            if (px > py) {
                dpi = px * 0.0254;  // dots per inch at the given pixels per meter
                hasRatio = py > 0;
            } else {
                dpi = py * 0.0254;  // dots per inch at the given pixels per meter
                // Equal densities set no ratio, so square pixels leave aspectRatio at 0.
                hasRatio = (px > 0) && (px < py);
            }

            // snap values very close to 72 to exactly 72
            if (dpi > 71.98 && dpi < 72.02) {
                dpi = 72;
            }

            // Unit 0 means no real-world unit, so only the ratio may be kept.
            if (unit == 1) {
                this.dpi = dpi;
            }

            if (hasRatio) {
                // For example, px = 2835 and py = 5670 give a ratio of 2.0.
                aspectRatio = (double) (py) / (double) (px);  // pixel vertical/horizontal dpi ratio
            }
        }

        return 0;
    }

    // palette
    private int readPalette(int len) {
        int i;

        // check the length
        if (len % 3 != 0) {
            // Each entry is three bytes, so a length that is not a multiple of 3 is skipped whole.
            return len;  // not the correct length
        }

        int count = len / 3;

        // this is the palette size
        int r;
        int size = count;

        // The palette is padded to 2^bitDepth entries so that every index a sample of that depth
        // can hold is in range. With bitDepth 4 and 10 entries, size is 16 and entries 10 to 15
        // are black. If PLTE comes before IHDR, bitDepth is still -1 and nothing is padded.
        if (bitDepth > 0 && size < (1 << bitDepth)) {
            size = (1 << bitDepth);
        }

        palette = new int[size];

        // read the palette colors
        for (i = 0; i < count; i++) {
            int r0 = readUInt8();
            int g0 = readUInt8();
            int b0 = readUInt8();

            // Packed as 0xRRGGBB, the same layout the RGB paths in decodeRow write.
            r = (r0 << 16) + (g0 << 8) + b0;

            // now set the next palette color
            palette[i] = r;
        }

        // fill the rest of the palette with blacks
        while (i < size) {
            palette[i++] = 0;
        }

        // establish the indexed palette color model
        if (hasIndexedRaster()) {
            // This updates a raster that already exists. Otherwise decodeRow hands this palette to
            // createIndexedRaster when it creates one.
            setIndexedPalette(palette);
        }

        return 0;
    }

    // text
    private int readText(int len) {
        // read the key (str up to 0-byte)
        String key = "";  //$NON-NLS-1$
        int c;

        // The keyword ends at the first 0 byte, which is consumed but not kept. Every byte after
        // it goes into value, so the chunk is fully consumed and 0 is returned.
        while (len > 0) {
            c = readUInt8();
            len--;

            if (c == 0) {
                break;
            }

            key += (char) c;
        }

        // read the rest of the string (without 0 byte at end)
        String value = "";  //$NON-NLS-1$

        while (len > 0) {
            c = readUInt8();
            len--;
            value += (char) c;
        }

        return 0;
    }

    // gamma
    private int readGamma(int len) {
        // check len
        if (len != 4) {
            // gAMA must be exactly one 4-byte value. Any other length is skipped, and gammaTable
            // stays as it was.
            return len;
        }

        // read the gamma value
        gamma = readInt32();

        // create correction tables
        gammaTable = new int[256];

        // gAMA stores gamma scaled by 100000, so 45455 gives 0.45455 and gamma1 is about 2.2. With
        // g2 = 1 and g3 = 2.5 the overall exponent is about 0.88, so entry 128 becomes about 139.
        double g1 = gamma / 100000.0;

        // g2 is the value of the ambient light on the screen surface
        double g2 = 1.0;

        // g3 is the assumed display gamma
        double g3 = 2.5;

        double f1, f2, f3;
        double f;

        // exponents of the correction
        double gamma1 = 1 / g1;
        double gamma2 = 1 / g3;

        for (int i = 0; i < 256; i++) {
            f1 = i / 255.0;
            f2 = Math.pow(f1, gamma1);
            f3 = Math.pow(f2, g2);
            f = Math.pow(f3, gamma2);
            // The cast truncates toward zero instead of rounding.
            gammaTable[i] = (int) (f * 255);

            if (gammaTable[i] > 255) {
                gammaTable[i] = 255;
            }
        }

        return 0;
    }

    // header
    private int readHeader(int len) {
        // check len
        if (len < 13) {
            // A header shorter than 13 bytes is skipped whole, so the fields stay -1 and later
            // IDAT chunks are skipped by readImageData.
            return len;
        }

        // read header
        width = readInt32();
        height = readInt32();
        // Values in the trailing comments are what the PNG format allows. Nothing here checks
        // them, and decodeRow writes no pixels for values its branches do not handle.
        bitDepth = readUInt8();        // 1, 2, 4, 8 or 16
        colorType = readUInt8();       // 0, 2, 3, 4 or 6
        compressionMethod = readUInt8();  // must be 0
        filterMethod = readUInt8();       // must be 0
        interlaceMethod = readUInt8();    // 0 = no interlace, 1 = "Adam7" interlace

        // Bytes beyond the 13 fixed ones are handed back to readChunk to skip.
        len -= 13;
        return len;
    }

    // skip to the next IDAT chunk so its read will continue
    protected void onEof() {
        // The same decompressor instance is reinstalled below, so its inflate state carries on
        // into the next chunk instead of restarting.
        FISTdecompressor decompressor = getDecompressor();

        // read the last data bytes
        reference(decompressor);
        // The decompressor is closed before the raw CRC and header reads, and setLimit(-1) then
        // marks the current chunk as exhausted.
        closeDecompressor();

        // set eof condition
        setLimit(-1);

        // read the checksum
        readInt32();

        // now read the length of the next chunk
        int len = readInt32();

        // A negative length means there is no further chunk, so the decompressor is not
        // reinstalled.
        if (len >= 0) {
            // read the chunk
            String type = "";  //$NON-NLS-1$

            for (int i = 0; i < 4; i++) {
                type += (char) readUInt8();
            }

            printLine("expandMaxRead PNG chunk_type: " + type); //$NON-NLS-1$

            // Only another IDAT gets a new limit. For any other type the limit stays at -1 from
            // above, so inflating stops there.
            if (type.equalsIgnoreCase("idat")) // $NON-NLS-1$
            {
                setLimit(len);
            }

            // continue reading
            setDecompressor(decompressor);
        }

        // release the decompressor
        dereference(decompressor);
    }

}
