/*
 * Stores a one-bit-per-pixel raster as packed 32-bit ints, leftmost pixel in the most significant
 * bit, where pixel (x, y) is absolute bit (wordOffset + y * stride) * 32 + bitOffset + x of the
 * array. getNeighborBits, isSet, setBit, the read methods and the sub-raster constructor all use
 * this formula. The fills pick a mode code through mapMode, which can cancel the draw, and pass
 * the array, offsets and a pattern to the calls on getRasterLib(). buildCombinedBits ANDs the
 * raster's pattern with an opacity dither from createDitherPattern, tiled to a common size. Once
 * dispose has nulled the array, the methods that touch it skip their work or report clear.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

public class StdBitFISTraster
    extends BaseExtFISTraster
    implements FISTregionDest, RLEBitBitFISTrasterDest, BitFISTrasterDest, BitFISTraster {

    // Scratch buffer for the scaled RLE blits
    protected int [] scratchBits;

    // bit offset
    protected int bitOffset;

    // word offset
    protected int wordOffset;

    /**
     * Packed pixels, possibly shared: the array-wrapping and sub-raster constructors keep the
     * caller's or source's array without copying, so writes here show up there too.
     */
    protected int [] bits;

    /**
     * Sample reported by getSample for a set bit and passed to pixel destinations by readToPix.
     */
    protected int setValue;

    /**
     * Sample for a clear bit; the color fills also compare their value against it to choose
     * withTarget.
     */
    protected int clearValue;

    /**
     * Ints per row; adding stride to a word index moves down one row at the same column.
     */
    protected int stride;

    /**
     * Nulls both arrays before the base class disposes; the null checks elsewhere then turn later
     * calls into no-ops. A shared array is only unreferenced here, not cleared.
     */
    @Override
    protected void dispose() {
        bits = null;
        scratchBits = null;
        super.dispose();
    }

    /**
     * Packs 16 neighbours into the low bits of the result: row y gives columns x-4..x-1 in bits
     * 3..0, row y-1 gives x-3..x+3 in bits 10..4, row y-2 gives x-2..x+2 in bits 15..11, leftmost
     * column highest. For x = 10 that is columns 6-9, 7-13 and 8-12. Rows outside 0..depth-1 add
     * nothing. x is not range-checked; a raster allocated with xPadding of at least 4 keeps column
     * 0's leftmost reads inside its row padding.
     */
    public int getNeighborBits(int x, int y) {
        int result = 0;
        int[] bits = this.bits;
        if (bits != null) {
            if (y >= 0 && y < depth) {
                // Example: wordOffset 0, stride 2, bitOffset 3, y 1, x 10 gives 64 + 3 + 6 = 73,
                // so word 73 >> 5 = 2 and the mask for bit 9 counted from the top.
                int offset = (wordOffset + y * stride) * 32 + bitOffset + x - 4;
                int index = offset >> 5;
                int maskTemp = (1 << 31) >>> (offset & 31);
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x8;
                }
                // When the mask shifts past bit 0 it wraps to the top bit of the next int, so a
                // run of neighbours may straddle two words.
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x4;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x2;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x1;
                }
            }
            // --y moves to the row above before the range check; this row spans seven columns, so
            // it starts at x-3.
            if (--y >= 0 && y < depth) {
                int offset = (wordOffset + y * stride) * 32 + bitOffset + x - 3;
                int index = offset >> 5;
                int maskTemp = (1 << 31) >>> (offset & 31);
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x400;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x200;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x100;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x80;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x40;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x20;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x10;
                }
            }
            if (--y >= 0 && y < depth) {
                int offset = (wordOffset + y * stride) * 32 + bitOffset + x - 2;
                int index = offset >> 5;
                int maskTemp = (1 << 31) >>> (offset & 31);
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x8000;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x4000;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x2000;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x1000;
                }
                if ((maskTemp = maskTemp >>> 1) == 0) {
                    maskTemp = 1 << 31;
                    index++;
                }
                if ((bits[index] & maskTemp) != 0) {
                    result |= 0x800;
                }
            }
        }
        return result;
    }

    /**
     * Fills a scaled run-length region through runBitFill. Nothing is drawn when data, the array
     * or getRasterLib() is null, or when mapMode returns a negative code. The scratch buffer is
     * made on first use and kept until dispose, sized at three times the larger of this.mode and
     * this.depth, e.g. 1200 ints for 400 by 300. If allocInts gives null the draw is dropped and
     * the next call tries to allocate again.
     */
    @Override
    public void drawRegion(int x, int y, int w, int h,
                                    int scaledWidth, int scaledHeight,
                                    int width, int height,
                                    int value, int ignoredValue,
                                    boolean antialiasing, int extraAntialiasingMode,
                                    byte [] data, int [] counts, int countsOffset,
                                    short[][] literals, int literalsOffset, int literalsLimit) {
        int[] bits = this.bits;
        FISTrasterLib nb = getRasterLib();
        if (data != null && bits != null && nb != null) {
            boolean withTarget = false;
            // Composite mode 0 lets isNearer weigh the value against clearValue and setValue; any
            // other mode needs an exact match with clearValue.
            if (getCompositeMode() == 0) {
                withTarget = FISTimagingUtils.isNearer(getChannels(),
                                      clearValue,
                                      value,
                                      setValue);
            }
            else {
                withTarget = value == clearValue;
            }
            // Under needsBlend() with composite mode 1, the withTarget code 11 maps to -1 and the
            // draw is skipped.
            int mode = mapMode(withTarget ? 11 : 2);
            if (mode < 0) {
                return;
            }
            if (this.scratchBits == null) {
                int length = this.mode;
                if (length < this.depth) {
                    length = this.depth;
                }
                this.scratchBits = allocInts(length * 3);
            }
            int[] scratchBits = this.scratchBits;
            if (scratchBits == null) {
                return;
            }
            // Gets both !withTarget and withTarget, plus the raster's own pattern rather than the
            // combined pattern the unscaled fills use.
            nb.runBitFill(data,
                                  counts,
                                  countsOffset,
                                  literals,
                                  literalsOffset,
                                  literalsLimit,
                                  width,
                                  height,
                                  !withTarget,
                                  withTarget,
                                  scaledWidth,
                                  scaledHeight,
                                  bits,
                                  wordOffset,
                                  bitOffset,
                                  stride,
                                  this.mode,
                                  this.depth,
                                  scratchBits,
                                  x,
                                  y,
                                  w,
                                  h,
                                  antialiasing,
                                  extraAntialiasingMode,
                                  getPattern(),
                                  mode);
        }
    }

    // Raster sources are ignored.
    @Override
    public void fillScaledRaster(int x, int y, int w, int h,
                                        int scaledWidth, int scaledHeight,
                                        int width, int height,
                                        FISTraster source,
                                        boolean antialiasing, int extraAntialiasingMode,
                                        byte [] data, int [] counts, int countsOffset,
                                        short[][] literals, int literalsOffset, int literalsLimit) {
    }

    // Raster sources are ignored.
    @Override
    public void fillRotatedRaster(int x, int y, int width, int height,
                                         FISTraster source,
                                         boolean antialiasing, int extraAntialiasingMode,
                                         byte [] data, int [] counts, int countsOffset,
                                         short[][] literals, int literalsOffset, int literalsLimit) {
    }

    // Raster sources are ignored.
    @Override
    public void fillRaster(int x, int y, int width, int height,
                                  FISTraster source,
                                  byte [] data, int [] counts, int countsOffset,
                                  short[][] literals, int literalsOffset, int literalsLimit) {
    }

    /**
     * Same setup as drawRegion, sharing its lazily made scratch buffer, but calls runBitRow with
     * only !withTarget.
     */
    @Override
    public void fillScaledColor(int x, int y, int w, int h,
                              int scaledWidth, int scaledHeight,
                              int width, int height,
                              int value,
                              boolean antialiasing, int extraAntialiasingMode,
                              byte [] data, int [] counts, int countsOffset,
                              short[][] literals, int literalsOffset, int literalsLimit) {
        int[] bits = this.bits;
        FISTrasterLib nb = getRasterLib();
        if (data != null && bits != null && nb != null) {
            boolean withTarget = false;
            if (getCompositeMode() == 0) {
                withTarget = FISTimagingUtils.isNearer(getChannels(),
                                      clearValue,
                                      value,
                                      setValue);
            }
            else {
                withTarget = value == clearValue;
            }
            int mode = mapMode(withTarget ? 11 : 2);
            if (mode < 0) {
                return;
            }
            if (this.scratchBits == null) {
                int length = this.mode;
                if (length < this.depth) {
                    length = this.depth;
                }
                this.scratchBits = allocInts(length * 3);
            }
            int[] scratchBits = this.scratchBits;
            if (scratchBits == null) {
                return;
            }
            nb.runBitRow(data,
                                  counts,
                                  countsOffset,
                                  literals,
                                  literalsOffset,
                                  literalsLimit,
                                  width,
                                  height,
                                  !withTarget,
                                  scaledWidth,
                                  scaledHeight,
                                  bits,
                                  wordOffset,
                                  bitOffset,
                                  stride,
                                  this.mode,
                                  this.depth,
                                  scratchBits,
                                  x,
                                  y,
                                  w,
                                  h,
                                  antialiasing,
                                  extraAntialiasingMode,
                                  getPattern(),
                                  mode);
        }
    }
    
    /**
     * Chooses the mode like the scaled fills but needs no scratch buffer; the pattern from
     * buildCombinedBits is null when there is neither a raster pattern nor a dither.
     */
    @Override
    public void fillRotatedColor(int x, int y, int width, int height, int value,
                               boolean antialiasing, int extraAntialiasingMode,
                               byte [] data, int [] counts, int countsOffset,
                               short[][] literals, int literalsOffset, int literalsLimit) {
        int[] bits = this.bits;
        FISTrasterLib nb = getRasterLib();
        if (data != null && bits != null && nb != null) {
            boolean withTarget = false;
            if (getCompositeMode() == 0) {
                withTarget = FISTimagingUtils.isNearer(getChannels(),
                                      clearValue,
                                      value,
                                      setValue);
            }
            else {
                withTarget = value == clearValue;
            }
            int mode = mapMode(withTarget ? 11 : 2);
            if (mode < 0) {
                return;
            }
            nb.runBitRotate(data,
                                  counts,
                                  countsOffset,
                                  literals,
                                  literalsOffset,
                                  literalsLimit,
                                  width,
                                  height,
                                  bits,
                                  wordOffset,
                                  bitOffset,
                                  stride,
                                  this.mode,
                                  this.depth,
                                  x,
                                  y,
                                  antialiasing,
                                  extraAntialiasingMode,
                                  mode,
                                  this.buildCombinedBits());
        }
    }

    /**
     * withTarget only steers the mode code here, since runBitBlit takes no withTarget flag.
     */
    @Override
    public void fillColor(int x, int y, int width, int height, int value,
                               byte [] data, int [] counts, int countsOffset,
                               short[][] literals, int literalsOffset, int literalsLimit) {
        int[] bits = this.bits;
        FISTrasterLib nb = getRasterLib();
        if (data != null && bits != null && nb != null) {
            boolean withTarget = false;
            if (getCompositeMode() == 0) {
                withTarget = FISTimagingUtils.isNearer(getChannels(),
                                      clearValue,
                                      value,
                                      setValue);
            }
            else {
                withTarget = value == clearValue;
            }
            int mode = mapMode(withTarget ? 11 : 2);
            if (mode < 0) {
                return;
            }
            nb.runBitBlit(data,
                                  counts,
                                  countsOffset,
                                  literals,
                                  literalsOffset,
                                  literalsLimit,
                                  width,
                                  height,
                                  bits,
                                  wordOffset,
                                  bitOffset,
                                  stride,
                                  this.mode,
                                  this.depth,
                                  x,
                                  y,
                                  mode,
                                  this.buildCombinedBits());
        }
    }

    /**
     * Uses code 0 whatever the value; mapMode can turn 0 only into 2, never into a negative code,
     * so no skip check is needed.
     */
    @Override
    public void drawRle(int x, int y, int width, int height,
                        byte[] data, int[] counts,
                        int countsOffset, short[][] literals,
                        int literalsOffset, int literalsLimit) {
        int[] bits = this.bits;
        FISTrasterLib nb = getRasterLib();
        if (data != null && bits != null && nb != null) {
            int mode = mapMode(0);
            nb.runBitBlit(data,
                                  counts,
                                  countsOffset,
                                  literals,
                                  literalsOffset,
                                  literalsLimit,
                                  width,
                                  height,
                                  bits,
                                  wordOffset,
                                  bitOffset,
                                  stride,
                                  this.mode,
                                  this.depth,
                                  x,
                                  y,
                                  mode,
                                  this.buildCombinedBits());
        }
    }

    /**
     * Returning this lets a flipper write straight into the array from getInts.
     */
    public BitFISTraster getBitRaster() {
        return this;
    }

    /**
     * Copies the packed source bits to (x, y) through bitBlit with code 0 after mapMode and the
     * combined pattern; the pixl fields are passed on as given.
     */
    @Override
    public void writePixels(int x, int y, int w, int h,
                            int [] pixl,
                            int pixlOffset, int pixlNext,
                            int pixlNScan) {
        final int[] bits = this.bits;
        final FISTrasterLib nb = this.getRasterLib();
        if (pixl != null && bits != null && nb != null) {
            final int mode = mapMode(0);

            int pattern[] = buildCombinedBits();
            nb.bitBlit(pixl, pixlOffset,
                                  pixlNext, pixlNScan, w, h,
                                  bits, wordOffset, bitOffset, stride,
                                  this.mode, this.depth, x, y, mode, pattern);
        }
    }

    @Override
    public int getLineStride() {
        return stride;
    }

    @Override
    public int getBitOffset() {
        return bitOffset;
    }

    @Override
    public int getWordOffset() {
        return wordOffset;
    }

    /**
     * Returns the live array, not a copy; sub-rasters and flippers write through it.
     */
    @Override
    public int [] getInts() {
        return bits;
    }

    /**
     * Moving the source corner inward moves the destination corner by the same amount: x = -3, w =
     * 10, dx = 5 becomes x = 0, w = 7, dx = 8. The first pixel's word and bit index go to
     * writePixelRows with clearValue and setValue. Returns 2 whether or not anything was written.
     */
    @Override
    public int readToPix(int x, int y, int w, int h,
                                 BitPixFISTrasterDest dstN, int dx, int dy) {
        // Clip to this raster bounds...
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
        // Right and bottom limits are applied after the left and top shifts, so they see the
        // adjusted values; a rectangle wholly outside ends with w or h at or below zero and
        // nothing is written.
        if ((x + w) > this.mode) {
            w = this.mode - x;
        }
        if ((y + h) > this.depth) {
            h = this.depth - y;
        }
        int[] bits = this.bits;
        if (w > 0 && h > 0 && bits != null && dstN != null) {
            int offset = (wordOffset + y * stride) * 32 + bitOffset + x;
            dstN.writePixelRows(dx, dy,
                                  w, h,
                                  this.clearValue,
                                  this.setValue,
                                  bits,
                                  offset >> 5, offset & 31,
                                  this.stride);
        }

        return 2;
    }

    /**
     * Same bounds handling and return value as readToPix, but the destination receives only the
     * raw bits and stride through writePixels.
     */
    @Override
    public int readToBit(int x, int y, int w, int h,
                         BitFISTrasterDest dstN, int dx, int dy) {
        // Clip to this raster bounds...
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
        if ((x + w) > this.mode) {
            w = this.mode - x;
        }
        if ((y + h) > this.depth) {
            h = this.depth - y;
        }
        int[] bits = this.bits;
        if (w > 0 && h > 0 && bits != null && dstN != null) {
            int offset = (wordOffset + y * stride) * 32 + bitOffset + x;
            dstN.writePixels(dx, dy,
                                  w, h,
                                  bits,
                                  offset >> 5, offset & 31,
                                  this.stride);
        }

        return 2;
    }

    /**
     * Coordinates outside this.mode by this.depth, or a disposed array, read as clear, so callers
     * need no bounds check.
     */
    @Override
    public boolean isSet(int x, int y) {
        int[] bits = this.bits;
        if (x >= 0 && y >= 0 && x < this.mode && y < this.depth && bits != null) {
            int offset = (wordOffset + y * stride) * 32 + bitOffset + x;
            return (bits[offset >> 5] & ((1 << 31) >>> (offset & 31))) != 0;
        }

        return false;
    }

    @Override
    public int getSetValue() {
        return setValue;
    }

    @Override
    public int getClearValue() {
        return clearValue;
    }

    /**
     * When dest implements both interfaces, the bit path wins; any other destination leaves result
     * 0 and nothing is drawn.
     */
    @Override
    public int render(int x, int y, int w, int h,
                      FISTrasterDest dest, int dx, int dy) {
        int result = 0;
        BitFISTrasterDest bTD = null;
        if (dest instanceof BitFISTrasterDest) {
            bTD = (BitFISTrasterDest)dest;
        }
        if (bTD != null) {
            result = readToBit(x, y, w, h, bTD, dx, dy);
        }
        else {
            BitPixFISTrasterDest bPTD = null;
            if (dest instanceof BitPixFISTrasterDest) {
                bPTD = (BitPixFISTrasterDest)dest;
            }
            if (bPTD != null) {
                result = readToPix(x, y, w, h, bPTD, dx, dy);
            }
        }

        return result;
    }

    /**
     * A fixed 129, independent of this.depth or the contents.
     */
    @Override
    public int getDepth() {
        return 128 + 1;
    }

    /**
     * Out-of-range coordinates yield clearValue through isSet.
     */
    @Override
    public int getSample(int x, int y) {
        return isSet(x, y) ? this.setValue : this.clearValue;
    }

    /**
     * Writes one bit in place with the same addressing as isSet; coordinates outside the raster or
     * a null array are ignored without error, and rasters sharing the array see the change.
     */
    public void setBit(int x, int y, boolean value) {
        int[] bits = this.bits;
        if (x >= 0 && y >= 0 && x < this.mode && y < this.depth && bits != null) {
            int offset = (wordOffset + y * stride) * 32 + bitOffset + x;
            if (value) {
                bits[offset >> 5] |= ((1 << 31) >>> (offset & 31));
            } else {
                bits[offset >> 5] &= ~((1 << 31) >>> (offset & 31));
            }
        }
    }

    protected FISTrasterWriter createWriter() {
        return new StdBitFISTrasterWriter(this, this);
    }
    
    /**
     * A pattern array holds its width in bits at index 0, then rows of (width + 31) / 32 ints
     * each, most significant bit first; the row count comes from the remaining length. With one
     * input present it is only widened by repackTo32, with neither null is returned. Otherwise
     * both are tiled to lcm of the widths by lcm of the heights and a result bit is set only where
     * both inputs are set.
     */
    protected int[] buildCombinedBits() {
        int[] bitsD = getPattern();
        int[] bitsS = createDitherPattern();
        if (bitsD == null) {
            return bitsS == null ? null : repackTo32(bitsS);
        }
        if (bitsS == null) {
            return repackTo32(bitsD);
        }
        // An 8-wide pattern of 9 ints has 1 word per row and (9 - 1) / 1 = 8 rows.
        int widthD = bitsD[0];
        int widthWordCountD = (widthD + 31) / 32;
        int heightD = (bitsD.length - 1) / widthWordCountD;
        
        int widthS = bitsS[0];
        int widthWordCountS = (widthS + 31) / 32;
        int heightS = (bitsS.length - 1) / widthWordCountS;
        
        // Example: an 8 by 8 pattern with a 32 by 2 dither gives a 32 by 8 result of 1 + 1 * 8 = 9
        // ints.
        int width = lcm(widthD, widthS);
        int widthWordCount = (width + 31) / 32;
        int height = lcm(heightD, heightS);
        int[] result = new int[1 + widthWordCount * height];
        result[0] = width;
        
        for (int y = 0; y < height; y++) {
            int dIndex = 0;
            int dMask = 0;
            int sIndex = 0;
            int sMask = 0;
            int rIndex = 1 + y * widthWordCount;
            int rMask = 0x80000000;
            
            for (int x = 0; x < width; x++) {
                // At each multiple of an input's width the read position returns to the start of
                // that input's row y modulo its height, tiling it both ways.
                if ((x % widthD) == 0) {
                    dIndex = 1 + (y % heightD) * widthWordCountD;
                    dMask = 0x80000000;                        
                }
                if ((x % widthS) == 0) {
                    sIndex = 1 + (y % heightS) * widthWordCountS;
                    sMask = 0x80000000;                        
                }
                if ((bitsD[dIndex] & dMask) != 0 &&
                    (bitsS[sIndex] & sMask) != 0) {
                    result[rIndex] |= rMask;
                }
                // Masks carry into the next word after bit 0, so inputs wider than 32 span several
                // words per row.
                dMask >>>= 1;
                if (dMask == 0) {
                    dMask = 0x80000000;
                    dIndex++;
                }
                sMask >>>= 1;
                if (sMask == 0) {
                    sMask = 0x80000000;
                    sIndex++;
                }
                rMask >>>= 1;
                if (rMask == 0) {
                    rMask = 0x80000000;
                    rIndex++;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Repeats each row across lcm(width, 32) bits so rows fill whole words; height is unchanged. A
     * width already a multiple of 32 returns the same array. Example: width 12 becomes 96 bits, 3
     * words per row holding the 12-bit row eight times.
     */
    private int [] repackTo32(int[] bits) {
        int width = bits[0];
        if ((width % 32) == 0) {
            return bits;
        }

        int widthWordCount = (width + 31) / 32;
        int height = (bits.length - 1) / widthWordCount;
        int width2 = lcm(width, 32);
        int widthWordCount2 = (width2 + 31) / 32;
        int height2 = height;
        int[] result = new int[1 + widthWordCount2 * height2];
        result[0] = width2;
        
        for (int y = 0; y < height; y++) {
            int dIndex = 0;
            int dMask = 0;
            int rIndex = 1 + y * widthWordCount2;
            int rMask = 0x80000000;
            
            for (int x = 0; x < width2; x++) {
                // y is below height, so y % height is just y.
                if ((x % width) == 0) {
                    dIndex = 1 + (y % height) * widthWordCount;
                    dMask = 0x80000000;
                }
                if ((bits[dIndex] & dMask) != 0) {
                    result[rIndex] |= rMask;
                }
                dMask >>>= 1;
                if (dMask == 0) {
                    dMask = 0x80000000;
                    dIndex++;
                }
                rMask >>>= 1;
                if (rMask == 0) {
                    rMask = 0x80000000;
                    rIndex++;
                }
            }
        }
        
        return result;
    }

    /**
     * Example 12 and 32: remainders 8, 4, 0 leave 4, giving 384 / 4 = 96. A zero argument makes i
     * zero and j / i throws ArithmeticException; a * b is formed before dividing, so it has to fit
     * in an int.
     */
    private int lcm(int a, int b) {
        int i;
        int j;
        if (a < b) {
            i = a;
            j = b;
        } else {
            i = b;
            j = a;
        }
        
        // Euclid: j ends up holding the greatest common divisor
        int k = 1;
        while (k != 0) {
            k = j - i * (j / i);
            j = i;
            i = k;
        }
        
        return a * b / j;
    }
    
    /**
     * Gives a new pattern in the buildCombinedBits layout only when needsBlend() is true and
     * opacity is below 1, else null. Opacity below 0.07 gets a 32-wide, 4-row pattern; below 0.15
     * a 96-wide, 3-row one; below 0.3 and above that, two different 32-wide, 2-row ones.
     */
    protected int [] createDitherPattern() {
        int[] bits = null;
        if (needsBlend()) {
            double bitCoverage = getOpacity();
            // Written as a negated >= so a NaN opacity passes, fails every threshold and takes the
            // last pattern.
            if (!(bitCoverage >= 1.0)) {
                if (bitCoverage < 0.07) {
                    bits = new int[]{
                        32,
                        -2004318072, 
                        0, 
                        0, 
                        0
                    };
                }
                else if (bitCoverage < 0.15) {
                    bits = new int[]{
                        96,
                        -1840700270, 
                        1227133513, 
                        613566756, 
                        0, 
                        0, 
                        0,
                        0,
                        0,
                        0
                    };
                }
                else if (bitCoverage < 0.3) {
                    bits = new int[]{
                        32,
                       -1431655766,
                        0
                    };
                }
                else {
                    bits = new int[]{
                        32,
                       -1431655766,
                        1431655765
                    };
                }                
            }
        }
        return bits;
    }
    
    /**
     * Codes change only when needsBlend() is true and the composite mode is 1: 0 becomes 2, 2
     * becomes 3, 11 becomes -1. Other codes or states pass through, since an unmatched inner
     * switch falls out to the final return; callers treat a negative result as skip the draw.
     */
    protected int mapMode(int code) {
        if (needsBlend()) {
            switch (getCompositeMode()) {
            case 1:
                switch(code) {
                case 0:
                    return 2;
                case 2:
                    return 3;
                case 11:
                    return -1;
                }
            }
        }
        return code;
    }
    
    /**
     * Adds xPadding columns and yPadding rows on each side and sets wordOffset and bitOffset past
     * them, so pixel (0, 0) is the first unpadded bit. Example: mode 100, depth 50, padding 4 and
     * 2 gives 108 bits, stride 4, 54 rows, 216 ints, wordOffset 8, bitOffset 4. bitOffset may
     * exceed 31, as it is added to an absolute bit count. A size of zero or less leaves every
     * field unchanged.
     */
    protected void allocate(int xPadding, int yPadding) {
        int length = this.mode + 2 * xPadding;
        int widthWordCount = (length + 31) / 32;
        int stride = widthWordCount;
        int size = stride * (this.depth + 2 * yPadding);
        if (size > 0) {
            this.bits = allocInts(size);
            this.wordOffset = yPadding * stride;
            this.bitOffset = xPadding;
            this.stride = stride;
        }
    }

    /**
     * Wraps the caller's array without copying, starting at bit 0 of word wordOffset.
     */
    public StdBitFISTraster(int channels, int width, int height,
                            int clearValue, int setValue,
                            int [] bits, int wordOffset, int stride) {
        super(channels, width, height);
        this.clearValue = clearValue;
        this.setValue = setValue;
        this.bits = bits;
        this.wordOffset = wordOffset;
        this.bitOffset = 0;
        this.stride = stride;
        setUserData(this.bits);
    }

    /**
     * Defaults of 100 channels, clearValue 255, setValue 0.
     */
    public StdBitFISTraster(int width, int height,
                            int [] bits,
                            int wordOffset, int stride) {
        this(100, width, height, 255, 0, bits, wordOffset, stride);
    }

    /**
     * When the rectangle lies inside the source and the source has an array, the array is shared
     * and the start folded into new offsets: stride 4, xMin 40, yMin 3 with zero offsets gives bit
     * 12 * 32 + 40 = 424, so wordOffset 13 and bitOffset 8, keeping the source's stride. Otherwise
     * a fresh array is allocated and the source is asked to render the rectangle into this raster
     * at (0, 0).
     */
    public StdBitFISTraster(BitFISTraster fISBitRaster,
                            int xMin, int yMin, int width, int height) {
        super(fISBitRaster.getChannels(), width, height);

        this.clearValue = fISBitRaster.getClearValue();
        this.setValue = fISBitRaster.getSetValue();

        int length = fISBitRaster.getWidth();
        int depth = fISBitRaster.getHeight();
        int[] bits = fISBitRaster.getInts();
        if (xMin >= 0 && yMin >= 0 && xMin + width <= length &&
            yMin + height <= depth && bits != null) {
            int wordOffset = fISBitRaster.getWordOffset();
            int bitOffset = fISBitRaster.getBitOffset();
            int stride = fISBitRaster.getLineStride();
            int offset = (wordOffset + yMin * stride) * 32 + bitOffset + xMin;
            this.bits = bits;
            this.wordOffset = offset >> 5;
            this.bitOffset = offset & 31;
            this.stride = stride;

            // Only the shared branch links the source and copies its settings; resolution, aspect
            // ratio and bands below are copied in both branches.
            this.linkSource(fISBitRaster);
            copySettings(fISBitRaster);            
        }
        else {
            this.allocate(0, 0);
            fISBitRaster.render(xMin, yMin, width, height,
                                this, 0, 0);
        }

        setResolution(fISBitRaster.getResolution());
        setAspectRatio(fISBitRaster.getAspectRatio());
        setBands(fISBitRaster.getBands());

        setUserData(this.bits);
    }

    /**
     * The memory policy is set before allocate so it is in place when allocInts runs; padding
     * leaves borders that getNeighborBits can read beyond the edges.
     */
    public StdBitFISTraster(int channels, int width, int height,
                            int xPadding, int yPadding,
                            int clearValue, int setValue,
                            FISTmemoryPolicy memoryPolicy) {
        super(channels, width, height);

        setMemoryPolicy2(memoryPolicy);
        this.clearValue = clearValue;
        this.setValue = setValue;

        this.allocate(xPadding, yPadding);

        setUserData(this.bits);
    }

    public StdBitFISTraster(int width, int height,
                            int xPadding, int yPadding) {
        this(100, width, height, xPadding, yPadding, 255, 0, null);
    }

    public StdBitFISTraster(int channels, int width, int height,
                            int clearValue, int setValue,
                            FISTmemoryPolicy memoryPolicy) {
        this(channels, width, height, 0, 0, clearValue, setValue, memoryPolicy);
    }

    public StdBitFISTraster(int channels, int width, int height,
                            int clearValue, int setValue) {
        this(channels, width, height, clearValue, setValue, null);
    }

    public StdBitFISTraster(int width, int height,
                            FISTmemoryPolicy memoryPolicy) {
        this(100, width, height, 255, 0, memoryPolicy);
    }

    public StdBitFISTraster(int width, int height) {
        this(width, height, null);
    }

    /**
     * Like the other with methods, sets one property and returns this for chaining.
     */
    public StdBitFISTraster withLevel(int mode) {
        setBands(mode);
        return this;
    }

    public StdBitFISTraster withAspectRatio(double aspectRatio) {
        setAspectRatio(aspectRatio);
        return this;
    }

    public StdBitFISTraster withResolution(double resolution) {
        setResolution(resolution);
        return this;
    }
}
