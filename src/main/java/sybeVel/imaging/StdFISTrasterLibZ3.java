/*
 * Scales a rectangle of a packed-pixel raster into an int destination raster using 16.16
 * fixed-point steps, where 65536 in xScale or yScale is one source pixel per destination pixel.
 * The interpolated methods filter in two separable passes: a horizontal pass writes filtered
 * source rows into the caller's local buffer, then a vertical pass filters columns of that buffer
 * into the destination. Both passes use tap indices and FISTinterpKernel weights stored in the
 * shared hIdx and weights arrays. With a status array they stop after each setup, row or column
 * and resume from the saved state, so every call must repeat the same arguments until status[0]
 * becomes -1; with status null one call does all the work. The nearest-neighbor methods map each
 * destination pixel to one clamped source pixel and copy it, through a palette for byte sources.
 */
package sybeVel.imaging;

/**
 * Raster manipulation library : standard zoom operations.
 */
class StdFISTrasterLibZ3 {

    /* short source / int destination, interpolated */
    // The work is split in phases (status[0] : 0 = horizontal setup, 1 = horizontal pass,
    // 2 = vertical setup, 3 = vertical pass, -1 = done) so that a caller may resume it step by step.
    static void shortIntZoom(int sourceW, int sourceH, short[] source, int sourcePos, int sourceOffset, int[] bits,
            int[] shifts, int xScale, int yScale, int xOffset, int yOffset, int w, int h, int[] hIdx, int sPitch,
            int sOffset, int[] destination, int dOffset, int dPitch, int[] dBits, int[] dShifts,
            FISTinterpKernel kernel, int[] weights, int destW, int destH, short[] local, int gOffset, int gPitch,
            int steppedX, int steppedY, int[] colors, int[] status) {
        // A missing array or kernel makes the call return at once, leaving the destination and
        // status untouched.
        if (source == null || hIdx == null || destination == null || kernel == null || weights == null
                || local == null) {
            return;
        }
        // The kernel gives, per axis, the number of taps (radius) and how many of them lie before
        // the sample centre (support); both depend on the scale factor.
        int xUsedRadius = kernel.radius(xScale);
        int yUsedRadius = kernel.radius(yScale);
        int usedRadius;
        // hIdx and weights first hold the horizontal table (w entries of xUsedRadius taps), which
        // phase 2 then overwrites with the vertical table (h entries of yUsedRadius taps), so both
        // arrays must fit the larger; e.g. w=100 with 4 taps and h=80 with 6 taps needs 480
        // entries.
        if (w * xUsedRadius < h * yUsedRadius) {
            usedRadius = h * yUsedRadius;
        } else {
            usedRadius = w * xUsedRadius;
        }
        // Arrays too short for either table end the call before any index is written, so no part
        // of the work is done.
        if (hIdx.length < usedRadius || weights.length < usedRadius) {
            return;
        }
        int xSupport = kernel.support(xScale);
        int ySupport = kernel.support(yScale);
        // first source line needed by the vertical pass
        int firstLine = steppedY;
        int residual = 0;
        // When enlarging (scale below 1.0) the start moves back half a source pixel so destination
        // and source pixel centres line up; a negative yOffset hides destination rows above the
        // area, so the source position advances by that many steps.
        if (yScale < 65536) {
            residual = -32768;
        }
        if (yOffset < 0) {
            residual += -yOffset * yScale;
        }
        int skipped = (residual >> 16) - steppedY;
        if (skipped > 0) {
            firstLine += skipped;
        }
        // Source rows the vertical pass reads: h destination rows cover ceil(h*yScale/65536) lines
        // plus the taps past the centre; e.g. h=100, yScale=32768, 4 taps with support 1 give
        // 50+3=53, then it is cut so it stops at the last source row.
        int length = ((h * yScale + 65535) >> 16) + (yUsedRadius - ySupport);
        if (firstLine + length > steppedY + sourceH) {
            length = steppedY + sourceH - firstLine;
        }
        // local has rows of destW+gPitch entries and must hold length rows, so a buffer narrower
        // than w or shorter than length makes the call return without work.
        if (destW < w || destH < length) {
            return;
        }
        int line;
        int localPos;
        // Phase 0 runs either in a single unstepped call or as the first stepped call; later calls
        // restore line and localPos from status.
        if (status == null || status[0] == 0) {
            // pre-compute horizontal offsets and weights
            int position = 0;
            // Same half-pixel shift and negative-offset skip as for firstLine, now along x.
            if (xScale < 65536) {
                position = -32768;
            }
            if (xOffset < 0) {
                position += -xOffset * xScale;
            }
            for (int x = 0; x < w; x++) {
                for (int tap = 0; tap < xUsedRadius; tap++) {
                    // Taps start xSupport pixels left of the integer source position and are
                    // clamped to the row, so edge pixels repeat; e.g. position 229376 (3.5),
                    // steppedX 0, support 1 and 4 taps give columns 2, 3, 4, 5.
                    int index = (position >> 16) - steppedX + tap - xSupport;
                    if (index < 0) {
                        index = 0;
                    } else if (index >= sourceW) {
                        index = sourceW - 1;
                    }
                    hIdx[xUsedRadius * x + tap] = index;
                }
                // The weights for destination column x go to the same offset as its tap indices,
                // so weights[i] pairs with hIdx[i].
                kernel.interpolate(position, xScale, weights, xUsedRadius * x, xUsedRadius);
                position += xScale;
            }
            // line counts from steppedY, the first row held in source.
            line = firstLine - steppedY;
            localPos = gOffset;
            // In stepped mode setup is its own step; status[1] is the next row of the horizontal
            // pass, status[2] its source line and status[4] the write position in local.
            if (status != null) {
                status[0] = 1;
                status[1] = 0;
                status[2] = line;
                status[4] = localPos;
                return;
            }
        } else {
            line = status[2];
            localPos = status[4];
        }
        if (status == null || status[0] == 1) {
            // horizontal pass : source -> local
            for (int y = status == null ? 0 : status[1]; y < length; y++) {
                // Source rows start at sourcePos and are sourceW+sourceOffset entries apart.
                int rowStart = sourcePos + line * (sourceW + sourceOffset);
                int weightPos = 0;
                int indexPos = 0;
                // Two-channel short pixels are filtered here: each channel is extracted with its
                // shift and mask, summed over the taps and packed back in the same layout.
                switch (bits.length) {
                    case 2: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        int mask1 = (1 << bits[1]) - 1;
                        int shift1 = shifts[1];
                        for (int x = 0; x < w; x++) {
                            int sum0 = 0;
                            int sum1 = 0;
                            for (int tap = 0; tap < xUsedRadius; tap++) {
                                int weight = weights[weightPos++];
                                short pixel = source[rowStart + hIdx[indexPos++]];
                                sum0 += weight * (pixel >> shift0 & mask0);
                                sum1 += weight * (pixel >> shift1 & mask1);
                            }
                            // Sums carry 16 fraction bits from the weights; clamping to 0..mask
                            // stops a channel from spilling into its neighbour, e.g. a sum of
                            // 300<<16 with an 8-bit mask is stored as 255.
                            int value0 = sum0 >> 16;
                            if (value0 < 0) {
                                value0 = 0;
                            } else if (value0 > mask0) {
                                value0 = mask0;
                            }
                            int value1 = sum1 >> 16;
                            if (value1 < 0) {
                                value1 = 0;
                            } else if (value1 > mask1) {
                                value1 = mask1;
                            }
                            // local keeps the source channel layout, so the vertical pass extracts
                            // channels with the same shifts and masks.
                            local[localPos++] = (short) (value0 << shift0 | value1 << shift1);
                        }
                        break;
                    }
                    default:
                        break;
                }
                line++;
                // Skips the unused tail so localPos lands on the start of the next local row,
                // destW+gPitch entries after the previous start.
                localPos += destW + gPitch - w;
                // One source row per call in stepped mode; after the last row it falls through so
                // the phase change below happens in the same call.
                if (status != null && y + 1 < length) {
                    status[1] = y + 1;
                    status[2] = line;
                    status[4] = localPos;
                    return;
                }
            }
            if (status != null) {
                status[0] = 2;
                return;
            }
        }
        int destPos;
        int destEnd;
        int columnPos;
        // Phase 2 overwrites the horizontal tables in hIdx and weights, so it may run only after
        // the whole horizontal pass.
        if (status == null || status[0] == 2) {
            // pre-compute vertical offsets and weights
            int position = 0;
            if (yScale < 65536) {
                position = -32768;
            }
            if (yOffset < 0) {
                position += -yOffset * yScale;
            }
            for (int y = 0; y < h; y++) {
                for (int tap = 0; tap < yUsedRadius; tap++) {
                    // local rows begin at firstLine, so the source position is made relative to it
                    // and clamped to the length rows that were filtered.
                    int index = (position >> 16) - firstLine + tap - ySupport;
                    if (index < 0) {
                        index = 0;
                    } else if (index >= length) {
                        index = length - 1;
                    }
                    // Stored as an offset into local (row times row stride) so the vertical pass
                    // only has to add the column position.
                    hIdx[yUsedRadius * y + tap] = index * (destW + gPitch);
                }
                kernel.interpolate(position, yScale, weights, yUsedRadius * y, yUsedRadius);
                position += yScale;
            }
            // Positive offsets move the first written pixel into the destination, whose rows are
            // sPitch+dPitch entries apart; negative offsets were already applied to the source
            // position.
            destPos = dOffset;
            if (yOffset > 0) {
                destPos += yOffset * (sPitch + dPitch);
            }
            if (xOffset > 0) {
                destPos += xOffset;
            }
            // destEnd is the column after the last one; status[4], status[5] and status[6] carry
            // the local column, destPos and destEnd across calls.
            destEnd = destPos + w;
            columnPos = gOffset;
            if (status != null) {
                status[0] = 3;
                status[4] = columnPos;
                status[5] = destPos;
                status[6] = destEnd;
                return;
            }
        } else {
            columnPos = status[4];
            destPos = status[5];
            destEnd = status[6];
        }
        // Each step filters one full column of h destination pixels from one column of local.
        if (status == null || status[0] == 3) {
            // vertical pass : local -> destination, one column per step
            while (destPos < destEnd) {
                int target = destPos;
                int weightPos = 0;
                int indexPos = 0;
                switch (bits.length) {
                    case 2:
                        // Channel 0 is read as a palette index and channel 1 as opacity; writing
                        // needs a three-channel destination layout and a palette, otherwise the
                        // column is passed over.
                        if (dBits.length == 3 && colors != null) {
                            int mask0 = (1 << bits[0]) - 1;
                            int shift0 = shifts[0];
                            int mask1 = (1 << bits[1]) - 1;
                            int shift1 = shifts[1];
                            int dMask0 = (1 << dBits[0]) - 1;
                            int dShift0 = dShifts[0];
                            int dMask1 = (1 << dBits[1]) - 1;
                            int dShift1 = dShifts[1];
                            int dMask2 = (1 << dBits[2]) - 1;
                            int dShift2 = dShifts[2];
                            for (int y = 0; y < h; y++) {
                                int sum0 = 0;
                                int sum1 = 0;
                                for (int tap = 0; tap < yUsedRadius; tap++) {
                                    int weight = weights[weightPos++];
                                    // hIdx already holds the row offset into local, so adding
                                    // columnPos selects the pixel in this column.
                                    short pixel = local[columnPos + hIdx[indexPos++]];
                                    sum0 += weight * (pixel >> shift0 & mask0);
                                    sum1 += weight * (pixel >> shift1 & mask1);
                                }
                                int value = sum0 >> 16;
                                if (value < 0) {
                                    value = 0;
                                } else if (value > mask0) {
                                    value = mask0;
                                }
                                int opacity = sum1 >> 16;
                                if (opacity < 0) {
                                    opacity = 0;
                                } else if (opacity > mask1) {
                                    opacity = mask1;
                                }
                                // Fully opaque pixels take the palette color and fully transparent
                                // ones leave the destination as it was.
                                if (opacity >= mask1) {
                                    destination[target] = colors[value];
                                } else if (opacity > 0) {
                                    // blend the palette color over the destination
                                    int color = colors[value];
                                    // Each channel mixes palette and background in proportion to
                                    // opacity over mask1; e.g. mask1=255, opacity 128, palette
                                    // channel 200 and background 100 give 100+49=149.
                                    int part0 = opacity * (color >> dShift0 & dMask0) / mask1;
                                    int part1 = opacity * (color >> dShift1 & dMask1) / mask1;
                                    int part2 = opacity * (color >> dShift2 & dMask2) / mask1;
                                    int background = destination[target];
                                    int inverse = mask1 - opacity;
                                    int channel0 = part0 + inverse * (background >> dShift0 & dMask0) / mask1;
                                    int channel1 = part1 + inverse * (background >> dShift1 & dMask1) / mask1;
                                    int channel2 = part2 + inverse * (background >> dShift2 & dMask2) / mask1;
                                    if (channel0 < 0) {
                                        channel0 = 0;
                                    } else if (channel0 > dMask0) {
                                        channel0 = dMask0;
                                    }
                                    if (channel1 < 0) {
                                        channel1 = 0;
                                    } else if (channel1 > dMask1) {
                                        channel1 = dMask1;
                                    }
                                    if (channel2 < 0) {
                                        channel2 = 0;
                                    } else if (channel2 > dMask2) {
                                        channel2 = dMask2;
                                    }
                                    destination[target] = channel0 << dShift0 | channel1 << dShift1
                                            | channel2 << dShift2;
                                }
                                // Next destination row in the same column.
                                target += sPitch + dPitch;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advance to the next local and destination column; in stepped mode one column is
                // written per call.
                columnPos++;
                destPos++;
                if (status != null && destPos < destEnd) {
                    status[4] = columnPos;
                    status[5] = destPos;
                    return;
                }
            }
        }
        // -1 marks the zoom as complete; a later call with status[0] at -1 skips every phase and
        // writes nothing.
        if (status != null) {
            status[0] = -1;
        }
    }

    /* byte source / int destination through a palette, interpolated */
    static void byteIntZoom(int sourceW, int sourceH, byte[] source, int sourcePos, int sourceOffset, int xScale,
            int yScale, int xOffset, int yOffset, int w, int h, int[] hIdx, int sPitch, int sOffset,
            int[] destination, int dOffset, int dPitch, FISTinterpKernel kernel, int[] weights, int destW, int destH,
            byte[] local, int gOffset, int gPitch, int steppedX, int steppedY, int[] colors, int[] status) {
        // Same phased two-pass scheme as shortIntZoom for one 8-bit value per pixel; the palette
        // is applied only after filtering, so the byte values themselves are interpolated.
        if (source == null || hIdx == null || destination == null || colors == null || kernel == null
                || weights == null || local == null) {
            return;
        }
        int xUsedRadius = kernel.radius(xScale);
        int yUsedRadius = kernel.radius(yScale);
        int usedRadius;
        if (w * xUsedRadius < h * yUsedRadius) {
            usedRadius = h * yUsedRadius;
        } else {
            usedRadius = w * xUsedRadius;
        }
        if (hIdx.length < usedRadius || weights.length < usedRadius) {
            return;
        }
        int xSupport = kernel.support(xScale);
        int ySupport = kernel.support(yScale);
        // first source line needed by the vertical pass
        int firstLine = steppedY;
        int residual = 0;
        if (yScale < 65536) {
            residual = -32768;
        }
        if (yOffset < 0) {
            residual += -yOffset * yScale;
        }
        int skipped = (residual >> 16) - steppedY;
        if (skipped > 0) {
            firstLine += skipped;
        }
        int length = ((h * yScale + 65535) >> 16) + (yUsedRadius - ySupport);
        if (firstLine + length > steppedY + sourceH) {
            length = steppedY + sourceH - firstLine;
        }
        // The same size checks run on every stepped call, so the arguments must not change between
        // calls.
        if (destW < w || destH < length) {
            return;
        }
        int line;
        int localPos;
        if (status == null || status[0] == 0) {
            // pre-compute horizontal offsets and weights
            int position = 0;
            if (xScale < 65536) {
                position = -32768;
            }
            if (xOffset < 0) {
                position += -xOffset * xScale;
            }
            for (int x = 0; x < w; x++) {
                for (int tap = 0; tap < xUsedRadius; tap++) {
                    int index = (position >> 16) - steppedX + tap - xSupport;
                    if (index < 0) {
                        index = 0;
                    } else if (index >= sourceW) {
                        index = sourceW - 1;
                    }
                    hIdx[xUsedRadius * x + tap] = index;
                }
                kernel.interpolate(position, xScale, weights, xUsedRadius * x, xUsedRadius);
                position += xScale;
            }
            line = firstLine - steppedY;
            localPos = gOffset;
            if (status != null) {
                status[0] = 1;
                status[1] = 0;
                status[2] = line;
                status[4] = localPos;
                return;
            }
        } else {
            line = status[2];
            localPos = status[4];
        }
        if (status == null || status[0] == 1) {
            // horizontal pass : source -> local
            for (int y = status == null ? 0 : status[1]; y < length; y++) {
                // Rows are sourceW+sourceOffset bytes apart, starting at sourcePos.
                int rowStart = sourcePos + line * (sourceW + sourceOffset);
                int weightPos = 0;
                int indexPos = 0;
                for (int x = 0; x < w; x++) {
                    int sum = 0;
                    for (int tap = 0; tap < xUsedRadius; tap++) {
                        // Masking with 0xff reads bytes 128..255 as positive values rather than
                        // negative ones.
                        sum += weights[weightPos++] * (source[rowStart + hIdx[indexPos++]] & 0xff);
                    }
                    int value = sum >> 16;
                    if (value < 0) {
                        value = 0;
                    } else if (value > 255) {
                        value = 255;
                    }
                    // Clamping to 0..255 first keeps the byte cast from wrapping.
                    local[localPos++] = (byte) value;
                }
                line++;
                localPos += destW + gPitch - w;
                if (status != null && y + 1 < length) {
                    status[1] = y + 1;
                    status[2] = line;
                    status[4] = localPos;
                    return;
                }
            }
            if (status != null) {
                status[0] = 2;
                return;
            }
        }
        int destPos;
        int destEnd;
        int columnPos;
        if (status == null || status[0] == 2) {
            // pre-compute vertical offsets and weights
            int position = 0;
            if (yScale < 65536) {
                position = -32768;
            }
            if (yOffset < 0) {
                position += -yOffset * yScale;
            }
            for (int y = 0; y < h; y++) {
                for (int tap = 0; tap < yUsedRadius; tap++) {
                    // As in the short version, vertical taps index rows of local, counted from
                    // firstLine and clamped to the filtered rows.
                    int index = (position >> 16) - firstLine + tap - ySupport;
                    if (index < 0) {
                        index = 0;
                    } else if (index >= length) {
                        index = length - 1;
                    }
                    hIdx[yUsedRadius * y + tap] = index * (destW + gPitch);
                }
                kernel.interpolate(position, yScale, weights, yUsedRadius * y, yUsedRadius);
                position += yScale;
            }
            destPos = dOffset;
            if (yOffset > 0) {
                destPos += yOffset * (sPitch + dPitch);
            }
            if (xOffset > 0) {
                destPos += xOffset;
            }
            destEnd = destPos + w;
            columnPos = gOffset;
            if (status != null) {
                status[0] = 3;
                status[4] = columnPos;
                status[5] = destPos;
                status[6] = destEnd;
                return;
            }
        } else {
            columnPos = status[4];
            destPos = status[5];
            destEnd = status[6];
        }
        if (status == null || status[0] == 3) {
            // vertical pass : local -> destination, one column per step
            while (destPos < destEnd) {
                int target = destPos;
                int weightPos = 0;
                int indexPos = 0;
                // Filters the h destination pixels of this column, one row of local per tap.
                for (int y = 0; y < h; y++) {
                    int sum = 0;
                    for (int tap = 0; tap < yUsedRadius; tap++) {
                        sum += weights[weightPos++] * (local[columnPos + hIdx[indexPos++]] & 0xff);
                    }
                    int value = sum >> 16;
                    if (value < 0) {
                        value = 0;
                    } else if (value > 255) {
                        value = 255;
                    }
                    // colors is indexed by the clamped 0..255 filtered value, so it needs an entry
                    // for every value that can occur.
                    destination[target] = colors[value];
                    target += sPitch + dPitch;
                }
                columnPos++;
                destPos++;
                if (status != null && destPos < destEnd) {
                    status[4] = columnPos;
                    status[5] = destPos;
                    return;
                }
            }
        }
        if (status != null) {
            status[0] = -1;
        }
    }

    /* byte source / int destination through a palette, nearest neighbor */
    static void byteIntZoomNN(int sourceW, int sourceH, byte[] source, int sourceOffset, int srcOffset, int xScale,
            int yScale, int xOffset, int yOffset, int w, int h, int[] hIdx, int sPitch, int sOffset,
            int[] destination, int dOffset, int dPitch, int steppedX, int steppedY, int[] colors) {
        // hIdx needs one source column per destination column; here sourceOffset is the index of
        // the first source pixel and srcOffset the padding added to sourceW between rows.
        if (source == null || hIdx == null || destination == null || colors == null) {
            return;
        }
        if (hIdx.length < w) {
            return;
        }
        // pre-compute horizontal offsets
        int residual = 0;
        // When reducing (scale above 1.0) half a source pixel is added so each destination pixel
        // takes the source pixel nearer its centre; e.g. xScale=131072 picks columns 0, 2, 4 from
        // positions 32768, 163840, 294912.
        if (xScale > 65536) {
            residual = 32768;
        }
        if (xOffset < 0) {
            // A negative xOffset hides that many destination columns, so the source position
            // advances by -xOffset steps.
            residual -= xOffset * xScale;
        }
        for (int x = 0; x < w; x++) {
            int index = (residual >> 16) - steppedX;
            if (index < 0) {
                index = 0;
            } else if (index >= sourceW) {
                index = sourceW - 1;
            }
            hIdx[x] = index;
            residual += xScale;
        }
        // Positive offsets shift where writing starts in the destination instead of moving the
        // source position.
        int nextOffset = dOffset;
        if (xOffset > 0) {
            nextOffset += xOffset;
        }
        // After w pixels the write position jumps to the first column of the area on the next
        // destination row.
        int skip = sPitch + dPitch - w; // line length to skip
        residual = 0;
        if (yScale > 65536) {
            residual = 32768;
        }
        int lastLine = -1;
        int rowStart = sourceOffset;
        if (yOffset < 0) {
            residual -= yOffset * yScale;
        } else if (yOffset > 0) {
            nextOffset += yOffset * (sPitch + dPitch);
        }
        for (int y = 0; y < h; y++) {
            // Source lines are clamped to the raster, so rows beyond the edges repeat the first or
            // last line.
            int sourceLine = (residual >> 16) - steppedY;
            if (sourceLine < 0) {
                sourceLine = 0;
            } else if (sourceLine >= sourceH) {
                sourceLine = sourceH - 1;
            }
            // The row start is recomputed only when the source line changes; when enlarging,
            // several destination rows reuse it.
            if (lastLine != sourceLine) {
                lastLine = sourceLine;
                rowStart = sourceOffset + lastLine * (sourceW + srcOffset);
            }
            for (int x = 0; x < w; x++) {
                // The byte is read unsigned and replaced by its palette color.
                destination[nextOffset++] = colors[source[rowStart + hIdx[x]] & 0xff];
            }
            nextOffset += skip;
            residual += yScale;
        }
    }

    /* int source / int destination, interpolated */
    static void intZoom(int sourceW, int sourceH, int[] source, int sourcePos, int sourceOffset, int[] bits,
            int[] shifts, int xScale, int yScale, int xOffset, int yOffset, int w, int h, int[] hIdx, int sPitch,
            int sOffset, int[] destination, int dOffset, int dPitch, boolean hybrid, FISTinterpKernel kernel,
            int[] weights, int destW, int destH, int[] local, int gOffset, int gPitch, int steppedX, int steppedY,
            int alpha, int[] status) {
        // Like shortIntZoom for int pixels with one, three or four channels; with four, channel 3
        // is opacity scaled by alpha and is either stored (hybrid) or used to blend over the
        // destination.
        if (source == null || hIdx == null || destination == null || kernel == null || weights == null
                || local == null) {
            return;
        }
        int xUsedRadius = kernel.radius(xScale);
        int yUsedRadius = kernel.radius(yScale);
        int usedRadius;
        if (w * xUsedRadius < h * yUsedRadius) {
            usedRadius = h * yUsedRadius;
        } else {
            usedRadius = w * xUsedRadius;
        }
        if (hIdx.length < usedRadius || weights.length < usedRadius) {
            return;
        }
        int xSupport = kernel.support(xScale);
        int ySupport = kernel.support(yScale);
        // first source line needed by the vertical pass
        int firstLine = steppedY;
        int residual = 0;
        if (yScale < 65536) {
            residual = -32768;
        }
        if (yOffset < 0) {
            residual += -yOffset * yScale;
        }
        int skipped = (residual >> 16) - steppedY;
        if (skipped > 0) {
            firstLine += skipped;
        }
        int length = ((h * yScale + 65535) >> 16) + (yUsedRadius - ySupport);
        if (firstLine + length > steppedY + sourceH) {
            length = steppedY + sourceH - firstLine;
        }
        if (destW < w || destH < length) {
            return;
        }
        int line;
        int localPos;
        if (status == null || status[0] == 0) {
            // pre-compute horizontal offsets and weights
            int position = 0;
            if (xScale < 65536) {
                position = -32768;
            }
            if (xOffset < 0) {
                position += -xOffset * xScale;
            }
            for (int x = 0; x < w; x++) {
                for (int tap = 0; tap < xUsedRadius; tap++) {
                    int index = (position >> 16) - steppedX + tap - xSupport;
                    if (index < 0) {
                        index = 0;
                    } else if (index >= sourceW) {
                        index = sourceW - 1;
                    }
                    hIdx[xUsedRadius * x + tap] = index;
                }
                kernel.interpolate(position, xScale, weights, xUsedRadius * x, xUsedRadius);
                position += xScale;
            }
            // the single channel pass sums with weights scaled down by 2 bits (result >> 14)
            if (bits.length == 1) {
                // Only the first w*xUsedRadius entries, the horizontal table, are shifted; this
                // keeps weight times a wide channel value smaller, and (weight>>2)*v>>14 keeps
                // about the same scale as weight*v>>16.
                for (int g = 0; g < w * xUsedRadius; g++) {
                    weights[g] >>= 2;
                }
            }
            line = firstLine - steppedY;
            localPos = gOffset;
            if (status != null) {
                status[0] = 1;
                status[1] = 0;
                status[2] = line;
                status[4] = localPos;
                return;
            }
        } else {
            line = status[2];
            localPos = status[4];
        }
        if (status == null || status[0] == 1) {
            // horizontal pass : source -> local
            for (int y = status == null ? 0 : status[1]; y < length; y++) {
                int rowStart = sourcePos + line * (sourceW + sourceOffset);
                int weightPos = 0;
                int indexPos = 0;
                // The channel count picks the filter; each case extracts, sums, clamps and repacks
                // its channels.
                switch (bits.length) {
                    case 1: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        for (int x = 0; x < w; x++) {
                            int sum = 0;
                            for (int tap = 0; tap < xUsedRadius; tap++) {
                                sum += weights[weightPos++] * (source[rowStart + hIdx[indexPos++]] >> shift0 & mask0);
                            }
                            int value = sum >> 14;
                            if (value < 0) {
                                value = 0;
                            } else if (value > mask0) {
                                value = mask0;
                            }
                            // The single channel is stored unshifted, which is why the vertical
                            // pass reads local without shift or mask.
                            local[localPos++] = value;
                        }
                        break;
                    }
                    case 3: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        int mask1 = (1 << bits[1]) - 1;
                        int shift1 = shifts[1];
                        int mask2 = (1 << bits[2]) - 1;
                        int shift2 = shifts[2];
                        for (int x = 0; x < w; x++) {
                            int sum0 = 0;
                            int sum1 = 0;
                            int sum2 = 0;
                            for (int tap = 0; tap < xUsedRadius; tap++) {
                                int weight = weights[weightPos++];
                                int pixel = source[rowStart + hIdx[indexPos++]];
                                sum0 += weight * (pixel >> shift0 & mask0);
                                sum1 += weight * (pixel >> shift1 & mask1);
                                sum2 += weight * (pixel >> shift2 & mask2);
                            }
                            int value0 = sum0 >> 16;
                            if (value0 < 0) {
                                value0 = 0;
                            } else if (value0 > mask0) {
                                value0 = mask0;
                            }
                            int value1 = sum1 >> 16;
                            if (value1 < 0) {
                                value1 = 0;
                            } else if (value1 > mask1) {
                                value1 = mask1;
                            }
                            int value2 = sum2 >> 16;
                            if (value2 < 0) {
                                value2 = 0;
                            } else if (value2 > mask2) {
                                value2 = mask2;
                            }
                            // Three channels are packed back into their source positions.
                            local[localPos++] = value0 << shift0 | value1 << shift1 | value2 << shift2;
                        }
                        break;
                    }
                    case 4: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        int mask1 = (1 << bits[1]) - 1;
                        int shift1 = shifts[1];
                        int mask2 = (1 << bits[2]) - 1;
                        int shift2 = shifts[2];
                        int mask3 = (1 << bits[3]) - 1;
                        int shift3 = shifts[3];
                        for (int x = 0; x < w; x++) {
                            int sum0 = 0;
                            int sum1 = 0;
                            int sum2 = 0;
                            int sum3 = 0;
                            for (int tap = 0; tap < xUsedRadius; tap++) {
                                int weight = weights[weightPos++];
                                int pixel = source[rowStart + hIdx[indexPos++]];
                                sum0 += weight * (pixel >> shift0 & mask0);
                                sum1 += weight * (pixel >> shift1 & mask1);
                                sum2 += weight * (pixel >> shift2 & mask2);
                                sum3 += weight * (pixel >> shift3 & mask3);
                            }
                            int value0 = sum0 >> 16;
                            if (value0 < 0) {
                                value0 = 0;
                            } else if (value0 > mask0) {
                                value0 = mask0;
                            }
                            int value1 = sum1 >> 16;
                            if (value1 < 0) {
                                value1 = 0;
                            } else if (value1 > mask1) {
                                value1 = mask1;
                            }
                            int value2 = sum2 >> 16;
                            if (value2 < 0) {
                                value2 = 0;
                            } else if (value2 > mask2) {
                                value2 = mask2;
                            }
                            int value3 = sum3 >> 16;
                            if (value3 < 0) {
                                value3 = 0;
                            } else if (value3 > mask3) {
                                value3 = mask3;
                            }
                            local[localPos++] = value0 << shift0 | value1 << shift1 | value2 << shift2
                                    | value3 << shift3;
                        }
                        break;
                    }
                    default:
                        break;
                }
                line++;
                localPos += destW + gPitch - w;
                if (status != null && y + 1 < length) {
                    status[1] = y + 1;
                    status[2] = line;
                    status[4] = localPos;
                    return;
                }
            }
            if (status != null) {
                status[0] = 2;
                return;
            }
        }
        int destPos;
        int destEnd;
        int columnPos;
        if (status == null || status[0] == 2) {
            // pre-compute vertical offsets and weights
            int position = 0;
            if (yScale < 65536) {
                position = -32768;
            }
            if (yOffset < 0) {
                position += -yOffset * yScale;
            }
            for (int y = 0; y < h; y++) {
                for (int tap = 0; tap < yUsedRadius; tap++) {
                    int index = (position >> 16) - firstLine + tap - ySupport;
                    if (index < 0) {
                        index = 0;
                    } else if (index >= length) {
                        index = length - 1;
                    }
                    hIdx[yUsedRadius * y + tap] = index * (destW + gPitch);
                }
                kernel.interpolate(position, yScale, weights, yUsedRadius * y, yUsedRadius);
                position += yScale;
            }
            destPos = dOffset;
            if (yOffset > 0) {
                destPos += yOffset * (sPitch + dPitch);
            }
            if (xOffset > 0) {
                destPos += xOffset;
            }
            destEnd = destPos + w;
            columnPos = gOffset;
            if (status != null) {
                status[0] = 3;
                status[4] = columnPos;
                status[5] = destPos;
                status[6] = destEnd;
                return;
            }
        } else {
            columnPos = status[4];
            destPos = status[5];
            destEnd = status[6];
        }
        if (status == null || status[0] == 3) {
            // vertical pass : local -> destination, one column per step
            while (destPos < destEnd) {
                int target = destPos;
                int weightPos = 0;
                int indexPos = 0;
                switch (bits.length) {
                    case 1: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        for (int y = 0; y < h; y++) {
                            int sum = 0;
                            for (int tap = 0; tap < yUsedRadius; tap++) {
                                // Phase 2 recomputed the vertical weights without the shift, so it
                                // is applied here to match the >>14 below.
                                sum += (weights[weightPos++] >> 2) * local[columnPos + hIdx[indexPos++]];
                            }
                            int value = sum >> 14;
                            if (value < 0) {
                                value = 0;
                            } else if (value > mask0) {
                                value = mask0;
                            }
                            // The value is moved into its channel position only when written to
                            // the destination.
                            destination[target] = value << shift0;
                            target += sPitch + dPitch;
                        }
                        break;
                    }
                    case 3: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        int mask1 = (1 << bits[1]) - 1;
                        int shift1 = shifts[1];
                        int mask2 = (1 << bits[2]) - 1;
                        int shift2 = shifts[2];
                        for (int y = 0; y < h; y++) {
                            int sum0 = 0;
                            int sum1 = 0;
                            int sum2 = 0;
                            for (int tap = 0; tap < yUsedRadius; tap++) {
                                int weight = weights[weightPos++];
                                int pixel = local[columnPos + hIdx[indexPos++]];
                                sum0 += weight * (pixel >> shift0 & mask0);
                                sum1 += weight * (pixel >> shift1 & mask1);
                                sum2 += weight * (pixel >> shift2 & mask2);
                            }
                            int value0 = sum0 >> 16;
                            if (value0 < 0) {
                                value0 = 0;
                            } else if (value0 > mask0) {
                                value0 = mask0;
                            }
                            int value1 = sum1 >> 16;
                            if (value1 < 0) {
                                value1 = 0;
                            } else if (value1 > mask1) {
                                value1 = mask1;
                            }
                            int value2 = sum2 >> 16;
                            if (value2 < 0) {
                                value2 = 0;
                            } else if (value2 > mask2) {
                                value2 = mask2;
                            }
                            destination[target] = value0 << shift0 | value1 << shift1 | value2 << shift2;
                            target += sPitch + dPitch;
                        }
                        break;
                    }
                    case 4: {
                        int mask0 = (1 << bits[0]) - 1;
                        int shift0 = shifts[0];
                        int mask1 = (1 << bits[1]) - 1;
                        int shift1 = shifts[1];
                        int mask2 = (1 << bits[2]) - 1;
                        int shift2 = shifts[2];
                        int mask3 = (1 << bits[3]) - 1;
                        int shift3 = shifts[3];
                        for (int y = 0; y < h; y++) {
                            int sum0 = 0;
                            int sum1 = 0;
                            int sum2 = 0;
                            int sum3 = 0;
                            for (int tap = 0; tap < yUsedRadius; tap++) {
                                int weight = weights[weightPos++];
                                int pixel = local[columnPos + hIdx[indexPos++]];
                                sum0 += weight * (pixel >> shift0 & mask0);
                                sum1 += weight * (pixel >> shift1 & mask1);
                                sum2 += weight * (pixel >> shift2 & mask2);
                                sum3 += weight * (pixel >> shift3 & mask3);
                            }
                            int value0 = sum0 >> 16;
                            if (value0 < 0) {
                                value0 = 0;
                            } else if (value0 > mask0) {
                                value0 = mask0;
                            }
                            int value1 = sum1 >> 16;
                            if (value1 < 0) {
                                value1 = 0;
                            } else if (value1 > mask1) {
                                value1 = mask1;
                            }
                            int value2 = sum2 >> 16;
                            if (value2 < 0) {
                                value2 = 0;
                            } else if (value2 > mask2) {
                                value2 = mask2;
                            }
                            // fourth channel is the opacity, scaled by the global alpha
                            int opacity = (sum3 >> 16) * alpha / 255;
                            // Example: filtered opacity 200 with alpha 128 gives 200*128/255=100;
                            // alpha 255 leaves opacity unchanged.
                            if (opacity < 0) {
                                opacity = 0;
                            } else if (opacity > mask3) {
                                opacity = mask3;
                            }
                            // In hybrid mode the pixel replaces the destination with its opacity
                            // stored in channel 3; otherwise opacity only decides how the pixel is
                            // combined and is not written.
                            if (hybrid) {
                                destination[target] = opacity << shift3 | value0 << shift0 | value1 << shift1
                                        | value2 << shift2;
                            } else if (opacity >= mask3) {
                                destination[target] = value0 << shift0 | value1 << shift1 | value2 << shift2;
                            } else if (opacity > 0) {
                                // blend over the destination
                                int background = destination[target];
                                int inverse = mask3 - opacity;
                                // The filtered channel is added to the background channel weighted
                                // by the remaining transparency; e.g. mask 255, opacity 128, value
                                // 100 and background 200 give 100+127*200/255=199.
                                int channel0 = value0 + inverse * (background >> shift0 & mask0) / mask3;
                                int channel1 = value1 + inverse * (background >> shift1 & mask1) / mask3;
                                int channel2 = value2 + inverse * (background >> shift2 & mask2) / mask3;
                                if (channel0 < 0) {
                                    channel0 = 0;
                                } else if (channel0 > mask0) {
                                    channel0 = mask0;
                                }
                                if (channel1 < 0) {
                                    channel1 = 0;
                                } else if (channel1 > mask1) {
                                    channel1 = mask1;
                                }
                                if (channel2 < 0) {
                                    channel2 = 0;
                                } else if (channel2 > mask2) {
                                    channel2 = mask2;
                                }
                                destination[target] = channel0 << shift0 | channel1 << shift1 | channel2 << shift2;
                            }
                            // Next destination row in the same column.
                            target += sPitch + dPitch;
                        }
                        break;
                    }
                    default:
                        break;
                }
                columnPos++;
                destPos++;
                if (status != null && destPos < destEnd) {
                    status[4] = columnPos;
                    status[5] = destPos;
                    return;
                }
            }
        }
        if (status != null) {
            status[0] = -1;
        }
    }

    /* int source / int destination, nearest neighbor */
    static void intZoomNN(int sourceW, int sourceH, int[] source, int sourceOffset, int srcOffset, int xScale,
            int yScale, int xOffset, int yOffset, int w, int h, int[] hIdx, int sPitch, int sOffset,
            int[] destination, int dOffset, int dPitch, int steppedX, int steppedY) {
        // Same mapping as byteIntZoomNN, but int pixels are copied as they are, without a palette.
        if (source == null || hIdx == null || destination == null) {
            return;
        }
        if (hIdx.length < w) {
            return;
        }
        // pre-compute horizontal offsets
        int residual = 0;
        // The half-pixel rounding applies only when reducing; when enlarging, positions start at
        // the left edge of the source pixel.
        if (xScale > 65536) {
            residual = 32768;
        }
        if (xOffset < 0) {
            residual -= xOffset * xScale;
        }
        for (int x = 0; x < w; x++) {
            int index = (residual >> 16) - steppedX;
            if (index < 0) {
                index = 0;
            } else if (index >= sourceW) {
                index = sourceW - 1;
            }
            hIdx[x] = index;
            residual += xScale;
        }
        int nextOffset = dOffset;
        if (xOffset > 0) {
            nextOffset += xOffset;
        }
        // Destination rows are sPitch+dPitch entries apart, so this is the gap from the end of one
        // written row to the start of the next.
        int skip = sPitch + dPitch - w; // line length to skip
        residual = 0;
        if (yScale > 65536) {
            residual = 32768;
        }
        int lastLine = -1;
        int rowStart = sourceOffset;
        if (yOffset < 0) {
            residual -= yOffset * yScale;
        } else if (yOffset > 0) {
            nextOffset += yOffset * (sPitch + dPitch);
        }
        for (int y = 0; y < h; y++) {
            // Clamping repeats the edge lines when the mapped position falls outside the source.
            int sourceLine = (residual >> 16) - steppedY;
            if (sourceLine < 0) {
                sourceLine = 0;
            } else if (sourceLine >= sourceH) {
                sourceLine = sourceH - 1;
            }
            // The row start is cached, so repeated source lines cost no extra multiplication.
            if (lastLine != sourceLine) {
                lastLine = sourceLine;
                rowStart = sourceOffset + lastLine * (sourceW + srcOffset);
            }
            for (int x = 0; x < w; x++) {
                // hIdx gives the clamped source column for each destination column, shared by
                // every row.
                destination[nextOffset++] = source[rowStart + hIdx[x]];
            }
            nextOffset += skip;
            residual += yScale;
        }
    }
}
