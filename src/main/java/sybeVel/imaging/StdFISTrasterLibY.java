/*
 * Draws a shape stored as run-length encoded grid rows onto an int, short, byte or
 * one-bit-per-pixel raster. Each cell is scaled by a 16.16 factor, the shape is turned by 0, 90,
 * 180 or 270 degrees, and it can be mirrored across its lines. The package-level entry points only
 * fix the target kind, the colors or a source image, then pass everything to renderY. renderY
 * decodes one grid row at a time and adds its fixed-point area coverage into three line buffers
 * inside the caller's accumulator array. When a target line is finished, renderY hands it to one
 * compositing kernel chosen by target type; the class holds no fields, and all scratch lives in
 * the arrays passed in.
 */
package sybeVel.imaging;

/**
 * Rendering routines that scale run-length encoded shapes into
 * int, short, byte and bit rasters, accumulating coverage line by line.
 */
class StdFISTrasterLibY {
    
    // Two-color fill variants
    
    static void runIntFillY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, int fillVal, int fillVal2, int bits[], int shifts[],
        int targetW, int targetH, int argb[], int targetOffset, int targetScan,
        int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        // Two-color fill into an int raster: with setFill true and no source, renderY selects
        // kernel 23, so fillInt writes each pixel of every visible line, uncovered ones in
        // fillVal2. Arguments shift by one slot: bits lands in renderY's resBuf and serves as the
        // channel width table. This method's resBuf lands in renderY's rowBuf, the coverage
        // accumulator, which must hold at least three times the clipped span length or nothing is
        // drawn.
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, fillVal, true, fillVal2, null, 0, 0, 0, 0,
            bits, shifts, targetW, targetH, argb, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Short-raster variant of the two-color fill (kernel 22, fillShort). The short colors widen to
     * int with sign extension on the way in and are cast back to short before use. For channels
     * lying in the low 16 bits, the masks in fillShort drop the extended bits.
     */
    static void runShortFillY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, short fillVal, short fillVal2, int bits[], int shifts[],
        int targetW, int targetH, short argb16[], int targetOffset, int targetScan,
        int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, fillVal, true, fillVal2, null, 0, 0, 0, 0,
            bits, shifts, targetW, targetH, argb16, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Byte variant of the two-color fill (kernel 21, fillByte). Bytes need no channel tables, so
     * null goes in their place. targetX and targetY occupy the 16.16 scale slots that the int and
     * short wrappers fill with targetW and targetH.
     */
    static void runByteFillY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, byte fillVal, byte fillGray, int targetX, int targetY, byte sgray[], int targetOffset,
        int targetScan, int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, fillVal, true, fillGray, null, 0, 0, 0, 0,
            null, null, targetX, targetY, sgray, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * One-bit variant of the two-color fill: the flags become 0 or 1 and packed is true, so
     * renderY addresses bits through targetBit and a bit mask and picks kernel 24 (fillBits).
     * blendAmount is passed as 0 because the bit kernels never read an alpha.
     */
    static void runBitFillY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, boolean fillSet, boolean bitmapSet, int targetX, int targetY, int bitmap[],
        int targetOffset, int targetBit, int targetScan, int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, fillSet?1:0, true, bitmapSet?1:0, null, 0, 0, 0, 0,
            null, null, targetX, targetY, bitmap, targetOffset, targetBit, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, 0, true);
    }
    
    // Specialized routines with explicit compositing
    
    static void runIntY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, int argb[], int sourceOffset, int sourceRaster, int sourceScan, int sourceTypeHints,
        int bits[], int shifts[], int targetW, int targetH, int dest[],
        int targetOffset, int targetScan, int destW, int destH, int resBuf[], int xNext, int yNext,
        int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        // Draws a source image through the shape's coverage: with an int[] argb and an int[] dest,
        // renderY picks kernel 13 (blendIntSource), which does not read the -1 fill value.
        // sourceScan is the source row length in pixels and sourceScan + sourceRaster is the
        // stride between source rows. sourceTypeHints is the count of source rows spread over the
        // gridMaxY grid rows.
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, -1, false, 0, argb, sourceOffset, sourceRaster, sourceScan, sourceTypeHints,
            bits, shifts, targetW, targetH, dest, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Single-color draw into an int raster (kernel 3, blendIntColor). Pixels with no coverage keep
     * their value, unlike the two-color fill, which repaints them with the second color.
     */
    static void runIntY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, int argbFill, int bits[], int shifts[],
        int targetW, int targetH, int argb[], int targetOffset, int targetScan,
        int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, argbFill, false, 0, null, 0, 0, 0, 0,
            bits, shifts, targetW, targetH, argb, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Single-color draw into a short raster (kernel 2, blendShortColor); renderY has no
     * source-image kernel for short targets.
     */
    static void runShortY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, short fillVal, int bits[], int shifts[],
        int targetW, int targetH, short argb16[], int targetOffset, int targetScan,
        int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, fillVal, false, 0, null, 0, 0, 0, 0,
            bits, shifts, targetW, targetH, argb16, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Source-image draw into a byte raster: a byte[] source and a byte[] dest give kernel 11
     * (blendByteSource). The source row and start position are worked out per line with the same
     * expressions as the int source variant.
     */
    static void runByteY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, byte sgray[], int sourceOffset, int sourceRaster, int sourceScan, int sourceTypeHints,
        int targetW, int targetH, byte dest[], int targetOffset, int targetScan,
        int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, -1, false, 0, sgray, sourceOffset, sourceRaster, sourceScan, sourceTypeHints,
            null, null, targetW, targetH, dest, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Single-color draw into a byte raster (kernel 1, blendByteColor); color and dest are plain
     * 8-bit values, so no channel tables are passed.
     */
    static void runByteY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, byte fillGray, int targetX, int targetY, byte dest[], int targetOffset,
        int targetScan, int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend, int blendAmount)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, fillGray, false, 0, null, 0, 0, 0, 0,
            null, null, targetX, targetY, dest, targetOffset, 0, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, blendAmount, false);
    }
    
    /**
     * Single-value draw into a packed bit raster (kernel 4, blendBits). Only pixels with more than
     * a quarter coverage change: they are set, cleared, or with blend 2 toggled.
     */
    static void runBitY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, boolean bitmapSet, int targetX, int targetY, int bitmap[], int targetOffset,
        int targetBit, int targetScan, int destW, int destH, int resBuf[], int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int rowBuf[], int blend)
    {
        renderY(kinds, offsets, stride, rows, firstRow, lineLen, gridMaxX, gridMaxY, bitmapSet?1:0, false, 0, null, 0, 0, 0, 0,
            null, null, targetX, targetY, bitmap, targetOffset, targetBit, targetScan,
            destW, destH, resBuf, xNext, yNext, xf, yf, flipY, rotation, rowBuf, blend, 0, true);
    }
    
    /**
     * Core renderer shared by all entry points. iwidth and iheight are 16.16 target pixels per
     * grid cell, and xf and yf are the 16.16 start fraction inside the first target pixel, xNext
     * and yNext. xdmax and ydmax are the target width and height. Each grid row skips lineLen
     * cells, then draws gridMaxX cells. kinds and offsets are read from firstRow on, one entry per
     * grid row, and rows holds command chunks of stride shorts. resBuf and shifts are the
     * per-channel widths and shifts given to the kernels, and rowBuf is the coverage accumulator.
     */
    private static void renderY(
        byte kinds[], int offsets[], int stride, short rows[][], int firstRow, int lineLen,
        int gridMaxX, int gridMaxY, int fillVal, boolean setFill, int fillVal2, Object sourcePixels, int sourceOffset,
        int sourceRaster, int sourceScan, int sourceTypeHints, int resBuf[], int shifts[], int iwidth, int iheight,
        Object pixels, int targetOffset, int targetBit, int targetScan, int xdmax, int ydmax, int rowBuf[],
        int xNext, int yNext, int xf, int yf, boolean flipY, int rotation, int tmpBuf[], int blend, int blendAmount, boolean packed)
    {
        // At 0 and 180 degrees the lines run down the target, so iheight is the size across them;
        // at 90 and 270 it is iwidth. Example: rotation 90 with iwidth -0x18000 continues with
        // iwidth 0x18000 and flipY inverted. A negative size along the span is not folded and ends
        // the draw at the next check.
        switch (rotation) {
            case 0:
            case 180:
                // A negative scale across the lines mirrors the image
                if (iheight < 0) {
                    iheight = -iheight;
                    flipY = ! flipY;
                }
                break;
            case 90:
            case 270:
                if (iwidth < 0) {
                    iwidth = -iwidth;
                    flipY = ! flipY;
                }
                break;
            default:
                break;
        }
        // A zero size, or a negative size along the span, draws nothing.
        if (iwidth <= 0 || iheight <= 0) {
            return;
        }
        
        // At 180 and 270 degrees the span runs toward smaller coordinates, so the start fraction
        // is measured from the opposite pixel edge. A fraction of 0 stays 0 instead of becoming a
        // whole 65536. A rotation other than the four leaves all three values at 0, which makes
        // rlen 0 and ends the draw.
        int effectiveResSize = 0;
        int effectiveMaxCoord = 0;
        int effectiveF = 0;
        // Scale along the span and across the lines for this rotation
        switch (rotation) {
            case 0:
                effectiveResSize = iwidth;
                effectiveMaxCoord = iheight;
                effectiveF = xf;
                break;
            case 90:
                effectiveResSize = iheight;
                effectiveMaxCoord = iwidth;
                effectiveF = yf;
                break;
            case 180:
                effectiveResSize = iwidth;
                effectiveMaxCoord = iheight;
                if (xf > 0) {
                    effectiveF = 65536 - xf;
                }
                break;
            case 270:
                effectiveResSize = iheight;
                effectiveMaxCoord = iwidth;
                if (yf > 0) {
                    effectiveF = 65536 - yf;
                }
                break;
            default:
                break;
        }
        // rlen is the number of target pixels the span touches: the ceiling of (start fraction +
        // cells times scale) / 65536. Example: effectiveF 0x8000, gridMaxX 10 and scale 0x18000
        // give 0xF8000. Adding 0xFFFF before the shift yields 16 pixels for a 15.5 pixel span that
        // starts halfway into a pixel.
        int rlen = effectiveF + gridMaxX * effectiveResSize + 65535 >> 16;
        
        // rtotal becomes minus the number of span pixels lying before the target edge. The
        // accumulation loop starts its column at rtotal, walks those pixels so later coverage
        // lands in the right place, and writes only from column 0. Example at rotation 0: xNext
        // -3, rlen 10 and xdmax 5 give rtotal -3, rlen 7 after the cut, then 5 after the far-edge
        // check, with xNext 0.
        int rtotal = 0;
        switch (rotation) {
            case 0:
                // Cut off any offscreen parts when bounds are exceeded
                if (xNext < 0) {
                    rtotal = xNext;
                    rlen += rtotal;
                    xNext = 0;
                }
                if (xNext + rlen > xdmax) {
                    rlen = xdmax - xNext;
                }
                break;
            case 90:
                if (yNext < 0) {
                    rtotal = yNext;
                    rlen += rtotal;
                    yNext = 0;
                }
                if (yNext + rlen > ydmax) {
                    rlen = ydmax - yNext;
                }
                break;
            // At 180 degrees xNext is the span's highest x and the span runs toward 0. Example:
            // xdmax 100, xNext 104 and rlen 10 give rtotal -5, xNext 99 and rlen 5, covering
            // pixels 99 down to 95. With xNext 3 and rlen 10, the far-edge test cuts rlen to 4,
            // pixels 3 down to 0; rotation 270 does the same in y.
            case 180:
                if (xNext >= xdmax) {
                    rtotal = xdmax - 1 - xNext;
                    rlen += rtotal;
                    xNext = xdmax - 1;
                }
                if (xNext - rlen < -1) {
                    rlen = xNext + 1;
                }
                break;
            case 270:
                if (yNext >= ydmax) {
                    rtotal = ydmax - 1 - yNext;
                    rlen += rtotal;
                    yNext = ydmax - 1;
                }
                if (yNext - rlen < -1) {
                    rlen = yNext + 1;
                }
                break;
            default:
                break;
        }
        // rowBuf is split into three regions of rlen entries, so a span needing more than a third
        // of it is dropped whole rather than drawn in part.
        if (rlen <= 0 || rowBuf.length < 3 * rlen) {
            return;
        }
        
        // Kernel: 1 byte, 2 short, 3 int, 4 bit target;
        // +10 when a source image is drawn, +20 for a two-color fill
        int kernelType = 0;
        // The fill wrappers pass a null source, so a fill never gains the source offset. A packed
        // bit target is told apart from an int target only by the packed flag.
        if (pixels instanceof byte[]) {
            kernelType = 1;
            if (sourcePixels instanceof byte[]) {
                kernelType += 10;
            }
        } else if (pixels instanceof short[]) {
            kernelType = 2;
        } else if (pixels instanceof int[]) {
            if (packed) {
                kernelType = 4;
            } else {
                kernelType = 3;
                if (sourcePixels instanceof int[]) {
                    kernelType += 10;
                }
            }
        }
        if (setFill) {
            kernelType += 20;
        }
        
        int bitToWriteMask = 0;
        int targetPos;
        // Packed rows hold 32 pixels per int with the leftmost pixel in bit 31, and targetScan
        // counts ints per row. Example: targetBit 3 and xNext 30 address pixel 33 of the row, so
        // targetPos is one int further along and the mask is 0x40000000.
        if (packed) {
            targetPos = targetOffset + (yNext * targetScan + (targetBit + xNext >> 5));
            bitToWriteMask = Integer.MIN_VALUE >>> (targetBit + xNext & 0x1F);
        } else {
            // For non-packed targets the scan excludes the width
            targetScan += xdmax;
            // Example: targetScan 5 with xdmax 100 gives a row stride of 105 elements; the line
            // and span steps set below use this widened value.
            targetPos = targetOffset + (yNext * targetScan + xNext);
        }
        
        int xIterUntil = 0;
        int xpos = 0;
        int xf2 = 0;
        int ncols = 0;
        boolean packedSpan = false;
        int xAdvance = 0;
        boolean packedVert = false;
        // xpos counts target lines in the direction the shape advances, and xIterUntil is the
        // number of such lines. xAdvance moves targetPos from line to line, and ncols moves it
        // from one span pixel to the next. xpos lies in 0 to xIterUntil - 1 exactly when the
        // current line is inside the target, whichever way the lines run. Example: mirrored
        // rotation 0 with ydmax 50 and yNext 10 starts xpos at 39, and xpos 50 is row -1.
        switch (rotation) {
            case 0:
            case 180:
                xIterUntil = ydmax;
                // Rotation 0 unmirrored and 180 mirrored walk lines downward from row yNext. The
                // other two walk upward, and xpos then counts from the bottom edge.
                if (rotation == (flipY? 180:0)) {
                    xpos = yNext;
                    xf2 = yf;
                    xAdvance = targetScan;
                } else {
                    xpos = ydmax - 1 - yNext;
                    // Mirrored: count the fraction from the other edge
                    if (yf > 0) {
                        xf2 = 65536 - yf;
                    }
                    xAdvance = -targetScan;
                }
                // Step between neighbouring pixels of a span
                if (rotation == 0) {
                    ncols = 1;
                } else {
                    ncols = -1;
                }
                // At 0 and 180 degrees, neighboring span pixels of a packed target are neighboring
                // bits, so the kernels shift their mask per pixel. At 90 and 270 (packedVert), the
                // lines are the neighboring bits, and the mask moves between lines instead.
                packedSpan = packed;
                break;
            case 90:
            case 270:
                xIterUntil = xdmax;
                // Rotation 90 unmirrored and 270 mirrored walk lines leftward from column xNext,
                // with xpos counting from the right edge; the other two walk rightward.
                if (rotation == (flipY? 270:90)) {
                    xpos = xdmax - 1 - xNext;
                    // Mirrored: count the fraction from the other edge
                    if (xf > 0) {
                        xf2 = 65536 - xf;
                    }
                    xAdvance = -1;
                } else {
                    xpos = xNext;
                    xf2 = xf;
                    xAdvance = 1;
                }
                packedVert = packed;
                // Step between neighbouring pixels of a span
                if (rotation == 90) {
                    // Spans run down the target at 90 degrees and up at 270, one row stride per
                    // pixel. For a packed target that stride is targetScan ints, and the bit mask
                    // stays fixed along the span.
                    ncols = targetScan;
                } else {
                    ncols = -targetScan;
                }
                break;
            default:
                break;
        }
        
        // Coverage is added into the buffers, so all three regions must start at zero; after that,
        // the kernels zero what they consume.
        clearBuffer(rowBuf, 0, 3 * rlen);
        
        // Current line, remainder spilling into the next line, and lines covered completely
        int obufOfs = 0;
        int nbufOfs = rlen;
        int pbufOfs = 2 * rlen;
        // Each pass handles one grid row, and xf2 is the 16.16 position inside the current target
        // line where this row starts. firstRow and xf2 advance for every row, drawn or not, and
        // the loop ends early once the lines pass the far edge.
        for (int y = 0; y < gridMaxY && xpos < xIterUntil; y++) {
            int xinside = xf2 + effectiveMaxCoord;
            if (xpos + (xinside >> 16) >= 0) {
                boolean activeNext = false;
                int xinsideRemain = 0;
                // A row reaching past the current line is split: the current line gets the part up
                // to 0x10000, and xinsideRemain is the share of the last line reached. activeNext
                // marks that at least one line between them is fully covered. Example: xf2 0xC000
                // with height 0x8000 gives xinside 0x14000: a quarter line here, remain 0x4000 for
                // the next line, and activeNext false.
                if (xinside > 0x10000) {
                    if (xinside >= 0x20000) {
                        activeNext = true;
                    }
                    xinsideRemain = xinside & 0xFFFF;
                    xinside = 0x10000;
                }
                int inside = xinside - xf2;
                // Coverage is taken at quarter precision so products stay within int. xaq4 is at
                // most 16384 and a horizontal part at most 65536, so the product is at most 2^30.
                // Shifting by 14 then gives inside * part / 65536, the area of the pixel this row
                // covers.
                int xaq4 = inside >> 2;
                int xbq4 = xinsideRemain >> 2;
                
                // Decoder state: skip is the cells still to pass over, bitgap 0 means the current
                // run is drawn, and run is the current length, with a negative value ending the
                // row. literalMask walks a literal's bits, and nextRun and nextRun2 queue packed
                // sub-runs. ncmdpos and cmdpos locate the next command, and remaining counts cells
                // still to draw.
                int skip = lineLen;
                int bitgap = 1;
                int run = -1;
                int literalMask = 0;
                int nextRun = -1;
                int nextRun2 = -1;
                int ncmdpos = 0;
                int cmdpos = 0;
                short uncmds[] = null;
                int remaining = gridMaxX;
                // A kind other than 2 or 4 leaves run at -1, so the row draws nothing, while its
                // lines still advance.
                switch (kinds[firstRow]) {
                    case 2:
                        // A solid row is one drawn run over every cell, with no commands after it
                        bitgap = 0;
                        run = gridMaxX;
                        remaining = 0;
                        break;
                    case 4:
                        {
                            // offsets holds a flat command index across chunks of stride shorts.
                            // Example: offset 70 with stride 32 reads chunk 2 from position 6.
                            int cellOffset = offsets[firstRow];
                            ncmdpos = cellOffset / stride;
                            uncmds = rows[ncmdpos];
                            cmdpos = cellOffset % stride;
                            // bitgap starts at 1 and is not toggled for this first command, so a
                            // row's first plain run, or the first sub-run of a packed command, is
                            // a gap. A negative first command with any other code leaves run
                            // negative, and the row draws nothing.
                            run = uncmds[cmdpos++];
                            // Code 8 holds literal pixel bits, 9 two 6-bit runs, 10 three 4-bit runs
                            switch (run >> 12 & 0xF) {
                                case 8:
                                    literalMask = 2048;
                                    break;
                                case 9:
                                    nextRun = run & 0x3F;
                                    run = run >>> 6 & 0x3F;
                                    break;
                                case 10:
                                    nextRun2 = run & 0xF;
                                    nextRun = run >>> 4 & 0xF;
                                    run = run >>> 8 & 0xF;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    default:
                        break;
                }
                
                // Skip the runs before the visible part of the line
                while (skip > 0) {
                    // Each skipped literal cell shifts the mask once, beginning with the 2048
                    // position. After the twelfth cell, bitgap takes the literal's bit 0 and run
                    // becomes 0, so the next pass fetches a new command.
                    if (literalMask != 0) {
                        literalMask >>>= 1;
                        if (literalMask == 0) {
                            bitgap = (run & 1) != 0 ? 1 : 0;
                            run = 0;
                        }
                        skip--;
                        continue;
                    }
                    if (run < 0) {
                        break;
                    }
                    // A run longer than the cells left to skip is shortened and kept for drawing,
                    // while an exact fit is consumed and the next command fetched. remaining is
                    // not charged here, so gridMaxX counts cells after the lineLen skipped ones.
                    // Example: lineLen 5 with plain runs 3 and 4 uses up the gap of 3, then keeps
                    // 2 cells of the drawn run of 4.
                    if (skip < run) {
                        run -= skip;
                        break;
                    }
                    skip -= run;
                    if (nextRun >= 0) {
                        run = nextRun;
                        nextRun = nextRun2;
                        nextRun2 = -1;
                    } else {
                        // At the end of a chunk of stride entries, decoding moves on to index 0 of
                        // the next array in rows.
                        if (cmdpos >= stride) {
                            ncmdpos++;
                            uncmds = rows[ncmdpos];
                            cmdpos = 0;
                        }
                        run = uncmds[cmdpos++];
                    }
                    // Negative values are commands: code 8 starts a literal without touching
                    // bitgap, while 9 and 10 unpack sub-runs and flip the draw state for the first
                    // of them. Any other code sets bitgap and leaves run negative, so the next
                    // pass stops skipping and the draw loop ends the row at once.
                    if (run < 0) {
                        switch (run >> 12 & 0xF) {
                            case 8:
                                literalMask = 2048;
                                continue;
                            case 9:
                                nextRun = run & 0x3F;
                                run = run >>> 6 & 0x3F;
                                bitgap = bitgap == 0 ? 1 : 0;
                                continue;
                            case 10:
                                nextRun2 = run & 0xF;
                                nextRun = run >>> 4 & 0xF;
                                run = run >>> 8 & 0xF;
                                bitgap = bitgap == 0 ? 1 : 0;
                                continue;
                            default:
                                bitgap = 1;
                                continue;
                        }
                    }
                    // Plain runs alternate, each one flipping between gap and drawn.
                    bitgap = bitgap == 0 ? 1 : 0;
                }
                
                // Accumulate the coverage of each run into the line buffers
                int frac = effectiveF;
                int col = rtotal;
                while (col < rlen) {
                    // Fetches until a run with cells, or a literal, is ready. Zero-length runs,
                    // including zero sub-runs of a packed command, only flip the draw state and
                    // take no cells.
                    while (literalMask == 0 && run == 0) {
                        if (nextRun >= 0) {
                            run = nextRun;
                            nextRun = nextRun2;
                            nextRun2 = -1;
                        } else if (remaining <= 0) {
                            run = -1;
                        } else {
                            if (cmdpos >= stride) {
                                ncmdpos++;
                                uncmds = rows[ncmdpos];
                                cmdpos = 0;
                            }
                            run = uncmds[cmdpos++];
                        }
                        if (run < 0) {
                            switch (run >> 12 & 0xF) {
                                case 8:
                                    literalMask = 2048;
                                    continue;
                                case 9:
                                    nextRun = run & 0x3F;
                                    run = run >>> 6 & 0x3F;
                                    bitgap = bitgap == 0 ? 1 : 0;
                                    continue;
                                case 10:
                                    nextRun2 = run & 0xF;
                                    nextRun = run >>> 4 & 0xF;
                                    run = run >>> 8 & 0xF;
                                    bitgap = bitgap == 0 ? 1 : 0;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                        bitgap = bitgap == 0 ? 1 : 0;
                    }
                    // A negative run outside a literal ends this row's span; coverage already
                    // added stays in the buffers.
                    if (run < 0 && literalMask == 0) {
                        break;
                    }
                    int count;
                    boolean draw;
                    // A literal gives one cell per pass, drawn when its tested bit is set. After
                    // the last bit, bitgap takes bit 0, and the toggle on the next fetch gives the
                    // following plain run the same state as the last literal cell.
                    if (literalMask != 0) {
                        count = 1;
                        draw = (run & literalMask) != 0;
                        literalMask >>>= 1;
                        if (literalMask == 0) {
                            bitgap = (run & 1) != 0 ? 1 : 0;
                            run = 0;
                        }
                    } else {
                        count = run;
                        draw = bitgap == 0;
                        run = 0;
                    }
                    // scaled is the run's width in 1/65536 target pixels, and end is where it
                    // stops, measured from the start of pixel col. Example: 2 cells at scale
                    // 0x18000 starting at frac 0x4000 give scaled 0x30000 and end 0x34000.
                    remaining -= count;
                    int scaled = count * effectiveResSize;
                    int end = frac + scaled;
                    // The run crosses into later pixels: pixel col gets the part up to its edge,
                    // each whole pixel in between gets full width, and the pixel where the run
                    // stops gets the leftover. Continuing the example: 0xC000 goes to the first
                    // pixel, 0x10000 to each of the next two, and 0x4000 to the fourth, three
                    // pixels' worth in all for 2 cells of 1.5.
                    if (end >= 65536) {
                        if (draw && col >= 0) {
                            int part = 65536 - frac;
                            // Each region gets its own vertical weight: the current line takes
                            // this row's inside share, fully covered lines take the whole
                            // horizontal part, and the next line takes xinsideRemain's share.
                            rowBuf[obufOfs + col] += xaq4 * part >> 14;
                            if (activeNext) {
                                rowBuf[pbufOfs + col] += part;
                            }
                            if (xinsideRemain > 0) {
                                rowBuf[nbufOfs + col] += xbq4 * part >> 14;
                            }
                        }
                        col++;
                        for (; end >= 131072 && col < rlen; col++, end -= 65536) {
                            if (draw && col >= 0) {
                                // A whole pixel needs no product: xaq4 * 65536 >> 14 equals
                                // inside, and the next line likewise gets xinsideRemain itself.
                                rowBuf[obufOfs + col] += inside;
                                if (activeNext) {
                                    rowBuf[pbufOfs + col] += 65536;
                                }
                                if (xinsideRemain > 0) {
                                    rowBuf[nbufOfs + col] += xinsideRemain;
                                }
                            }
                        }
                        // Unless the span ran out, end now lies between 65536 and 131071, so its
                        // low 16 bits are the share in the pixel where the run stops. col is not
                        // advanced, because the next run continues in that pixel.
                        frac = end & 0xFFFF;
                        if (draw && col >= 0 && col < rlen) {
                            rowBuf[obufOfs + col] += xaq4 * frac >> 14;
                            if (activeNext) {
                                rowBuf[pbufOfs + col] += frac;
                            }
                            if (xinsideRemain > 0) {
                                rowBuf[nbufOfs + col] += xbq4 * frac >> 14;
                            }
                        }
                        continue;
                    }
                    // The run ends inside pixel col: it adds its whole scaled width there and
                    // moves frac on, so later runs keep adding to the same pixel.
                    if (draw && col >= 0) {
                        rowBuf[obufOfs + col] += xaq4 * scaled >> 14;
                        if (activeNext) {
                            rowBuf[pbufOfs + col] += scaled;
                        }
                        if (xinsideRemain > 0) {
                            rowBuf[nbufOfs + col] += xbq4 * scaled >> 14;
                        }
                    }
                    frac = end;
                }
            }
            // firstRow moves to the next grid row's entry, and xf2 moves to the end of this row,
            // which may lie several lines further on.
            firstRow++;
            xf2 += effectiveMaxCoord;
            // A line is written once the rows reach its far edge, or at the last grid row, so a
            // partly covered final line is still output.
            if (xf2 >= 65536 || y == gridMaxY - 1) {
                // The current line is complete: write it out
                if (xpos >= 0) {
                    switch (kernelType) {
                        case 1:
                            // Kernels for the current line get clear set, so obuf is all zero
                            // afterwards and can take the next spill after the swap.
                            blendByteColor((byte) fillVal, blend, blendAmount, rowBuf, obufOfs, (byte[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 2:
                            blendShortColor((short) fillVal, resBuf, shifts, blend, blendAmount, rowBuf, obufOfs, (short[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 3:
                            blendIntColor(fillVal, resBuf, shifts, blend, blendAmount, rowBuf, obufOfs, (int[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 4:
                            blendBits((fillVal & 1) != 0, blend, rowBuf, obufOfs, (int[]) pixels, targetPos, bitToWriteMask, ncols, packedSpan, rlen, true);
                            break;
                        case 11:
                            // Source row for grid row y is y * sourceTypeHints / gridMaxY, times a
                            // stride of sourceScan + sourceRaster. Example: gridMaxY 100,
                            // sourceTypeHints 50 and y 37 give row 18. The third argument is the
                            // 16.16 source position under the clipped columns: rtotal -20 on a
                            // span of 200 << 16 over a 100 pixel source row skips 10 << 16.
                            blendByteSource((byte[]) sourcePixels, sourceOffset + y * sourceTypeHints / gridMaxY * (sourceScan + sourceRaster),
                                -(int) (rtotal * ((long) sourceScan << 32) / (gridMaxX * effectiveResSize)), sourceScan, gridMaxX * effectiveResSize,
                                blend, blendAmount, rowBuf, obufOfs, (byte[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 13:
                            blendIntSource((int[]) sourcePixels, sourceOffset + y * sourceTypeHints / gridMaxY * (sourceScan + sourceRaster),
                                -(int) (rtotal * ((long) sourceScan << 32) / (gridMaxX * effectiveResSize)), sourceScan, gridMaxX * effectiveResSize,
                                resBuf, shifts, blend, blendAmount, rowBuf, obufOfs, (int[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 21:
                            fillByte((byte) fillVal, (byte) fillVal2, blend, blendAmount, rowBuf, obufOfs, (byte[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 22:
                            fillShort((short) fillVal, (short) fillVal2, resBuf, shifts, blend, blendAmount, rowBuf, obufOfs, (short[]) pixels, targetPos, ncols, rlen,
                                true);
                            break;
                        case 23:
                            fillInt(fillVal, fillVal2, resBuf, shifts, blend, blendAmount, rowBuf, obufOfs, (int[]) pixels, targetPos, ncols, rlen, true);
                            break;
                        case 24:
                            fillBits((fillVal & 1) != 0, (fillVal2 & 1) != 0, blend, rowBuf, obufOfs, (int[]) pixels, targetPos, bitToWriteMask, ncols, packedSpan, rlen,
                                true);
                            break;
                        default:
                            break;
                    }
                } else {
                    clearBuffer(rowBuf, obufOfs, rlen);
                }
                // Swap arrays
                int swap = obufOfs;
                obufOfs = nbufOfs;
                nbufOfs = swap;
                // At 90 or 270 degrees in a packed target, the next line is the neighboring bit.
                // Going leftward shifts the mask toward bit 31 and wraps to bit 0 of the previous
                // int; going rightward shifts it toward bit 0 and wraps to bit 31 of the next int.
                if (packedVert) {
                    if (xAdvance < 0) {
                        bitToWriteMask <<= 1;
                        if (bitToWriteMask == 0) {
                            targetPos--;
                            bitToWriteMask = 1;
                        }
                    } else if (xAdvance > 0) {
                        bitToWriteMask >>>= 1;
                        if (bitToWriteMask == 0) {
                            targetPos++;
                            bitToWriteMask = Integer.MIN_VALUE;
                        }
                    }
                } else {
                    targetPos += xAdvance;
                }
                xpos++;
                // Lines covered completely by this row
                for (; xpos < xIterUntil && xf2 >= 131072; xpos++) {
                    xf2 -= 65536;
                    // The same pbuf contents serve every fully covered line of this row, so pbuf
                    // is cleared only with the last of them.
                    boolean last = xf2 < 131072;
                    if (xpos >= 0) {
                        switch (kernelType) {
                            case 1:
                                blendByteColor((byte) fillVal, blend, blendAmount, rowBuf, pbufOfs, (byte[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 2:
                                blendShortColor((short) fillVal, resBuf, shifts, blend, blendAmount, rowBuf, pbufOfs, (short[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 3:
                                blendIntColor(fillVal, resBuf, shifts, blend, blendAmount, rowBuf, pbufOfs, (int[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 4:
                                blendBits((fillVal & 1) != 0, blend, rowBuf, pbufOfs, (int[]) pixels, targetPos, bitToWriteMask, ncols, packedSpan, rlen, last);
                                break;
                            case 11:
                                blendByteSource((byte[]) sourcePixels, sourceOffset + y * sourceTypeHints / gridMaxY * (sourceScan + sourceRaster),
                                    -(int) (rtotal * ((long) sourceScan << 32) / (gridMaxX * effectiveResSize)), sourceScan, gridMaxX * effectiveResSize,
                                    blend, blendAmount, rowBuf, pbufOfs, (byte[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 13:
                                blendIntSource((int[]) sourcePixels, sourceOffset + y * sourceTypeHints / gridMaxY * (sourceScan + sourceRaster),
                                    -(int) (rtotal * ((long) sourceScan << 32) / (gridMaxX * effectiveResSize)), sourceScan, gridMaxX * effectiveResSize,
                                    resBuf, shifts, blend, blendAmount, rowBuf, pbufOfs, (int[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 21:
                                fillByte((byte) fillVal, (byte) fillVal2, blend, blendAmount, rowBuf, pbufOfs, (byte[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 22:
                                fillShort((short) fillVal, (short) fillVal2, resBuf, shifts, blend, blendAmount, rowBuf, pbufOfs, (short[]) pixels, targetPos, ncols,
                                    rlen, last);
                                break;
                            case 23:
                                fillInt(fillVal, fillVal2, resBuf, shifts, blend, blendAmount, rowBuf, pbufOfs, (int[]) pixels, targetPos, ncols, rlen, last);
                                break;
                            case 24:
                                fillBits((fillVal & 1) != 0, (fillVal2 & 1) != 0, blend, rowBuf, pbufOfs, (int[]) pixels, targetPos, bitToWriteMask, ncols, packedSpan,
                                    rlen, last);
                                break;
                            default:
                                break;
                        }
                    } else if (last) {
                        clearBuffer(rowBuf, pbufOfs, rlen);
                    }
                    if (packedVert) {
                        if (xAdvance < 0) {
                            bitToWriteMask <<= 1;
                            if (bitToWriteMask == 0) {
                                targetPos--;
                                bitToWriteMask = 1;
                            }
                        } else if (xAdvance > 0) {
                            bitToWriteMask >>>= 1;
                            if (bitToWriteMask == 0) {
                                targetPos++;
                                bitToWriteMask = Integer.MIN_VALUE;
                            }
                        }
                    } else {
                        targetPos += xAdvance;
                    }
                }
                // Only the fraction into the line now current is kept as the next row's start
                // position.
                xf2 &= 0xFFFF;
            }
        }
    }
    
    /**
     * Two-color kernel: coverage mixes the foreground over the background with no alpha, and each
     * of count pixels is written. When blend is nonzero or alpha is below 65536, the old pixel is
     * read; blend 1 multiplies by it and alpha mixes with it. Only one- and three-channel tables
     * are handled. Example, 8-bit channel: coverage 16384 with fg 200 and bg 40 gives (16384*200 +
     * 49152*40 + 32768) >> 16 = 80.
     */
    private static void fillInt(int color, int background, int bits[], int shifts[], int blend, int alpha,
        int buffer[], int bufferPos, int target[], int targetPos, int step, int count, boolean clear)
    {
        int end = bufferPos + count;
        switch (bits.length) {
            case 1:
                {
                    int mask = (1 << bits[0]) - 1;
                    int shift = shifts[0];
                    int fg = color >> shift & mask;
                    int bg = background >> shift & mask;
                    while (bufferPos < end) {
                        int cover = buffer[bufferPos];
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        int value;
                        // Coverage at or below 0 gives the background and at or above 65536 the
                        // foreground, so accumulated values outside that range pick one color.
                        if (cover <= 0) {
                            value = bg;
                        } else if (cover < 65536) {
                            value = cover * fg + (65536 - cover) * bg + 32768 >> 16;
                        } else {
                            value = fg;
                        }
                        if (blend != 0 || alpha < 65536) {
                            int old = target[targetPos] >> shift & mask;
                            switch (blend) {
                                case 1:
                                    // Multiply: value * old / mask, so an old value equal to mask
                                    // keeps value and 0 gives 0; for example, 128 over 255 stays
                                    // 128.
                                    value = value * old / mask;
                                    break;
                                default:
                                    break;
                            }
                            if (alpha < 65536) {
                                // Alpha mixes the result with the old value, with rounding: alpha
                                // 32768, value 200 and old 100 give 150.
                                value = alpha * value + (65536 - alpha) * old + 32768 >> 16;
                            }
                        }
                        // Only the channel bits are rebuilt; target bits outside every channel
                        // become 0.
                        target[targetPos] = value << shift;
                        targetPos += step;
                    }
                    break;
                }
            // Three channels handled independently, for instance widths 8, 8, 8 at shifts 16, 8,
            // 0.
            case 3:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int mask2 = (1 << bits[2]) - 1;
                    int shift2 = shifts[2];
                    int fg0 = color >> shift0 & mask0;
                    int fg1 = color >> shift1 & mask1;
                    int fg2 = color >> shift2 & mask2;
                    int bg0 = background >> shift0 & mask0;
                    int bg1 = background >> shift1 & mask1;
                    int bg2 = background >> shift2 & mask2;
                    while (bufferPos < end) {
                        int cover = buffer[bufferPos];
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        int value0;
                        int value1;
                        int value2;
                        if (cover <= 0) {
                            value0 = bg0;
                            value1 = bg1;
                            value2 = bg2;
                        } else if (cover < 65536) {
                            int uncovered = 65536 - cover;
                            value0 = cover * fg0 + uncovered * bg0 + 32768 >> 16;
                            value1 = cover * fg1 + uncovered * bg1 + 32768 >> 16;
                            value2 = cover * fg2 + uncovered * bg2 + 32768 >> 16;
                        } else {
                            value0 = fg0;
                            value1 = fg1;
                            value2 = fg2;
                        }
                        if (blend != 0 || alpha < 65536) {
                            int pixel = target[targetPos];
                            int old0 = pixel >> shift0 & mask0;
                            int old1 = pixel >> shift1 & mask1;
                            int old2 = pixel >> shift2 & mask2;
                            switch (blend) {
                                case 1:
                                    value0 = value0 * old0 / mask0;
                                    value1 = value1 * old1 / mask1;
                                    value2 = value2 * old2 / mask2;
                                    break;
                                default:
                                    break;
                            }
                            if (alpha < 65536) {
                                int inverse = 65536 - alpha;
                                value0 = alpha * value0 + inverse * old0 + 32768 >> 16;
                                value1 = alpha * value1 + inverse * old1 + 32768 >> 16;
                                value2 = alpha * value2 + inverse * old2 + 32768 >> 16;
                            }
                        }
                        target[targetPos] = value0 << shift0 | value1 << shift1 | value2 << shift2;
                        targetPos += step;
                    }
                    break;
                }
            default:
                break;
        }
    }
    
    /**
     * Same two-color kernel for 16-bit pixels, with values taken from shorts widened by sign
     * extension. The masks remove those bits while a channel lies in the low 16: 0xF800 read as a
     * short is -2048, -2048 >> 11 is -1, and & 31 gives 31.
     */
    private static void fillShort(short color, short background, int bits[], int shifts[], int blend, int alpha,
        int buffer[], int bufferPos, short target[], int targetPos, int step, int count, boolean clear)
    {
        int end = bufferPos + count;
        switch (bits.length) {
            case 1:
                {
                    int mask = (1 << bits[0]) - 1;
                    int shift = shifts[0];
                    int fg = color >> shift & mask;
                    int bg = background >> shift & mask;
                    while (bufferPos < end) {
                        int cover = buffer[bufferPos];
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        int value;
                        if (cover <= 0) {
                            value = bg;
                        } else if (cover < 65536) {
                            value = cover * fg + (65536 - cover) * bg + 32768 >> 16;
                        } else {
                            value = fg;
                        }
                        if (blend != 0 || alpha < 65536) {
                            int old = target[targetPos] >> shift & mask;
                            switch (blend) {
                                case 1:
                                    value = value * old / mask;
                                    break;
                                default:
                                    break;
                            }
                            if (alpha < 65536) {
                                value = alpha * value + (65536 - alpha) * old + 32768 >> 16;
                            }
                        }
                        target[targetPos] = (short) (value << shift);
                        targetPos += step;
                    }
                    break;
                }
            case 3:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int mask2 = (1 << bits[2]) - 1;
                    int shift2 = shifts[2];
                    int fg0 = color >> shift0 & mask0;
                    int fg1 = color >> shift1 & mask1;
                    int fg2 = color >> shift2 & mask2;
                    int bg0 = background >> shift0 & mask0;
                    int bg1 = background >> shift1 & mask1;
                    int bg2 = background >> shift2 & mask2;
                    while (bufferPos < end) {
                        int cover = buffer[bufferPos];
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        int value0;
                        int value1;
                        int value2;
                        if (cover <= 0) {
                            value0 = bg0;
                            value1 = bg1;
                            value2 = bg2;
                        } else if (cover < 65536) {
                            int uncovered = 65536 - cover;
                            value0 = cover * fg0 + uncovered * bg0 + 32768 >> 16;
                            value1 = cover * fg1 + uncovered * bg1 + 32768 >> 16;
                            value2 = cover * fg2 + uncovered * bg2 + 32768 >> 16;
                        } else {
                            value0 = fg0;
                            value1 = fg1;
                            value2 = fg2;
                        }
                        if (blend != 0 || alpha < 65536) {
                            short pixel = target[targetPos];
                            int old0 = pixel >> shift0 & mask0;
                            int old1 = pixel >> shift1 & mask1;
                            int old2 = pixel >> shift2 & mask2;
                            switch (blend) {
                                case 1:
                                    value0 = value0 * old0 / mask0;
                                    value1 = value1 * old1 / mask1;
                                    value2 = value2 * old2 / mask2;
                                    break;
                                default:
                                    break;
                            }
                            if (alpha < 65536) {
                                int inverse = 65536 - alpha;
                                value0 = alpha * value0 + inverse * old0 + 32768 >> 16;
                                value1 = alpha * value1 + inverse * old1 + 32768 >> 16;
                                value2 = alpha * value2 + inverse * old2 + 32768 >> 16;
                            }
                        }
                        // The three channels are joined and cast, keeping the low 16 bits.
                        target[targetPos] = (short) (value0 << shift0 | value1 << shift1 | value2 << shift2);
                        targetPos += step;
                    }
                    break;
                }
            default:
                break;
        }
    }
    
    /**
     * Two-color kernel for 8-bit values, with 255 as the full value in the multiply; bytes are
     * read as 0 to 255 through & 0xff.
     */
    private static void fillByte(byte color, byte background, int blend, int alpha, int buffer[], int bufferPos,
        byte target[], int targetPos, int step, int count, boolean clear)
    {
        int fg = color & 0xff;
        int bg = background & 0xff;
        int end = bufferPos + count;
        while (bufferPos < end) {
            int cover = buffer[bufferPos];
            if (clear) {
                buffer[bufferPos] = 0;
            }
            bufferPos++;
            int value;
            if (cover <= 0) {
                value = bg;
            } else if (cover < 65536) {
                value = cover * fg + (65536 - cover) * bg + 32768 >> 16;
            } else {
                value = fg;
            }
            if (blend != 0 || alpha < 65536) {
                int old = target[targetPos] & 0xff;
                switch (blend) {
                    case 1:
                        value = value * old / 255;
                        break;
                    default:
                        break;
                }
                if (alpha < 65536) {
                    value = alpha * value + (65536 - alpha) * old + 32768 >> 16;
                }
            }
            target[targetPos] = (byte) value;
            targetPos += step;
        }
    }
    
    /**
     * Two-value kernel for one-bit pixels: each of count pixels is written, taking the background
     * value at low coverage and the set value above it. blend has no effect here. Example:
     * coverage 20000 is above 16384, so the pixel takes set.
     */
    private static void fillBits(boolean set, boolean backgroundSet, int blend, int buffer[], int bufferPos,
        int target[], int targetPos, int mask, int step, boolean packed, int count, boolean clear)
    {
        int end = bufferPos + count;
        while (bufferPos < end) {
            int cover = buffer[bufferPos];
            if (clear) {
                buffer[bufferPos] = 0;
            }
            bufferPos++;
            // Up to a quarter of coverage counts as background
            if (cover <= 16384) {
                if (backgroundSet) {
                    target[targetPos] |= mask;
                } else {
                    target[targetPos] &= ~mask;
                }
            } else if (set) {
                target[targetPos] |= mask;
            } else {
                target[targetPos] &= ~mask;
            }
            // In a packed span, neighboring pixels are neighboring bits: toward smaller x the mask
            // moves toward bit 31 and wraps to bit 0 of the previous int. Toward larger x it moves
            // toward bit 0 and wraps to bit 31 of the next int. A zero step leaves both unchanged,
            // and without packing step is an int stride and the mask stays.
            if (packed) {
                if (step < 0) {
                    mask <<= 1;
                    if (mask == 0) {
                        targetPos--;
                        mask = 1;
                    }
                    continue;
                }
                if (step > 0) {
                    mask >>>= 1;
                    if (mask == 0) {
                        targetPos++;
                        mask = Integer.MIN_VALUE;
                    }
                }
                continue;
            }
            targetPos += step;
        }
    }
    
    /**
     * Copies nearest source pixels along one span through coverage scaled by alpha. Partly covered
     * pixels are mixed channel by channel, fully covered ones take the blend 2 formula or the
     * source pixel, and uncovered ones keep their value. Only one- and three-channel tables are
     * handled.
     */
    private static void blendIntSource(int source[], int sourceRow, int sourceStart, int sourceWidth, int scaledWidth,
        int bits[], int shifts[], int blend, int alpha, int buffer[], int bufferPos, int target[], int targetPos,
        int step, int count, boolean clear)
    {
        // alpha is 16.16 and applied at quarter precision like the line coverage: alpha 32768
        // gives weight 8192, and a full buffer value of 65536 then yields cover 32768.
        int weight = alpha >> 2;
        int end = bufferPos + count;
        // The integer part of sourceStart picks the first sampled pixel; sourceLast is the row's
        // last pixel, sourceWidth - 1 past sourceRow.
        int sourcePos = sourceRow + (sourceStart >> 16);
        int sourceLast = sourceRow + sourceWidth - 1;
        // sourceFrac starts at the fraction of a source pixel under the clipped columns. Example of
        // the step below: a 100 pixel row on a span of 200 << 16 gives 32768, half a source pixel
        // per target pixel.
        int sourceFrac = sourceStart & 0xffff;
        // Source advance per target pixel in 16.16 fixed point
        int sourceStep = (int) (((long) sourceWidth << 32) / scaledWidth);
        switch (bits.length) {
            case 1:
                {
                    int mask = (1 << bits[0]) - 1;
                    int shift = shifts[0];
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        // Uncovered pixels are left alone, but the source position still advances
                        // below, so sampling stays aligned with the target.
                        if (cover > 0) {
                            int pixel = source[sourcePos];
                            if (cover < 65536) {
                                target[targetPos] = cover * (pixel >> shift & mask) + (65536 - cover) * (target[targetPos] >> shift & mask) + 32768
                                        >> 16 << shift;
                            } else if (blend == 2) {
                                int src = pixel >> shift & mask;
                                int dst = target[targetPos] >> shift & mask;
                                // With blend 2, a fully covered channel becomes ((mask - src) *
                                // (mask - dst) + src * dst) / mask, clamped to mask. With mask
                                // 255, src 200 and dst 100 that is (55 * 155 + 20000) / 255 = 111;
                                // 0 over 0 gives 255.
                                int value = ((mask - src) * (mask - dst) + src * dst) / mask;
                                if (value > mask) {
                                    value = mask;
                                }
                                target[targetPos] = value << shift;
                            } else {
                                // A full cover without blend 2 stores the source int whole,
                                // including bits outside the channels, while the partial mix above
                                // rebuilds only channel bits.
                                target[targetPos] = pixel;
                            }
                        }
                        sourceFrac += sourceStep;
                        if (sourceFrac >= 65536) {
                            sourcePos += sourceFrac >> 16;
                            // The clamp holds sampling on the row's last pixel when the
                            // accumulated step would run past it.
                            if (sourcePos > sourceLast) {
                                sourcePos = sourceLast;
                            }
                            sourceFrac &= 0xffff;
                        }
                        targetPos += step;
                    }
                    break;
                }
            case 3:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int mask2 = (1 << bits[2]) - 1;
                    int shift2 = shifts[2];
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        if (cover > 0) {
                            int pixel = source[sourcePos];
                            if (cover < 65536) {
                                int uncovered = 65536 - cover;
                                int old = target[targetPos];
                                target[targetPos] = cover * (pixel >> shift0 & mask0) + uncovered * (old >> shift0 & mask0) + 32768 >> 16 << shift0
                                        | cover * (pixel >> shift1 & mask1) + uncovered * (old >> shift1 & mask1) + 32768 >> 16 << shift1
                                        | cover * (pixel >> shift2 & mask2) + uncovered * (old >> shift2 & mask2) + 32768 >> 16 << shift2;
                            } else if (blend == 2) {
                                int src0 = pixel >> shift0 & mask0;
                                int src1 = pixel >> shift1 & mask1;
                                int src2 = pixel >> shift2 & mask2;
                                int old = target[targetPos];
                                int dst0 = old >> shift0 & mask0;
                                int dst1 = old >> shift1 & mask1;
                                int dst2 = old >> shift2 & mask2;
                                int value0 = ((mask0 - src0) * (mask0 - dst0) + src0 * dst0) / mask0;
                                if (value0 > mask0) {
                                    value0 = mask0;
                                }
                                int value1 = ((mask1 - src1) * (mask1 - dst1) + src1 * dst1) / mask1;
                                if (value1 > mask1) {
                                    value1 = mask1;
                                }
                                int value2 = ((mask2 - src2) * (mask2 - dst2) + src2 * dst2) / mask2;
                                if (value2 > mask2) {
                                    value2 = mask2;
                                }
                                target[targetPos] = value0 << shift0 | value1 << shift1 | value2 << shift2;
                            } else {
                                target[targetPos] = pixel;
                            }
                        }
                        sourceFrac += sourceStep;
                        if (sourceFrac >= 65536) {
                            sourcePos += sourceFrac >> 16;
                            if (sourcePos > sourceLast) {
                                sourcePos = sourceLast;
                            }
                            sourceFrac &= 0xffff;
                        }
                        targetPos += step;
                    }
                    break;
                }
            default:
                break;
        }
    }
    
    /**
     * Single-color kernel for int pixels, built like blendIntSource but with a fixed color in
     * place of sampled pixels; it handles one-, three- and four-channel tables. Example: alpha
     * 65536, buffer 49152, and fg 255 over old 0 in one 8-bit channel give (49152 * 255 + 32768)
     * >> 16 = 191.
     */
    private static void blendIntColor(int color, int bits[], int shifts[], int blend, int alpha, int buffer[],
        int bufferPos, int target[], int targetPos, int step, int count, boolean clear)
    {
        int weight = alpha >> 2;
        int end = bufferPos + count;
        switch (bits.length) {
            case 1:
                {
                    int mask = (1 << bits[0]) - 1;
                    int shift = shifts[0];
                    int fg = color >> shift & mask;
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        // Uncovered pixels keep their value; cover of 65536 or more counts as
                        // full.
                        if (cover > 0) {
                            if (cover < 65536) {
                                target[targetPos] = cover * fg + (65536 - cover) * (target[targetPos] >> shift & mask) + 32768 >> 16 << shift;
                            } else if (blend == 2) {
                                int dst = target[targetPos] >> shift & mask;
                                int value = ((mask - fg) * (mask - dst) + fg * dst) / mask;
                                if (value > mask) {
                                    value = mask;
                                }
                                target[targetPos] = value << shift;
                            } else {
                                // A full cover writes color unchanged, so color's bits outside the
                                // channels are written only on this branch.
                                target[targetPos] = color;
                            }
                        }
                        targetPos += step;
                    }
                    break;
                }
            case 3:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int mask2 = (1 << bits[2]) - 1;
                    int shift2 = shifts[2];
                    int fg0 = color >> shift0 & mask0;
                    int fg1 = color >> shift1 & mask1;
                    int fg2 = color >> shift2 & mask2;
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        if (cover > 0) {
                            if (cover < 65536) {
                                int uncovered = 65536 - cover;
                                int old = target[targetPos];
                                target[targetPos] = cover * fg0 + uncovered * (old >> shift0 & mask0) + 32768 >> 16 << shift0
                                        | cover * fg1 + uncovered * (old >> shift1 & mask1) + 32768 >> 16 << shift1
                                        | cover * fg2 + uncovered * (old >> shift2 & mask2) + 32768 >> 16 << shift2;
                            } else if (blend == 2) {
                                int old = target[targetPos];
                                int dst0 = old >> shift0 & mask0;
                                int dst1 = old >> shift1 & mask1;
                                int dst2 = old >> shift2 & mask2;
                                int value0 = ((mask0 - fg0) * (mask0 - dst0) + fg0 * dst0) / mask0;
                                if (value0 > mask0) {
                                    value0 = mask0;
                                }
                                int value1 = ((mask1 - fg1) * (mask1 - dst1) + fg1 * dst1) / mask1;
                                if (value1 > mask1) {
                                    value1 = mask1;
                                }
                                int value2 = ((mask2 - fg2) * (mask2 - dst2) + fg2 * dst2) / mask2;
                                if (value2 > mask2) {
                                    value2 = mask2;
                                }
                                target[targetPos] = value0 << shift0 | value1 << shift1 | value2 << shift2;
                            } else {
                                target[targetPos] = color;
                            }
                        }
                        targetPos += step;
                    }
                    break;
                }
            // Four independent channels, with the same rounding and blend 2 rule per channel as
            // the three-channel case.
            case 4:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int mask2 = (1 << bits[2]) - 1;
                    int shift2 = shifts[2];
                    int mask3 = (1 << bits[3]) - 1;
                    int shift3 = shifts[3];
                    int fg0 = color >> shift0 & mask0;
                    int fg1 = color >> shift1 & mask1;
                    int fg2 = color >> shift2 & mask2;
                    int fg3 = color >> shift3 & mask3;
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        if (cover > 0) {
                            if (cover < 65536) {
                                int uncovered = 65536 - cover;
                                int old = target[targetPos];
                                target[targetPos] = cover * fg0 + uncovered * (old >> shift0 & mask0) + 32768 >> 16 << shift0
                                        | cover * fg1 + uncovered * (old >> shift1 & mask1) + 32768 >> 16 << shift1
                                        | cover * fg2 + uncovered * (old >> shift2 & mask2) + 32768 >> 16 << shift2
                                        | cover * fg3 + uncovered * (old >> shift3 & mask3) + 32768 >> 16 << shift3;
                            } else if (blend == 2) {
                                int old = target[targetPos];
                                int dst0 = old >> shift0 & mask0;
                                int dst1 = old >> shift1 & mask1;
                                int dst2 = old >> shift2 & mask2;
                                int dst3 = old >> shift3 & mask3;
                                int value0 = ((mask0 - fg0) * (mask0 - dst0) + fg0 * dst0) / mask0;
                                if (value0 > mask0) {
                                    value0 = mask0;
                                }
                                int value1 = ((mask1 - fg1) * (mask1 - dst1) + fg1 * dst1) / mask1;
                                if (value1 > mask1) {
                                    value1 = mask1;
                                }
                                int value2 = ((mask2 - fg2) * (mask2 - dst2) + fg2 * dst2) / mask2;
                                if (value2 > mask2) {
                                    value2 = mask2;
                                }
                                int value3 = ((mask3 - fg3) * (mask3 - dst3) + fg3 * dst3) / mask3;
                                if (value3 > mask3) {
                                    value3 = mask3;
                                }
                                target[targetPos] = value0 << shift0 | value1 << shift1 | value2 << shift2 | value3 << shift3;
                            } else {
                                target[targetPos] = color;
                            }
                        }
                        targetPos += step;
                    }
                    break;
                }
            default:
                break;
        }
    }
    
    /**
     * Single-color kernel for 16-bit pixels with one-, two- or three-channel tables. Reads of
     * sign-extended shorts are masked as in fillShort, and results are cast back to short.
     */
    private static void blendShortColor(short color, int bits[], int shifts[], int blend, int alpha, int buffer[],
        int bufferPos, short target[], int targetPos, int step, int count, boolean clear)
    {
        int weight = alpha >> 2;
        int end = bufferPos + count;
        switch (bits.length) {
            case 1:
                {
                    int mask = (1 << bits[0]) - 1;
                    int shift = shifts[0];
                    int fg = color >> shift & mask;
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        if (cover > 0) {
                            if (cover < 65536) {
                                target[targetPos] = (short) (cover * fg + (65536 - cover) * (target[targetPos] >> shift & mask) + 32768 >> 16 << shift);
                            } else if (blend == 2) {
                                int dst = target[targetPos] >> shift & mask;
                                int value = ((mask - fg) * (mask - dst) + fg * dst) / mask;
                                if (value > mask) {
                                    value = mask;
                                }
                                target[targetPos] = (short) (value << shift);
                            } else {
                                target[targetPos] = color;
                            }
                        }
                        targetPos += step;
                    }
                    break;
                }
            // Two channels, for instance widths 8 and 8 at shifts 8 and 0.
            case 2:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int fg0 = color >> shift0 & mask0;
                    int fg1 = color >> shift1 & mask1;
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        if (cover > 0) {
                            if (cover < 65536) {
                                int uncovered = 65536 - cover;
                                short old = target[targetPos];
                                target[targetPos] = (short) (cover * fg0 + uncovered * (old >> shift0 & mask0) + 32768 >> 16 << shift0
                                        | cover * fg1 + uncovered * (old >> shift1 & mask1) + 32768 >> 16 << shift1);
                            } else if (blend == 2) {
                                short old = target[targetPos];
                                int dst0 = old >> shift0 & mask0;
                                int dst1 = old >> shift1 & mask1;
                                int value0 = ((mask0 - fg0) * (mask0 - dst0) + fg0 * dst0) / mask0;
                                if (value0 > mask0) {
                                    value0 = mask0;
                                }
                                int value1 = ((mask1 - fg1) * (mask1 - dst1) + fg1 * dst1) / mask1;
                                if (value1 > mask1) {
                                    value1 = mask1;
                                }
                                target[targetPos] = (short) (value0 << shift0 | value1 << shift1);
                            } else {
                                target[targetPos] = color;
                            }
                        }
                        targetPos += step;
                    }
                    break;
                }
            case 3:
                {
                    int mask0 = (1 << bits[0]) - 1;
                    int shift0 = shifts[0];
                    int mask1 = (1 << bits[1]) - 1;
                    int shift1 = shifts[1];
                    int mask2 = (1 << bits[2]) - 1;
                    int shift2 = shifts[2];
                    int fg0 = color >> shift0 & mask0;
                    int fg1 = color >> shift1 & mask1;
                    int fg2 = color >> shift2 & mask2;
                    while (bufferPos < end) {
                        int cover = weight * buffer[bufferPos] >> 14;
                        if (clear) {
                            buffer[bufferPos] = 0;
                        }
                        bufferPos++;
                        if (cover > 0) {
                            if (cover < 65536) {
                                int uncovered = 65536 - cover;
                                short old = target[targetPos];
                                target[targetPos] = (short) (cover * fg0 + uncovered * (old >> shift0 & mask0) + 32768 >> 16 << shift0
                                        | cover * fg1 + uncovered * (old >> shift1 & mask1) + 32768 >> 16 << shift1
                                        | cover * fg2 + uncovered * (old >> shift2 & mask2) + 32768 >> 16 << shift2);
                            } else if (blend == 2) {
                                short old = target[targetPos];
                                int dst0 = old >> shift0 & mask0;
                                int dst1 = old >> shift1 & mask1;
                                int dst2 = old >> shift2 & mask2;
                                int value0 = ((mask0 - fg0) * (mask0 - dst0) + fg0 * dst0) / mask0;
                                if (value0 > mask0) {
                                    value0 = mask0;
                                }
                                int value1 = ((mask1 - fg1) * (mask1 - dst1) + fg1 * dst1) / mask1;
                                if (value1 > mask1) {
                                    value1 = mask1;
                                }
                                int value2 = ((mask2 - fg2) * (mask2 - dst2) + fg2 * dst2) / mask2;
                                if (value2 > mask2) {
                                    value2 = mask2;
                                }
                                target[targetPos] = (short) (value0 << shift0 | value1 << shift1 | value2 << shift2);
                            } else {
                                target[targetPos] = color;
                            }
                        }
                        targetPos += step;
                    }
                    break;
                }
            default:
                break;
        }
    }
    
    /**
     * Source-image kernel for 8-bit pixels, following the sampling and coverage rules of
     * blendIntSource with a single 0 to 255 channel. The source position advances for each target
     * pixel, drawn or not.
     */
    private static void blendByteSource(byte source[], int sourceRow, int sourceStart, int sourceWidth, int scaledWidth,
        int blend, int alpha, int buffer[], int bufferPos, byte target[], int targetPos, int step, int count, boolean clear)
    {
        int weight = alpha >> 2;
        int end = bufferPos + count;
        int sourcePos = sourceRow + (sourceStart >> 16);
        int sourceLast = sourceRow + sourceWidth - 1;
        int sourceFrac = sourceStart & 0xffff;
        // Source advance per target pixel in 16.16 fixed point
        int sourceStep = (int) (((long) sourceWidth << 32) / scaledWidth);
        while (bufferPos < end) {
            int cover = weight * buffer[bufferPos] >> 14;
            if (clear) {
                buffer[bufferPos] = 0;
            }
            bufferPos++;
            if (cover > 0) {
                int src = source[sourcePos] & 0xff;
                if (cover < 65536) {
                    target[targetPos] = (byte) (cover * src + (65536 - cover) * (target[targetPos] & 0xff) + 32768 >> 16);
                } else if (blend == 2) {
                    int dst = target[targetPos] & 0xff;
                    int value = ((255 - src) * (255 - dst) + src * dst) / 255;
                    if (value > 255) {
                        value = 255;
                    }
                    target[targetPos] = (byte) value;
                } else {
                    target[targetPos] = (byte) src;
                }
            }
            sourceFrac += sourceStep;
            // When the source row is wider than the span, one step can pass several source pixels;
            // the clamp then holds the position on the last one.
            if (sourceFrac >= 65536) {
                sourcePos += sourceFrac >> 16;
                if (sourcePos > sourceLast) {
                    sourcePos = sourceLast;
                }
                sourceFrac &= 0xffff;
            }
            targetPos += step;
        }
    }
    
    /**
     * Single-color kernel for 8-bit pixels: uncovered pixels keep their value, and partial cover
     * mixes color over the old value. Full cover stores color, or with blend 2 applies the
     * two-value formula of the int kernels with 255 as maximum.
     */
    private static void blendByteColor(byte color, int blend, int alpha, int buffer[], int bufferPos, byte target[],
        int targetPos, int step, int count, boolean clear)
    {
        int fg = color & 0xff;
        int weight = alpha >> 2;
        int end = bufferPos + count;
        while (bufferPos < end) {
            int cover = weight * buffer[bufferPos] >> 14;
            if (clear) {
                buffer[bufferPos] = 0;
            }
            bufferPos++;
            if (cover > 0) {
                if (cover < 65536) {
                    target[targetPos] = (byte) (cover * fg + (65536 - cover) * (target[targetPos] & 0xff) + 32768 >> 16);
                } else if (blend == 2) {
                    int dst = target[targetPos] & 0xff;
                    int value = ((255 - fg) * (255 - dst) + fg * dst) / 255;
                    if (value > 255) {
                        value = 255;
                    }
                    target[targetPos] = (byte) value;
                } else {
                    target[targetPos] = color;
                }
            }
            targetPos += step;
        }
    }
    
    /**
     * Single-value kernel for one-bit pixels: only pixels above a quarter coverage change, by
     * setting or clearing the bit. With blend 2 the bit is toggled when set is true, and nothing
     * changes when set is false. Stepping through the target matches fillBits.
     */
    private static void blendBits(boolean set, int blend, int buffer[], int bufferPos, int target[], int targetPos,
        int mask, int step, boolean packed, int count, boolean clear)
    {
        int end = bufferPos + count;
        while (bufferPos < end) {
            int cover = buffer[bufferPos];
            if (clear) {
                buffer[bufferPos] = 0;
            }
            bufferPos++;
            // Coverage of exactly 16384 or less leaves the bit as it was.
            if (cover > 16384) {
                if (blend == 2) {
                    if (set) {
                        target[targetPos] ^= mask;
                    }
                } else if (set) {
                    target[targetPos] |= mask;
                } else {
                    target[targetPos] &= ~mask;
                }
            }
            if (packed) {
                if (step < 0) {
                    mask <<= 1;
                    if (mask == 0) {
                        targetPos--;
                        mask = 1;
                    }
                    continue;
                }
                if (step > 0) {
                    mask >>>= 1;
                    if (mask == 0) {
                        targetPos++;
                        mask = Integer.MIN_VALUE;
                    }
                }
                continue;
            }
            targetPos += step;
        }
    }
    
    /**
     * Zeroes count entries starting at from; a count of zero or less changes nothing.
     */
    private static void clearBuffer(int buffer[], int from, int count) {
        int end = from + count;
        while (from < end) {
            buffer[from++] = 0;
        }
    }

}
