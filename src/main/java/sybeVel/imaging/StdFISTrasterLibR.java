package sybeVel.imaging;

/**
 * The "Rotate" rasterizers.  They paint encoded images, 1-bit images
 * and plain pixel arrays into a destination rotated by 90, 180 or
 * 270 degrees.
 */
class StdFISTrasterLibR {

    //******************** Rotated Encoded (RLE) Rasterizer Calls ********************

    /**
     * Paint an encoded image into an int pixel map at the given destination
     * and apply the specified rotation.  A rotation of 0 is handed to the
     * flip rasterizer.
     *
     * @param rle      the table of per-line encoding styles.
     * @param elo      the table of offsets to each line in <CODE>ertables</CODE>.
     * @param chunkSize The size of each encoding chunk.
     * @param ertables the encoding table chunks.
     * @param etindex  The index of the first line in the encoding to use.
     * @param skip     The number of source pixels to skip on each line.
     * @param transw   The number of source pixels to paint on each line.
     * @param transh   The number of source lines to paint.
     * @param offcolor The color to use for drawing uncolored pixels.
     * @param oncolor  The color to use for drawing colored pixels.
     * @param raster   The destination buffer.
     * @param offset   The index of the start of the destination.
     * @param scansize The extra destination stride beyond <CODE>rasw</CODE>.
     * @param rasw     The destination image width.
     * @param rash     The destination image height.
     * @param dx       The destination X coordinate.
     * @param dy       The destination Y coordinate.
     * @param flip     Flip the image.
     * @param rotate   The rotation in degrees (0, 90, 180 or 270).
     * @param isTransparent Whether or not to leave "off" pixels untouched.
     * @param coalpha  The alpha mask, or null.
     **/
    static void runIntRotate(byte[] rle, int[] elo, int chunkSize,
            short[][] ertables, int etindex, int skip,
            int transw, int transh, int offcolor, int oncolor,
            int[] raster, int offset, int scansize, int rasw, int rash,
            int dx, int dy, boolean flip, int rotate,
            boolean isTransparent, int[] coalpha) {
	// Rotation 0 is handed off because rotateEncodedRows has no case for 0 in its clipping or
	// stepping switches.
	if (rotate == 0) {
	    StdFISTrasterLibF.runIntFlip(rle,elo,chunkSize,ertables,etindex,skip,
                              transw,transh,offcolor,oncolor,
                              raster,offset,scansize,rasw,rash,
                              dx,dy,false,flip,isTransparent,coalpha);
	    return;
	}
	// rotate must be 90, 180 or 270 here, because the worker has cases for these only.
	rotateEncodedRows(rle, elo, chunkSize, ertables, etindex, skip,
                     transw, transh, offcolor, oncolor,
                     raster, offset, scansize, rasw, rash,
                     dx, dy, flip, rotate,
                     isTransparent, coalpha);
    }

    /**
     * Paint an encoded image into a short pixel map at the given destination
     * and apply the specified rotation.  A rotation of 0 is handed to the
     * flip rasterizer.
     *
     * @param rle      the table of per-line encoding styles.
     * @param elo      the table of offsets to each line in <CODE>ertables</CODE>.
     * @param chunkSize The size of each encoding chunk.
     * @param ertables the encoding table chunks.
     * @param etindex  The index of the first line in the encoding to use.
     * @param skip     The number of source pixels to skip on each line.
     * @param transw   The number of source pixels to paint on each line.
     * @param transh   The number of source lines to paint.
     * @param offcolor The color to use for drawing uncolored pixels.
     * @param oncolor  The color to use for drawing colored pixels.
     * @param raster   The destination buffer.
     * @param offset   The index of the start of the destination.
     * @param scansize The extra destination stride beyond <CODE>rasw</CODE>.
     * @param rasw     The destination image width.
     * @param rash     The destination image height.
     * @param dx       The destination X coordinate.
     * @param dy       The destination Y coordinate.
     * @param flip     Flip the image.
     * @param rotate   The rotation in degrees (0, 90, 180 or 270).
     * @param isTransparent Whether or not to leave "off" pixels untouched.
     * @param coalpha  The alpha mask, or null.
     **/
    static void runShortRotate(byte[] rle, int[] elo, int chunkSize,
            short[][] ertables, int etindex, int skip,
            int transw, int transh, short offcolor, short oncolor,
            short[] raster, int offset, int scansize, int rasw, int rash,
            int dx, int dy, boolean flip, int rotate,
            boolean isTransparent, int[] coalpha) {
	// Rotation 0 goes to the flip rasterizer because the worker has no case for it.
	if (rotate == 0) {
	    StdFISTrasterLibF.runShortFlip(rle,elo,chunkSize,ertables,etindex,skip,
                              transw,transh,offcolor,oncolor,
                              raster,offset,scansize,rasw,rash,
                              dx,dy,false,flip,isTransparent,coalpha);
	    return;
	}
	rotateEncodedRows(rle, elo, chunkSize, ertables, etindex, skip,
                     transw, transh, offcolor, oncolor,
                     raster, offset, scansize, rasw, rash,
                     dx, dy, flip, rotate,
                     isTransparent, coalpha);
    }

    /**
     * Paint an encoded image into a byte pixel map at the given destination
     * and apply the specified rotation.  A rotation of 0 is handed to the
     * flip rasterizer.
     *
     * @param rle      the table of per-line encoding styles.
     * @param elo      the table of offsets to each line in <CODE>ertables</CODE>.
     * @param chunkSize The size of each encoding chunk.
     * @param ertables the encoding table chunks.
     * @param etindex  The index of the first line in the encoding to use.
     * @param skip     The number of source pixels to skip on each line.
     * @param transw   The number of source pixels to paint on each line.
     * @param transh   The number of source lines to paint.
     * @param offcolor The color to use for drawing uncolored pixels.
     * @param oncolor  The color to use for drawing colored pixels.
     * @param raster   The destination buffer.
     * @param offset   The index of the start of the destination.
     * @param scansize The extra destination stride beyond <CODE>rasw</CODE>.
     * @param rasw     The destination image width.
     * @param rash     The destination image height.
     * @param dx       The destination X coordinate.
     * @param dy       The destination Y coordinate.
     * @param flip     Flip the image.
     * @param rotate   The rotation in degrees (0, 90, 180 or 270).
     * @param isTransparent Whether or not to leave "off" pixels untouched.
     * @param coalpha  The alpha mask, or null.
     **/
    static void runByteRotate(byte[] rle, int[] elo, int chunkSize,
            short[][] ertables, int etindex, int skip,
            int transw, int transh, byte offcolor, byte oncolor,
            byte[] raster, int offset, int scansize, int rasw, int rash,
            int dx, int dy, boolean flip, int rotate,
            boolean isTransparent, int[] coalpha) {
	// Rotation 0 goes to the flip rasterizer because the worker has no case for it.
	if (rotate == 0) {
	    StdFISTrasterLibF.runByteFlip(rle,elo,chunkSize,ertables,etindex,skip,
                              transw,transh,offcolor,oncolor,
                              raster,offset,scansize,rasw,rash,
                              dx,dy,false,flip,isTransparent,coalpha);
	    return;
	}
	rotateEncodedRows(rle, elo, chunkSize, ertables, etindex, skip,
                     transw, transh, offcolor, oncolor,
                     raster, offset, scansize, rasw, rash,
                     dx, dy, flip, rotate,
                     isTransparent, coalpha);
    }

