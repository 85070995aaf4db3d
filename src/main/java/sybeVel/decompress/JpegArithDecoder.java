/*
 * Decodes JPEG arithmetic-coded DC and AC coefficients with a binary decoder that reads its input
 * through the base class readByte. Each bit is decoded against a JpegArithDecoderContext whose
 * Index, Qe and MPS move through the four-entries-per-state ArithTable after every outcome.
 * initDcTables and initAcTables build one bin array per table index, and a later index reuses an
 * earlier array when its component names the same table. reset must load the code register before
 * decodeDC or decodeAC run, and decodeDC keeps the last value per table index to choose its first
 * bin.
 */
package sybeVel.decompress;

public class JpegArithDecoder extends JpegDecoder {

    /**
     * One array of 245 bins per AC table index, filled by initAcTables; two indices can refer to
     * the same array.
     */
    private JpegArithDecoderContext[][] acContexts;

    /**
     * Last value returned by decodeDC for each table index; only decodeDC reads and writes it.
     */
    private int acStates[];

    /**
     * One array of 49 bins per DC table index, filled by initDcTables.
     */
    private JpegArithDecoderContext[][] dcContexts;

    // Probability estimation state machine: Qe, NLPS, NMPS, SWITCH per state
    static short ArithTable[] = new short[] {
    23069, 1, 1, 1, 9606, 14, 2, 0, 4372, 16, 3, 0, 2059, 18, 4, 0, 984, 20,
            5, 0, 474, 23, 6, 0, 229, 25, 7, 0, 111, 28, 8, 0, 54, 30, 9, 0, 26,
            33, 10, 0, 13, 35, 11, 0, 6, 9, 12, 0, 3, 10, 13, 0, 1, 12, 13, 0,

            23167, 15, 15, 1, 16165, 36, 16, 0, 11506, 38, 17, 0, 8316, 39, 18,
            0, 6073, 40, 19, 0, 4482, 42, 20, 0, 3311, 43, 21, 0, 2465, 45, 22,
            0, 1839, 46, 23, 0, 1372, 48, 24, 0, 1030, 49, 25, 0, 771, 51, 26,
            0, 576, 52, 27, 0, 433, 54, 28, 0, 324, 56, 29, 0, 245, 57, 30, 0,
            183, 59, 31, 0, 138, 60, 32, 0, 104, 62, 33, 0, 78, 63, 34, 0, 59,
            32, 35, 0, 44, 33, 9, 0,

            23265, 37, 37, 1, 18508, 64, 38, 0, 14861, 65, 39, 0, 12017, 67,
            40, 0, 9759, 68, 41, 0, 7987, 69, 42, 0, 6568, 70, 43, 0, 5400, 72,
            44, 0, 4471, 73, 45, 0, 3700, 74, 46, 0, 3067, 75, 47, 0, 2552, 77,
            48, 0, 2145, 78, 49, 0, 1798, 79, 50, 0, 1485, 48, 51, 0, 1246, 50,
            52, 0, 1039, 50, 53, 0, 867, 51, 54, 0, 724, 52, 55, 0, 604, 53,
            56, 0, 504, 54, 57, 0, 420, 55, 58, 0, 352, 56, 59, 0, 293, 57, 60,
            0, 246, 58, 61, 0, 203, 59, 62, 0, 171, 61, 63, 0, 143, 61, 32, 0,

            23314, 65, 65, 1, 19716, 80, 66, 0, 16684, 81, 67, 0, 14296, 82,
            68, 0, 12264, 83, 69, 0, 10556, 84, 70, 0, 9081, 86, 71, 0, 7903,
            87, 72, 0, 6825, 87, 73, 0, 5966, 72, 74, 0, 5156, 72, 75, 0, 4508,
            74, 76, 0, 3947, 74, 77, 0, 3409, 75, 78, 0, 2998, 77, 79, 0, 2624,
            77, 48, 0,

            22578, 80, 81, 1, 19740, 88, 82, 0, 17294, 89, 83, 0, 15325, 90,
            84, 0, 13550, 91, 85, 0, 11950, 92, 86, 0, 10650, 93, 87, 0, 9494,
            86, 71, 0,

            21872, 88, 89, 1, 19625, 95, 90, 0, 17625, 96, 91, 0, 15906, 97,
            92, 0, 14372, 99, 93, 0, 12980, 99, 94, 0, 11799, 93, 86, 0,

            22184, 95, 96, 1, 20294, 101, 97, 0, 18405, 102, 98, 0, 16847, 103,
            99, 0, 15421, 104, 100, 0, 14174, 99, 93, 0,

            21041, 105, 102, 0, 19471, 106, 103, 0, 17977, 107, 104, 0, 16734,
            103, 99, 0, 22055, 105, 106, 1, 20711, 108, 107, 0, 19333, 109,
            103, 0, 21911, 110, 109, 0, 20559, 111, 107, 0, 23056, 110, 111, 1,
            21794, 112, 109, 0, 23019, 112, 111, 1 };

