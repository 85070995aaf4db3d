/*
 * Decodes CCITT fax-coded bitmap data into run-length lines. decodeRows hands each finished row to
 * an RLEBitFISTdecompSink, and fill packs rows into a byte array instead. The static code lists
 * are expanded once by fillTable into flat lookup arrays, indexed by the next 7, 12 or 13
 * undecoded input bits, which decode1D, decode2D and seekEol consume from the least significant
 * end. Those three share their place in the input through the fields bits, bitCnt and bitBuffer:
 * each copies them into locals on entry and writes them back when it returns, so each call
 * continues where the last one stopped. Every decoded line is a list of alternating white and
 * black run lengths, starting with white. decode2D keeps the previous line in refLine as the
 * reference for the next.
 */
package sybeVel.decompress;

/**
 * A class for decompressing CCITT data.  This file produces data in runlines
 */
public class CcittFISTdecompressor
  extends BaseFISTdecompressor
  implements RLEBitFISTdecompressor {

  /** Tables for the decompressor */
  private static int[] eolCode = {
    0, 11,
    0, 0
  };
  /**
   * Like every code list here, each pair holds a start index into the lookup table and a packed
   * word. The low 4 bits of that word give the code length and the remaining bits give the value
   * stored with it. A pair whose second word is zero ends the list. initBlackTable tags these
   * entries 10, and the decoders treat tag 10 as a partial black length to be added to the next
   * code.
   */
  private static int[] blackRunCodes = {
    960, 1034,
    304, 2060,
    2352, 3084,
    3488, 4108,
    3264, 5132,
    704, 6156,
    2752, 7180,
    1728, 8205,
    5824, 9229,
    2624, 10253,
    6720, 11277,
    1600, 12301,
    5696, 13325,
    2496, 14349,
    6592, 15373,
    1472, 16397,
    5568, 17421,
    3520, 18445,
    7616, 19469,
    2368, 20493,
    6464, 21517,
    1344, 22541,
    5440, 23565,
    2880, 24589,
    6976, 25613,
    1216, 26637,
    5312, 27661,
    0, 0
  };
  /**
   * Tagged 9 by initWhiteTable: decoding one of these adds its length to the pending white run and
   * keeps reading white codes.
   */
  private static int[] whiteRunCodes = {
    27, 1029,
    9, 2053,
    58, 3078,
    118, 4103,
    108, 5128,
    236, 6152,
    38, 7176,
    166, 8200,
    22, 9224,
    230, 10248,
    102, 11273,
    358, 12297,
    150, 13321,
    406, 14345,
    86, 15369,
    342, 16393,
    214, 17417,
    470, 18441,
    54, 19465,
    310, 20489,
    182, 21513,
    438, 22537,
    50, 23561,
    306, 24585,
    178, 25609,
    6, 26630,
    434, 27657,
    0, 0
  };
  /**
   * Shared by both colour tables and tagged 11, which every decoder treats like 9 or 10: the
   * length is added to the pending run and another code of the same colour must follow.
   */
  private static int[] makeupCodes = {
    128, 28683,
    384, 29707,
    1408, 30731,
    1152, 31756,
    3200, 32780,
    640, 33804,
    2688, 34828,
    1664, 35852,
    3712, 36876,
    896, 37900,
    2944, 38924,
    1920, 39948,
    3968, 40972,
    0, 0
  };
  /**
   * Tagged 7: decoding one of these ends the white run, storing its length plus any pending
   * partial lengths as a single run.
   */
  private static int[] whiteShortCodes = {
    172, 8,
    56, 22,
    14, 36,
    1, 52,
    13, 68,
    3, 84,
    7, 100,
    15, 116,
    25, 133,
    5, 149,
    28, 165,
    2, 181,
    4, 198,
    48, 214,
    11, 230,
    43, 246,
    21, 262,
    53, 278,
    114, 295,
    24, 311,
    8, 327,
    116, 343,
    96, 359,
    16, 375,
    10, 391,
    106, 407,
    100, 423,
    18, 439,
    12, 455,
    64, 472,
    192, 488,
    88, 504,
    216, 520,
    72, 536,
    200, 552,
    40, 568,
    168, 584,
    104, 600,
    232, 616,
    20, 632,
    148, 648,
    84, 664,
    212, 680,
    52, 696,
    180, 712,
    32, 728,
    160, 744,
    80, 760,
    208, 776,
    74, 792,
    202, 808,
    42, 824,
    170, 840,
    36, 856,
    164, 872,
    26, 888,
    154, 904,
    90, 920,
    218, 936,
    82, 952,
    210, 968,
    76, 984,
    204, 1000,
    44, 1016,
    0, 0
  };
  /**
   * Tagged 8: ends a black run, in the same way that the whiteShortCodes entries end a white one.
   */
  private static int[] blackShortCodes = {
    944, 10,
    2, 19,
    3, 34,
    1, 50,
    6, 67,
    12, 84,
    4, 100,
    24, 117,
    40, 134,
    8, 150,
    16, 167,
    80, 183,
    112, 199,
    32, 216,
    224, 232,
    48, 249,
    928, 266,
    96, 282,
    64, 298,
    1840, 315,
    176, 331,
    432, 347,
    1888, 363,
    160, 379,
    1856, 395,
    192, 411,
    1328, 428,
    3376, 444,
    816, 460,
    2864, 476,
    352, 492,
    2400, 508,
    1376, 524,
    3424, 540,
    1200, 556,
    3248, 572,
    688, 588,
    2736, 604,
    1712, 620,
    3760, 636,
    864, 652,
    2912, 668,
    1456, 684,
    3504, 700,
    672, 716,
    2720, 732,
    1696, 748,
    3744, 764,
    608, 780,
    2656, 796,
    1184, 812,
    3232, 828,
    576, 844,
    3776, 860,
    448, 876,
    3648, 892,
    320, 908,
    416, 924,
    2464, 940,
    3392, 956,
    832, 972,
    1440, 988,
    1632, 1004,
    3680, 1020,
    0, 0
  };
  /**
   * Lookup tables built lazily and shared by all instances, three ints per entry: the tag, the
   * code length in bits, and the run length or mode count. This one is indexed by the low 13 bits
   * of the bit buffer.
   */
  private static int[] blackTable = null;
  /**
   * Indexed by the low 12 bits of the bit buffer.
   */
  private static int[] whiteTable = null;
  /**
   * Indexed by the low 7 bits; it is built only by the constructor for encoding type 4 or by
   * ensureModeTable for type 3.
   */
  private static int[] modeTable = null;
  /** Codes for the modes of encoding */
  private static int[] passCode = {
    8, 4,
    0, 0
  };
  /**
   * passCode above is tagged 1, for pass mode, and this list is tagged 2, for horizontal mode. In
   * horizontal mode decode2D reads two explicit runs, black first when the run count so far is odd
   * and white first otherwise.
   */
  private static int[] horizontalCode = {
    4, 3,
    0, 0
  };
  /**
   * Tagged 3: the next run ends exactly at the reference transition held in codingLine.
   */
  private static int[] modeCodesSetC = {
    1, 1,
    0, 0
  };
  /**
   * Tagged 4: the run ends count pixels to the right of codingLine, where count is the value
   * packed in the entry.
   */
  private static int[] modeCodesSetA = {
    6, 19,
    48, 38,
    96, 55,
    0, 0
  };
  /**
   * Tagged 5: the run ends count pixels to the left of codingLine.
   */
  private static int[] modeCodesSetB = {
    2, 19,
    16, 38,
    32, 55,
    0, 0
  };
  /**
   * Tagged 6: decode2D closes the rest of the line as one run and ends the line.
   */
  private static int[] uncompressedCode = {
    64, 7,
    0, 0
  };
  /**
   * Tagged 12, the same tag the colour tables give eolCode, so decode2D handles it as an end of
   * line.
   */
  private static int[] extensionCode = {
    0, 7,
    0, 0
  };
  /**
   * Only ensureModeTable sets this, and only for encoding type 3. decodeRows and fill read it to
   * choose decode2D, with EOLs and tag bits, over decode1D, with EOLs.
   */
  private boolean modeTablesReady = false; /* mode tables initialized */
  /** Bits read from the input but not yet decoded */
  private int bits;
  /** Number of valid bits held in bits */
  private int bitCnt;
  /** Set once an EOL code has been read, so the next line need not search for it */
  private int bitBuffer;
  /** Indicates if we have finished */
  private boolean finished;
  /**
   * Value 2 selects decode1D with no EOL codes. Value 3 selects EOL-delimited lines: plain 1D
   * lines until the mode table is ready, then one tag bit per line. Value 4 selects decode2D with
   * no EOLs, so every line is 2D coded. Any other value decodes nothing.
   */
  private int encodingType;
  /**
   * Stored here and passed, inverted, to setBitReverse in the constructor.
   */
  private boolean reverseBits;

  /**
   * Bytes per packed row, which is the width rounded up to whole bytes: a width of 10 gives (10 +
   * 7) / 8 = 2. A decoder returns this value when every requested row was decoded.
   */
  private int rowBytes;
  private int width; /* width of each scanline, pixels */
  /**
   * Holds the runs of the line being decoded. It is sized width * 2 + RUN_SLACK, and the decoders
   * refuse a new run once fewer than RUN_SLACK slots are left, which keeps room for the runs
   * appended when a line is closed.
   */
  private short[] runLine; /* store lines of runs here */
  /**
   * The previous line's runs in the same format. decode2D walks it through codingLine and readPtr
   * and swaps it with runLine after each line.
   */
  private short[] refLine;

  /** the following are all for the reader */
  private boolean byteAligned = true;
  private boolean wordAligned = false;
  /**
   * When true, one extra bit after the 1 that ends each EOL is skipped. It also makes the first
   * decode2D call decode a 1D line to use as the reference.
   */
  private boolean eolPadding = false;

  /**
   * Stop the decompressor and dispose of the data
   */
  protected void dispose() {
    // With both run buffers dropped, the next decode call allocates fresh ones; without
    // eolPadding, decode2D then starts again from an all-white reference line.
    runLine = null;
    refLine = null;
    super.dispose();
  }

  /**
   * Decode the specified number of rows of data,
   * and return it to the specified sink
   *
   * @param rows the number of rows to decode
   * @param sink the data sink
   */
  public void decodeRows(int rows, final RLEBitFISTdecompSink sink) {
    // A null sink returns at once, so no input is consumed.
    if (sink == null) return;

    int retval;
    int i;

    // Each pass asks a decoder for exactly one row by passing rowBytes as the length. The decoders
    // return rowBytes on success and 0 once the input runs out.
    for (i = 0; i < rows; i++) {
      // An unrecognised encodingType leaves this at -1, which is below rowBytes, so the loop stops
      // after the first pass.
      retval = -1;

      switch (encodingType) {
        case 2:
          retval = decode1D(sink, null, 0, rowBytes, true);
          break;
        // Type 3 lines all start with EOL codes. Before ensureModeTable they are decoded as plain
        // 1D lines; afterwards each EOL is followed by a tag bit that picks 1D or 2D for that
        // line.
        case 3:
          if (modeTablesReady)
            retval = decode2D(sink, null, 0, rowBytes, true);
          else
            retval = decode1D(sink, null, 0, rowBytes, false);
          break;
        // Type 4 has no EOLs and no tag bits, so tagBit stays false and every line is decoded
        // against the previous one.
        case 4:
          retval = decode2D(sink, null, 0, rowBytes, false);
          break;
      }

      // A short return means the input ended and the partial row has already been emitted, so no
      // further rows are attempted.
      if (retval < rowBytes) {
        break;
      }
    }
  }

  /**
   * Code identifiers and bit widths used when building the lookup tables
   */
  private static final int BITS_12 = 12;
  /**
   * These numbers serve both as index widths passed to fillTable and as the tags stored in table
   * entries. The decoders switch on the same tag numbers, so a changed value here must be matched
   * there.
   */
  private static final int BITS_11 = 11;
  private static final int BITS_10 = 10;
  private static final int BITS_9 = 9;
  private static final int BITS_8 = 8;
  private static final int BITS_7 = 7;
  private static final int BITS_6 = 6;
  private static final int BITS_5 = 5;
  private static final int BITS_4 = 4;
  private static final int BITS_3 = 3;
  private static final int BITS_2 = 2;
  private static final int BITS_1 = 1;
  private static final int BITS_0 = 0;
  private static final int ONE_BIT = 1;

  /**
   * Extra room in the run buffers for the runs appended when a line is closed
   */
  private static final int RUN_SLACK = 8;


  /**
   * Initialise the tables used
   */
  private static synchronized void initBlackTable() {
    // The check runs under the class lock, so concurrent constructors build each table once and
    // later calls return at once.
    if (blackTable != null)
      return;

    // 8192 entries of three ints, one entry per value of the low 13 buffer bits.
    blackTable = new int[(1 << 13) * 3];

    // Where two lists write the same index, fillTable simply overwrites, so the later list wins
    // there; EOL entries are written last.
    fillTable(blackTable, 13, blackRunCodes, BITS_10);
    fillTable(blackTable, 13, makeupCodes, BITS_11);
    fillTable(blackTable, 13, blackShortCodes, BITS_8);
    fillTable(blackTable, 13, eolCode, BITS_12);
  }

  private static synchronized void initWhiteTable() {
    if (whiteTable != null)
      return;

    // 4096 entries, one per value of the low 12 bits.
    whiteTable = new int[(1 << BITS_12) * 3];

    fillTable(whiteTable, BITS_12, whiteRunCodes, BITS_9);
    fillTable(whiteTable, BITS_12, makeupCodes, BITS_11);
    fillTable(whiteTable, BITS_12, whiteShortCodes, BITS_7);
    fillTable(whiteTable, BITS_12, eolCode, BITS_12);
  }

  private static synchronized void initModeTable() {
    if (modeTable != null)
      return;

    // 128 entries, one per value of the low 7 bits.
    modeTable = new int[(1 << BITS_7) * 3];

    fillTable(modeTable, BITS_7, passCode, ONE_BIT);
    fillTable(modeTable, BITS_7, horizontalCode, BITS_2);
    fillTable(modeTable, BITS_7, modeCodesSetC, BITS_3);
    fillTable(modeTable, BITS_7, modeCodesSetA, BITS_4);
    fillTable(modeTable, BITS_7, modeCodesSetB, BITS_5);
    fillTable(modeTable, BITS_7, uncompressedCode, BITS_6);
    fillTable(modeTable, BITS_7, extensionCode, BITS_12);
  }


  /**
   * this is initialised at startup and doesn't change
   *
   * @param outTable the table to use
   * @param bits     the number of bits
   * @param in       the codes to process
   * @param outCode  the output codes
   */
  private static void fillTable(int[] outTable, int bits, int[] in, int outCode) {

    // Each code is copied to every index whose low inLen bits equal its start index. Input bits
    // are consumed from the least significant end, so any higher index bits belong to later codes.
    // For a made-up packed word 0x35 with start 2 in a 7-bit table, inLen is 5 and the value is 3,
    // so indexes 2, 34, 66 and 98 receive the entry.
    int inPos = 0;
    int inLen, inPattern;
    int i, tstep;
    int outLen = 1 << bits;

    // The pair whose second word is zero ends the list; its first word is never read.
    while (in[inPos + 1] != 0) {
      inLen = (in[inPos + 1] & 0xf);
      inPattern = (in[inPos + 1] >> 4);

      tstep = 1 << inLen;

      for (i = in[inPos]; i < outLen; i += tstep) {
        // Entries that no list writes stay all zero: tag 0 falls into each decoder's default error
        // branch and consumes no bits.
        outTable[i * 3] = outCode;
        outTable[(i * 3) + 1] = inLen;
        outTable[(i * 3) + 2] = inPattern;
      }

      inPos += 2;
    }
  }

  /**
   * Decode two dimensional data
   *
   * @param sink where the decompressed data should go
   * @param outData byte array for the decompressed data
   * @param outPos position to start filling data
   * @param outLen length of the decompressed data
   * @param hasRtc if each row starts with an EOL code and a tag bit
   * @return the number of bytes in a row, or 0 at the end of the data
   */
  private int decode2D(final RLEBitFISTdecompSink sink, final byte[] outData, int outPos, int outLen, final boolean hasRtc) {
    // The shared bit state is copied into locals here. The returns at the end of the method write
    // it back to bits, bitCnt and bitBuffer.
    final int columns = width;
    final int lineStart = 0;
    // position counts the pixels decoded in the current line, runPos holds partial lengths not yet
    // stored as a run, and runCount counts the runs stored.
    int position = 0;
    int runPos = 0;
    int runCount = 0;
    int curBits = bits;
    int curBitCount = bitCnt;
    // Nonzero when the previous line ended on an EOL code; the 11-zero search is then skipped and
    // only the closing 1 bit is looked for.
    int eolSeen = bitBuffer;
    boolean endOfFax = false;
    int code;
    int codeLookup;
    int codeValue;
    int codeBits;
    int count;

    // This runs on the first call only. With eolPadding, one line is decoded 1D and that buffer
    // becomes refLine. A new runLine is then allocated and the reader moves past the next EOL. The
    // 1D result is returned without decoding a 2D line in this call.
    if (runLine == null) {
      int skipRuns = 0;
      if (eolPadding) {
        // first time: decode one 1D line up to the first EOL and use it as the reference line
        skipRuns = decode1D(sink, outData, outPos, outLen, false);
        refLine = runLine;
      }
      runLine = allocShorts(columns * 2 + RUN_SLACK);
      if (eolPadding) {
        seekEol();
        return skipRuns;
      }
    }

    // If allocShorts gives null, decoding stops with 0, as at the end of input.
    if (runLine == null) {
      printError("OUT OF MEMORY FOR RUN BUF");
      return 0;
    }

    boolean newRef = false;
    // Without a reference line from an earlier call, the first 2D line is decoded against an
    // all-white line.
    if (refLine == null) {
      refLine = allocShorts(columns * 2 + RUN_SLACK);
      newRef = true; // we're initing now.
    }

    if (refLine == null) {
      printError("OUT OF MEMORY FOR REF BUF");
      return 0;
    }

    // One white run covering the whole width followed by an empty black run, so the first
    // codingLine read equals columns.
    if (newRef) {
      // an all-white reference line
      refLine[0] = (short) columns;
      refLine[1] = 0;
    }

    // One iteration per row. outLen counts down by rowBytes, so a request of exactly rowBytes
    // decodes one row.
    for (; outLen > 0; outLen -= rowBytes) {

      // for each line, loop through these.

      boolean doneWithLine = false;
      position = 0;
      runPos = 0;
      runCount = 0;
      boolean tagBit = false; // true = 1d coded line

      // With EOLs, each line starts by finding eleven zero bits, then the 1 bit that ends the EOL,
      // then a tag bit that is 1 for a 1D coded line.
      if (hasRtc) {
        if (eolSeen == 0) {
          while (true) {
            // The test needs 11 bits, so up to two bytes are added above the bits already held. If
            // input ends while bits remain, the count is forced to 11 so the test runs on zero
            // upper bits; with nothing left, the data is finished.
            if (curBitCount < 11) {
              if ((code = nextSymbol()) < 0) {
                if (curBitCount != 0)
                  curBitCount = 11;
                else {
                  endOfFax = true;
                  break;
                }
              } else {
                curBits |=
                  (code << curBitCount);
                curBitCount += 8;

                if (curBitCount < 11)
                  if ((code = nextSymbol()) < 0)
                    curBitCount = 11;
                  else {
                    curBits |=
                      (code << curBitCount);
                    curBitCount += 8;
                  }
              }
            }

            // find eol
            if ((curBits & 0x7ff) == 0) {
              break;
            }

            // No EOL at this point: the window slides forward by one bit.
            curBitCount--;
            curBits >>>= 1;
          }

          if (endOfFax) {
            break;
          }
        }

        // find the 1 ending the eol
        while (true) {
          // Zero bytes after the eleven zeros are fill; they are skipped a byte at a time until a
          // set bit shows in the low 8.
          if (curBitCount < 8) {
            if ((code = nextSymbol()) < 0) {
              if (curBitCount != 0)
                curBitCount = 8;
              else {
                endOfFax = true;
                break;
              }
            } else {
              curBits |=
                (code << curBitCount);
              curBitCount += 8;
            }
          }

          if ((curBits & 0xff) != 0) {
            break;
          }
          curBitCount -= 8;
          curBits >>>= 8;
        }

        if (endOfFax) {
          break;
        }

        // Single zero bits are then skipped up to the 1, and the 1 itself is dropped.
        while ((curBits & 1) == 0) {
          curBitCount--;
          curBits >>>= 1;
        }

        curBitCount--;
        curBits >>>= 1;

        // With eolPadding, one more bit after the EOL is discarded if any is buffered.
        if (eolPadding) {
          if (curBitCount > 0) {
            curBitCount--;
            curBits >>>= 1;
          }
        }

        eolSeen = 0;

        if (curBitCount < 1) {
          if ((code = nextSymbol()) < 0) {
            if (curBitCount != 0)
              curBitCount = 1;
            else {
              endOfFax = true;
              break;
            }
          } else {
            curBits |= (code << curBitCount);
            curBitCount += 8;
          }
        }
        // The tag bit is consumed here: 1 sends this line through the 1D branch and 0 through the
        // 2D branch.
        tagBit = ((curBits & 1) != 0);
        curBitCount--;
        curBits >>>= 1; // real one is the tag bit
      }

      int readPtr = 0;
      // codingLine starts at the end of the reference line's first white run. readPtr then points
      // at the next reference run to add when moving along the reference line.
      int codingLine = refLine[readPtr++];

      // Alternates white and black codes until the line is full, or an EOL or an unknown code
      // arrives. Partial codes, tags 9, 10 and 11, build up in runPos until a terminating code
      // stores the whole run.
      if (tagBit) {
        // one dimensional coded line
        boolean lineDone = false;
        while (!endOfFax) {
          boolean finishWord = false;
          while (!finishWord && !lineDone) {
            if (curBitCount < 12) {
              if ((code = nextSymbol()) < 0) {
                if (curBitCount != 0)
                  curBitCount = 12;
                else {
                  endOfFax = true;
                  break;
                }
              } else {
                curBits |=
                  (code << curBitCount);
                curBitCount += 8;
                if (curBitCount < 12)
                  if ((code = nextSymbol()) < 0)
                    curBitCount = 12;
                  else {
                    curBits |=
                      (code << curBitCount);
                    curBitCount += 8;
                  }
              }
            }

            // get white
            codeLookup =
              (curBits & 0xfff) * 3;

            // The entry for the low 12 bits supplies the tag, the number of bits to consume and
            // the run length.
            codeValue = whiteTable[codeLookup];
            codeBits = whiteTable[codeLookup + 1];
            count = whiteTable[codeLookup + 2];

            curBitCount -= codeBits;
            curBits >>>= codeBits;

            switch (codeValue) {
              case 7:
                // A run is refused once fewer than RUN_SLACK slots remain, which keeps room for
                // the runs appended when the line is closed.
                if (runCount + RUN_SLACK > runLine.length) {
                  printError("Fax3_1D - TOO MANY RUNS");
                  lineDone = true;
                  break;
                }
                runLine[runCount++] = (short) (runPos + count);
                position += count;
                runPos = 0;
                finishWord = true;
                break;
              case 9:
              case 11:
                position += count;
                runPos += count;
                break;
              case 12:
                // An EOL inside the data ends the line and sets eolSeen, so the next line only
                // looks for the closing 1 bit.
                eolSeen = 1;
                lineDone = true;
                break;
              default:
                printError("Fax3_1D - UNKNOWN W");
                lineDone = true;
                break;
            }
          }

          if (endOfFax || lineDone) break;
          // The width was reached after a white run, so the line ends without a black run and with
          // an odd run count.
          if (position >= columns) {
            lineDone = true;
            break;
          }

          finishWord = false;
          while (!finishWord && !lineDone) {
            if (curBitCount < 13) {
              if ((code = nextSymbol()) < 0) {
                if (curBitCount != 0)
                  curBitCount = 13;
                else {
                  endOfFax = true;
                  break;
                }
              } else {
                curBits |=
                  (code << curBitCount);
                curBitCount += 8;
                if (curBitCount < 13)
                  if ((code = nextSymbol()) < 0)
                    curBitCount = 13;
                  else {
                    curBits |=
                      (code << curBitCount);
                    curBitCount += 8;
                  }
              }
            }

            // get black
            codeLookup =
              (curBits & 0x1fff) * 3;

            codeValue = blackTable[codeLookup];
            codeBits = blackTable[codeLookup + 1];
            count = blackTable[codeLookup + 2];

            curBitCount -= codeBits;
            curBits >>>= codeBits;

            switch (codeValue) {
              case 8:
                if (runCount + RUN_SLACK > runLine.length) {
                  printError("Fax3_1D - TOO MANY RUNS");
                  lineDone = true;
                  break;
                }
                runLine[runCount++] = (short) (runPos + count);
                position += count;
                runPos = 0;
                finishWord = true;
                break;
              case 10:
              case 11:
                position += count;
                runPos += count;
                break;
              case 12:
                eolSeen = 1;
                lineDone = true;
                break;
              default:
                printError("Fax3_1D - UNKNOWN B");
                lineDone = true;
                break;
            }
          }

          if (endOfFax || lineDone) break;
          if (position >= columns) {
            lineDone = true;
            break;
          }
        }

        // The loop only exits without lineDone when the input ran out, and that ends decoding for
        // this call.
        if (!lineDone) {
          endOfFax = true;
          break;
        }

        // hit something, so clear out buffers
        if (runPos != 0) {
          runLine[runCount++] = (short) runPos;
          runPos = 0;
        }

        // Repairs a line whose runs do not add up to the width. Trailing runs are dropped while
        // position is past the width, and any shortfall is filled with a white run, after an empty
        // black run if one is needed. For width 100 and runs 30, 20, 60: the 60 is dropped and
        // position becomes 50; the count is even, so 50 is appended, giving 30, 20, 50.
        if (position != columns) {
          printError("Fax3_1D - BAD LENGTH");
          while ((position > columns) && (runCount > lineStart)) {
            runCount--;
            position -= runLine[runCount];
          }
          if (position < columns) {
            if (position < 0)
              position = 0;
            if (((runCount - lineStart) & 0x1) != 0) {
              runLine[runCount++] = (short) runPos;
              runPos = 0;
            }
            runLine[runCount++] =
              (short) (runPos + (columns - position));
            position += (columns - position);
            runPos = 0;
          } else if (position > columns) {
            runLine[runCount++] = (short) (runPos + columns);
            position += columns;
            runLine[runCount++] = 0;
            runPos = 0;
          }
        }
      } else {
        // two dimensional coded line
        while (position < columns) {
          // The test also guards reads from refLine, since each mode moves readPtr forward by up
          // to two.
          if ((runCount + RUN_SLACK > runLine.length) || (readPtr + 2 > refLine.length)) {
            printError("TOO MANY RUNS");
            doneWithLine = true;
            break;
          }
          // The mode table is indexed by 7 bits, so one added byte is enough when fewer than 7 are
          // buffered.
          if (curBitCount < 7) {
            if ((code = nextSymbol()) < 0) {
              if (curBitCount != 0)
                curBitCount = 7;
              else {
                endOfFax = true;
                break;
              }
            } else {
              curBits |=
                (code << curBitCount);
              curBitCount += 8;
            }
          }

          codeLookup = (curBits & 0x7f) * 3;

          codeValue = modeTable[codeLookup];
          codeBits = modeTable[codeLookup + 1];
          count = modeTable[codeLookup + 2];

          curBitCount -= codeBits;
          curBits >>>= codeBits;

          MODE:
          switch (codeValue) {
            // Pass mode. After the first run of the line, codingLine is first moved past position.
            // The pixels up to the following reference transition join the pending run without
            // ending it. With codingLine 10, position 4 and next reference runs 5 and 7, runPos
            // grows by 11, position becomes 15 and codingLine becomes 22.
            case 1: {
              // pass mode
              if (runCount != lineStart) {
                // Moving two reference runs at a time keeps codingLine on transitions of the same
                // colour, and the readPtr bound keeps both reads inside refLine.
                while ((codingLine <= position) && (codingLine < columns) && (readPtr + 4 <= refLine.length)) {
                  codingLine += refLine[readPtr] + refLine[readPtr + 1];
                  readPtr += 2;
                }
              }
              int passEnd = codingLine + refLine[readPtr++];
              runPos += passEnd - position;
              position = passEnd;
              codingLine = passEnd + refLine[readPtr++];
              break;
            }
            case 2:
              // horizontal mode
              if (((runCount - lineStart) & 1) != 0) {
                // black run first
                boolean finished2d = false;
                while (!finished2d) {
                  if (curBitCount < 13) {
                    if ((code = nextSymbol()) < 0) {
                      if (curBitCount != 0)
                        curBitCount = 13;
                      else {
                        endOfFax = true;
                        break;
                      }
                    } else {
                      curBits |=
                        (code << curBitCount);
                      curBitCount += 8;
                      if (curBitCount < 13)
                        if ((code = nextSymbol()) < 0)
                          curBitCount = 13;
                        else {
                          curBits |=
                            (code << curBitCount);
                          curBitCount += 8;
                        }
                    }
                  }

                  codeLookup =
                    (curBits & 0x1fff) * 3;

                  codeValue = blackTable[codeLookup];
                  codeBits = blackTable[codeLookup + 1];
                  count = blackTable[codeLookup + 2];

                  curBitCount -= codeBits;
                  curBits >>>= codeBits;

                  switch (codeValue) {
                    case 8:
                      runLine[runCount++] = (short) (runPos + count);
                      position += count;
                      runPos = 0;
                      finished2d = true;
                      break;
                    case 10:
                    case 11:
                      position += count;
                      runPos += count;
                      break;
                    default:
                      printError("SUBSTATE S_Horiz - UNKNOWN B");
                      doneWithLine = true;
                      break;
                  }
                  if (doneWithLine) break;
                }
                // If the first run could not be finished, the mode is left without reading the
                // second run.
                if (endOfFax || doneWithLine) break MODE;

                // white run next
                finished2d = false;
                while (!finished2d) {
                  if (curBitCount < 12) {
                    if ((code = nextSymbol()) < 0) {
                      if (curBitCount != 0)
                        curBitCount = 12;
                      else {
                        endOfFax = true;
                        break;
                      }
                    } else {
                      curBits |=
                        (code << curBitCount);
                      curBitCount += 8;
                      if (curBitCount < 12)
                        if ((code = nextSymbol()) < 0)
                          curBitCount = 12;
                        else {
                          curBits |=
                            (code << curBitCount);
                          curBitCount += 8;
                        }
                    }
                  }

                  codeLookup =
                    (curBits & 0xfff) * 3;

                  codeValue = whiteTable[codeLookup];
                  codeBits = whiteTable[codeLookup + 1];
                  count = whiteTable[codeLookup + 2];

                  curBitCount -= codeBits;
                  curBits >>>= codeBits;

                  switch (codeValue) {
                    case 7:
                      runLine[runCount++] = (short) (runPos + count);
                      position += count;
                      runPos = 0;
                      finished2d = true;
                      break;
                    case 9:
                    case 11:
                      position += count;
                      runPos += count;
                      break;
                    default:
                      printError("SUBSTATE S_Horiz - UNKNOWN W");
                      doneWithLine = true;
                      break;
                  }
                  if (doneWithLine) break;
                }
                if (endOfFax || doneWithLine) break MODE;
              } else {
                // white run first
                boolean finished2d = false;
                while (!finished2d) {
                  if (curBitCount < 12) {
                    if ((code = nextSymbol()) < 0) {
                      if (curBitCount != 0)
                        curBitCount = 12;
                      else {
                        endOfFax = true;
                        break;
                      }
                    } else {
                      curBits |=
                        (code << curBitCount);
                      curBitCount += 8;
                      if (curBitCount < 12)
                        if ((code = nextSymbol()) < 0)
                          curBitCount = 12;
                        else {
                          curBits |=
                            (code << curBitCount);
                          curBitCount += 8;
                        }
                    }
                  }

                  codeLookup =
                    (curBits & 0xfff) * 3;

                  codeValue = whiteTable[codeLookup];
                  codeBits = whiteTable[codeLookup + 1];
                  count = whiteTable[codeLookup + 2];

                  curBitCount -= codeBits;
                  curBits >>>= codeBits;

                  switch (codeValue) {
                    case 7:
                      runLine[runCount++] = (short) (runPos + count);
                      position += count;
                      runPos = 0;
                      finished2d = true;
                      break;
                    case 9:
                    case 11:
                      position += count;
                      runPos += count;
                      break;
                    default:
                      printError("SUBSTATE2 S_Horiz - UNKNOWN W");
                      doneWithLine = true;
                      break;
                  }
                  if (doneWithLine) break;
                }
                if (endOfFax || doneWithLine) break MODE;

                // black run next
                finished2d = false;
                while (!finished2d) {
                  if (curBitCount < 13) {
                    if ((code = nextSymbol()) < 0) {
                      if (curBitCount != 0)
                        curBitCount = 13;
                      else {
                        endOfFax = true;
                        break;
                      }
                    } else {
                      curBits |=
                        (code << curBitCount);
                      curBitCount += 8;
                      if (curBitCount < 13)
                        if ((code = nextSymbol()) < 0)
                          curBitCount = 13;
                        else {
                          curBits |=
                            (code << curBitCount);
                          curBitCount += 8;
                        }
                    }
                  }

                  codeLookup =
                    (curBits & 0x1fff) * 3;

                  codeValue = blackTable[codeLookup];
                  codeBits = blackTable[codeLookup + 1];
                  count = blackTable[codeLookup + 2];

                  curBitCount -= codeBits;
                  curBits >>>= codeBits;

                  switch (codeValue) {
                    case 8:
                      runLine[runCount++] = (short) (runPos + count);
                      position += count;
                      runPos = 0;
                      finished2d = true;
                      break;
                    case 10:
                    case 11:
                      position += count;
                      runPos += count;
                      break;
                    default:
                      printError("SUBSTATE2 S_Horiz - UNKNOWN B");
                      doneWithLine = true;
                      break;
                  }
                  if (doneWithLine) break;
                }
                if (endOfFax || doneWithLine) break MODE;
              }

              // After both runs, codingLine is moved past the new position in the same way as in
              // the other modes.
              if (runCount != lineStart) {
                while ((codingLine <= position) && (codingLine < columns) && (readPtr + 4 <= refLine.length)) {
                  codingLine += refLine[readPtr] + refLine[readPtr + 1];
                  readPtr += 2;
                }
              }
              break;
            // Vertical mode with no offset: the run ends at codingLine, and codingLine then moves
            // on by the next reference run.
            case 3:
              if (runCount != lineStart) {
                while ((codingLine <= position) && (codingLine < columns) && (readPtr + 4 <= refLine.length)) {
                  codingLine += refLine[readPtr] + refLine[readPtr + 1];
                  readPtr += 2;
                }
              }
              runLine[runCount++] =
                (short) (runPos + (codingLine - position));
              position += (codingLine - position);
              runPos = 0;
              codingLine += refLine[readPtr++];
              break;
            // The run ends count pixels right of codingLine. With codingLine 10, position 4, no
            // pending run and count 2, an 8-pixel run is stored and position becomes 12.
            case 4:
              if (runCount != lineStart) {
                while ((codingLine <= position) && (codingLine < columns) && (readPtr + 4 <= refLine.length)) {
                  codingLine += refLine[readPtr] + refLine[readPtr + 1];
                  readPtr += 2;
                }
              }
              runLine[runCount++] = (short) (runPos + (codingLine - position + count));
              position += (codingLine - position + count);
              runPos = 0;
              codingLine += refLine[readPtr++];
              break;
            // The run ends count pixels left of codingLine. With codingLine 10, position 4 and
            // count 2, a 4-pixel run is stored and position becomes 8.
            case 5:
              if (runCount != lineStart) {
                while ((codingLine <= position) && (codingLine < columns) && (readPtr + 4 <= refLine.length)) {
                  codingLine += refLine[readPtr] + refLine[readPtr + 1];
                  readPtr += 2;
                }
              }
              runLine[runCount++] =
                (short) (runPos + (codingLine - position - count));
              position += (codingLine - position - count);
              runPos = 0;
              // codingLine steps back to the earlier reference transition by subtracting the run
              // before readPtr; at the very start of refLine the line is ended instead.
              if (readPtr > 0) {
                readPtr--;
                codingLine -= refLine[readPtr];
              } else
                doneWithLine = true;
              break;
            // The rest of the line becomes one run, and the line ends without reading further
            // codes.
            case 6:
              runLine[runCount++] = (short) (columns - position);
              doneWithLine = true;
              break;
            // EOL inside 2D data: the rest of the line is closed as one run. Five more bits are
            // looked at; a set bit among them is reported but not consumed. eolSeen then lets the
            // next line skip the zero search.
            case 12:
              runLine[runCount++] = (short) (columns - position);

              if (curBitCount < 5) {
                if ((code = nextSymbol()) < 0) {
                  if (curBitCount != 0)
                    curBitCount = 5;
                  else {
                    endOfFax = true;
                    break;
                  }
                } else {
                  curBits |=
                    (code << curBitCount);
                  curBitCount += 8;
                }
              }

              if ((curBits & 0x1f) != 0)
                printError("UNEXPECTED 1");

              eolSeen = 1;
              doneWithLine = true;
              break;
            default:
              printError("STATE UNKNOWN");
              doneWithLine = true;
              break;
          }

          if (endOfFax || doneWithLine) break;
        }

        // Out of input inside a 2D line: the row loop is left for the emission code after it.
        if (endOfFax) {
          break;
        }

        // A pass mode left pixels pending with no run stored for them. If the line is not yet
        // full, a 1 bit is expected next and consumed. A 0 is reported, and the pending pixels are
        // then flushed by the code below.
        if ((runPos != 0) && !doneWithLine) // didn't terminate above
        {
          if ((runPos + position) < columns) {
            if (curBitCount < 1) {
              if ((code = nextSymbol()) < 0) {
                if (curBitCount != 0)
                  curBitCount = 1;
                else {
                  endOfFax = true;
                  break;
                }
              } else {
                curBits |=
                  (code << curBitCount);
                curBitCount += 8;
              }
            }

            if ((curBits & 1) == 0) {
              printError("UNEXPECTED 2");
              doneWithLine = true;
            } else {
              curBitCount--;
              curBits >>>= 1;
            }
          }

          if (!doneWithLine) {
            runLine[runCount++] = (short) runPos;
            runPos = 0;
          }
        }

        // Any pending pixels are flushed as a final run before the length check.
        if (runPos != 0) {
          runLine[runCount++] = (short) runPos;
          runPos = 0;
        }
        // The same length repair as in the 1D branch above.
        if (position != columns) {
          printError("UNEXPECTED BAD LENGTH");

          while ((position > columns) && (runCount > lineStart)) {
            runCount--;
            position -= runLine[runCount];
          }

          if (position < columns) {
            if (position < 0)
              position = 0;

            if (((runCount - lineStart) & 0x1) != 0) {
              runLine[runCount++] = (short) runPos;
              runPos = 0;
            }
            runLine[runCount++] = (short) (runPos + (columns - position));
            position += (columns - position);
            runPos = 0;
          } else if (position > columns) {
            runLine[runCount++] = (short) (runPos + columns);
            position += columns;
            runLine[runCount++] = 0;
            runPos = 0;
          }
        }
      }

      // Drops the buffered bits that fall short of a whole byte. Bits arrive in whole bytes, so
      // this discards the rest of the partly read byte: with 13 bits buffered, 5 are dropped and 8
      // remain.
      if (byteAligned) {
        int excess =
          curBitCount - (curBitCount & ~(8 - 1));
        curBitCount -= excess;
        curBits >>>= excess;
      } else if (wordAligned) {
        int excess =
          curBitCount - (curBitCount & ~(16 - 1));
        curBitCount -= excess;
        curBits >>>= excess;

        if (curBitCount == 0) {
          if (isReady() == false)
            nextSymbol();
        }
      }

      // Without a sink, the runs are packed into outData at outPos instead.
      if (sink != null) {
        sink.writeRow(runCount, runLine, 0);
      } else {
        packRuns(outData, outPos, runLine, runCount, columns);
      }

      // this line becomes the reference line for the next one
      runLine[runCount++] = (short) runPos;
      runPos = 0;
      // The zero entry appended just before lets the next line's reference scan read one slot past
      // the last run. The swap then makes this line the reference for the next one.
      short[] tempPtr = runLine;
      runLine = refLine;
      refLine = tempPtr;

      if ((runLine == null) || (refLine == null)) return 0;
      // outPos moves on by one row in the byte output; it is unused when a sink receives the rows.
      outPos += rowBytes;
    }

    // The input ran out mid-line: the partial line is repaired and emitted, the state saved and 0
    // returned. If nothing of the line had been read, an all-white row is still emitted.
    if (endOfFax) {
      printError("!!! EOF2D");

      if (runPos != 0) {
        runLine[runCount++] = (short) runPos;
        runPos = 0;
      }

      if (position != columns) {
        printError("UNEXPECTED BAD LENGTH eof2d");
        while ((position > columns) && (runCount > lineStart)) {
          runCount--;
          position -= runLine[runCount];
        }

        if (position < columns) {
          if (position < 0)
            position = 0;

          if (((runCount - lineStart) & 0x1) != 0) {
            runLine[runCount++] = (short) runPos;
            runPos = 0;
          }
          runLine[runCount++] = (short) (runPos + (columns - position));
        } else if (position > columns) {
          runLine[runCount++] = (short) (runPos + columns);
          runLine[runCount++] = 0;
        }
      }
      if (sink != null) {
        sink.writeRow(runCount, runLine, 0);
      } else {
        packRuns(outData, outPos, runLine, runCount, columns);
      }

      bitCnt = curBitCount;
      bits = curBits;
      bitBuffer = eolSeen;
      return 0;
    }

    bitCnt = curBitCount;
    bits = curBits;
    bitBuffer = eolSeen;
    // Every requested row was decoded.
    return rowBytes;
  }

  /**
   * Decode one dimensional data
   *
   * @param sink where the decompressed data should go
   * @param outData byte array for the decompressed data
   * @param outPos position to start filling data
   * @param outLen length of the decompressed data
   * @param noEol if the rows are not preceded by EOL codes
   * @return the number of bytes in a row, or 0 at the end of the data
   */
  private int decode1D(final RLEBitFISTdecompSink sink, final byte[] outData, int outPos, int outLen, final boolean noEol) {
    // Decodes 1D lines only. It shares runLine with decode2D but never touches refLine. The bit
    // state is copied in from the shared fields and written back at each return that follows the
    // allocation check.
    final int w = width;
    final int lineStart = 0;
    int workingBits = bits;
    int workingLength = bitCnt;
    int eolSeen = bitBuffer;
    int code;
    int lookup;
    int runValue;
    int runBits;
    int runLength;

    if (runLine == null) {
      runLine = allocShorts(w * 2 + RUN_SLACK);
    }

    if (runLine == null) {
      printError("OUT OF MEMORY FOR RUN BUF");
      return 0;
    }

    for (; outLen > 0; outLen -= rowBytes) {

      // done counts the pixels decoded in the line, bitOffset holds the partial length pending for
      // the current run, and n counts the runs stored.
      int done = 0;
      int bitOffset = 0;
      int n = lineStart;
      boolean endOfFax = false;

      // With EOLs expected, each line is preceded by eleven zero bits, zero fill and a 1 bit,
      // found the same way decode2D finds them; no tag bit follows here.
      if (!noEol) {
        if (eolSeen == 0) {
          while (true) {
            if (workingLength < 11) {
              if ((code = nextSymbol()) < 0) {
                if (workingLength != 0)
                  workingLength = 11;
                else {
                  endOfFax = true;
                  break;
                }
              } else {
                workingBits |=
                  (code << workingLength);
                workingLength += 8;

                if (workingLength < 11)
                  if ((code = nextSymbol()) < 0)
                    workingLength = 11;
                  else {
                    workingBits |=
                      (code << workingLength);
                    workingLength += 8;
                  }
              }
            }

            // find eol
            if ((workingBits & 0x7ff) == 0) {
              break;
            }

            workingLength--;
            workingBits >>>= 1;
          }
        }

        while (!endOfFax) {
          if (workingLength < 8) {
            if ((code = nextSymbol()) < 0) {
              if (workingLength != 0)
                workingLength = 8;
              else {
                endOfFax = true;
                break;
              }
            } else {
              workingBits |=
                (code << workingLength);
              workingLength += 8;
            }
          }
          if ((workingBits & 0xff) != 0) {
            break;
          }
          workingLength -= 8;
          workingBits >>>= 8;
        }

        // If the input ended during the search, no codes are read, and the empty line is repaired
        // and emitted below.
        if (!endOfFax) {
          while ((workingBits & 1) == 0) {
            workingLength--;
            workingBits >>>= 1;
          }

          workingLength--;
          workingBits >>>= 1;

          if (eolPadding) {
            if (workingLength > 0) {
              workingLength--;
              workingBits >>>= 1;
            }
          }
          eolSeen = 0;
        }
      }

      // Each pass reads a white run and then a black run. The line ends when done reaches the
      // width after either colour, on an EOL, or on an unknown code.
      boolean lineDone = false;
      while (!endOfFax) {
        // code white
        boolean terminated = false;
        while (!terminated && !lineDone) {
          if (workingLength < 12) {
            if ((code = nextSymbol()) < 0) {
              if (workingLength != 0)
                workingLength = 12;
              else {
                endOfFax = true;
                break;
              }
            } else {
              workingBits |=
                (code << workingLength);
              workingLength += 8;
              if (workingLength < 12)
                if ((code = nextSymbol()) < 0)
                  workingLength = 12;
                else {
                  workingBits |=
                    (code << workingLength);
                  workingLength += 8;
                }
            }
          }

          // The entry for the low 12 bits gives the tag, the code length and the run length, and
          // the code's bits are then consumed.
          lookup = (workingBits & 0xfff) * 3;

          runValue = whiteTable[lookup];
          runBits = whiteTable[lookup + 1];
          runLength = whiteTable[lookup + 2];

          workingLength -= runBits;
          workingBits >>>= runBits;

          switch (runValue) {
            case 7:
              if (n + RUN_SLACK > runLine.length) {
                printError("Fax3 - TOO MANY RUNS");
                lineDone = true;
                break;
              }
              // bitOffset carries the partial lengths from tag 9 or 11 codes, so a long run is
              // stored as a single entry.
              runLine[n++] = (short) (bitOffset + runLength);
              done += runLength;
              bitOffset = 0;
              terminated = true;
              break;
            case 9:
            case 11:
              done += runLength;
              bitOffset += runLength;
              break;
            case 12:
              eolSeen = 1;
              lineDone = true;
              break;
            default:
              printError("Fax3 - UNKNOWN W");
              lineDone = true;
              break;
          }
        }

        if (endOfFax || lineDone) break;
        if (done >= w) {
          lineDone = true;
          break;
        }

        // code black
        terminated = false;
        while (!terminated && !lineDone) {
          if (workingLength < 13) {
            if ((code = nextSymbol()) < 0) {
              if (workingLength != 0)
                workingLength = 13;
              else {
                endOfFax = true;
                break;
              }
            } else {
              workingBits |=
                (code << workingLength);
              workingLength += 8;
              if (workingLength < 13)
                if ((code = nextSymbol()) < 0)
                  workingLength = 13;
                else {
                  workingBits |=
                    (code << workingLength);
                  workingLength += 8;
                }
            }
          }

          // Black codes are looked up in the 13-bit table.
          lookup =
            (workingBits & 0x1fff) * 3;
          runValue = blackTable[lookup];
          runBits = blackTable[lookup + 1];
          runLength = blackTable[lookup + 2];

          workingLength -= runBits;
          workingBits >>>= runBits;

          switch (runValue) {
            case 8:
              if (n + RUN_SLACK > runLine.length) {
                printError("Fax3 - TOO MANY RUNS");
                lineDone = true;
                break;
              }
              runLine[n++] = (short) (bitOffset + runLength);
              done += runLength;
              bitOffset = 0;
              terminated = true;
              break;
            case 10:
            case 11:
              done += runLength;
              bitOffset += runLength;
              break;
            case 12:
              eolSeen = 1;
              lineDone = true;
              break;
            default:
              printError("Fax3 - UNKNOWN B");
              lineDone = true;
              break;
          }
        }

        if (endOfFax || lineDone) break;
        if (done >= w) {
          lineDone = true;
          break;
        }
      }

      // Reached only when the input ran out before the line finished. The partial line is closed
      // and repaired like a complete one, emitted, and 0 is returned.
      if (!lineDone) {
        // ran out of data: write what we have and stop
        if (bitOffset != 0) {
          runLine[n++] = (short) bitOffset;
          bitOffset = 0;
        }

        if (done != w) {
          printError("Fax3 PremEOF - BAD LENGTH");

          // Trailing runs are dropped while done exceeds the width.
          while ((done > w) && (n > lineStart)) {
            n--;
            done -= runLine[n];
          }

          if (done < w) {
            if (done < 0)
              done = 0;
            // An odd count means the next run would be black, so an empty black run goes in first
            // and the filler stays white. With width 20 and a single run of 5, the runs become 5,
            // 0, 15.
            if (((n - lineStart) & 1) != 0) {
              runLine[n++] = (short) bitOffset;
              bitOffset = 0;
            }
            runLine[n++] = (short) (bitOffset + (w - done));
          } else if (done > w) {
            runLine[n++] = (short) (bitOffset + w);
            runLine[n++] = (short) 0;
          }
        }

        if (sink != null) {
          sink.writeRow(n, runLine, 0);
        } else {
          packRuns(outData, outPos, runLine, n, w);
        }

        bitCnt = workingLength;
        bits = workingBits;
        bitBuffer = eolSeen;
        return 0;
      }

      // this doesn't terminate up top
      if (bitOffset != 0) {
        // A run still pending from partial codes is stored as the final run.
        runLine[n++] = (short) bitOffset;
        bitOffset = 0;
      }

      if (done != w) {
        printError("Fax3 - BAD LENGTH");

        while ((done > w) && (n > lineStart)) {
          n--;
          done -= runLine[n];
        }

        if (done < w) {
          if (done < 0)
            done = 0;
          if (((n - lineStart) & 1) != 0) {
            runLine[n++] = (short) bitOffset;
            bitOffset = 0;
          }
          runLine[n++] = (short) (bitOffset + (w - done));
        } else if (done > w) {
          runLine[n++] = (short) (bitOffset + w);
          runLine[n++] = (short) 0;
        }
      }

      if (sink != null) {
        sink.writeRow(n, runLine, 0);
      } else {
        packRuns(outData, outPos, runLine, n, w);
      }

      // With byteAligned set, the rest of the partly read byte is dropped so the next line starts
      // on a byte boundary.
      if (byteAligned) {
        int excess;
        excess =
          workingLength - (workingLength & ~(8 - 1));
        workingLength -= excess;
        workingBits >>>= excess;
      } else if (wordAligned) {
        int excess;
        excess =
          workingLength - (workingLength & ~(16 - 1));
        workingLength -= excess;
        workingBits >>>= excess;

        if (workingLength == 0) {
          if (isReady() == false)
            nextSymbol();
        }
      }

      // Moves to the next row of the byte output; it is unused when a sink is given.
      outPos += rowBytes;
    }

    bitCnt = workingLength;
    bits = workingBits;
    bitBuffer = eolSeen;
    // Every requested row was decoded.
    return rowBytes;
  }

  /**
   * Skip past the next end of line (eol) code
   */
  private void seekEol() {
    // Moves the shared bit state past the next EOL: eleven zero bits, any zero fill, the closing 1
    // bit and, with eolPadding, one more bit. If the input runs out with nothing buffered, it
    // returns without saving, so bits and bitCnt keep their old values.
    int code;

    int workingBits = bits;
    int workingLength = bitCnt;

    while (true) {
      if (workingLength < 11) {
        if ((code = nextSymbol()) < 0) {
          if (workingLength != 0)
            workingLength = 11;
          else
            return;
        } else {
          workingBits |=
            (code << workingLength);
          workingLength += 8;

          if (workingLength < 11)
            if ((code = nextSymbol()) < 0)
              workingLength = 11;
            else {
              workingBits |=
                (code << workingLength);
              workingLength += 8;
            }
        }
      }

      ////
      //// find eol
      ////
      if ((workingBits & 0x7ff) == 0) {
        break;
      }

      workingLength--;
      workingBits >>>= 1;
    }

    while (true) {
      if (workingLength < 8) {
        if ((code = nextSymbol()) < 0) {
          if (workingLength != 0)
            workingLength = 8;
          else
            return;
        } else {
          workingBits |=
            (code << workingLength);
          workingLength += 8;
        }
      }
      if ((workingBits & 0xff) != 0) {
        break;
      }
      workingLength -= 8;
      workingBits >>>= 8;

    }

    while ((workingBits & 1) == 0) {
      workingLength--;
      workingBits >>>= 1;
    }

    workingLength--;
    workingBits >>>= 1;

    if (eolPadding) {
      if (workingLength > 0) {
        workingLength--;
        workingBits >>>= 1;
      }
    }

    bits = workingBits;
    bitCnt = workingLength;
  }

  /**
   * Pack the given data
   *
   * @param dst the destination buffer
   * @param dstPos the position in the destination buffer to start filling
   *               data
   * @param in the run values
   * @param n the number of values
   * @param w the width
   */
  private void packRuns(byte[] dst, int dstPos, final short[] in, int n, int w) {
    // Writes the runs as bits, most significant bit first, with white as 0 and black as 1,
    // starting with white. The row is cleared first, so white runs only move the bit position.
    // Writing stops once endPos is reached. For width 10 and runs 3, 5, 2: 3 bits are skipped and
    // 5 are set, giving the bytes 0x1F and 0x00.
    int pos = dstPos;
    int endPos = pos + ((w + 7) / 8);
    int bitToSet = 0x80;
    int curRun;
    boolean setting = false;
    int i;

    for (i = pos; i < endPos; i++) {
      dst[i] = (byte) 0;
    }

    for (i = 0; i < n; i++) {
      curRun = in[i];

      if (setting) {
        // Fast path: single bits are set up to the next byte boundary, then whole bytes are filled
        // with ones, leaving fewer than 8 bits for the loop below.
        if (curRun >= 8) {
          //// complete word
          while (bitToSet != 0x80) {
            dst[pos] |= bitToSet;

            bitToSet >>>= 1;

            if (bitToSet == 0) {
              pos++;
              if (pos >= endPos)
                return;
              bitToSet = 0x80;
            }

            curRun--;
          }

          while (curRun >= 8) {
            dst[pos] = -1;
            pos++;
            if (pos >= endPos)
              return;
            curRun -= 8;
          }
        }

        while (curRun-- > 0) {
          dst[pos] |= bitToSet;

          bitToSet >>>= 1;

          if (bitToSet == 0) {
            pos++;
            if (pos >= endPos)
              return;
            bitToSet = 0x80;
          }
        }

      } else {
        // Skipping 8 bits lands on the same bit of the next byte, so bitToSet is left unchanged.
        if (curRun >= 8) {
          ////
          //// complete word
          ////
          while (curRun >= 8) {
            pos++;
            if (pos >= endPos)
              return;
            curRun -= 8;
          }

        }

        while (curRun-- > 0) {

          bitToSet >>>= 1;

          if (bitToSet == 0) {
            pos++;
            if (pos >= endPos)
              return;
            bitToSet = 0x80;
          }
        }

      }

      // Runs alternate colour whatever their length, zero-length runs included.
      setting = !setting;
    }
  }

  /**
   * Fill a buffer with decompressed data
   *
   * @param out where to write the data
   * @param outPos position to start filling
   * @param outLen length of the data
   * @return the number of 8 bit values
   */
  protected int fill(final byte[] out, final int outPos, final int outLen) {
    // Uses the same dispatch as decodeRows, but decodes outLen / rowBytes rows, rounded up, into
    // out with no sink. It returns rowBytes when all of them are decoded, and 0 when the input
    // ends or encodingType is not recognised.
    switch (encodingType) {
      case 2:
        return decode1D(null, out, outPos, outLen, true);
      case 3:
        if (modeTablesReady) {
          return decode2D(null, out, outPos, outLen, true);
        } else {
          return decode1D(null, out, outPos, outLen, false);
        }
      case 4:
        return decode2D(null, out, outPos, outLen, false);
    }
    return 0;
  }

  /**
   * Set whether an extra bit follows each EOL code
   *
   * @param val the value
   */
  public void setEolPadding(boolean val) {
    // Set this before the first decode2D call: the 1D seeding it causes happens only while runLine
    // is null.
    eolPadding = val;
  }

  /**
   * Setup the initial states of the decoder.
   */
  public void prepare() {
    // do nothing
  }


  /**
   * Can we be byte aligned?
   *
   * @param val the value
   */
  public void setByteAligned(boolean val) {
    // The constructor sets this true only for encoding type 2. When true, each decoded line ends
    // by discarding bits up to a byte boundary.
    byteAligned = val;
  }

  /**
   * Make sure the the mode table is built
   */
  public void ensureModeTable() {
    // Only type 3 needs this step; once it is done, later type 3 lines go through decode2D with
    // tag bits. Type 4 builds the table in the constructor.
    if (encodingType == 3 && modeTablesReady == false) {
      initModeTable();
      modeTablesReady = true;
    }
  }


  /**
   * Initialise the decompressor with the given parameters
   *
   * @param encodingType The encoding type - 2, 3 (1d, or 2d once the mode table is built) or 4 (2d)
   * @param reverseBits if false, bit reversal of the input is enabled
   * @param width The width of data
   */
  public CcittFISTdecompressor(int encodingType, boolean reverseBits, int width) {

    // Sets up the shared code tables, the row size and the base class buffer here; the run buffers
    // are left for the first decode call.
    this.eolPadding = false;

    this.encodingType = encodingType;

    this.reverseBits = reverseBits;

    this.byteAligned = false;
    this.wordAligned = false;
    this.finished = false;

    // Only type 2 lines have their input aligned to a byte after each line.
    if (this.encodingType == 2) this.byteAligned = true;

    this.width = width;
    this.rowBytes = (this.width + 7) / 8;
    this.bitCnt = 0;
    this.bits = 0;
    this.bitBuffer = 0;
    // The base class receives the inverse of reverseBits.
    this.setBitReverse(!this.reverseBits);
    // The base class buffer gets one row's worth of bytes.
    allocBuffer(this.rowBytes);

    // The white and black tables are needed by every encoding type; the mode table only for 2D
    // decoding.
    initWhiteTable();
    initBlackTable();

    if (this.encodingType == 4) initModeTable();

  }

}
