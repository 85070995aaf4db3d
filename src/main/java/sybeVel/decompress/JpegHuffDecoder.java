/*
 * Decodes Huffman-coded JPEG coefficients bit by bit from bytes supplied by readByte, using one
 * JpegHuffDecoderContext per table index. Tables are installed by setDcTable or setAcTable after
 * the matching init call. decodeDC returns a sign-extended value, and decodeAC fills one band and
 * returns the end-of-band run left after this block. decodeACRefine adds one bit of precision at
 * position al. Unread bits stay in bitBuffer and byteBuffer across calls until reset drops them.
 */
package sybeVel.decompress;

public class JpegHuffDecoder extends JpegDecoder {

    private JpegHuffDecoderContext[] acTables;

    private JpegHuffDecoderContext[] dcTables;

    /**
     * Bits still unread in byteBuffer.
     */
    private int bitBuffer;

    /**
     * The current byte is shifted left once per bit, so bit 8 holds the bit just returned.
     */
    private int byteBuffer;

    @Override
    public void release() {
        if (dcTables != null) {
            for (int i = 0; i < dcTables.length; i++) {
                if (dcTables[i] != null) {
                    dcTables[i].clear();
                    dcTables[i] = null;
                }
            }
            dcTables = null;
        }
        if (acTables != null) {
            for (int i = 0; i < acTables.length; i++) {
                if (acTables[i] != null) {
                    acTables[i].clear();
                    acTables[i] = null;
                }
            }
            acTables = null;
        }
        super.release();
    }

    public void resetBits() {
        bitBuffer = 0;
        reset();
    }

    /**
     * A positive eobrun on entry skips symbol decoding, and only nonzero coefficients in Ss..Se
     * get correction bits. Example: al=2 gives p1=4 and m1=-4.
     */
    public int decodeACRefine(int tb, int Ss, int Se, int eobrun,
            short[] coefficients, int[] zigzag, int al) {
        JpegHuffDecoderContext actb = acTables[tb];
        int p1 = 1 << al;
        int m1 = (-1) << al;
        int k = Ss;
        int r, s;
        if (eobrun <= 0) {
            for (; k <= Se; k++) {
                s = decodeHuffman(actb);
                r = s >>> 4;
                s =  s % 16;
                if (s != 0) {
                    // A new coefficient is +p1 when the next bit is 1 and m1 otherwise.
                    s = readBit() != 0 ? p1 : m1;
                } else if (r != 15) {
                    // The run counts 2^r blocks plus r extra bits, including this one; e.g. r=2
                    // with bits 01 gives 5.
                    eobrun = 1 << r;
                    if (r != 0)
                        eobrun += readBits(r);
                    break;
                }
                // Skips r zero positions and reads a correction bit for each nonzero coefficient
                // passed. A 1 moves it away from zero by p1 unless that bit is already set.
                do {
                    int thiscoef = zigzag[k];
                    if (coefficients[thiscoef] != 0) {
                        if (readBit() != 0) {
                            if ((coefficients[thiscoef] & p1) == 0) {
                                if (coefficients[thiscoef] >= 0)
                                    coefficients[thiscoef] += p1;
                                else
                                    coefficients[thiscoef] += m1;
                            }
                        }
                    } else {
                        // r dropping below 0 stops on the zero position that receives the new
                        // value.
                        if (--r < 0)
                            break;
                    }
                    k++;
                } while (k <= Se);
                if (s != 0 && k <= Se) {
                    coefficients[zigzag[k]] = (short) s;
                }
            }
        }
        if (eobrun > 0) {
            for (; k <= Se; k++) {
                int thiscoef = zigzag[k];
                if (coefficients[thiscoef] != 0) {
                    if (readBit() != 0) {
                        if ((coefficients[thiscoef] & p1) == 0) {
                            if (coefficients[thiscoef] >= 0)
                                coefficients[thiscoef] += p1;
                            else
                                coefficients[thiscoef] += m1;
                        }
                    }
                }
            }
            // This block uses up one unit of the run.
            eobrun--;
        }
        return eobrun;
    }