    /**
     * The init methods must run again before any further decoding, because the bin arrays and
     * per-table values are dropped here.
     */
    @Override
    public void release() {
        if (dcContexts != null) {
            for (int i = 0; i < dcContexts.length; i++) {
                dcContexts[i] = null;
            }
            dcContexts = null;
        }
        acStates = null;
        if (acContexts != null) {
            for (int i = 0; i < acContexts.length; i++) {
                acContexts[i] = null;
            }
            acContexts = null;
        }
        super.release();
    }

    public int decodeACRefine(int tb, int Ss, int Se, int eobRUN,
            short[] coefficients, int[] zigzag, int al) {
        return 0;
    }

    /**
     * Writes coefficients Ss..Se at zigzag[k], shifted left by Al. Returns 0 after an end-of-block
     * bit or after position Se, and -1 when a zero run passes Se.
     */
    public int decodeAC(int tc, int Ss, int Se, int Kx, short[] coefficients,
            int[] zigzag, int Al) {
        JpegArithDecoderContext[] ac_contexts = acContexts[tc];
        int k = Ss;
        int sp;
        for (;;) {
            // Each k owns three bins starting at 3*(k-1), so k=1 uses bins 0, 1 and 2. The first
            // is end-of-block, the second is zero/nonzero, and the third is where decodeValue
            // starts.
            sp = 3 * (k - 1);
            if (Decode(ac_contexts[sp]) == 1) {
                return 0;
            }

            // Each 0 is a zero coefficient, and the loop steps to the next k's bins without
            // reading another end-of-block bit.
            while (Decode(ac_contexts[sp + 1]) == 0) {
                k++;
                sp += 3;
                if (k > Se) {
                    System.out.println("DECODE AC error: K > Se");
                    return -1;
                }
            }

            // k > Kx chooses between the bin groups at 217 and 189 for magnitudes beyond the first
            // two bits.
            coefficients[zigzag[k]] = (short) (decodeValue(ac_contexts, sp + 1,
                    k > Kx) << Al);

            // Reaching Se ends the band without reading an end-of-block bit.
            if (k == Se) {
                break;
            }
            k++;
        }
        return 0;
    }

    public boolean readRefineBit() {
        return false;
    }

    /**
     * The previous value stored for this table index selects the first bin. Zero selects bin 0, 1
     * or 2 select bin 4, 3 and above select bin 12, -1 or -2 select bin 8, and -3 and below select
     * bin 16. For example, a previous value of -2 gives sp 8.
     */
    public int decodeDC(int tc) {
        JpegArithDecoderContext[] dc_contexts = dcContexts[tc];
        int dc, m = acStates[tc];
        int sp;
        if (m == 0) {
            sp = 0;
        } else if (m < -2) {
            sp = 16;
        } else if (m < 0) {
            sp = 8;
        } else if (m < 3) {
            sp = 4;
        } else {
            sp = 12;
        }

        // A 0 in the first bin means a value of zero; otherwise the sign and magnitude come from
        // the bins that follow it.
        dc = Decode(dc_contexts[sp]) == 0 ? 0 : decodeValue(dc_contexts, sp);
        // Stored so that the next call on this table index conditions on it.
        acStates[tc] = dc;
        return dc;
    }

    /**
     * Every bin starts at state 0 with MPS 0. count must not exceed the length of
     * decompressor.cur_comp_info, because shareByTable indexes it.
     */
    public void initAcTables(int count) {
        acContexts = new JpegArithDecoderContext[count][245];
        for (int i = 0; i < count; i++) {
            JpegArithDecoderContext[] context = acContexts[i];
            for (int j = 0; j < context.length; j++) {
                context[j] = new JpegArithDecoderContext();
                context[j].Index = 0;
                context[j].Qe = ArithTable[0];
                context[j].MPS = 0;
            }
            // This may replace the array just built with an earlier index's array.
            shareByTable(acContexts, i, false);
        }
    }

