/*
 * Builds the decoding tables for one Huffman table from BITS, the count of codes of each length
 * 1..16, and HUFFVAL, the symbols in code order. The constructor copies short[] or int[] input
 * into int arrays. It then runs Generate_size_table, Generate_code_table and Decoder_tables in
 * that order, because each step reads the array the previous one wrote.
 */
package sybeVel.decompress;

class JpegHuffDecoderContext {

    int[] HUFFVAL;

    int[] MAXCODE;

    int[] MINCODE;

    int[] VALPTR;

    int[] HUFFCODE;

    int LASTK;

    int[] HUFFSIZE;

    int[] BITS;

    /**
     * release this object.
     */
    public void clear() {
        BITS = null;
        HUFFSIZE = null;
        HUFFCODE = null;
        VALPTR = null;
        MINCODE = null;
        MAXCODE = null;
        HUFFVAL = null;
    }

    /**
     * For each length i, MINCODE and MAXCODE hold its first and last code and VALPTR the HUFFVAL
     * index of the first. Example: BITS[2]=3 with j=0 gives VALPTR 0 and codes HUFFCODE[0] to
     * HUFFCODE[2].
     */
    void Decoder_tables() {
        VALPTR = new int[BITS.length];
        MINCODE = new int[BITS.length];
        MAXCODE = new int[BITS.length];
        int i, j;
        i = 0;
        j = 0;
        do {
            i++;
            if (i >= BITS.length)
                break;
            if (BITS[i] == 0) {
                // -1 is below every code, so decodeHuffman always reads past this length.
                MAXCODE[i] = -1;
            } else {
                VALPTR[i] = j;
                MINCODE[i] = HUFFCODE[j];
                j += BITS[i] - 1;
                MAXCODE[i] = HUFFCODE[j];
                j++;
            }
        } while (true);
    }

    /**
     * Codes of one length are consecutive, and the code shifts left once per added length.
     * Example: sizes 2,2,3 give 00, 01 and 100. The trailing 0 in HUFFSIZE stops the loop.
     */
    void Generate_code_table() {
        HUFFCODE = new int[HUFFSIZE.length];
        int K = 0;
        int CODE, SI;
        SI = HUFFSIZE[0];
        CODE = 0;
        do {
            HUFFCODE[K] = CODE;
            CODE++;
            K++;
            if (HUFFSIZE[K] != SI) {
                if (HUFFSIZE[K] == 0)
                    break;
                do {
                    CODE <<= 1;
                    SI++;
                } while (HUFFSIZE[K] != SI);
            }
        } while (true);
    }

    /**
     * Lists BITS[J] copies of J for J=1..16, which requires BITS to have at least 17 entries. A 0
     * ends the list, and LASTK is the symbol count.
     */
    void Generate_size_table() {
        HUFFSIZE = new int[256 + 1];
        int I = 0;
        int J = 1;
        int K = 1;
        do {
            if (K > BITS[J]) {
                J++;
                K = 1;
            } else {
                HUFFSIZE[I] = J;
                I++;
                K++;
            }
        } while (J <= 16);
        HUFFSIZE[I] = 0;
        LASTK = I;
    }

    /**
     * Input of any other type leaves BITS or HUFFVAL null.
     */
    JpegHuffDecoderContext(Object bits, Object huffval) {
        if (bits instanceof short[]) {
            short[] bs = (short[]) bits;
            BITS = new int[bs.length];
            for (int i = 0; i < BITS.length; i++) {
                BITS[i] = bs[i];
            }
        } else if (bits instanceof int[]) {
            int[] bs = (int[]) bits;
            BITS = new int[bs.length];
            for (int i = 0; i < BITS.length; i++) {
                BITS[i] = bs[i];
            }
        }
        if (huffval instanceof short[]) {
            short[] bs = (short[]) huffval;
            HUFFVAL = new int[bs.length];
            for (int i = 0; i < HUFFVAL.length; i++) {
                HUFFVAL[i] = bs[i];
            }
        } else if (huffval instanceof int[]) {
            int[] bs = (int[]) huffval;
            HUFFVAL = new int[bs.length];
            for (int i = 0; i < HUFFVAL.length; i++) {
                HUFFVAL[i] = bs[i];
            }
        }
        Generate_size_table();
        Generate_code_table();
        Decoder_tables();
    }

}