    /**
     * Returns 0 after Se, or the end-of-band run minus this block.
     */
    public int decodeAC(int tb, int Ss, int Se, int Kx, short[] coefficients,
            int[] zigzag, int Al) {
        JpegHuffDecoderContext actb = acTables[tb];
        int k = Ss;
        int r, s;
        while (k <= Se) {
            s = decodeHuffman(actb);
            // The high nibble is the zero run and the low nibble the bit count; e.g. 0x32 skips
            // three zeros and reads two bits.
            r = s >>> 4;
            s = s % 16;
            switch (s) {
            case 0:
                if (r != 15) {
                    int eobrun = 1 << r;
                    if (r != 0)
                        eobrun += readBits(r);
                    eobrun--;
                    return eobrun;
                }
                // A run of 15 with no bits skips 16 zero positions.
                k += 16;
                continue;
            default: {
                k += r;
                if (k > Se) {
                    return 0;
                }
                s = extend(readBits(s), s);
                coefficients[zigzag[k]] = (short) (s << Al);
                break;
            }
            }
            k++;
        }
        return 0;
    }

    public boolean readRefineBit() {
        return (readBit() != 0);
    }

    public int decodeDC(int tb) {
        int t = decodeHuffman(dcTables[tb]);
        // t is the bit count, and 0 means a value of zero with no bits read.
        return (t == 0 ? 0 : extend(readBits(t), t));
    }

    public void setAcTable(int index, Object bits, Object values) {
        acTables[index] = new JpegHuffDecoderContext(bits, values);
    }

    public void initAcTables(int count) {
        acTables = new JpegHuffDecoderContext[count];
    }

    public void setDcTable(int index, Object bits, Object values) {
        dcTables[index] = new JpegHuffDecoderContext(bits, values);
    }

    public void initDcTables(int count) {
        dcTables = new JpegHuffDecoderContext[count];
    }

    /**
     * A t-bit value with a clear top bit maps to the negative range. Example: t=3 and v=2 give
     * 2-8+1=-5, while v=6 stays 6.
     */
    private int extend(int v, int t) {
        if (v < (1 << (t - 1))) {
            v += ((-1) << t) + 1;
        }
        return v;
    }

    /**
     * Extends the code one bit per length until it is no greater than MAXCODE for that length.
     * Lengths with no codes hold -1, so they are always passed. Running past the last length
     * returns 0.
     */
    private int decodeHuffman(JpegHuffDecoderContext ctx) {
        int k = 1;
        int i = readBit();
        while (i > ctx.MAXCODE[k]) {
            if (k == ctx.MAXCODE.length - 1) {
                return 0;
            }
            i = (i << 1) | readBit();
            k++;
        }

        // VALPTR gives the HUFFVAL position of the first code of length k.
        int j = ctx.VALPTR[k] + (i - ctx.MINCODE[k]);
        return ctx.HUFFVAL[j];
    }

    private int readBits(int cat) {
        int bits = 0;
        for (int i = 0; i < cat; i++) {
            bits = (bits << 1) | readBit();
        }
        return bits;
    }

    /**
     * Once readByte reports a marker, each call returns 0 and leaves bitBuffer at zero.
     */
    private int readBit() {
        if (bitBuffer == 0) {
            byteBuffer = readByte();
            if (byteBuffer < 0) {
                return 0;
            } else {
                bitBuffer = 8;
            }
        }
        bitBuffer--;
        byteBuffer <<= 1;
        return (byteBuffer & 0x100) >>> 8;
    }

    public void reset() {
        super.reset();
        bitBuffer = 0;
    }

    JpegHuffDecoder(JpegFISTdecompressor decompressor) {
        super(decompressor);
    }

}