    // A scan's components that name one conditioning table use that table's statistics bins
    private void shareByTable(JpegArithDecoderContext[][] contexts, int i, boolean dc) {
        // Only entries before i are compared, so the first match wins and index 0 always keeps its
        // own array.
        jpeg_component_info[] comps = decompressor.cur_comp_info;
        for (int k = 0; k < i; k++) {
            if ((dc ? comps[k].dc_tbl_no : comps[k].ac_tbl_no) == (dc ? comps[i].dc_tbl_no : comps[i].ac_tbl_no)) {
                // Both indices now hold the same array, so bins updated while decoding one
                // component also change for the other.
                contexts[i] = contexts[k];
                return;
            }
        }
    }

    /**
     * Builds 49 bins per index in the same start state as the AC bins, and clears the stored
     * previous value for each index.
     */
    public void initDcTables(int count) {
        dcContexts = new JpegArithDecoderContext[count][49];
        acStates = new int[count];
        for (int i = 0; i < count; i++) {
            JpegArithDecoderContext[] context = dcContexts[i];
            int length = context.length;
            for (int j = 0; j < length; j++) {
                context[j] = new JpegArithDecoderContext();
                context[j].Index = 0;
                context[j].Qe = ArithTable[0];
                context[j].MPS = 0;
            }
            acStates[i] = 0;
            shareByTable(dcContexts, i, true);
        }
    }

    /**
     * The sign comes from Decode_fixed, so it never adapts. The first two category bits share the
     * bin after Sp, and further category bits use consecutive bins from 217 or 189. Example: bits
     * 1,1,0 give M=4, then V=2 and one more bit from bin 203 or 231, so the result is 3 or 4.
     */
    private int decodeValue(JpegArithDecoderContext[] context, int Sp, boolean biggerThanAl) {
        int V;

        int S = Decode_fixed();
        Sp++;
        int M = 1;
        if (Decode(context[Sp]) != 0) {
            M <<= 1;
            if (Decode(context[Sp]) != 0) {
                M <<= 1;
                Sp = biggerThanAl ? 217 : 189;
                while (Decode(context[Sp]) != 0) {
                    M <<= 1;
                    Sp++;
                }
            }
        }
        // M is one past the top bit of the magnitude, so halving it gives the leading 1 of V.
        M >>>= 1;
        V = M;
        // All remaining bits of V come from one bin, 14 past the last category bin read.
        Sp += 14;
        do {
            M >>>= 1;
            if (M == 0) {
                if (S == 1) {
                    // The result is V+1, so the smallest magnitude is 1 (first category bit 0
                    // gives ±1).
                    return -(V + 1);
                } else {
                    return V + 1;
                }
            }
            if (Decode(context[Sp]) != 0) {
                V |= M;
            }
        } while (true);
    }

    /**
     * Unlike the AC path, the sign comes from the adaptive bin Sp+1 and chooses the first category
     * bin, Sp+3 if negative and Sp+2 if positive. Further category bits start at bin 20. Example:
     * positive, then 1,0 gives M=2, V=1 and no extra bits, so the result is 2.
     */
    private int decodeValue(JpegArithDecoderContext[] context, int Sp) {
        int V;

        int M = 1;
        int C = Decode(context[Sp + 1]);
        if (C == 1) {
            Sp += 3;
        } else {
            Sp += 2;
        }
        if (Decode(context[Sp]) != 0) {
            M <<= 1;
            Sp = 20;
            if (Decode(context[Sp]) != 0) {
                M <<= 1;
                Sp++;
                while (Decode(context[Sp]) != 0) {
                    M <<= 1;
                    Sp++;
                }
            }
        }
        M >>>= 1;
        V = M;
        Sp += 14;
        do {
            M >>>= 1;
            if (M == 0) {
                if (C == 1) {
                    return -(V + 1);
                } else {
                    return V + 1;
                }
            }
            if (Decode(context[Sp]) != 0) {
                V |= M;
            }
        } while (true);
    }

    /**
     * Doubles intervalA and codeC until intervalA is at least 0x8000. A new byte is pulled into
     * the low 8 bits every eight shifts.
     */
    void Renorm_d() {
        do {
            if (counter == 0) {
                Byte_in();
                counter = 8;
            }
            intervalA <<= 1;
            codeC <<= 1;
            counter--;
        } while (intervalA < 0x8000);
    }