    /**
     * Shared worker of the encoded rotations.  The destination is a
     * byte[], short[] or int[] pixel map.
     */
    private static void rotateEncodedRows(byte[] rle, int[] elo, int chunkSize,
            short[][] ertables, int etindex, int skip,
            int transw, int transh, int offcolor, int oncolor,
            Object raster, int offset, int scansize, int rasw, int rash,
            int dx, int dy, boolean flip, int rotate,
            boolean isTransparent, int[] coalpha) {
        // A null table or destination paints nothing.
        if (rle == null || raster == null) {
            return;
        }
        // Clip the rotated image against the destination.
        switch (rotate) {
        // Each source line becomes a destination column, and pixel j of a line lands in row dy +
        // j. Columns past the right edge drop leading lines by advancing etindex, and columns past
        // the left edge drop trailing lines. Rows above the top are leading pixels and go into
        // skip, and rows below the bottom are trailing pixels.
        case 90:
            if (dx < 0) {
                transh += dx;
                dx = 0;
            }
            if (dy < 0) {
                skip -= dy;
                transw += dy;
                dy = 0;
            }
            if (dx + transh > rasw) {
                etindex += dx + transh - rasw;
                transh = rasw - dx;
            }
            if (dy + transw > rash) {
                transw = rash - dy;
            }
            break;
        // Columns past the right edge hold the leading pixels of each line, so they go into skip.
        // Rows past the bottom hold the leading lines, so etindex advances.
        case 180:
            if (dx < 0) {
                transw += dx;
                dx = 0;
            }
            if (dy < 0) {
                transh += dy;
                dy = 0;
            }
            if (dx + transw > rasw) {
                skip += dx + transw - rasw;
                transw = rasw - dx;
            }
            if (dy + transh > rash) {
                etindex += dy + transh - rash;
                transh = rash - dy;
            }
            break;
        // Columns past the left edge hold the leading lines, so etindex advances by -dx. Rows past
        // the bottom hold the leading pixels of each line, so skip grows.
        case 270:
            if (dx < 0) {
                etindex -= dx;
                transh += dx;
                dx = 0;
            }
            if (dy < 0) {
                transw += dy;
                dy = 0;
            }
            if (dx + transh > rasw) {
                transh = rasw - dx;
            }
            if (dy + transw > rash) {
                skip += dy + transw - rash;
                transw = rash - dy;
            }
            break;
        }
        // Fully clipped: nothing to paint.
        if (transw <= 0 || transh <= 0) {
            return;
        }
        // The alpha mask: its width, then rows of 32-bit words.
        int alphaWidth = 0;
        int alphaWords = 0;
        int alphaRows = 0;
        if (coalpha != null) {
            alphaWidth = coalpha[0];
            // coalpha[0] is the mask width in pixels, and each mask row takes that many bits
            // rounded up to whole words, first pixel in bit 31. Example: width 40 gives 2 words
            // per row.
            alphaWords = (alphaWidth + 31) / 32;
            // A trailing partial row is ignored. Example: 2 words per row and a length of 17 give
            // 8 rows. coalpha[0] must be positive, because a width of 0 makes alphaWords 0 and
            // this division throws ArithmeticException.
            alphaRows = (coalpha.length - 1) / alphaWords;
        }
        // scansize here is only the extra beyond the width. In runBitRotate scansize is the whole
        // stride in ints.
        int stride = rasw + scansize;
        int pixelStep = 0;
        int lineStep = 0;
        // pixelStep moves along one source line, and lineStep moves from one line to the next.
        // Example for 90 without flip: pixels step down by stride, and lines step one column left,
        // starting from the rightmost column dx + transh - 1.
        switch (rotate) {
        case 90:
            pixelStep = stride;
            if (flip) {
                lineStep = 1;
            } else {
                lineStep = -1;
                dx += transh - 1;
            }
            break;
        case 180:
            pixelStep = -1;
            dx += transw - 1;
            if (flip) {
                lineStep = stride;
            } else {
                lineStep = -stride;
                dy += transh - 1;
            }
            break;
        case 270:
            pixelStep = -stride;
            dy += transw - 1;
            if (flip) {
                lineStep = -1;
                dx += transh - 1;
            } else {
                lineStep = 1;
            }
            break;
        }
        // This is the destination index of the first painted pixel. Example: offset 0, stride 100,
        // dy 5 and dx 7 give 507.
        int lineStart = offset + (dy * stride + dx);
        int alphaRow = dy;
        if (alphaRows > 0) {
            alphaRow %= alphaRows;
        }
        if (alphaWidth > 0) {
            // dx is reduced only after lineStart has been computed from it. From here on dx is the
            // mask column of the first painted pixel, not a destination coordinate, so no position
            // may be derived from it below.
            dx %= alphaWidth;
        }
        int alphaRowBase = 0;
        int alphaWord = 0;
        // With no mask, alphaBits -1 and alphaMask MIN_VALUE make every (alphaBits & alphaMask)
        // test true, so every pixel is painted. The mask stepping is skipped because alphaWidth
        // stays 0.
        int alphaBits = -1;
        int alphaMask = Integer.MIN_VALUE;
        int alphaCount = 0;
        if (alphaWidth > 0) {
            switch (rotate) {
            case 90:
            case 270:
                alphaWord = dx >> 5;
                alphaMask = Integer.MIN_VALUE >>> (dx & 0x1f);
                // alphaCount is how many destination columns remain before the mask column wraps.
                // The per-line stepping below moves left for 90, reaching column 0 after dx + 1
                // columns, and right for 270, reaching the end after alphaWidth - dx columns.
                alphaCount = rotate == 90 ? dx + 1 : alphaWidth - dx;
                break;
            }
        }
        for (int row = 0; row < transh; row++) {
            if (alphaWidth > 0) {
                switch (rotate) {
                case 90:
                case 270:
                    // For 90 and 270 each line is a destination column, so the mask column is
                    // fixed for the line and the mask row restarts at dy. For 270, dy is the
                    // bottom row after the adjustment above.
                    alphaRow = dy % alphaRows;
                    alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                    break;
                case 180:
                    // For 180 each line stays in one destination row. The mask column starts at
                    // dx, the rightmost pixel, and moves left, so dx + 1 pixels remain before it
                    // wraps.
                    alphaRowBase = 1 + alphaRow * alphaWords;
                    alphaWord = alphaRowBase + (dx >> 5);
                    alphaBits = coalpha[alphaWord];
                    alphaMask = Integer.MIN_VALUE >>> (dx & 0x1f);
                    alphaCount = dx + 1;
                    break;
                }
            }
            // Each line is decoded on its own, starting from its own entry in elo.
            int toSkip = skip;
            int offState = 1;
            int runLength = -1;
            int literalBit = 0;
            int nextRun = -1;
            int nextRun2 = -1;
            int chunkIndex = 0;
            int chunkPos = 0;
            short[] chunk = null;
            // Only style 4 lines are decoded from the tables. For any other style runLength stays
            // -1, which never counts down to 0. No entry is fetched, and the whole line keeps one
            // state: on for style 2 and off for every other style.
            switch (rle[etindex]) {
            case 2:
                offState = 0;
                break;
            case 4:
                {
                    int entry = elo[etindex];
                    // elo holds a position across all chunks together. Example: with chunkSize
                    // 1024, entry 2500 is chunk 2, position 452.
                    chunkIndex = entry / chunkSize;
                    chunk = ertables[chunkIndex];
                    chunkPos = entry % chunkSize;
                    // The first run of a line is off, and it is taken without the state flip that
                    // every later run gets. A line that starts with on pixels therefore begins
                    // with an empty run.
                    runLength = chunk[chunkPos++];
                    // Code 8 starts a literal bitmap, 9 packs two 6-bit
                    // runs and 10 packs three 4-bit runs.
                    switch ((runLength >> 12) & 0xf) {
                    case 8:
                        literalBit = 2048;
                        break;
                    case 9:
                        nextRun = runLength & 0x3f;
                        runLength = (runLength >>> 6) & 0x3f;
                        break;
                    case 10:
                        nextRun2 = runLength & 0xf;
                        nextRun = (runLength >>> 4) & 0xf;
                        runLength = (runLength >>> 8) & 0xf;
                        break;
                    }
                    break;
                }
            }
            // Skip the leading source pixels.
            while (toSkip > 0) {
                // Inside a literal, one bit is one source pixel.
                if (literalBit != 0) {
                    literalBit >>>= 1;
                    if (literalBit == 0) {
                        offState = (runLength & 1) != 0 ? 1 : 0;
                        runLength = 0;
                    }
                    toSkip--;
                    continue;
                }
                // A negative runLength means the line has one state to its end, so skipping
                // further changes nothing.
                if (runLength < 0) {
                    break;
                }
                // When toSkip equals runLength, the run is used up, and the next entry is loaded,
                // with its state flip, before the loop ends.
                if (toSkip < runLength) {
                    runLength -= toSkip;
                    break;
                }
                toSkip -= runLength;
                if (nextRun >= 0) {
                    runLength = nextRun;
                    nextRun = nextRun2;
                    nextRun2 = -1;
                } else {
                    // A line's entries may run past the end of a chunk. They continue at the start
                    // of the next chunk in ertables.
                    if (chunkPos >= chunkSize) {
                        chunkIndex++;
                        chunk = ertables[chunkIndex];
                        chunkPos = 0;
                    }
                    runLength = chunk[chunkPos++];
                }
                if (runLength < 0) {
                    switch ((runLength >> 12) & 0xf) {
                    case 8:
                        literalBit = 2048;
                        continue;
                    case 9:
                        nextRun = runLength & 0x3f;
                        runLength = (runLength >>> 6) & 0x3f;
                        offState = offState == 0 ? 1 : 0;
                        continue;
                    case 10:
                        nextRun2 = runLength & 0xf;
                        nextRun = (runLength >>> 4) & 0xf;
                        runLength = (runLength >>> 8) & 0xf;
                        offState = offState == 0 ? 1 : 0;
                        continue;
                    default:
                        offState = 1;
                        continue;
                    }
                }
                // Each plain run flips the state, as in the paint loops.
                offState = offState == 0 ? 1 : 0;
            }
            // Colors arrive as int and are narrowed to the destination element type. The short and
            // byte entry points widened them from that type, so no bits are lost.
            if (raster instanceof byte[]) {
                byte[] data = (byte[]) raster;
                byte offb = (byte) offcolor;
                byte onb = (byte) oncolor;
                int dindex = lineStart;
                for (int x = 0; x < transw; x++) {
                    // This fetches until a pixel is ready. Every new run flips the state, so a
                    // zero-length run lets two runs of the same state follow each other. Runs
                    // packed by codes 9 and 10 wait in nextRun and nextRun2 and are used before
                    // the next table entry is read.
                    while (literalBit == 0 && runLength == 0) {
                        if (nextRun >= 0) {
                            runLength = nextRun;
                            nextRun = nextRun2;
                            nextRun2 = -1;
                        } else {
                            if (chunkPos >= chunkSize) {
                                chunkIndex++;
                                chunk = ertables[chunkIndex];
                                chunkPos = 0;
                            }
                            runLength = chunk[chunkPos++];
                        }
                        if (runLength < 0) {
                            switch ((runLength >> 12) & 0xf) {
                            case 8:
                                literalBit = 2048;
                                continue;
                            case 9:
                                nextRun = runLength & 0x3f;
                                runLength = (runLength >>> 6) & 0x3f;
                                offState = offState == 0 ? 1 : 0;
                                continue;
                            case 10:
                                nextRun2 = runLength & 0xf;
                                nextRun = (runLength >>> 4) & 0xf;
                                runLength = (runLength >>> 8) & 0xf;
                                offState = offState == 0 ? 1 : 0;
                                continue;
                            default:
                                // A negative entry with any other code sets the state to off and
                                // leaves runLength negative. The rest of the line is painted off
                                // and no further entry is read.
                                offState = 1;
                                continue;
                            }
                        }
                        offState = offState == 0 ? 1 : 0;
                    }
                    if (literalBit != 0) {
                        if ((alphaBits & alphaMask) != 0) {
                            if ((runLength & literalBit) != 0) {
                                data[dindex] = onb;
                            } else if (!isTransparent) {
                                data[dindex] = offb;
                            }
                        }
                        literalBit >>>= 1;
                        if (literalBit == 0) {
                            // After the 12th literal bit, offState is set to the opposite of that
                            // bit's color. The flip applied when the next run is loaded then gives
                            // that run the color of the last literal pixel.
                            offState = (runLength & 1) != 0 ? 1 : 0;
                            runLength = 0;
                        }
                    } else {
                        if ((alphaBits & alphaMask) != 0) {
                            if (offState == 0) {
                                data[dindex] = onb;
                            } else if (!isTransparent) {
                                data[dindex] = offb;
                            }
                        }
                        runLength--;
                    }
                    dindex += pixelStep;
                    if (alphaWidth > 0) {
                        switch (rotate) {
                        case 90:
                            // At 90 the next pixel is one row down and at 270 one row up. The mask
                            // row wraps at alphaRows.
                            if (++alphaRow >= alphaRows) {
                                alphaRow = 0;
                            }
                            alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                            break;
                        case 180:
                            if (--alphaCount <= 0) {
                                // Past column 0 the mask wraps to its last column, alphaWidth - 1,
                                // in the same row.
                                alphaWord = alphaRowBase + ((alphaWidth - 1) >> 5);
                                alphaBits = coalpha[alphaWord];
                                alphaMask = Integer.MIN_VALUE >>> ((alphaWidth - 1) & 0x1f);
                                alphaCount = alphaWidth;
                                break;
                            }
                            // This moves one pixel left. When the mask shifts out of bit 31 it
                            // becomes 0, and the pixel is then bit 0 of the previous word.
                            alphaMask <<= 1;
                            if (alphaMask == 0) {
                                alphaWord--;
                                alphaBits = coalpha[alphaWord];
                                alphaMask = 1;
                            }
                            break;
                        case 270:
                            if (--alphaRow < 0) {
                                alphaRow = alphaRows - 1;
                            }
                            alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                            break;
                        }
                    }
                }
            } else if (raster instanceof short[]) {
                short[] data = (short[]) raster;
                short offs = (short) offcolor;
                short ons = (short) oncolor;
                int dindex = lineStart;
                for (int x = 0; x < transw; x++) {
                    while (literalBit == 0 && runLength == 0) {
                        if (nextRun >= 0) {
                            runLength = nextRun;
                            nextRun = nextRun2;
                            nextRun2 = -1;
                        } else {
                            if (chunkPos >= chunkSize) {
                                chunkIndex++;
                                chunk = ertables[chunkIndex];
                                chunkPos = 0;
                            }
                            runLength = chunk[chunkPos++];
                        }
                        if (runLength < 0) {
                            switch ((runLength >> 12) & 0xf) {
                            case 8:
                                literalBit = 2048;
                                continue;
                            case 9:
                                nextRun = runLength & 0x3f;
                                runLength = (runLength >>> 6) & 0x3f;
                                offState = offState == 0 ? 1 : 0;
                                continue;
                            case 10:
                                nextRun2 = runLength & 0xf;
                                nextRun = (runLength >>> 4) & 0xf;
                                runLength = (runLength >>> 8) & 0xf;
                                offState = offState == 0 ? 1 : 0;
                                continue;
                            default:
                                offState = 1;
                                continue;
                            }
                        }
                        offState = offState == 0 ? 1 : 0;
                    }
                    if (literalBit != 0) {
                        if ((alphaBits & alphaMask) != 0) {
                            if ((runLength & literalBit) != 0) {
                                data[dindex] = ons;
                            } else if (!isTransparent) {
                                data[dindex] = offs;
                            }
                        }
                        literalBit >>>= 1;
                        if (literalBit == 0) {
                            offState = (runLength & 1) != 0 ? 1 : 0;
                            runLength = 0;
                        }
                    } else {
                        if ((alphaBits & alphaMask) != 0) {
                            if (offState == 0) {
                                data[dindex] = ons;
                            } else if (!isTransparent) {
                                data[dindex] = offs;
                            }
                        }
                        runLength--;
                    }
                    dindex += pixelStep;
                    if (alphaWidth > 0) {
                        switch (rotate) {
                        case 90:
                            if (++alphaRow >= alphaRows) {
                                alphaRow = 0;
                            }
                            alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                            break;
                        case 180:
                            if (--alphaCount <= 0) {
                                alphaWord = alphaRowBase + ((alphaWidth - 1) >> 5);
                                alphaBits = coalpha[alphaWord];
                                alphaMask = Integer.MIN_VALUE >>> ((alphaWidth - 1) & 0x1f);
                                alphaCount = alphaWidth;
                                break;
                            }
                            alphaMask <<= 1;
                            if (alphaMask == 0) {
                                alphaWord--;
                                alphaBits = coalpha[alphaWord];
                                alphaMask = 1;
                            }
                            break;
                        case 270:
                            if (--alphaRow < 0) {
                                alphaRow = alphaRows - 1;
                            }
                            alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                            break;
                        }
                    }
                }
            } else {
                int[] data = (int[]) raster;
                int dindex = lineStart;
                for (int x = 0; x < transw; x++) {
                    while (literalBit == 0 && runLength == 0) {
                        if (nextRun >= 0) {
                            runLength = nextRun;
                            nextRun = nextRun2;
                            nextRun2 = -1;
                        } else {
                            if (chunkPos >= chunkSize) {
                                chunkIndex++;
                                chunk = ertables[chunkIndex];
                                chunkPos = 0;
                            }
                            runLength = chunk[chunkPos++];
                        }
                        if (runLength < 0) {
                            switch ((runLength >> 12) & 0xf) {
                            case 8:
                                literalBit = 2048;
                                continue;
                            case 9:
                                nextRun = runLength & 0x3f;
                                runLength = (runLength >>> 6) & 0x3f;
                                offState = offState == 0 ? 1 : 0;
                                continue;
                            case 10:
                                nextRun2 = runLength & 0xf;
                                nextRun = (runLength >>> 4) & 0xf;
                                runLength = (runLength >>> 8) & 0xf;
                                offState = offState == 0 ? 1 : 0;
                                continue;
                            default:
                                offState = 1;
                                continue;
                            }
                        }
                        offState = offState == 0 ? 1 : 0;
                    }
                    if (literalBit != 0) {
                        if ((alphaBits & alphaMask) != 0) {
                            if ((runLength & literalBit) != 0) {
                                data[dindex] = oncolor;
                            } else if (!isTransparent) {
                                data[dindex] = offcolor;
                            }
                        }
                        literalBit >>>= 1;
                        if (literalBit == 0) {
                            offState = (runLength & 1) != 0 ? 1 : 0;
                            runLength = 0;
                        }
                    } else {
                        if ((alphaBits & alphaMask) != 0) {
                            if (offState == 0) {
                                data[dindex] = oncolor;
                            } else if (!isTransparent) {
                                data[dindex] = offcolor;
                            }
                        }
                        runLength--;
                    }
                    dindex += pixelStep;
                    if (alphaWidth > 0) {
                        switch (rotate) {
                        case 90:
                            if (++alphaRow >= alphaRows) {
                                alphaRow = 0;
                            }
                            alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                            break;
                        case 180:
                            if (--alphaCount <= 0) {
                                alphaWord = alphaRowBase + ((alphaWidth - 1) >> 5);
                                alphaBits = coalpha[alphaWord];
                                alphaMask = Integer.MIN_VALUE >>> ((alphaWidth - 1) & 0x1f);
                                alphaCount = alphaWidth;
                                break;
                            }
                            alphaMask <<= 1;
                            if (alphaMask == 0) {
                                alphaWord--;
                                alphaBits = coalpha[alphaWord];
                                alphaMask = 1;
                            }
                            break;
                        case 270:
                            if (--alphaRow < 0) {
                                alphaRow = alphaRows - 1;
                            }
                            alphaBits = coalpha[1 + alphaRow * alphaWords + alphaWord];
                            break;
                        }
                    }
                }
            }
            // The style and offset tables are indexed per source line.
            etindex++;
            lineStart += lineStep;
            if (alphaWidth > 0) {
                switch (rotate) {
                case 90:
                    // At 90 the mask column moves one left per line, wrapping from column 0 to
                    // alphaWidth - 1.
                    if (--alphaCount <= 0) {
                        alphaWord = (alphaWidth - 1) >> 5;
                        alphaMask = Integer.MIN_VALUE >>> ((alphaWidth - 1) & 0x1f);
                        alphaCount = alphaWidth;
                        break;
                    }
                    alphaMask <<= 1;
                    if (alphaMask == 0) {
                        alphaWord--;
                        alphaMask = 1;
                    }
                    break;
                case 180:
                    // At 180 the mask row moves up one per line, wrapping from row 0 to the last
                    // row.
                    if (--alphaRow < 0) {
                        alphaRow = alphaRows - 1;
                    }
                    break;
                case 270:
                    // At 270 the mask column moves one right per line, wrapping back to column 0.
                    if (--alphaCount <= 0) {
                        alphaWord = 0;
                        alphaMask = Integer.MIN_VALUE;
                        alphaCount = alphaWidth;
                        break;
                    }
                    alphaMask >>>= 1;
                    if (alphaMask == 0) {
                        alphaWord++;
                        alphaMask = Integer.MIN_VALUE;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Paint an encoded image into a 1-bit-per-pixel map at the given
     * destination and apply the specified rotation.  A rotation of 0 is
     * handed to the flip rasterizer.
     *
     * @param rle      the table of per-line encoding styles.
     * @param elo      the table of offsets to each line in <CODE>ertables</CODE>.
     * @param chunkSize The size of each encoding chunk.
     * @param ertables the encoding table chunks.
     * @param etindex  The index of the first line in the encoding to use.
     * @param skip     The number of source pixels to skip on each line.
     * @param transw   The number of source pixels to paint on each line.
     * @param transh   The number of source lines to paint.
     * @param raster   The destination buffer.
     * @param offset   The index of the start of the destination.
     * @param bitoff   The bit offset in the destination of the first pixel.
     * @param scansize The destination buffer scan line stride in ints.
     * @param rasw     The destination image width.
     * @param rash     The destination image height.
     * @param dx       The destination X coordinate.
     * @param dy       The destination Y coordinate.
     * @param flip     Flip the image.
     * @param rotate   The rotation in degrees (0, 90, 180 or 270).
     * @param xor      The paint mode (2 == or, 3 == xor, else set).
     * @param coalpha  The alpha mask, or null.
     */
    static void runBitRotate(byte[] rle, int[] elo, int chunkSize,
            short[][] ertables, int etindex, int skip,
            int transw, int transh,
            int[] raster, int offset, int bitoff, int scansize, int rasw, int rash,
            int dx, int dy, boolean flip, int rotate, int xor,
            int[] coalpha) {
	// Rotation 0 goes to the flip rasterizer because the code below has no case for it.
	if (rotate == 0) {
	    StdFISTrasterLibF.runBitFlip(rle,elo,chunkSize,ertables,etindex,skip,
                              transw,transh,raster,offset,bitoff,scansize,rasw,rash,
                              dx,dy,false,flip,xor,coalpha);
	    return;
	}
	if (rle == null || raster == null) {
	    return;
	}
	// Clipping follows the same rules as rotateEncodedRows.
	switch (rotate) {
	case 90:
	    if (dx < 0) {
		transh += dx;
		dx = 0;
	    }
	    if (dy < 0) {
		skip -= dy;
		transw += dy;
		dy = 0;
	    }
	    if (dx + transh > rasw) {
		etindex += dx+transh-rasw;
		transh = rasw - dx;
	    }
	    if (dy + transw > rash) {
		transw = rash - dy;
	    }
	    break;
	case 180:
	    if (dx < 0) {
		transw += dx;
		dx = 0;
	    }
	    if (dy < 0) {
		transh += dy;
		dy = 0;
	    }
	    if (dx + transw > rasw) {
		skip += dx + transw - rasw;
		transw = rasw - dx;
	    }
	    if (dy + transh > rash) {
		etindex += dy + transh - rash;
		transh = rash - dy;
	    }
	    break;
	case 270:
	    if (dx < 0) {
		etindex -= dx;
		transh += dx;
		dx = 0;
	    }
	    if (dy < 0) {
		transw += dy;
		dy = 0;
	    }
	    if (dx + transh > rasw) {
		transh = rasw - dx;
	    }
	    if (dy + transw > rash) {
		skip += dy + transw - rash;
		transw = rash - dy;
	    }
	    break;
	}
	if (transw <= 0 || transh <= 0) {
	    return;
	}
	// dx and dy are moved to the destination pixel that receives the first painted source pixel,
	// matching the step directions used below.
	switch (rotate) {
	case 90:
	    if (!flip) {
		dx += transh-1;
	    }
	    break;
	case 180:
	    dx += transw-1;
	    if (!flip) {
		dy += transh-1;
	    }
	    break;
	case 270:
	    if (flip) {
		dx += transh-1;
	    }
	    dy += transw-1;
	    break;
	}

        int[] alpha = coalpha;
        int alphaWords = 0;
        int alphaRows = 0;
        if (alpha != null) {
            // The layout is as in rotateEncodedRows: alpha[0] is the width in pixels, followed by
            // rows of alphaWords words. alpha[0] must be positive.
            alphaWords = (alpha[0] + 31) / 32;
            alphaRows = (alpha.length - 1) / alphaWords;
        }
        int alphaRow = dy;
        if (alphaRows > 0) {
            alphaRow %= alphaRows;
        }
        // The mask word is chosen from dx and applied bit for bit to the destination word. It then
        // steps with the destination word, so horizontally the mask repeats every alphaWords * 32
        // pixels.
        int alphaWord = dx >> 5;
        if (alphaWords > 0) {
            alphaWord %= alphaWords;
        }
        // Example: dx 37 and bitoff 5 give dbit 42, which is word 1 of the line with bitShift 10
        // and dmask 1 << 21.
        int dbit = dx + bitoff;
        int lineStart = offset + (dy * scansize + (dbit >> 5));
        int bitShift = dbit & 0x1f;
        int dmask = Integer.MIN_VALUE >>> bitShift;
        // Mode 2 leaves off pixels alone. In the 90 and 270 paths every other mode sets on bits
        // and clears off bits. Only the 180 path applies mode 3.
        boolean orMode = xor == 2;
        for (int row = 0; row < transh; row++) {
            int toSkip = skip;
            int offState = 1;
            int runLength = -1;
            int literalBit = 0;
            int nextRun = -1;
            int nextRun2 = -1;
            int chunkIndex = 0;
            int chunkPos = 0;
            short[] chunk = null;
            switch (rle[etindex]) {
            case 2:
                offState = 0;
                break;
            case 4:
                {
                    int entry = elo[etindex];
                    chunkIndex = entry / chunkSize;
                    chunk = ertables[chunkIndex];
                    chunkPos = entry % chunkSize;
                    runLength = chunk[chunkPos++];
                    switch ((runLength >> 12) & 0xf) {
                    case 8:
                        literalBit = 2048;
                        break;
                    case 9:
                        nextRun = runLength & 0x3f;
                        runLength = (runLength >>> 6) & 0x3f;
                        break;
                    case 10:
                        nextRun2 = runLength & 0xf;
                        nextRun = (runLength >>> 4) & 0xf;
                        runLength = (runLength >>> 8) & 0xf;
                        break;
                    }
                    break;
                }
            }
            // Skip the leading source pixels.
            while (toSkip > 0) {
                if (literalBit != 0) {
                    literalBit >>>= 1;
                    if (literalBit == 0) {
                        offState = (runLength & 1) != 0 ? 1 : 0;
                        runLength = 0;
                    }
                    toSkip--;
                    continue;
                }
                if (runLength < 0) {
                    break;
                }
                if (toSkip < runLength) {
                    runLength -= toSkip;
                    break;
                }
                toSkip -= runLength;
                if (nextRun >= 0) {
                    runLength = nextRun;
                    nextRun = nextRun2;
                    nextRun2 = -1;
                } else {
                    if (chunkPos >= chunkSize) {
                        chunkIndex++;
                        chunk = ertables[chunkIndex];
                        chunkPos = 0;
                    }
                    runLength = chunk[chunkPos++];
                }
                if (runLength < 0) {
                    switch ((runLength >> 12) & 0xf) {
                    case 8:
                        literalBit = 2048;
                        continue;
                    case 9:
                        nextRun = runLength & 0x3f;
                        runLength = (runLength >>> 6) & 0x3f;
                        offState = offState == 0 ? 1 : 0;
                        continue;
                    case 10:
                        nextRun2 = runLength & 0xf;
                        nextRun = (runLength >>> 4) & 0xf;
                        runLength = (runLength >>> 8) & 0xf;
                        offState = offState == 0 ? 1 : 0;
                        continue;
                    default:
                        offState = 1;
                        continue;
                    }
                }
                offState = offState == 0 ? 1 : 0;
            }
            int dindex = lineStart;
            switch (rotate) {
            case 90:
            case 270:
                {
                    int arow = alphaRow;
                    // At 90 the pixels go down one destination row each, and at 270 they go up.
                    int dstep = rotate == 90 ? scansize : -scansize;
                    int keepMask = ~dmask;
                    for (int x = 0; x < transw; x++) {
                        while (literalBit == 0 && runLength == 0) {
                            if (nextRun >= 0) {
                                runLength = nextRun;
                                nextRun = nextRun2;
                                nextRun2 = -1;
                            } else {
                                if (chunkPos >= chunkSize) {
                                    chunkIndex++;
                                    chunk = ertables[chunkIndex];
                                    chunkPos = 0;
                                }
                                runLength = chunk[chunkPos++];
                            }
                            if (runLength < 0) {
                                switch ((runLength >> 12) & 0xf) {
                                case 8:
                                    literalBit = 2048;
                                    continue;
                                case 9:
                                    nextRun = runLength & 0x3f;
                                    runLength = (runLength >>> 6) & 0x3f;
                                    offState = offState == 0 ? 1 : 0;
                                    continue;
                                case 10:
                                    nextRun2 = runLength & 0xf;
                                    nextRun = (runLength >>> 4) & 0xf;
                                    runLength = (runLength >>> 8) & 0xf;
                                    offState = offState == 0 ? 1 : 0;
                                    continue;
                                default:
                                    offState = 1;
                                    continue;
                                }
                            }
                            offState = offState == 0 ? 1 : 0;
                        }
                        if (literalBit != 0) {
                            if (alpha != null) {
                                if ((runLength & literalBit) != 0) {
                                    // With a mask, only bits set in both dmask and the mask word
                                    // are changed.
                                    raster[dindex] |= dmask & alpha[1 + arow * alphaWords + alphaWord];
                                } else if (!orMode) {
                                    raster[dindex] &= keepMask | ~alpha[1 + arow * alphaWords + alphaWord];
                                }
                            } else if ((runLength & literalBit) != 0) {
                                raster[dindex] |= dmask;
                            } else if (!orMode) {
                                raster[dindex] &= keepMask;
                            }
                            literalBit >>>= 1;
                            if (literalBit == 0) {
                                offState = (runLength & 1) != 0 ? 1 : 0;
                                runLength = 0;
                            }
                        } else {
                            if (alpha != null) {
                                if (offState == 0) {
                                    raster[dindex] |= dmask & alpha[1 + arow * alphaWords + alphaWord];
                                } else if (!orMode) {
                                    raster[dindex] &= keepMask | ~alpha[1 + arow * alphaWords + alphaWord];
                                }
                            } else if (offState == 0) {
                                raster[dindex] |= dmask;
                            } else if (!orMode) {
                                raster[dindex] &= keepMask;
                            }
                            runLength--;
                        }
                        dindex += dstep;
                        if (alpha != null) {
                            // The mask row follows the direction of dstep and wraps at alphaRows.
                            if (dstep > 0) {
                                if (++arow >= alphaRows) {
                                    arow = 0;
                                }
                            } else if (--arow < 0) {
                                arow = alphaRows - 1;
                            }
                        }
                    }
                    // Move to the next destination column.
                    if ((rotate == 90) ^ flip) {
                        dmask <<= 1;
                        if (dmask == 0) {
                            lineStart--;
                            dmask = 1;
                            if (--alphaWord < 0) {
                                alphaWord = alphaWords - 1;
                            }
                        }
                        break;
                    }
                    dmask >>>= 1;
                    if (dmask == 0) {
                        lineStart++;
                        dmask = Integer.MIN_VALUE;
                        if (++alphaWord >= alphaWords) {
                            alphaWord = 0;
                        }
                    }
                    break;
                }
            case 180:
                {
                    // At 180 whole destination words are built in accum from right to left,
                    // starting at dmask, rather than changing one bit per pixel.
                    int alphaRowStart = 1 + alphaRow * alphaWords;
                    int alphaRowEnd = alphaRowStart + alphaWords;
                    int alphaIndex = alphaRowStart + alphaWord;
                    int accum = 0;
                    int bit = dmask;
                    // Keep the destination bits to the right of the image, except in xor mode,
                    // where the destination word is combined with accum and keeps them anyway.
                    if (bitShift < 31 && xor != 3) {
                        accum = raster[dindex] & (-1 >>> (bitShift + 1));
                    }
                    for (int x = 0; x < transw; x++) {
                        while (literalBit == 0 && runLength == 0) {
                            if (nextRun >= 0) {
                                runLength = nextRun;
                                nextRun = nextRun2;
                                nextRun2 = -1;
                            } else {
                                if (chunkPos >= chunkSize) {
                                    chunkIndex++;
                                    chunk = ertables[chunkIndex];
                                    chunkPos = 0;
                                }
                                runLength = chunk[chunkPos++];
                            }
                            if (runLength < 0) {
                                switch ((runLength >> 12) & 0xf) {
                                case 8:
                                    literalBit = 2048;
                                    continue;
                                case 9:
                                    nextRun = runLength & 0x3f;
                                    runLength = (runLength >>> 6) & 0x3f;
                                    offState = offState == 0 ? 1 : 0;
                                    continue;
                                case 10:
                                    nextRun2 = runLength & 0xf;
                                    nextRun = (runLength >>> 4) & 0xf;
                                    runLength = (runLength >>> 8) & 0xf;
                                    offState = offState == 0 ? 1 : 0;
                                    continue;
                                default:
                                    offState = 1;
                                    continue;
                                }
                            }
                            offState = offState == 0 ? 1 : 0;
                        }
                        if (literalBit != 0) {
                            if ((runLength & literalBit) != 0) {
                                accum |= bit;
                            }
                            literalBit >>>= 1;
                            if (literalBit == 0) {
                                offState = (runLength & 1) != 0 ? 1 : 0;
                                runLength = 0;
                            }
                        } else {
                            if (offState == 0) {
                                accum |= bit;
                            }
                            runLength--;
                        }
                        bit <<= 1;
                        // Once bit shifts out of the word, it is full. Its bits are image pixels,
                        // plus the preloaded destination bits in the first word, so it is stored
                        // whole through the paint mode and the mask.
                        if (bit == 0) {
                            if (alpha != null) {
                                switch (xor) {
                                case 2:
                                    raster[dindex] |= accum & alpha[alphaIndex];
                                    break;
                                case 3:
                                    raster[dindex] ^= accum & alpha[alphaIndex];
                                    break;
                                default:
                                    {
                                        int amask = alpha[alphaIndex];
                                        // The mask bits take the new pixels, and all other bits
                                        // keep the destination.
                                        raster[dindex] = (raster[dindex] & ~amask) | (accum & amask);
                                        break;
                                    }
                                }
                            } else {
                                switch (xor) {
                                case 2:
                                    raster[dindex] |= accum;
                                    break;
                                case 3:
                                    raster[dindex] ^= accum;
                                    break;
                                default:
                                    raster[dindex] = accum;
                                    break;
                                }
                            }
                            // Move to the word on the left. The mask index wraps within its row.
                            dindex--;
                            accum = 0;
                            bit = 1;
                            if (--alphaIndex < alphaRowStart) {
                                alphaIndex = alphaRowEnd - 1;
                            }
                        }
                    }
                    // Store the last, partly filled word.
                    if (bit != 1) {
                        int amask;
                        if (alpha != null) {
                            amask = alpha[alphaIndex];
                        } else {
                            amask = -1;
                        }
                        switch (xor) {
                        case 2:
                            raster[dindex] |= accum & amask;
                            break;
                        case 3:
                            raster[dindex] ^= accum & amask;
                            break;
                        default:
                            // This spreads bit upward until it covers bit 31. The result marks the
                            // positions left of the painted pixels, and those keep their
                            // destination value. Example: bit 0x00000100 becomes 0xFFFFFF00. Where
                            // amask is clear the destination bit is kept too.
                            for (; (bit & 0x80000000) == 0; bit |= bit << 1) {}
                            raster[dindex] = (raster[dindex] & (bit | ~amask)) | (accum & amask);
                            break;
                        }
                    }
                    // The next source line goes one row down with flip and one row up without it.
                    if (flip) {
                        lineStart += scansize;
                    } else {
                        lineStart -= scansize;
                    }
                    if (--alphaRow < 0) {
                        alphaRow = alphaRows - 1;
                    }
                    break;
                }
            }
            etindex++;
        }
    }

    /**
     * Copy a rectangle of byte pixels, mapped through an int palette,
     * into an int destination rotated by the given angle.
     *
     * @param src       The source pixels.
     * @param offset    The index of the first source pixel.
     * @param sskip     The number of source pixels between the end of a row
     *                  and the start of the next.
     * @param width     The number of source pixels in a row.
     * @param height    The number of source rows.
     * @param palette   The palette of colors.
     * @param dest      The destination buffer.
     * @param doff      The index of the start of the destination.
     * @param dscansize The extra destination stride beyond <CODE>dw</CODE>.
     * @param dw        The destination width.
     * @param dh        The destination height.
     * @param dx        The destination X coordinate.
     * @param dy        The destination Y coordinate.
     * @param rotate    The rotation in degrees (90, 180 or 270).
     */
    static void byteIntRotate(byte[] src, int offset, int sskip, int width,
                              int height, int[] palette,
                              int[] dest, int doff, int dscansize,
                              int dw, int dh, int dx, int dy, int rotate) {
	// Any other rotation, including 0, paints nothing.
	switch (rotate) {
	case 90:
	    rotate90Into(src, offset, sskip, width, height,
			  dest, doff, dscansize, dw, dh, dx, dy, palette);
	    return;
	case 180:
	    rotate180Into(src, offset, sskip, width, height,
			  dest, doff, dscansize, dw, dh, dx, dy, palette);
	    return;
	case 270:
	    rotate270Into(src, offset, sskip, width, height,
			  dest, doff, dscansize, dw, dh, dx, dy, palette);
	    return;
	}
    }

    /**
     * Paint a rectangle of a 1-bit-per-pixel array into an int
     * destination rotated by the given angle.
     *
     * @param raster    The source bits.
     * @param offset    The index of the first source word.
     * @param bo        The bit offset of the first source pixel.
     * @param bs        The source scan line stride in ints.
     * @param widthbits The number of source pixels in a row.
     * @param height    The number of source rows.
     * @param xoff      The color for clear bits.
     * @param xon       The color for set bits.
     * @param dest      The destination buffer.
     * @param doff      The index of the start of the destination.
     * @param dscansize The extra destination stride beyond <CODE>dw</CODE>.
     * @param dw        The destination width.
     * @param dh        The destination height.
     * @param dx        The destination X coordinate.
     * @param dy        The destination Y coordinate.
     * @param rotate    The rotation in degrees (90, 180 or 270).
     */
    static void bitIntRotate(int[] raster, int offset, int bo, int bs,
                             int widthbits, int height,
                             int xoff, int xon,
                             int[] dest, int doff, int dscansize,
                             int dw, int dh, int dx, int dy, int rotate) {
	// Any other rotation, including 0, paints nothing.
	switch (rotate) {
	case 90:
	    rotate90BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	case 180:
	    rotate180BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	case 270:
	    rotate270BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	}
    }

    /**
     * Paint a rectangle of a 1-bit-per-pixel array into a short
     * destination rotated by the given angle.  The parameters are those
     * of {@link #bitIntRotate}.
     */
    static void bitShortRotate(int[] raster, int offset, int bo, int bs,
                               int widthbits, int height,
                               short xoff, short xon,
                               short[] dest, int doff, int dscansize,
                               int dw, int dh, int dx, int dy, int rotate) {
	// Colors are widened to int here and narrowed back to short by the worker.
	switch (rotate) {
	case 90:
	    rotate90BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	case 180:
	    rotate180BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	case 270:
	    rotate270BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	}
    }

    /**
     * Paint a rectangle of a 1-bit-per-pixel array into a byte
     * destination rotated by the given angle.  The parameters are those
     * of {@link #bitIntRotate}.
     */
    static void bitByteRotate(int[] raster, int offset, int bo, int bs,
                              int widthbits, int height,
                              byte xoff, byte xon,
                              byte[] dest, int doff, int dscansize,
                              int dw, int dh, int dx, int dy, int rotate) {
	// Colors are widened to int here and narrowed back to byte by the worker.
	switch (rotate) {
	case 90:
	    rotate90BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	case 180:
	    rotate180BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	case 270:
	    rotate270BitsInto(raster, offset, bo, bs, widthbits, height,
			      xoff, xon, dest, doff, dscansize, dw, dh, dx, dy);
	    return;
	}
    }

    /**
     * Paint 1-bit pixels into a byte[], short[] or int[] destination
     * rotated by 270 degrees.
     */
    private static void rotate270BitsInto(int[] raster, int offset, int bo, int bs,
                                         int widthbits, int height,
                                         int xoff, int xon,
                                         Object dest, int doff, int dscansize,
                                         int dw, int dh, int dx, int dy) {
        if (raster == null || dest == null) {
            return;
        }

        // Columns left of the edge take the leading source rows. dx is negative, so offset grows
        // by -dx rows. Example: dx -3 and bs 4 add 12.
        if (dx < 0) {
            offset -= dx * bs;
            height += dx;
            dx = 0;
        }
        if (dy < 0) {
            widthbits += dy;
            dy = 0;
        }
        if (dx + height > dw) {
            height = dw - dx;
        }
        // Pixels go upward from the bottom row, so rows below the edge take the leading bits of
        // each source row.
        if (dy + widthbits > dh) {
            bo += dy + widthbits - dh;
            widthbits = dh - dy;
        }
        if (widthbits <= 0 || height <= 0) {
            return;
        }
	// Clipping can push bo past 31, so whole words are folded into offset. Example: bo 43 becomes
	// offset + 1 and bo 11.
	offset += bo >> 5;
	bo &= 0x1f;
	int temp = doff + (dy * (dw+dscansize) + dx);
	// Painting starts at the bottom row of the first column.
	temp += (widthbits-1) * (dw+dscansize);
        if (dest instanceof byte[]) {
	    byte[] data = (byte []) dest;
	    byte xoffb = (byte) xoff;
	    byte xonb = (byte) xon;
	    for (int cnt = height; --cnt >= 0; offset += bs) {
		int ndx = offset;
		// The first word is read before the loop and later words only when ybit runs out, so no
		// word past the last pixel is read.
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex] = ((quad & ybit) != 0) ? xonb : xoffb;
		    ybit >>>= 1;
		    dindex -= (dw+dscansize);
		}
		// The next source row goes one column right.
		temp++;
	    }
	} else if (dest instanceof short[]) {
	    short[] data = (short []) dest;
	    short xoffb = (short) xoff;
	    short xonb = (short) xon;
	    for (int cnt = height; --cnt >= 0; offset += bs) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex] = ((quad & ybit) != 0) ? xonb : xoffb;
		    ybit >>>= 1;
		    dindex -= (dw+dscansize);
		}
		temp++;
	    }
	} else {
	    int[] data = (int []) dest;
	    for (int cnt = height; --cnt >= 0; offset += bs) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex] = ((quad & ybit) != 0) ? xon : xoff;
		    ybit >>>= 1;
		    dindex -= (dw+dscansize);
		}
		temp++;
	    }
	}
    }

    /**
     * Paint 1-bit pixels into a byte[], short[] or int[] destination
     * rotated by 180 degrees.
     */
    private static void rotate180BitsInto(int[] raster, int offset, int bo, int bs,
                                         int widthbits, int height,
                                         int xoff, int xon,
                                         Object dest, int doff, int dscansize,
                                         int dw, int dh, int dx, int dy) {
        if (raster == null || dest == null) {
            return;
        }

        if (dx < 0) {
            widthbits += dx;
            dx = 0;
        }
        if (dy < 0) {
            height += dy;
            dy = 0;
        }
        // Pixels run right to left, so columns past the right edge take the leading bits.
        if (dx + widthbits > dw) {
            bo += dx + widthbits - dw;
            widthbits = dw - dx;
        }
        // Rows run bottom to top, so rows past the bottom take the leading source rows.
        if (dy + height > dh) {
            offset += (dy + height - dh) * bs;
            height = dh - dy;
        }
        if (widthbits <= 0 || height <= 0) {
            return;
        }
	offset += bo >> 5;
	bo &= 0x1f;
	int temp = doff + (dy * (dw+dscansize) + dx);
	// Painting starts at the bottom-right pixel of the clipped area.
	temp += (height-1) * (dw+dscansize) + (widthbits-1);
	if (dest instanceof byte[]) {
	    byte[] data = (byte []) dest;
	    byte xoffb = (byte) xoff;
	    byte xonb = (byte) xon;
	    for (int y = 0; y < height; y++) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex--] = ((quad & ybit) != 0) ? xonb : xoffb;
		    ybit >>>= 1;
		}
		offset += bs;
		// The next source row goes one row up.
		temp -= (dw+dscansize);
	    }
	} else if (dest instanceof short[]) {
	    short[] data = (short []) dest;
	    short xoffb = (short) xoff;
	    short xonb = (short) xon;
	    for (int y = 0; y < height; y++) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex--] = ((quad & ybit) != 0) ? xonb : xoffb;
		    ybit >>>= 1;
		}
		offset += bs;
		temp -= (dw+dscansize);
	    }
	} else {
	    int[] data = (int []) dest;
	    for (int y = 0; y < height; y++) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex--] = ((quad & ybit) != 0) ? xon : xoff;
		    ybit >>>= 1;
		}
		offset += bs;
		temp -= (dw+dscansize);
	    }
	}
    }

    /**
     * Paint 1-bit pixels into a byte[], short[] or int[] destination
     * rotated by 90 degrees.
     */
    private static void rotate90BitsInto(int[] raster, int offset, int bo, int bs,
                                         int widthbits, int height,
                                         int xoff, int xon,
                                         Object dest, int doff, int dscansize,
                                         int dw, int dh, int dx, int dy) {
        if (raster == null || dest == null) {
            return;
        }

        if (dx < 0) {
            height += dx;
            dx = 0;
        }
        // Pixels run downward, so rows above the top take the leading bits.
        if (dy < 0) {
            bo -= dy;
            widthbits += dy;
            dy = 0;
        }
        // The first source row goes to the rightmost column, so columns past the right edge take
        // the leading rows.
        if (dx + height > dw) {
            offset += (dx + height - dw) * bs;
            height = dw - dx;
        }
        if (dy + widthbits > dh) {
            widthbits = dh - dy;
        }
        if (widthbits <= 0 || height <= 0) {
            return;
        }
	offset += bo >> 5;
	bo &= 0x1f;
	int temp = doff + (dy * (dw+dscansize) + dx);
	// Painting starts at the top row of the rightmost column.
	temp += (height-1);
	if (dest instanceof byte[]) {
	    byte[] data = (byte []) dest;
	    byte xoffb = (byte) xoff;
	    byte xonb = (byte) xon;
	    for (int y = 0; y < height; y++) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex] = ((quad & ybit) != 0) ? xonb : xoffb;
		    ybit >>>= 1;
		    dindex += (dw+dscansize);
		}
		offset += bs;
		// The next source row goes one column left.
		temp--;
	    }
	} else if (dest instanceof short[]) {
	    short[] data = (short []) dest;
	    short xoffb = (short) xoff;
	    short xonb = (short) xon;
	    for (int y = 0; y < height; y++) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex] = ((quad & ybit) != 0) ? xonb : xoffb;
		    ybit >>>= 1;
		    dindex += (dw+dscansize);
		}
		offset += bs;
		temp--;
	    }
	} else {
	    int[] data = (int []) dest;
	    for (int y = 0; y < height; y++) {
		int ndx = offset;
		int quad = raster[ndx++];
		int ybit = 0x80000000 >>> bo;
		int dindex = temp;
		for (int x = 0; x < widthbits; x++) {
		    if (ybit == 0) {
			quad = raster[ndx++];
			ybit = 0x80000000;
		    }
		    data[dindex] = ((quad & ybit) != 0) ? xon : xoff;
		    ybit >>>= 1;
		    dindex += (dw+dscansize);
		}
		offset += bs;
		temp--;
	    }
	}
    }

    /**
     * Copy a rectangle of float pixels into a float destination rotated
     * by the given angle.  The parameters are those of
     * {@link #byteIntRotate} without the palette.
     */
    static void floatRotate(float[] src, int offset, int sskip, int width, int height,
                            float[] dest, int doff, int dscansize,
                            int dw, int dh, int dx, int dy, int rotate) {
        // Any other rotation, including 0, copies nothing.
        switch (rotate) {
        case 90:
            rotate90Into(src, offset, sskip, width, height,
                         dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 180:
            rotate180Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 270:
            rotate270Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        }
    }

    /**
     * Copy a rectangle of int pixels into an int destination rotated
     * by the given angle.  The parameters are those of
     * {@link #byteIntRotate} without the palette.
     */
    static void intRotate(int[] src, int offset, int sskip, int width, int height,
                          int[] dest, int doff, int dscansize,
                          int dw, int dh, int dx, int dy, int rotate) {
        switch (rotate) {
        case 90:
            rotate90Into(src, offset, sskip, width, height,
                         dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 180:
            rotate180Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 270:
            rotate270Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        }
    }

    /**
     * Copy a rectangle of short pixels into a short destination rotated
     * by the given angle.  The parameters are those of
     * {@link #byteIntRotate} without the palette.
     */
    static void shortRotate(short[] src, int offset, int sskip, int width, int height,
                            short[] dest, int doff, int dscansize,
                            int dw, int dh, int dx, int dy, int rotate) {
        switch (rotate) {
        case 90:
            rotate90Into(src, offset, sskip, width, height,
                         dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 180:
            rotate180Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 270:
            rotate270Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        }
    }

    /**
     * Copy a rectangle of byte pixels into a byte destination rotated
     * by the given angle.  The parameters are those of
     * {@link #byteIntRotate} without the palette.
     */
    static void byteRotate(byte[] src, int offset, int sskip, int width, int height,
                           byte[] dest, int doff, int dscansize,
                           int dw, int dh, int dx, int dy, int rotate) {
        switch (rotate) {
        case 90:
            rotate90Into(src, offset, sskip, width, height,
                         dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 180:
            rotate180Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        case 270:
            rotate270Into(src, offset, sskip, width, height,
                          dest, doff, dscansize, dw, dh, dx, dy, null);
            break;
        }
    }

    /**
     * Copy a rectangle of pixels into a destination rotated by 270
     * degrees.  Byte sources are copied as they are or, with an int[]
     * palette, mapped into an int destination; short, int and float
     * sources are copied as they are.
     */
    private static void rotate270Into(Object src, int offset, int sskip, int width,
                                      int height, Object dest, int doff, int dscansize,
                                      int dw, int dh, int dx, int dy, Object palette) {
        if (src == null || dest == null) {
            return;
        }

        // width + sskip is the source row stride. Every clip that changes width changes sskip the
        // other way to keep it. Example: width 10 and sskip 2 give stride 12, and trimming 3
        // pixels leaves width 7 and sskip 5.
        if (dx < 0) {
            // Columns left of the edge take the leading source rows, and dx is negative.
            offset -= dx * (width + sskip);
            height += dx;
            dx = 0;
        }
        if (dy < 0) {
            width += dy;
            sskip -= dy;
            dy = 0;
        }
        if (dx + height > dw) {
            height = dw - dx;
        }
        // Pixels go upward from the bottom, so rows past the bottom take the leading pixels of
        // each row.
        if (dy + width > dh) {
            offset += dy + width - dh;
            sskip += dy + width - dh;
            width = dh - dy;
        }
        if (width <= 0 || height <= 0) {
            return;
        }

        int stride = dw + dscansize;
        // This is the bottom row of the first column. Example: doff 0, stride 10, dy 2, dx 4 and
        // width 3 give 24 + 20 = 44.
        int doffset = doff + (dy * stride + dx) + (width - 1) * stride;
        if (src instanceof byte[]) {
            byte[] data = (byte []) src;
            if (palette == null) {
                // The destination must have the source's element type, or the cast throws
                // ClassCastException.
                byte[] raw = (byte []) dest;
                for (int y = 0; y < height; y++) {
                    int end = offset + width;
                    int tmp = doffset;
                    while (offset < end) {
                        raw[tmp] = data[offset++];
                        tmp -= stride;
                    }
                    offset += sskip;
                    // The next source row goes one column right.
                    doffset++;
                }
                return;
            }
            if (palette instanceof int[]) {
                int[] pal = (int []) palette;
                int[] raw = (int []) dest;
                for (int y = 0; y < height; y++) {
                    int end = offset + width;
                    int tmp = doffset;
                    while (offset < end) {
                        // The & 0xff mask maps each byte to 0 to 255, so the palette must cover
                        // every value present.
                        raw[tmp] = pal[data[offset++] & 0xff];
                        tmp -= stride;
                    }
                    offset += sskip;
                    doffset++;
                }
                return;
            }
        } else if (src instanceof short[]) {
            short[] data = (short []) src;
            short[] raw = (short []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp] = data[offset++];
                    tmp -= stride;
                }
                offset += sskip;
                doffset++;
            }
        } else if (src instanceof int[]) {
            int[] data = (int []) src;
            int[] raw = (int []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp] = data[offset++];
                    tmp -= stride;
                }
                offset += sskip;
                doffset++;
            }
        } else if (src instanceof float[]) {
            float[] data = (float []) src;
            float[] raw = (float []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp] = data[offset++];
                    tmp -= stride;
                }
                offset += sskip;
                doffset++;
            }
        }
    }

    /**
     * Copy a rectangle of pixels into a destination rotated by 180
     * degrees.  The source types are handled as in rotate270Into.
     */
    private static void rotate180Into(Object src, int offset, int sskip, int width,
                                      int height, Object dest, int doff, int dscansize,
                                      int dw, int dh, int dx, int dy, Object palette) {
        if (src == null || dest == null) {
            return;
        }

        if (dx < 0) {
            width += dx;
            sskip -= dx;
            dx = 0;
        }
        if (dy < 0) {
            height += dy;
            dy = 0;
        }
        // Pixels run right to left, so columns past the right edge take the leading pixels of each
        // row.
        if (dx + width > dw) {
            offset += dx + width - dw;
            sskip += dx + width - dw;
            width = dw - dx;
        }
        // Rows run bottom to top, so rows past the bottom take the leading source rows. width +
        // sskip is still the original stride here.
        if (dy + height > dh) {
            offset += (dy + height - dh) * (width + sskip);
            height = dh - dy;
        }
        if (width <= 0 || height <= 0) {
            return;
        }

        int stride = dw + dscansize;
        // This is the bottom-right pixel of the clipped area. Example: doff 0, stride 10, dy 2, dx
        // 4, height 3 and width 5 give 24 + 28 = 52.
        int doffset = doff + (dy * stride + dx) + ((height - 1) * stride + (width - 1));
        if (src instanceof byte[]) {
            byte[] data = (byte []) src;
            if (palette == null) {
                byte[] raw = (byte []) dest;
                for (int y = 0; y < height; y++) {
                    int end = offset + width;
                    int tmp = doffset;
                    while (offset < end) {
                        raw[tmp--] = data[offset++];
                    }
                    offset += sskip;
                    doffset -= stride;
                }
                return;
            }
            if (palette instanceof int[]) {
                int[] pal = (int []) palette;
                int[] raw = (int []) dest;
                for (int y = 0; y < height; y++) {
                    int end = offset + width;
                    int tmp = doffset;
                    while (offset < end) {
                        raw[tmp--] = pal[data[offset++] & 0xff];
                    }
                    offset += sskip;
                    doffset -= stride;
                }
                return;
            }
        } else if (src instanceof short[]) {
            short[] data = (short []) src;
            short[] raw = (short []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp--] = data[offset++];
                }
                offset += sskip;
                doffset -= stride;
            }
        } else if (src instanceof int[]) {
            int[] data = (int []) src;
            int[] raw = (int []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp--] = data[offset++];
                }
                offset += sskip;
                doffset -= stride;
            }
        } else if (src instanceof float[]) {
            float[] data = (float []) src;
            float[] raw = (float []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp--] = data[offset++];
                }
                offset += sskip;
                doffset -= stride;
            }
        }
    }

    /**
     * Copy a rectangle of pixels into a destination rotated by 90
     * degrees.  The source types are handled as in rotate270Into.
     */
    private static void rotate90Into(Object src, int offset, int sskip, int width,
                                     int height, Object dest, int doff, int dscansize,
                                     int dw, int dh, int dx, int dy, Object palette) {
        if (src == null || dest == null) {
            return;
        }

        if (dx < 0) {
            height += dx;
            dx = 0;
        }
        // Pixels run downward, so rows above the top take the leading pixels of each row. sskip
        // grows to keep width + sskip fixed.
        if (dy < 0) {
            offset -= dy;
            width += dy;
            sskip -= dy;
            dy = 0;
        }
        // The first source row goes to the rightmost column, so columns past the right edge take
        // the leading rows.
        if (dx + height > dw) {
            offset += (dx + height - dw) * (width + sskip);
            height = dw - dx;
        }
        if (dy + width > dh) {
            sskip += dy + width - dh;
            width = dh - dy;
        }
        if (width <= 0 || height <= 0) {
            return;
        }

        int stride = dw + dscansize;
        // This is the top row of the rightmost column. Example: doff 0, stride 10, dy 2, dx 4 and
        // height 3 give 24 + 2 = 26.
        int doffset = doff + (dy * stride + dx) + (height - 1);
        if (src instanceof byte[]) {
            byte[] data = (byte []) src;
            if (palette == null) {
                byte[] raw = (byte []) dest;
                for (int y = 0; y < height; y++) {
                    int end = offset + width;
                    int tmp = doffset;
                    while (offset < end) {
                        raw[tmp] = data[offset++];
                        tmp += stride;
                    }
                    offset += sskip;
                    // The next source row goes one column left.
                    doffset--;
                }
                return;
            }
            if (palette instanceof int[]) {
                int[] pal = (int []) palette;
                int[] raw = (int []) dest;
                for (int y = 0; y < height; y++) {
                    int end = offset + width;
                    int tmp = doffset;
                    while (offset < end) {
                        raw[tmp] = pal[data[offset++] & 0xff];
                        tmp += stride;
                    }
                    offset += sskip;
                    doffset--;
                }
                return;
            }
        } else if (src instanceof short[]) {
            short[] data = (short []) src;
            short[] raw = (short []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp] = data[offset++];
                    tmp += stride;
                }
                offset += sskip;
                doffset--;
            }
        } else if (src instanceof int[]) {
            int[] data = (int []) src;
            int[] raw = (int []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp] = data[offset++];
                    tmp += stride;
                }
                offset += sskip;
                doffset--;
            }
        } else if (src instanceof float[]) {
            float[] data = (float []) src;
            float[] raw = (float []) dest;
            for (int y = 0; y < height; y++) {
                int end = offset + width;
                int tmp = doffset;
                while (offset < end) {
                    raw[tmp] = data[offset++];
                    tmp += stride;
                }
                offset += sskip;
                doffset--;
            }
        }
    }

    /**
     * Copy a rectangle of a 1-bit-per-pixel array into a 1-bit-per-pixel
     * destination rotated by the given angle.
     *
     * @param src       The source bits.
     * @param offset    The index of the first source word.
     * @param bitoff    The bit offset of the first source pixel.
     * @param scan      The source scan line stride in ints.
     * @param widthbits The number of source pixels in a row.
     * @param height    The number of source rows.
     * @param dest      The destination bits.
     * @param doff      The index of the start of the destination.
     * @param dbitoff   The bit offset of the destination's first pixel.
     * @param dscansize The destination scan line stride in ints.
     * @param dw        The destination width.
     * @param dh        The destination height.
     * @param dx        The destination X coordinate.
     * @param dy        The destination Y coordinate.
     * @param rotate    The rotation in degrees (90, 180 or 270).
     */
    static void bitRotate(int[] src, int offset, int bitoff, int scan,
                          int widthbits, int height,
                          int[] dest, int doff, int dbitoff, int dscansize,
                          int dw, int dh, int dx, int dy, int rotate) {
        if (src == null || dest == null) {
            return;
        }
        // Clipping follows the same rules as the rotate*BitsInto methods.
        switch (rotate) {
        case 90:
            if (dx < 0) {
                height += dx;
                dx = 0;
            }
            if (dy < 0) {
                bitoff -= dy;
                widthbits += dy;
                dy = 0;
            }
            if (dx + height > dw) {
                offset += (dx + height - dw) * scan;
                height = dw - dx;
            }
            if (dy + widthbits > dh) {
                widthbits = dh - dy;
            }
            break;
        case 180:
            if (dx < 0) {
                widthbits += dx;
                dx = 0;
            }
            if (dy < 0) {
                height += dy;
                dy = 0;
            }
            if (dx + widthbits > dw) {
                bitoff += dx + widthbits - dw;
                widthbits = dw - dx;
            }
            if (dy + height > dh) {
                offset += (dy + height - dh) * scan;
                height = dh - dy;
            }
            break;
        case 270:
            if (dx < 0) {
                offset -= dx * scan;
                height += dx;
                dx = 0;
            }
            if (dy < 0) {
                widthbits += dy;
                dy = 0;
            }
            if (dx + height > dw) {
                height = dw - dx;
            }
            if (dy + widthbits > dh) {
                bitoff += dy + widthbits - dh;
                widthbits = dh - dy;
            }
            break;
        }
        if (widthbits <= 0 || height <= 0) {
            return;
        }
        // dx and dy are moved to the destination pixel that receives the first source pixel.
        switch (rotate) {
        case 90:
            dx += height - 1;
            break;
        case 180:
            dx += widthbits - 1;
            dy += height - 1;
            break;
        case 270:
            dy += widthbits - 1;
            break;
        }
        // Clipping can push bitoff past 31. Example: bitoff 45 starts one word later at shift 13.
        int sindex = offset + (bitoff >> 5);
        int sshift = bitoff & 0x1f;
        int dbit = dx + dbitoff;
        // dscansize is the whole destination stride in ints.
        int lineStart = doff + (dy * dscansize + (dbit >> 5));
        int dshift = dbit & 0x1f;
        int dmask = Integer.MIN_VALUE >>> dshift;
        switch (rotate) {
        case 90:
            for (int row = 0; row < height; row++) {
                int ndx = sindex;
                int quad = src[ndx++];
                int sbit = Integer.MIN_VALUE >>> sshift;
                int dindex = lineStart;
                for (int x = 0; x < widthbits; x++) {
                    if (sbit == 0) {
                        quad = src[ndx++];
                        sbit = Integer.MIN_VALUE;
                    }
                    // Both states are written, so the destination bit becomes an exact copy of the
                    // source bit.
                    if ((quad & sbit) != 0) {
                        dest[dindex] |= dmask;
                    } else {
                        dest[dindex] &= ~dmask;
                    }
                    sbit >>>= 1;
                    dindex += dscansize;
                }
                sindex += scan;
                // The next source row goes one column left. When dmask shifts out of bit 31, it
                // moves to bit 0 of the previous word.
                dmask <<= 1;
                if (dmask == 0) {
                    lineStart--;
                    dmask = 1;
                }
            }
            break;
        case 180:
            for (int row = 0; row < height; row++) {
                int ndx = sindex;
                int quad = src[ndx++];
                int sbit = Integer.MIN_VALUE >>> sshift;
                int dindex = lineStart;
                int accum = 0;
                int bit = dmask;
                // Keep the destination bits to the right of the image.
                if (dshift < 31) {
                    accum = dest[dindex] & (-1 >>> (dshift + 1));
                }
                for (int x = 0; x < widthbits; x++) {
                    if (sbit == 0) {
                        quad = src[ndx++];
                        sbit = Integer.MIN_VALUE;
                    }
                    if ((quad & sbit) != 0) {
                        accum |= bit;
                    }
                    sbit >>>= 1;
                    bit <<= 1;
                    if (bit == 0) {
                        // A full word holds only image pixels, or the preloaded destination bits
                        // in the first word, so it is stored whole.
                        dest[dindex--] = accum;
                        accum = 0;
                        bit = 1;
                    }
                }
                sindex += scan;
                // Merge the last, partly filled word.
                if (bit != 1) {
                    // This fills bit and everything above it, so the destination keeps the bits
                    // left of the image and accum supplies the rest. Example: bit 0x00000100
                    // becomes 0xFFFFFF00.
                    for (; (bit & 0x80000000) == 0; bit |= bit << 1) {}
                    dest[dindex] = (dest[dindex] & bit) | accum;
                }
                lineStart -= dscansize;
            }
            break;
        case 270:
            for (int row = 0; row < height; row++) {
                int ndx = sindex;
                int quad = src[ndx++];
                int sbit = Integer.MIN_VALUE >>> sshift;
                int dindex = lineStart;
                for (int x = 0; x < widthbits; x++) {
                    if (sbit == 0) {
                        quad = src[ndx++];
                        sbit = Integer.MIN_VALUE;
                    }
                    if ((quad & sbit) != 0) {
                        dest[dindex] |= dmask;
                    } else {
                        dest[dindex] &= ~dmask;
                    }
                    sbit >>>= 1;
                    dindex -= dscansize;
                }
                sindex += scan;
                // The next source row goes one column right. When dmask runs out, it moves to bit
                // 31 of the next word.
                dmask >>>= 1;
                if (dmask == 0) {
                    lineStart++;
                    dmask = Integer.MIN_VALUE;
                }
            }
            break;
        }
    }
}
