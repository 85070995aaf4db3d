/*
 * Packs, unpacks and reconstructs image data for two transform codecs: wavelet subbands and 8x8
 * DCT blocks. encodeCoefficients turns integer coefficients into a variable-length bit stream of
 * 32-bit words, reached through compressDWT and compressDCT; decodeHuffmanBlock and the bit reader
 * inside cChannelIntIDCT read that format back. combineDWT rebuilds a 2D block by interleaving
 * stored and decoded subbands into rows, lifting each row, then lifting each column, and bltDWT
 * turns the resulting floats into rounded, clamped integer samples. The DCT path dequantizes and
 * inverse-transforms each 8x8 block with integer arithmetic in idctBlockInto and ORs the clipped
 * samples into packed pixels at a bit shift.
 */
package sybeVel.imaging;

/**
 * Holds only static helpers and no fields, so no state is shared between calls except through the
 * arrays passed in.
 */
class StdFISTrasterLibD {

/**
 * Writes blockCount output rows of bufLen samples each, ORing each sample into dstBuf at bit
 * position shift, so those bits must be clear beforehand. Each source sample is repeated
 * squeezeFactor times across a row, and each source row is reused for blocksInBuffer output rows.
 * Both factors must be non-zero because they are modulo divisors. Output row stride is bufLen +
 * bufWg; source row stride is blockLen + blockWg.
 */
static void bltDWT(float[] fltImg, int blockOfs, int blockWg, int blockLen, int d, int squeezeFactor, int blocksInBuffer, int dcShift, int lower, int upper, int shift, int[] dstBuf, int bufOfs, int bufWg, int bufLen, int blockCount) {

    // Null arrays produce no output and no error.
    if (fltImg == null || dstBuf == null) {
      return;
    }

    // The fast path needs a one-to-one sample mapping and an active clamp range; a range with
    // lower > upper turns clamping off and forces the slow path.
    boolean fastCopy = false;
    if (squeezeFactor == 1 && lower <= upper) {
      fastCopy = true;
    }

    for (int i = 0; i < blockCount; i++) {

      // Each output row restarts at the current source row, which only moves on every
      // blocksInBuffer rows.
      int srcOfs = blockOfs;

      if (fastCopy) {  // fast processing
        for (int endOfs = bufOfs + bufLen; bufOfs < endOfs; ) {
          // Adding 0.5 before the cast rounds to nearest for non-negative sums; the cast truncates
          // toward zero, so -1.7 + 0.5 = -1.2 becomes -1.
          int n = (int) (fltImg[srcOfs++] + (float) dcShift + 0.5f);
          if (n < lower) {
            n = lower;
          } else if (n > upper) {
            n = upper;
          }
          // The OR merges this channel into whatever other channels the packed int already holds.
          dstBuf[bufOfs++] |= n << shift;
        }

      } else {  // slow processing (scaling, clipping)
        for (int k = 0; k < bufLen; k++) {
          int n = (int) (fltImg[srcOfs] + (float) dcShift + 0.5f);
          if (lower <= upper) {
            if (n < lower) {
              n = lower;
            } else if (n > upper) {
              n = upper;
            }
          }
          dstBuf[bufOfs++] |= n << shift;
          // Example with squeezeFactor 2 and bufLen 4: k = 0 and 1 read source sample 0, k = 2 and
          // 3 read sample 1, stretching the row twice horizontally.
          if ((k + 1) % squeezeFactor == 0) {
            srcOfs++;
          }
        }
      }

      // bufOfs already moved by bufLen inside the loop, so adding bufWg lands on the next row's
      // start.
      bufOfs += bufWg;
      // Example with blocksInBuffer 2: output rows 0 and 1 come from the first source row, rows 2
      // and 3 from the next, stretching the block twice vertically.
      if ((i + 1) % blocksInBuffer == 0) {
        blockOfs += blockLen + blockWg;
      }
    }
  }

//--------------------------------------------------------------------------------------------------------------------

static void bltDWT(float[] fltImg, int blockOfs, int blockWg, int blockLen, int d, int squeezeFactor, int blocksInBuffer, int dcShift, int lower, int upper, byte[] dstBuf, int bufOfs, int bufWg, int bufLen, int blockCount) {

    // Byte variant of the method above: same rounding, clamping and stretching, but each result
    // overwrites one byte of dstBuf instead of being ORed in at a shift.
    if (fltImg == null || dstBuf == null) {
      return;
    }

    boolean fastCopy = false;
    if (squeezeFactor == 1 && lower <= upper) {
      fastCopy = true;
    }

    for (int i = 0; i < blockCount; i++) {

      int srcOfs = blockOfs;

      if (fastCopy) {  // fast processing

        for (int endOfs = bufOfs + bufLen; bufOfs < endOfs; ) {
          int n = (int) (fltImg[srcOfs++] + (float) dcShift + 0.5f);
          if (n < lower) {
            n = lower;
          } else if (n > upper) {
            n = upper;
          }
          // The byte cast keeps only the low 8 bits, so a value of 300 would be stored as 44
          // unless upper keeps it in range.
          dstBuf[bufOfs++] = (byte) n;
        }

      } else {  // slow processing (scaling, clipping)
        for (int k = 0; k < bufLen; k++) {
          int n = (int) (fltImg[srcOfs] + (float) dcShift + 0.5f);
          if (lower <= upper) {
            if (n < lower) {
              n = lower;
            } else if (n > upper) {
              n = upper;
            }
          }
          dstBuf[bufOfs++] = (byte) n;
          if ((k + 1) % squeezeFactor == 0) {
            srcOfs++;
          }
        }
      }

      bufOfs += bufWg;
      if ((i + 1) % blocksInBuffer == 0) {
        blockOfs += blockLen + blockWg;
      }
    }
  }

//--------------------------------------------------------------------------------------------------------------------

static void combineDWT(int lenL, int lenH, int nSubbandsL, int nSubbandsH, float[] binL, int blockLen, int[] binLHuff, float fltScaleL, int[] binHHuff, float fltScaleH, int[] binHLH, float fltScaleLH, int shift, float[] outBin, int outBlockWg) {

    // Rebuilds a block in outBin from nSubbandsL low-band rows and nSubbandsH high-band rows, each
    // row holding lenL + lenH interleaved samples, rows outBlockWg apart. All rows are filled and
    // lifted first, then every column is gathered, lifted and written back, so the column pass
    // sees the row results. shift picks the lifting: 0 runs liftInverse, 1 runs liftForward, any
    // other value only interleaves.
    if (outBin == null) {
      return;
    }

// subbands L
    int outblockLen = 0;
    // posHL stays 0 here, so low-band samples land on even slots and high-band samples on odd
    // slots of each row.
    int posHL = 0;
    int k;

    // Reader state (word offset, current word, bit mask, header width) lives in this array, so
    // successive decodeHuffmanBlock calls on binLHuff continue one bit stream across rows; all
    // zeros makes the first call load the first word and read its header.
    int decBuf[] = new int[4];

    for (k = 0; k < nSubbandsL; k++) {
      // Row k takes lenL floats from binL starting at k * blockLen, or zeros when binL is null.
      storeStrided(binL, k * blockLen, outBin, outblockLen + posHL, lenL);  //zeros/coefs->bin
      decodeHuffmanBlock(binLHuff, decBuf, fltScaleL, outBin, outblockLen + (1 - posHL), lenH);  //diffs->bin
      switch (shift) {
        case 0:
          liftInverse(outBin, outblockLen, lenH, lenL, posHL);
          break;
        case 1:
          liftForward(outBin, outblockLen, lenH, lenL, posHL);
          break;
      }
      // outblockLen keeps counting after the low band, so the high-band rows follow the nSubbandsL
      // low rows directly.
      outblockLen += outBlockWg;
    }

// subbands H
    int decBuf1[] = new int[4];
    int decBuf2[] = new int[4];

    for (k = 0; k < nSubbandsH; k++) {
      // In high-band rows the even slots also come from a bit stream, scaled by fltScaleH, and the
      // odd slots from binHLH, scaled by fltScaleLH.
      decodeHuffmanBlock(binHHuff, decBuf1, fltScaleH, outBin, outblockLen + posHL, lenL);  //zeros/coefs->bin
      decodeHuffmanBlock(binHLH, decBuf2, fltScaleLH, outBin, outblockLen + (1 - posHL), lenH);  //diffs->bin
      switch (shift) {
        case 0:
          liftInverse(outBin, outblockLen, lenH, lenL, posHL);
          break;
        case 1:
          liftForward(outBin, outblockLen, lenH, lenL, posHL);
          break;
      }
      outblockLen += outBlockWg;
    }

// synth 1

    float synthBuf1[] = new float[nSubbandsL + nSubbandsH];

    // Column pass: low rows fill the even slots and high rows the odd slots of synthBuf1, which is
    // lifted as one line of nSubbandsL low and nSubbandsH high samples.
    for (k = 0; k < lenL + lenH; k++) {
      scatterStrided(outBin, k, outBlockWg, synthBuf1, posHL, nSubbandsL);
      // The start offset skips the low rows; with nSubbandsL 4 and outBlockWg 32, column k of the
      // first high row is at k + 128.
      scatterStrided(outBin, k + nSubbandsL * outBlockWg, outBlockWg, synthBuf1, (1 - posHL), nSubbandsH);
      switch (shift) {
        case 0:
          liftInverse(synthBuf1, 0, nSubbandsH, nSubbandsL, posHL);
          break;
        case 1:
          liftForward(synthBuf1, 0, nSubbandsH, nSubbandsL, posHL);
      }

      // Writes the lifted line back down column k, so row j of the block ends up holding slot j of
      // the interleaved line.
      for (int j = 0, ofs = k; j < nSubbandsL + nSubbandsH; j++, ofs += outBlockWg) {
        outBin[ofs] = synthBuf1[j];
      }
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  private static void liftInverse(float[] bin, int blockOfs, int lenH, int lenL, int posHL) {

    // Inverse lifting of one interleaved line in place: both bands are rescaled by _K1 and _K2,
    // then four steps run in order, _DELTA on L, _GAMMA on H, _BETA on L, _ALPHA on H. Each step
    // reads neighbours just changed by the step before, so the order cannot change. L sits at even
    // positions from blockOfs when posHL is 0, at odd positions otherwise.
    final float _ALPHA = 1.5861343f;
    final float _BETA = 0.052980117f;
    final float _GAMMA = 0.8829111f;
    final float _DELTA = 0.44350687f;
    final float _K1 = 1.2301741f;
    final float _K2 = 1.6257324f;

    int outbL0 = blockOfs;
    int outbH0 = blockOfs + 1;

    if (posHL == 0) {

      // Lines with no H sample and at most one L sample are left unchanged.
      if (lenH > 0 || lenL > 1) {

        // Last L and last H positions; with lenL 4, lenH 4 and blockOfs 0 they are 6 and 7.
        int endOfsLS = outbL0 + 2 * (lenL - 1);
        int endOfsHS = outbH0 + 2 * (lenH - 1);

        for (int j = outbL0; j <= endOfsLS; j += 2) {  // L -> LS
          bin[j] = bin[j] * _K1;
        }
        for (int j = outbH0; j <= endOfsHS; j += 2) {  // H -> HS
          bin[j] = bin[j] * _K2;
        }

        if (lenL == lenH) {

          // The first L has no H on its left, so its right neighbour H0 is counted twice,
          // mirroring the line at its start.
          bin[outbL0] -= 2.0f * bin[outbH0] * _DELTA;  // mirrored left edge
          for (int k = outbL0 + 2; k <= endOfsLS; k += 2) {
            bin[k] -= (bin[k - 1] + bin[k + 1]) * _DELTA;
          }
          // Stops before endOfsHS because the last H has no L on its right; that sample is handled
          // by the mirrored step below.
          for (int k = outbH0; k < endOfsHS; k += 2) {
            bin[k] -= (bin[k - 1] + bin[k + 1]) * _GAMMA;
          }
          // The last H sees only the last L, counted twice.
          bin[endOfsHS] -= 2.0f * bin[endOfsLS] * _GAMMA;  // mirrored right edge

          bin[outbL0] += 2.0f * bin[outbH0] * _BETA;
          for (int k = outbL0 + 2; k <= endOfsLS; k += 2) {
            bin[k] += (bin[k - 1] + bin[k + 1]) * _BETA;
          }
          for (int k = outbH0; k < endOfsHS; k += 2) {
            bin[k] += (bin[k - 1] + bin[k + 1]) * _ALPHA;
          }
          bin[endOfsHS] += 2.0f * bin[endOfsLS] * _ALPHA;

        } else if (lenH == lenL - 1) {  // noparity L

          bin[outbL0] -= 2.0f * bin[outbH0] * _DELTA;
          for (int k = outbL0 + 2; k < endOfsLS; k += 2) {
            bin[k] -= (bin[k - 1] + bin[k + 1]) * _DELTA;
          }
          bin[endOfsLS] -= 2.0f * bin[endOfsHS] * _DELTA;

          for (int k = outbH0; k <= endOfsHS; k += 2) {
            bin[k] -= (bin[k - 1] + bin[k + 1]) * _GAMMA;
          }

          bin[outbL0] += 2.0f * bin[outbH0] * _BETA;
          for (int k = outbL0 + 2; k < endOfsLS; k += 2) {
            bin[k] += (bin[k - 1] + bin[k + 1]) * _BETA;
          }
          bin[endOfsLS] += 2.0f * bin[endOfsHS] * _BETA;

          for (int k = outbH0; k <= endOfsHS; k += 2) {
            bin[k] += (bin[k - 1] + bin[k + 1]) * _ALPHA;
          }

        } else {  // parity

          // Other length pairs clamp neighbour indices instead of mirroring: k = 0 uses H0 on both
          // sides, and indices past the end reuse the last H. Example lenL 5, lenH 3: for k = 3
          // and k = 4 both neighbours are the last H.
          for (int k = 0; k < lenL; k++) {
            float bL = k - 1 < 0 ? bin[outbH0] : (k > lenH ? bin[outbH0 + 2 * (lenH - 1)] : bin[outbH0 + 2 * (k - 1)]);
            float bR = k >= lenH ? bin[outbH0 + 2 * (lenH - 1)] : bin[outbH0 + 2 * (k)];
            float b = bL + bR;
            bin[outbL0 + 2 * k] -= scale(b, _DELTA);
          }

          // H sample m reads L samples m and m + 1, with m + 1 clamped to the last L.
          for (int m = 0; m < lenH; m++) {
            float b1 = m >= lenL ? bin[outbL0 + 2 * (lenL - 1)] : bin[outbL0 + 2 * (m)];
            float b2 = m + 1 >= lenL ? bin[outbL0 + 2 * (lenL - 1)] : bin[outbL0 + 2 * (m + 1)];
            float b = b1 + b2;
            bin[outbH0 + 2 * m] -= scale(b, _GAMMA);
          }

          for (int k = 0; k < lenL; k++) {
            float bL = k - 1 < 0 ? bin[outbH0] : (k > lenH ? bin[outbH0 + 2 * (lenH - 1)] : bin[outbH0 + 2 * (k - 1)]);
            float bR = k >= lenH ? bin[outbH0 + 2 * (lenH - 1)] : bin[outbH0 + 2 * (k)];
            float b = bL + bR;
            bin[outbL0 + 2 * k] += scale(b, _BETA);
          }

          for (int m = 0; m < lenH; m++) {
            float b1 = m >= lenL ? bin[outbL0 + 2 * (lenL - 1)] : bin[outbL0 + 2 * (m)];
            float b2 = m + 1 >= lenL ? bin[outbL0 + 2 * (lenL - 1)] : bin[outbL0 + 2 * (m + 1)];
            float b = b1 + b2;
            bin[outbH0 + 2 * m] += scale(b, _ALPHA);
          }
        }
      }

    } else if (lenL > 0 || lenH > 1) {

      // With posHL set, the odd positions from outbH0 hold the L band and the even positions the H
      // band, so the two offsets swap roles.
      if (lenL == lenH) {

        for (int k = 0; k < lenL; k++) {  // L -> LS
          bin[outbH0 + 2 * k] = scale(bin[outbH0 + 2 * k], _K1);
        }
        for (int k = 0; k < lenH; k++) {  // H -> HS
          bin[outbL0 + 2 * k] = scale(bin[outbL0 + 2 * k], _K2);
        }

        // Each odd sample k is updated from even samples k and k + 1, the second clamped to the
        // last even sample.
        for (int k = 0; k < lenL; k++) {
          float bL = bin[outbL0 + 2 * (k)];
          float bR = k + 1 >= lenH ? bin[outbL0 + 2 * (lenH - 1)] : bin[outbL0 + 2 * (k + 1)];
          float b = bL + bR;
          bin[outbH0 + 2 * k] -= scale(b, _DELTA);
        }

        // Each even sample k is updated from odd samples k and k - 1; at k = 0 the first odd
        // sample is counted twice.
        for (int k = 0; k < lenH; k++) {
          float bL = bin[outbH0 + 2 * (k)];
          float bR = k - 1 < 0 ? bin[outbH0] : bin[outbH0 + 2 * (k - 1)];
          float b = bL + bR;
          bin[outbL0 + 2 * k] -= scale(b, _GAMMA);
        }

        for (int k = 0; k < lenL; k++) {
          float bL = bin[outbL0 + 2 * (k)];
          float bR = k + 1 >= lenH ? bin[outbL0 + 2 * (lenH - 1)] : bin[outbL0 + 2 * (k + 1)];
          float b = bL + bR;
          bin[outbH0 + 2 * k] += scale(b, _BETA);
        }

        for (int k = 0; k < lenH; k++) {
          float bL = bin[outbH0 + 2 * (k)];
          float bR = k - 1 < 0 ? bin[outbH0] : bin[outbH0 + 2 * (k - 1)];
          float b = bL + bR;
          bin[outbL0 + 2 * k] += scale(b, _ALPHA);
        }

      } else {

        // Unequal lengths: both neighbour indices are clamped into the other band's valid range.
        for (int k = 0; k < lenL; k++) {  // L -> LS
          bin[outbH0 + 2 * k] = scale(bin[outbH0 + 2 * k], _K1);
        }
        for (int k = 0; k < lenH; k++) {  // H -> HS
          bin[outbL0 + 2 * k] = scale(bin[outbL0 + 2 * k], _K2);
        }

        for (int k = 0; k < lenL; k++) {
          float bL = k >= lenH ? bin[outbL0 + 2 * (lenH - 1)] : bin[outbL0 + 2 * (k)];
          float bR = k + 1 >= lenH ? bin[outbL0 + 2 * (lenH - 1)] : bin[outbL0 + 2 * (k + 1)];
          float b = bL + bR;
          bin[outbH0 + 2 * k] -= scale(b, _DELTA);
        }

        for (int k = 0; k < lenH; k++) {
          float bL = k >= lenL ? bin[outbH0 + 2 * (lenL - 1)] : bin[outbH0 + 2 * (k)];
          float bR = k - 1 < 0 ? bin[outbH0] : (k > lenL ? bin[outbH0 + 2 * (lenL - 1)] : bin[outbH0 + 2 * (k - 1)]);
          float b = bL + bR;
          bin[outbL0 + 2 * k] -= scale(b, _GAMMA);
        }

        for (int k = 0; k < lenL; k++) {
          float bL = k >= lenH ? bin[outbL0 + 2 * (lenH - 1)] : bin[outbL0 + 2 * (k)];
          float bR = k + 1 >= lenH ? bin[outbL0 + 2 * (lenH - 1)] : bin[outbL0 + 2 * (k + 1)];
          float b = bL + bR;
          bin[outbH0 + 2 * k] += scale(b, _BETA);
        }

        for (int k = 0; k < lenH; k++) {
          float bL = k >= lenL ? bin[outbH0 + 2 * (lenL - 1)] : bin[outbH0 + 2 * (k)];
          float bR = k - 1 < 0 ? bin[outbH0] : (k > lenL ? bin[outbH0 + 2 * (lenL - 1)] : bin[outbH0 + 2 * (k - 1)]);
          float b = bL + bR;
          bin[outbL0 + 2 * k] += scale(b, _ALPHA);
        }

      }
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  private static float scale(float v, float factor) {
    return v * factor;
  }

//--------------------------------------------------------------------------------------------------------------------

  private static void liftForward(float[] bin, int blockOfs, int lenH, int lenL, int posHL) {

    // Lifting with fixed weights and no band scaling, in place on one interleaved line: every L
    // sample first loses a quarter of its two H neighbours, then every H sample gains half of its
    // two already updated L neighbours.
    int outbL0 = blockOfs;
    int outbH0 = blockOfs + 1;

    if (posHL == 0) {

      // Same guard as liftInverse: lines with no H and at most one L are left unchanged.
      if (lenH > 0 || lenL > 1) {

        int endL = outbL0 + 2 * (lenL - 1);
        int endH = outbH0 + 2 * (lenH - 1);

        if (lenH == lenL) {

          // Mirrored left edge: the missing left neighbour of L0 is H0 again, so L0 loses 2 * H0 /
          // 4; L0 = 10 and H0 = 4 give 8.
          bin[outbL0] -= 2f * bin[outbH0] / 4.0f;
          for (int k = outbL0 + 2; k <= endL; k += 2) {  // L
            bin[k] -= (bin[k - 1] + bin[k + 1]) / 4.0f;
          }

          for (int m = outbH0; m < endH; m += 2) {  // H
            bin[m] += (bin[m - 1] + bin[m + 1]) / 2.0f;
          }

          // The last H has no L to its right and counts the last L twice.
          bin[endH] += 2f * bin[endL] / 2.0f;

        } else {

          // Other length pairs clamp neighbour indices: k = 0 reads the first H on both sides, and
          // any index past lenH - 1 reads the last H.
          for (int k = 0; k < lenL; k++) {  // L

            float b1;
            float b2;

            if (k - 1 < 0) {
              b1 = bin[outbL0 + 1];
            } else if (k - 1 >= lenH) {
              b1 = bin[outbL0 + 1 + 2 * (lenH - 1)];
            } else {
              b1 = bin[outbL0 + 1 + 2 * (k - 1)];
            }

            if (k < 0) {
              b2 = bin[outbL0 + 1];
            } else if (k >= lenH) {
              b2 = bin[outbL0 + 1 + 2 * (lenH - 1)];
            } else {
              b2 = bin[outbL0 + 1 + 2 * k];
            }
            bin[outbL0 + 2 * k] -= (b1 + b2) / 4.0f;
          }

          for (int m = 0; m < lenH; m++) {  // H

            float b1;
            float b2;

            if (m < 0) {
              b1 = bin[outbL0 + 0];
            } else if (m >= lenL) {
              b1 = bin[outbL0 + 2 * (lenL - 1)];
            } else {
              b1 = bin[outbL0 + 2 * m];
            }

            if (m + 1 < 0) {
              b2 = bin[outbL0 + 0];
            } else if (m + 1 >= lenL) {
              b2 = bin[outbL0 + 2 * (lenL - 1)];
            } else {
              b2 = bin[outbL0 + 2 * (m + 1)];
            }

            bin[outbL0 + 1 + 2 * m] += (b1 + b2) / 2.0f;

          }

        }
      }

    } else if (lenL != 0 || lenH != 1) {

      for (int k = 0; k < lenL; k++) {  // L

        float b1;
        float b2;

        if (k < 0) {
          b1 = bin[outbL0 + 0];
        } else if (k >= lenH) {
          b1 = bin[outbL0 + 2 * (lenH - 1)];
        } else {
          b1 = bin[outbL0 + 2 * k];
        }

        if (k + 1 < 0) {
          b2 = bin[outbL0 + 0];
        } else if (k + 1 >= lenH) {
          b2 = bin[outbL0 + 2 * (lenH - 1)];
        } else {
          b2 = bin[outbL0 + 2 * (k + 1)];
        }

        bin[outbL0 + 1 + 2 * k] -= (b1 + b2) / 4.0f;
      }

      for (int m = 0; m < lenH; m++) {  // H

        float b1;
        float b2;

        if (m < 0) {
          b1 = bin[outbL0 + 1];
        } else if (m >= lenL) {
          b1 = bin[outbL0 + 1 + 2 * (lenL - 1)];
        } else {
          b1 = bin[outbL0 + 1 + 2 * m];
        }

        if (m - 1 < 0) {
          b2 = bin[outbL0 + 1];
        } else if (m - 1 >= lenL) {
          b2 = bin[outbL0 + 1 + 2 * (lenL - 1)];
        } else {
          b2 = bin[outbL0 + 1 + 2 * (m - 1)];
        }

        bin[outbL0 + 2 * m] += (b1 + b2) / 2.0f;
      }

    } else {
      // A line of one even sample and no odd samples is only halved; 6 becomes 3.
      bin[outbL0 + 0] /= 2.0f;
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  private static void scatterStrided(float[] src, int srcOfs, int step, float[] dst, int dstOfs, int tot) {

    // Gathers tot samples that lie step apart in src into every second slot of dst.
    for (int endOfs = dstOfs + 2 * tot; dstOfs < endOfs; dstOfs += 2) {
      dst[dstOfs] = src[srcOfs];
      srcOfs += step;
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  private static void decodeHuffmanBlock(int[] binHuffman, int[] decBuf, float fltScale, float[] bout, int boutOfs, int itot) {

    // Resumes the bit reader from decBuf, decodes itot coefficients into every second slot of bout
    // multiplied by fltScale, then saves the reader state back, so the next call on the same
    // stream continues where this one stopped. A coefficient is a 0 bit for zero, or a 1 flag, a
    // width class and that many two's-complement bits, as encodeCoefficients writes them with its
    // header.
    int binHufOfs = decBuf[0];
    int b = decBuf[1];
    int k = decBuf[2];
    int nBits = decBuf[3];

    // Nothing is read here, so decBuf is left as it was.
    if (binHuffman == null) {  // all coefficients are zero
      for (int endOfs = boutOfs + 2 * itot; boutOfs < endOfs; boutOfs += 2) {
        bout[boutOfs] = 0f;
      }
      return;
    }

    for (int endOfs = boutOfs + 2 * itot; boutOfs < endOfs; boutOfs += 2) {

      int nBits2 = 2;

      // k masks the next unread bit; 0 means the current word is used up.
      if (k == 0) {  // read next 32 bits
        b = binHuffman[binHufOfs++];
        k = 0x80000000;
        // The width lands in decBuf[3] when the state is saved, so later calls skip this branch
        // once it is positive.
        if (nBits <= 0) {  // the first word starts with a 6-bit header holding the width of wide values
          nBits = (b >>> 26);
          k >>>= 6;
        }
      }

      if ((b & k) == 0) {  // zero coefficient
        k >>>= 1;
        bout[boutOfs] = 0f;
        continue;

      } else {  // non-zero coefficient, followed by its width class
        k >>>= 1;
        if (k == 0) {  // read next 32 bits
          b = binHuffman[binHufOfs++];
          k = 0x80000000;
        }

        // Counting the flag, class bits 10 mean 2 value bits, 110 mean 4, 1110 mean 8 and 1111
        // mean the header width.
        if ((b & k) == 0) {  // 2-bit value
          nBits2 = 2;

        } else {
          k >>>= 1;
          if (k == 0) {  // read next 32 bits
            b = binHuffman[binHufOfs++];
            k = 0x80000000;
          }

          if ((b & k) == 0) {  // 4-bit value
            nBits2 = 4;

          } else {
            k >>>= 1;
            if (k == 0) {  // read next 32 bits
              b = binHuffman[binHufOfs++];
              k = 0x80000000;
            }

            if ((b & k) == 0) {  // 8-bit value
              nBits2 = 8;

            } else {  // value of the width given in the header
              nBits2 = nBits;
            }
          }
        }
      }

      // sign bit
      k >>>= 1;
      if (k == 0) {  // read next 32 bits
        b = binHuffman[binHufOfs++];
        k = 0x80000000;
      }

      if ((b & k) == 0) {  // positive

        int val = 0;
        // The sign bit is the value's top bit, so nBits2 - 1 bits remain and mask starts at their
        // highest weight. Example, 4-bit class: bits 0 101 give 4 + 1 = 5.
        int mask = (1 << (nBits2 - 2));
        k >>>= 1;

        while (--nBits2 > 0) {

          if (k == 0) {
            b = binHuffman[binHufOfs++];  // next uint32
            k = 0x80000000;
          }

          if ((b & k) != 0) {  // 1 bit
            val |= mask;
          }

          mask >>>= 1;
          k >>>= 1;
        }

        bout[boutOfs] = (float) (val) * fltScale;

      } else {  // negative

        // Negative values start from all ones and clear each bit read as 0; maskMask shifts
        // arithmetically so it stays all ones outside the cleared bit. Example, 4-bit class: bits
        // 1 101 clear only weight 2, giving -3.
        int val = -1;
        int mask = 1 << (nBits2 - 2);
        int maskMask = ~mask;
        k >>>= 1;

        while (--nBits2 > 0) {

          if (k == 0) {
            b = binHuffman[binHufOfs++];  // next uint32
            k = 0x80000000;
          }

          if ((b & k) == 0) {  // 0 bit
            val &= maskMask;
          }

          maskMask >>= 1;
          k >>>= 1;
        }

        bout[boutOfs] = (float) (val) * fltScale;
      }
    }

    // Saving the state is what lets consecutive calls share one stream.
    decBuf[0] = binHufOfs;
    decBuf[1] = b;
    decBuf[2] = k;
    decBuf[3] = nBits;
  }

//--------------------------------------------------------------------------------------------------------------------

  private static void storeStrided(float[] src, int srcOfs, float[] dst, int dstOfs, int tot) {

    // Spreads tot contiguous samples from src into every second slot of dst, or writes zeros there
    // when src is null.
    if (src == null) {
      for (int endOfs = dstOfs + 2 * tot; dstOfs < endOfs; dstOfs += 2) {
        dst[dstOfs] = 0f;
      }
      return;
    }

    int endOfsL = srcOfs + tot;
    // Walking backward keeps the copy correct even when dst is src with dstOfs >= srcOfs, since
    // each write lands at or past every value still to be read.
    for (int k = dstOfs + 2 * (tot - 1); k >= dstOfs; k -= 2) {
      dst[k] = src[--endOfsL];
    }
  }

//--------------------------------------------------------------------------------------------------------------------

  static int compressDWT(int[] bin, int nBits, int[] binLONG) {

    // Encodes with the 6-bit header, so nBits is both the widest class width and the value the
    // decoder reads back; widths up to 63 fit the header.
    return encodeCoefficients(bin, nBits, binLONG, true);
  }

//--------------------------------------------------------------------------------------------------------------------

  static int compressDWT(short[] bin, int[] binLONG) {

    // 16 bits as the widest class holds any short without losing bits.
    return encodeCoefficients(bin, 16, binLONG, true);
  }

//--------------------------------------------------------------------------------------------------------------------

  static void cChannelIntIDCT(int[] binInt, int width, int height, int blockSize, int[] dequant, short[] idctBuf, int[] idctBufInt, int shift, int[] pixBin, int pixelsOfs, int pixelWg, int scaleX, int scaleY) {

    // Decodes one DCT coefficient stream and inverse-transforms it block by block into packed
    // pixels. The reader state (bpos, nToRead, d) carries across blocks, so blocks must sit in the
    // stream in the same row-by-row order as these loops. Each block's j = blockSize * blockSize
    // coefficients are decoded into the start of idctBuf, which the next block overwrites.
    int j = blockSize * blockSize;

// decode coefficients and do idct

  int blockOfs = 0;
  int bpos = 0;
  int nToRead = 0;
  int d = 0;


  for (int y = 0; y < height; y += blockSize) {
    for (int x = 0; x < width; x += blockSize) {

      // Same format as decodeHuffmanBlock but without a header: the widest class is fixed at 11
      // bits, matching compressDCT.
      for (int i = 0; i < j; i++) {

        if (nToRead == 0) {  // read next 32-bits
          d = binInt[bpos++];
          nToRead = 0x80000000;
        }

        if ((d & nToRead) == 0) {  // zero coefficient
          nToRead >>>= 1;
          idctBuf[i] = 0;

        } else {  // non-zero coefficient
          nToRead >>>= 1;
          if (nToRead == 0) {  // read next 32-bit int
            d = binInt[bpos++];
            nToRead = 0x80000000;
          }

          // 11 stays only when all three class bits read as 1.
          int nBits2 = 11;
          if ((d & nToRead) == 0) {  // 2-bit value
            nBits2 = 2;

          } else {
            nToRead >>>= 1;
            if (nToRead == 0) {  // read next 32-bit int
              d = binInt[bpos++];
              nToRead = 0x80000000;
            }

            if ((d & nToRead) == 0) {  // 4-bit value
              nBits2 = 4;

            } else {
              nToRead >>>= 1;
              if (nToRead == 0) {  // read next 32-bit int
                d = binInt[bpos++];
                nToRead = 0x80000000;
              }

              if ((d & nToRead) == 0) {  // 8-bit value
                nBits2 = 8;
              }
            }
          }

          // sign bit
          nToRead >>>= 1;
          if (nToRead == 0) {  // read next 32-bit int
            d = binInt[bpos++];
            nToRead = 0x80000000;
          }

          short val;
          // For 11 bits the mask starts at 512, which still fits a short.
          short mask = (short) (1 << (nBits2 - 2));

          if ((d & nToRead) == 0) {  // positive
            val = 0;
            nToRead >>>= 1;

            while (--nBits2 > 0) {
              if (nToRead == 0) {  // read next 32-bit int
                d = binInt[bpos++];
                nToRead = 0x80000000;
              }

              if ((d & nToRead) != 0) {
                val |= mask;
              }

              mask >>>= 1;
              nToRead >>>= 1;
            }
            idctBuf[i] = val;

          } else {  // negative
            val = -1;
            nToRead >>>= 1;
            short m = (short) ~mask;

            while (--nBits2 > 0) {
              if (nToRead == 0) {  // read next 32-bit int
                d = binInt[bpos++];
                nToRead = 0x80000000;
              }

              if ((d & nToRead) == 0) {
                val &= m;
              }

              // m is a short; >>= promotes it to int, shifts arithmetically and casts back, so the
              // ones above the cleared position are kept.
              m >>= 1;
              nToRead >>>= 1;
            }
            idctBuf[i] = val;
          }
        }
      }

      // Block coordinates are scaled by scaleX and scaleY, matching the enlarged footprint each
      // sample gets in idctBlockInto.
      int pixOfs = pixelsOfs + y * scaleY * pixelWg + x * scaleX;
      // Only 8x8 blocks are transformed; other sizes still consume their coefficients, which keeps
      // the reader aligned for the next block.
      if (blockSize == 8) {
        idctBlockInto(idctBuf, blockOfs, dequant, idctBufInt, pixBin, pixOfs, pixelWg, shift, scaleX, scaleY);
      }
    }
  }
}

//--------------------------------------------------------------------------------------------------------------------

static void channelIntIDCT(short[] binShort, int width, int height, int blockSize, int[] deQuant, int[] idctBuf, int shift, int[] pixBin, int pixelsOfs, int pixelWg, int dpixJWg, int dpixIWg) {

// do idct block by block

  for (int y = 0; y < height; y += blockSize) {
    // Inverse-transforms coefficients that are already decoded in binShort, where each 8x8 block
    // takes 64 consecutive shorts in row-by-row block order.
    for (int x = 0; x < width; x += blockSize) {

      // With width 16, the block at x 8, y 0 starts at 64 and the block at x 0, y 8 at 128.
      int blockOfs = (y * width) + (x * blockSize);
      int pixOfs = pixelsOfs + y * dpixIWg * pixelWg + x * dpixJWg;

      if (blockSize == 8) {
        idctBlockInto(binShort, blockOfs, deQuant, idctBuf, pixBin, pixOfs, pixelWg, shift, dpixJWg, dpixIWg);
      }
    }
  }
}

//--------------------------------------------------------------------------------------------------------------------

private static void idctBlockInto(short[] binShort, int blockOfs, int[] dequant, int[] idctBuf, int[] out, int pixOfs, int width, int shift, int dpixJWg, int dpixIWg) {

  // Two-pass integer 8x8 inverse DCT. The column pass dequantizes and writes 32-bit intermediates
  // into idctBuf with two extra fraction bits; the row pass finishes, level-shifts by 128, clips
  // to 0..255 and ORs each sample, shifted by shift, into out. dpixJWg and dpixIWg repeat each
  // sample across and down; width is the row stride of out.
  final boolean subsampled = (dpixJWg * dpixIWg != 1);
  int idx = blockOfs;
  int moffs = 0;
  int idx0 = 0;

  // idct first pass (columns)
  for (int limit = 8; limit > 0; limit--) {
    // If all seven AC terms of a column are zero, every output of that column equals the
    // dequantized DC term; the << 2 gives it the same two extra bits the full path keeps.
    if ((binShort[idx + 8] | binShort[idx + 16] | binShort[idx + 24] | binShort[idx + 32] | binShort[idx + 40] | binShort[idx + 48] | binShort[idx + 56]) == 0) {
      // only the DC term is set
      int v0 = (binShort[idx + 0] * dequant[moffs + 0]) << 2;
      idctBuf[idx0 + 0] = v0;
      idctBuf[idx0 + 8] = v0;
      idctBuf[idx0 + 16] = v0;
      idctBuf[idx0 + 24] = v0;
      idctBuf[idx0 + 32] = v0;
      idctBuf[idx0 + 40] = v0;
      idctBuf[idx0 + 48] = v0;
      idctBuf[idx0 + 56] = v0;

      idx++;
      moffs++;
      idx0++;

    } else {

      // even part
      int v2 = binShort[idx + 16] * dequant[moffs + 16];
      int v6 = binShort[idx + 48] * dequant[moffs + 48];
      // The multipliers carry 13 fraction bits, matching the << 13 on the v0 and v4 terms below.
      int r = (v2 + v6) * 4433;
      int t2 = r + v6 * -15137;
      int t3 = r + v2 * 6270;
      int v0 = binShort[idx + 0] * dequant[moffs + 0];
      int v4 = binShort[idx + 32] * dequant[moffs + 32];
      int t0 = (v0 + v4) << 13;
      int t1 = (v0 - v4) << 13;
      int e0 = t0 + t3;
      int e3 = t0 - t3;
      int e1 = t1 + t2;
      int e2 = t1 - t2;

      // odd part
      int v7 = binShort[idx + 56] * dequant[moffs + 56];
      int v5 = binShort[idx + 40] * dequant[moffs + 40];
      int v3 = binShort[idx + 24] * dequant[moffs + 24];
      int v1 = binShort[idx + 8] * dequant[moffs + 8];
      int s71 = v7 + v1;
      int s53 = v5 + v3;
      int s73 = v7 + v3;
      int s51 = v5 + v1;
      int r5 = (s73 + s51) * 9633;
      int o7 = v7 * 2446;
      int o5 = v5 * 16819;
      int o3 = v3 * 25172;
      int o1 = v1 * 12299;
      int m71 = s71 * -7373;
      int m53 = s53 * -20995;
      int m73 = s73 * -16069 + r5;
      int m51 = s51 * -3196 + r5;
      o7 = o7 + (m71 + m73);
      o5 = o5 + (m53 + m51);
      o3 = o3 + (m53 + m73);
      o1 = o1 + (m71 + m51);

      // Shifting by 11 with 1024 for rounding drops 11 of the 13 fraction bits, leaving the 2
      // extra bits.
      idctBuf[idx0 + 0] = (e0 + o1 + 1024) >> 11;
      idctBuf[idx0 + 56] = (e0 - o1 + 1024) >> 11;
      idctBuf[idx0 + 8] = (e1 + o3 + 1024) >> 11;
      idctBuf[idx0 + 48] = (e1 - o3 + 1024) >> 11;
      idctBuf[idx0 + 16] = (e2 + o5 + 1024) >> 11;
      idctBuf[idx0 + 40] = (e2 - o5 + 1024) >> 11;
      idctBuf[idx0 + 24] = (e3 + o7 + 1024) >> 11;
      idctBuf[idx0 + 32] = (e3 - o7 + 1024) >> 11;

      idx++;
      moffs++;
      idx0++;
    }
  }

  // idct second pass (rows), then clip and store the pixels
  idx0 = 0;

  for (int row = 0; row < 8; row++) {
    int dIdx0 = pixOfs + row * dpixIWg * width;
    if ((idctBuf[idx0 + 1] | idctBuf[idx0 + 2] | idctBuf[idx0 + 3] | idctBuf[idx0 + 4] | idctBuf[idx0 + 5] | idctBuf[idx0 + 6] | idctBuf[idx0 + 7]) == 0) {

      // Shifting by 5 with 16 for rounding removes the 2 column-pass bits and 3 more, the same as
      // the full path's 18 minus its 13 fixed-point bits.
      int py = (idctBuf[idx0 + 0] + 0x10) >> 5;
      // Below -128 becomes 0, above 127 becomes 255, others move up by 128, so -128 maps to 0 and
      // 127 to 255.
      if (py < -128) {
        py = 0;
      } else if (py > 127) {
        py = 255;
      } else {
        py += 128;
      }
      int px = (py << shift);

      // All 8 samples of the row are equal, so each output line simply gets 8 * dpixJWg copies,
      // repeated for dpixIWg lines.
      for (int blockLine = 0; blockLine < dpixIWg; blockLine++) {
        int ofs = dIdx0;
        for (int i = 0; i < dpixJWg; i++) {
          out[ofs + 0] |= px;
          out[ofs + 1] |= px;
          out[ofs + 2] |= px;
          out[ofs + 3] |= px;
          out[ofs + 4] |= px;
          out[ofs + 5] |= px;
          out[ofs + 6] |= px;
          out[ofs + 7] |= px;
          ofs += 8;
        }
        dIdx0 += width;
      }

      idx0 += 8;

    } else {

      // even part
      int v2 = idctBuf[idx0 + 2];
      int v6 = idctBuf[idx0 + 6];
      int r = (v2 + v6) * 4433;
      int t2 = r + v6 * -15137;
      int t3 = r + v2 * 6270;
      int t0 = (idctBuf[idx0 + 0] + idctBuf[idx0 + 4]) << 13;
      int t1 = (idctBuf[idx0 + 0] - idctBuf[idx0 + 4]) << 13;
      int e0 = t0 + t3;
      int e3 = t0 - t3;
      int e1 = t1 + t2;
      int e2 = t1 - t2;

      // odd part
      int v7 = idctBuf[idx0 + 7];
      int v5 = idctBuf[idx0 + 5];
      int v3 = idctBuf[idx0 + 3];
      int v1 = idctBuf[idx0 + 1];
      int s71 = v7 + v1;
      int s53 = v5 + v3;
      int s73 = v7 + v3;
      int s51 = v5 + v1;
      int r5 = (s73 + s51) * 9633;
      int o7 = v7 * 2446;
      int o5 = v5 * 16819;
      int o3 = v3 * 25172;
      int o1 = v1 * 12299;
      int m71 = s71 * -7373;
      int m53 = s53 * -20995;
      int m73 = s73 * -16069 + r5;
      int m51 = s51 * -3196 + r5;
      o7 = o7 + (m71 + m73);
      o5 = o5 + (m53 + m51);
      o3 = o3 + (m53 + m73);
      o1 = o1 + (m71 + m51);

      // 131072 is half of 2^18, so the shift rounds to nearest; outputs pair up as c0/c7 from e0
      // with o1, c1/c6 from e1 with o3, and so on.
      int c0 = (e0 + o1 + 131072) >> 18;
      if (c0 < -128) {
        c0 = 0;
      } else if (c0 > 127) {
        c0 = (255 << shift);
      } else {
        c0 = (c0 + 128) << shift;
      }

      int c7 = (e0 - o1 + 131072) >> 18;
      if (c7 < -128) {
        c7 = 0;
      } else if (c7 > 127) {
        c7 = (255 << shift);
      } else {
        c7 = (c7 + 128) << shift;
      }

      int c1 = (e1 + o3 + 131072) >> 18;
      if (c1 < -128) {
        c1 = 0;
      } else if (c1 > 127) {
        c1 = (255 << shift);
      } else {
        c1 = (c1 + 128) << shift;
      }

      int c6 = (e1 - o3 + 131072) >> 18;
      if (c6 < -128) {
        c6 = 0;
      } else if (c6 > 127) {
        c6 = (255 << shift);
      } else {
        c6 = (c6 + 128) << shift;
      }

      int c2 = (e2 + o5 + 131072) >> 18;
      if (c2 < -128) {
        c2 = 0;
      } else if (c2 > 127) {
        c2 = (255 << shift);
      } else {
        c2 = (c2 + 128) << shift;
      }

      int c5 = (e2 - o5 + 131072) >> 18;
      if (c5 < -128) {
        c5 = 0;
      } else if (c5 > 127) {
        c5 = (255 << shift);
      } else {
        c5 = (c5 + 128) << shift;
      }

      int c3 = (e3 + o7 + 131072) >> 18;
      if (c3 < -128) {
        c3 = 0;
      } else if (c3 > 127) {
        c3 = (255 << shift);
      } else {
        c3 = (c3 + 128) << shift;
      }

      int c4 = (e3 - o7 + 131072) >> 18;
      if (c4 < -128) {
        c4 = 0;
      } else if (c4 > 127) {
        c4 = (255 << shift);
      } else {
        c4 = (c4 + 128) << shift;
      }

      // Each sample is written dpixJWg times across and each line repeated dpixIWg times; with
      // both at 2 a row of 8 samples fills 16 pixels on 2 lines.
      if (subsampled) {
        for (int blockLine = 0; blockLine < dpixIWg; blockLine++) {
          int ofs = dIdx0;
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c0;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c1;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c2;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c3;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c4;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c5;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c6;
          }
          for (int i = 0; i < dpixJWg; i++) {
            out[ofs++] |= c7;
          }
          dIdx0 += width;
        }

      } else {
        out[0 + dIdx0] |= c0;
        out[1 + dIdx0] |= c1;
        out[2 + dIdx0] |= c2;
        out[3 + dIdx0] |= c3;
        out[4 + dIdx0] |= c4;
        out[5 + dIdx0] |= c5;
        out[6 + dIdx0] |= c6;
        out[7 + dIdx0] |= c7;
      }

      idx0 += 8;
    }
  }
}

//--------------------------------------------------------------------------------------------------------------------

static int compressDCT(short[] bin, int dimX, int[] binLONG) {

  // No header is written; cChannelIntIDCT assumes the same 11-bit widest class when reading.
  return encodeCoefficients(bin, 11, binLONG, false);
}

//--------------------------------------------------------------------------------------------------------------------

private static int encodeCoefficients(Object arr, int nFixedBits, int[] binLONG, boolean rectTransformor) {

// output binary
  int nLongs = 0;
  // Bits are packed from the top of winLONG, and each full word goes to binLONG[nLongs]; the
  // return value is the word count. binLONG must hold the worst case: a 6-bit header when
  // rectTransformor is set, plus up to 4 + nFixedBits bits per value.
  int winLONG = 0;

// building word on the fly
  int k = 0x80000000;  // current bit in the 32-bit output word

  int lenB = 0;

  short[] bin = null;
  int binLen;
  int[] binINT = null;
  // arr is taken as short[] or else as int[]; any other type fails the cast.
  if (arr instanceof short[]) {
    bin = (short[]) arr;
    binLen = bin.length;
  } else {
    binINT = (int[]) arr;
    binLen = binINT.length;
  }

// output header: width of the widest value class
  if (rectTransformor) {
    // The header goes into the top 6 bits of the first word, and writing continues below it.
    winLONG |= (nFixedBits << 26);
    k >>>= 6;
  }

  for (int i = 0; i < binLen; i++) {

    // Holding the value as a double lets both array types share the range tests below.
    double val = (bin != null) ? bin[i] : binINT[i];
    if (val != 0) {

      // write non-zero flag
      winLONG |= k;
      if ((k >>>= 1) == 0) {
        binLONG[nLongs++] = winLONG;
        winLONG = 0;
        k = 0x80000000;
      }

      // write width class
      if (val < -2 || val >= 2) {
        winLONG |= k;
        if ((k >>>= 1) == 0) {
          binLONG[nLongs++] = winLONG;
          winLONG = 0;
          k = 0x80000000;
        }

        if (val < -8 || val >= 8) {
          winLONG |= k;
          if ((k >>>= 1) == 0) {
            binLONG[nLongs++] = winLONG;
            winLONG = 0;
            k = 0x80000000;
          }

          // The fourth class bit is set without advancing; the shared advance below then moves
          // past it, while for the 2, 4 and 8-bit classes that same advance skips a 0 bit.
          if (val < -128 || val >= 128) {
            winLONG |= k;
            lenB = nFixedBits;

          } else {
            lenB = 8;
          }

        } else {
          lenB = 4;
        }

      } else {
        lenB = 2;
      }

      // advance past the terminating bit of the width class
      if ((k >>>= 1) == 0) {
        binLONG[nLongs++] = winLONG;
        winLONG = 0;
        k = 0x80000000;
      }

      // write lenB value bits, most significant first
      int tempINT = (int) (val);
      // Left-aligning puts the value's lenB-bit two's-complement form at the top, so the sign test
      // below reads bits from the most significant down; -3 in a 4-bit class is written as 1101.
      tempINT <<= (32 - lenB);

      // lenB++ with the pre-decrement test runs the body exactly lenB times.
      for (lenB++; --lenB > 0; tempINT <<= 1) {
        if (tempINT < 0) {
          winLONG |= k;  // 1 bit
        }
        if ((k >>>= 1) == 0) {
          binLONG[nLongs++] = winLONG;
          winLONG = 0;
          k = 0x80000000;
        }
      }

    } else {  // zero coefficient: a single 0 bit
      if ((k >>>= 1) == 0) {
        binLONG[nLongs++] = winLONG;
        winLONG = 0;
        k = 0x80000000;
      }
    }
  }  // i

  // flush the last partial word
  if (k != 0x80000000) {
    // The last word is flushed only if it holds bit positions not yet stored; when k was just
    // reset, that word is already in binLONG.
    binLONG[nLongs++] = winLONG;
  }

  return nLongs;
}

}
