package sybeVel.compress;

/**
 * CCITT fax encoder for bilevel rows: encoding 3 writes one-dimensional T.4 (Modified Huffman)
 * rows, encoding 4 two-dimensional T.6 rows. A set bit is black; each row starts with white.
 * Codes go to the sink most significant bit first.
 */
public class CcittFISTcompressor
    extends BaseFISTcompressor {

    // Terminating codes for runs 0..63 and makeup codes for 64..1728, as {code, bit length}.
    private static final int[][] WHITE_TERM = {
        {0x35, 8}, {0x07, 6}, {0x07, 4}, {0x08, 4}, {0x0b, 4}, {0x0c, 4}, {0x0e, 4}, {0x0f, 4},
        {0x13, 5}, {0x14, 5}, {0x07, 5}, {0x08, 5}, {0x08, 6}, {0x03, 6}, {0x34, 6}, {0x35, 6},
        {0x2a, 6}, {0x2b, 6}, {0x27, 7}, {0x0c, 7}, {0x08, 7}, {0x17, 7}, {0x03, 7}, {0x04, 7},
        {0x28, 7}, {0x2b, 7}, {0x13, 7}, {0x24, 7}, {0x18, 7}, {0x02, 8}, {0x03, 8}, {0x1a, 8},
        {0x1b, 8}, {0x12, 8}, {0x13, 8}, {0x14, 8}, {0x15, 8}, {0x16, 8}, {0x17, 8}, {0x28, 8},
        {0x29, 8}, {0x2a, 8}, {0x2b, 8}, {0x2c, 8}, {0x2d, 8}, {0x04, 8}, {0x05, 8}, {0x0a, 8},
        {0x0b, 8}, {0x52, 8}, {0x53, 8}, {0x54, 8}, {0x55, 8}, {0x24, 8}, {0x25, 8}, {0x58, 8},
        {0x59, 8}, {0x5a, 8}, {0x5b, 8}, {0x4a, 8}, {0x4b, 8}, {0x32, 8}, {0x33, 8}, {0x34, 8}
    };
    private static final int[][] WHITE_MAKEUP = {
        {0x1b, 5}, {0x12, 5}, {0x17, 6}, {0x37, 7}, {0x36, 8}, {0x37, 8}, {0x64, 8}, {0x65, 8},
        {0x68, 8}, {0x67, 8}, {0xcc, 9}, {0xcd, 9}, {0xd2, 9}, {0xd3, 9}, {0xd4, 9}, {0xd5, 9},
        {0xd6, 9}, {0xd7, 9}, {0xd8, 9}, {0xd9, 9}, {0xda, 9}, {0xdb, 9}, {0x98, 9}, {0x99, 9},
        {0x9a, 9}, {0x18, 6}, {0x9b, 9}
    };
    private static final int[][] BLACK_TERM = {
        {0x37, 10}, {0x02, 3}, {0x03, 2}, {0x02, 2}, {0x03, 3}, {0x03, 4}, {0x02, 4}, {0x03, 5},
        {0x05, 6}, {0x04, 6}, {0x04, 7}, {0x05, 7}, {0x07, 7}, {0x04, 8}, {0x07, 8}, {0x18, 9},
        {0x17, 10}, {0x18, 10}, {0x08, 10}, {0x67, 11}, {0x68, 11}, {0x6c, 11}, {0x37, 11},
        {0x28, 11}, {0x17, 11}, {0x18, 11}, {0xca, 12}, {0xcb, 12}, {0xcc, 12}, {0xcd, 12},
        {0x68, 12}, {0x69, 12}, {0x6a, 12}, {0x6b, 12}, {0xd2, 12}, {0xd3, 12}, {0xd4, 12},
        {0xd5, 12}, {0xd6, 12}, {0xd7, 12}, {0x6c, 12}, {0x6d, 12}, {0xda, 12}, {0xdb, 12},
        {0x54, 12}, {0x55, 12}, {0x56, 12}, {0x57, 12}, {0x64, 12}, {0x65, 12}, {0x52, 12},
        {0x53, 12}, {0x24, 12}, {0x37, 12}, {0x38, 12}, {0x27, 12}, {0x28, 12}, {0x58, 12},
        {0x59, 12}, {0x2b, 12}, {0x2c, 12}, {0x5a, 12}, {0x66, 12}, {0x67, 12}
    };
    private static final int[][] BLACK_MAKEUP = {
        {0x0f, 10}, {0xc8, 12}, {0xc9, 12}, {0x5b, 12}, {0x33, 12}, {0x34, 12}, {0x35, 12},
        {0x6c, 13}, {0x6d, 13}, {0x4a, 13}, {0x4b, 13}, {0x4c, 13}, {0x4d, 13}, {0x72, 13},
        {0x73, 13}, {0x74, 13}, {0x75, 13}, {0x76, 13}, {0x77, 13}, {0x52, 13}, {0x53, 13},
        {0x54, 13}, {0x55, 13}, {0x5a, 13}, {0x5b, 13}, {0x64, 13}, {0x65, 13}
    };
    // Makeup codes for 1792..2560, shared by both colours.
    private static final int[][] EXT_MAKEUP = {
        {0x08, 11}, {0x0c, 11}, {0x0d, 11}, {0x12, 12}, {0x13, 12}, {0x14, 12}, {0x15, 12},
        {0x16, 12}, {0x17, 12}, {0x1c, 12}, {0x1d, 12}, {0x1e, 12}, {0x1f, 12}
    };
    // Vertical mode codes for a1 - b1 = -3..3.
    private static final int[][] VERTICAL = {
        {0x02, 7}, {0x02, 6}, {0x02, 3}, {0x01, 1}, {0x03, 3}, {0x03, 6}, {0x03, 7}
    };

    private final int encoding;
    private boolean endOfLine = false;
    private boolean byteAlign = false;
    private int[] refChanges;
    private int bitBuffer = 0;
    private int bitCount = 0;

    public void setEndOfLine(boolean endOfLine) {
        this.endOfLine = endOfLine;
    }

    public void setByteAlign(boolean byteAlign) {
        this.byteAlign = byteAlign;
    }

    /**
     * Encodes rows of width pixels. Row r starts at word wordOffset + r * stride of data, with the
     * first pixel in the most significant bit.
     */
    public void encodeRows(int width, int rows, int[] data, int wordOffset, int stride) {
        for (int r = 0; r < rows; r++) {
            int[] changes = changes(data, wordOffset + r * stride, width);
            if (endOfLine) {
                if (byteAlign) {
                    // fill bits so that the EOL ends on a byte boundary
                    putBits(0, (8 - (bitCount + 12) % 8) % 8);
                }
                putBits(1, 12);
            }
            if (encoding == 4)
                encode2D(changes, width);
            else
                encode1D(changes, width);
        }
    }

    /**
     * Ends T.6 data with its end-of-facsimile block and flushes the last byte, padded with zeros.
     */
    public void finish() {
        if (encoding == 4) {
            putBits(1, 12);
            putBits(1, 12);
        }
        if (bitCount > 0)
            putBits(0, 8 - bitCount);
    }

    /**
     * Positions where the colour changes, ending with width twice; the first change is to black.
     */
    private static int[] changes(int[] data, int word, int width) {
        int[] c = new int[width + 2];
        int n = 0;
        int colour = 0;
        for (int x = 0; x < width; x++) {
            int bit = (data[word + (x >> 5)] >>> (31 - (x & 31))) & 1;
            if (bit != colour) {
                c[n++] = x;
                colour = bit;
            }
        }
        c[n++] = width;
        c[n++] = width;
        int[] ret = new int[n];
        System.arraycopy(c, 0, ret, 0, n);
        return ret;
    }

    private void encode1D(int[] changes, int width) {
        int pos = 0;
        for (int i = 0; pos < width; i++) {
            putRun(changes[i] - pos, (i & 1) == 0);
            pos = changes[i];
        }
    }

    private void encode2D(int[] changes, int width) {
        int[] ref = refChanges;
        if (ref == null)
            ref = new int[] {width, width};
        int a0 = -1;
        int colour = 0;
        int i = 0; // index in changes of a1
        while (true) {
            int a1 = changes[i];
            // b1: first change on the reference line right of a0 to the opposite colour
            int j = 0;
            while (ref[j] <= a0 || (j & 1) != colour)
                if (ref[j] >= width) break; else j++;
            int b1 = ref[j];
            int b2 = (b1 >= width) ? width : ref[j + 1];
            if (b2 < a1) {
                putBits(0x1, 4); // pass
                a0 = b2;
            } else if (Math.abs(a1 - b1) <= 3) {
                int[] v = VERTICAL[a1 - b1 + 3];
                putBits(v[0], v[1]);
                a0 = a1;
                colour ^= 1;
                i++;
            } else {
                int a2 = changes[i + 1];
                putBits(0x1, 3); // horizontal
                int start = (a0 < 0) ? 0 : a0;
                putRun(a1 - start, colour == 0);
                putRun(a2 - a1, colour != 0);
                a0 = a2;
                i += 2;
            }
            if (a0 >= width)
                break;
        }
        refChanges = changes;
    }

    private void putRun(int run, boolean white) {
        int[][] term = white ? WHITE_TERM : BLACK_TERM;
        int[][] makeup = white ? WHITE_MAKEUP : BLACK_MAKEUP;
        while (run >= 2624) {
            putCode(EXT_MAKEUP[12]);
            run -= 2560;
        }
        if (run >= 1792) {
            putCode(EXT_MAKEUP[(run - 1792) / 64]);
            run -= (run / 64) * 64;
        } else if (run >= 64) {
            putCode(makeup[run / 64 - 1]);
            run -= (run / 64) * 64;
        }
        putCode(term[run]);
    }

    private void putCode(int[] code) {
        putBits(code[0], code[1]);
    }

    private void putBits(int value, int length) {
        for (int k = length - 1; k >= 0; k--) {
            bitBuffer = (bitBuffer << 1) | ((value >>> k) & 1);
            if (++bitCount == 8) {
                sink.receiveByte(bitBuffer & 0xff);
                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }

    /**
     * @param encoding 3 for T.4 one-dimensional rows, 4 for T.6
     */
    public CcittFISTcompressor(int encoding) {
        this.encoding = encoding;
    }
}