    /**
     * intervalA is the interval width. Bits 8..23 of codeC are compared with it, and the low byte
     * buffers input bits not yet shifted up.
     */
    private int intervalA, codeC;

    /**
     * Shifts left before the low byte of codeC is empty; it is zero after reset, so the first
     * Renorm_d reads a byte.
     */
    private int counter;

    /**
     * Called when the code lies in the lower subinterval but A fell below 0x8000. If A is now
     * smaller than Qe, the lower part is the less likely symbol, so the LPS is returned.
     */
    int Cond_MPS_exchange(JpegArithDecoderContext context) {
        int D;
        if (intervalA < context.Qe) {
            D = 1 - context.MPS;
            Estimate_QeS_after_LPS(context);
        } else {
            D = context.MPS;
            Estimate_QeS_after_MPS(context);
        }
        return D;
    }

    /**
     * The code lies in the upper subinterval of size Qe, so the compared bits are rebased by A and
     * the width becomes Qe. If that part was the larger one (A < Qe), the MPS is returned.
     */
    int Cond_LPS_exchange(JpegArithDecoderContext context) {
        int D;
        if (intervalA < context.Qe) {
            D = context.MPS;
            // Only bits 8..23 change here; the masked low byte keeps its buffered input bits.
            codeC = (codeC & 0x00ff) | (((codeC >> 8) & 0xffff) - intervalA)
                    << 8;
            intervalA = context.Qe;
            Estimate_QeS_after_MPS(context);
        } else {
            D = 1 - context.MPS;
            codeC = (codeC & 0x00ff) | (((codeC >> 8) & 0xffff) - intervalA)
                    << 8;
            intervalA = context.Qe;
            Estimate_QeS_after_LPS(context);
        }
        return D;
    }

    /**
     * The next state comes from entry 4I+1 (NLPS), and MPS flips when entry 4I+3 (SWITCH) is 1. Qe
     * is then reloaded from entry 4 times the new index.
     */
    void Estimate_QeS_after_LPS(JpegArithDecoderContext context) {
        int I = context.Index;
        if (ArithTable[4 * I + 3] == 1) {
            context.MPS = 1 - context.MPS;
        }
        context.Index = ArithTable[4 * I + 1];
        context.Qe = ArithTable[4 * context.Index];
    }

    /**
     * The next state comes from entry 4I+2 (NMPS) without touching MPS.
     */
    void Estimate_QeS_after_MPS(JpegArithDecoderContext context) {
        int I = context.Index;
        context.Index = ArithTable[4 * I + 2];
        context.Qe = ArithTable[4 * context.Index];
    }

    /**
     * A new context at state 0 is used on every call, so this bit's estimate never carries over
     * between calls.
     */
    int Decode_fixed() {
        JpegArithDecoderContext context = new JpegArithDecoderContext();
        context.Index = 0;
        context.Qe = ArithTable[0];
        context.MPS = 0;
        return Decode(context);
    }

    /**
     * A is reduced by Qe first. Code bits below the new A select the lower subinterval, which
     * returns MPS at once while A stays at least 0x8000. The other cases go through an exchange
     * check and then Renorm_d.
     */
    int Decode(JpegArithDecoderContext context) {
        int D;
        intervalA -= context.Qe;
        if (((codeC >> 8) & 0xffff) < intervalA) {
            if (intervalA < 0x8000) {
                D = Cond_MPS_exchange(context);
                Renorm_d();
            } else {
                D = context.MPS;
            }
        } else {
            D = Cond_LPS_exchange(context);
            Renorm_d();
        }
        return D;
    }

    /**
     * After the two reads, the first input byte sits in bits 16..23 and the second in bits 8..15,
     * which are the bits Decode compares. The base reset runs first to clear the marker so that
     * readByte returns data again.
     */
    public void reset() {
        super.reset();
        intervalA = 0x10000;
        codeC = 0;
        Byte_in();
        codeC <<= 8;
        Byte_in();
        codeC <<= 8;
        counter = 0;
    }

    /**
     * Clearing the low byte first means that, once readByte reports a marker with -1, zero bits
     * are shifted in from then on.
     */
    void Byte_in() {
        codeC &= 0xffff00;
        int B = readByte();
        if (B < 0) {
            return;
        }

        codeC |= B;
    }

    JpegArithDecoder(JpegFISTdecompressor decompressor) {
        super(decompressor);
    }
}
