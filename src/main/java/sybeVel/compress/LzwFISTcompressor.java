package sybeVel.compress;

/**
 * This class implements a bytewise used LZW compressor.
 */
public class LzwFISTcompressor
    extends BaseFISTcompressor {

    /**
     * Dictionary of codes. Each entry holds an integer where the lower bits
     * contain the last symbol and the next higher 12 bits contain the code
     * of the preceding sequence the entry is derived from.
     *
     * @see maxDictSize
     */
    private int[] dictionary;

    /**
     * Links of each dictionary entry to the entries that extend it; used to
     * speed up the search for sequences extended by firstSymbol or maxSymbol.
     */
    private int[] nextLinks;

    /**
     * Number of dictionary entries in use, which is also the next free code.
     */
    private int dictSize;

    /**
     * Code of the longest sequence that matches the currently processed
     * input data, shifted left by 12 bits.
     */
    private int currentCode;

    /**
     * Index of the dictionary entry whose links may be updated when a new
     * code is added, or -1.
     */
    private int lastIndex;

    /**
     * Largest input symbol; setCodeSize changes it.
     */
    private int symbolLimit = 255;

    /**
     * Number of bits per input symbol; codes start with one bit more.
     */
    private int minCodeBits;

    private boolean lsbFirst;

    /**
     * Indicates that the code size is increased one code earlier.
     */
    private boolean earlyChange;

    private boolean initialized, finished;

    /**
     * Bits not yet sent to the sink; bitCount says how many are pending.
     */
    private int bitBuffer;
    private int bitCount;

    private int codeBits;
    private int initialCodeBits;

    private int codeMask;

    private int maxDictSize;

    private int clearCode;

    private int endCode;

    private int firstSymbol;

    private int maxSymbol;


    private void writeFinalCodes() {
        // The start value means no symbol was read, so empty input yields only clear and end
        // codes.
        if (currentCode != 0x40000000) {
            writeCode(currentCode >> 12);
        }
        writeCode(endCode);
        flushBits();
    }


    private void encode(byte[] data, int pos, int count) {

        while (count-- > 0) {
            int symbol = data[pos++] & 0xff;
            // The same packing as dictionary entries: prefix code in the upper bits, symbol below.
            // At the start, test is 0x40000000|symbol, which matches the root entry for that
            // symbol.
            int test = currentCode | symbol;
            // An extension is always added after its prefix, so the search starts at the prefix
            // code.
            int index = (currentCode >> 12) & 0xfff;
            if (nextLinks != null && (symbol == firstSymbol
                    || symbol == maxSymbol)) {
                while (index < dictSize) {
                    if (dictionary[index] == test) {
                        currentCode = index << 12;
                        lastIndex = index;
                        break;
                    }
                    if (lastIndex >= 0) {
                        // nextLinks packs two 12-bit forward links: the low one for firstSymbol,
                        // the high one for maxSymbol.
                        int next = (symbol == maxSymbol
                            ? (nextLinks[index] >> 12)
                            : (nextLinks[index] & 0xfff));
                        // Links only point forward; anything else means no link.
                        if (next > index) {
                            index = next;
                        }
                        else {
                            index = dictSize;
                            break; // no code found
                        }
                    }
                    else {
                        // Without a known prefix entry there are no links to follow, so scan
                        // linearly.
                        ++index;
                    }
                }
            }
            else {
                for (; index < dictSize; ++index) {
                    if (dictionary[index] == test) {
                        currentCode = index << 12;
                        lastIndex = -1;
                        break;
                    }
                }
            }
            // No extension exists: add it, and emit the code of the matched prefix.
            if (index >= dictSize) {
                if (nextLinks != null) {
                    if (lastIndex >= 0) {
                        // Link the prefix to the new entry so the next search for this symbol
                        // finds it directly.
                        nextLinks[lastIndex] |= (symbol == maxSymbol)
                            ? (dictSize << 12) : dictSize;
                    }
                    // A reused slot must not keep links from before a clear.
                    nextLinks[dictSize] = 0;
                }
                dictionary[dictSize++] = test;
                writeCode(currentCode >> 12);
                // All 4096 codes are used: emit a clear code and restart after the clear and end
                // codes.
                if (dictSize > maxDictSize) {
                    writeCode(clearCode);
                    dictSize = clearCode + 2;
                    if (nextLinks != null) {
                        // Only the root entries are reset; other slots are reset as they are
                        // reused.
                        for (int i = 0; i < clearCode; ++i) {
                            nextLinks[i] = 0;
                        }
                    }
                    codeBits = initialCodeBits;
                    codeMask = (1 << codeBits) - 1;
                }
                else if (dictSize > (earlyChange ? codeMask : (codeMask + 1)))
                {
                    ++codeBits;
                    codeMask = (1 << codeBits) - 1;
                }
                // The unmatched symbol starts the next sequence, from its root entry.
                currentCode = symbol << 12;
                lastIndex = symbol;
            }
        }
    }


    private void initDictionary() {

        bitCount = 0;

        // Codes start one bit wider than symbols: for 8-bit symbols, codes are 9 bits, clear is
        // 256, end is 257 and the first free code is 258.
        codeBits = minCodeBits + 1;
        int nbits = codeBits;

        initialCodeBits = nbits;
        codeMask = (1 << nbits) - 1;

        // Codes are at most 12 bits wide.
        maxDictSize = (1 << 12) - 1;

        clearCode = 1 << (nbits - 1);
        endCode = clearCode + 1;
        dictSize = clearCode + 2;

        dictionary = new int[1<<12];
        nextLinks = new int[dictionary.length];

        firstSymbol = 0;
        maxSymbol = symbolLimit;
        currentCode = 0x40000000;
        lastIndex = -1;

        for (int i = 0; i < clearCode; ++i) {
            dictionary[i] = currentCode | i;
            nextLinks[i] = 0;
        }
        // test is never negative, so these reserved slots never match.
        dictionary[clearCode] = -1;
        dictionary[endCode] = -1;
        // Every stream begins with a clear code.
        writeCode(clearCode);
    }


    private void flushBits() {
        if (lsbFirst) {
            // The last byte is padded with zero high bits.
            while (bitCount > 0) {
                sink.receiveByte(bitBuffer & 0xff);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }
        else {
            if (bitCount > 0) {
                // The last partial byte is left-aligned and padded with zero low bits.
                sink.receiveByte((bitBuffer << (8 - bitCount)) & 0xff);
            }
        }
    }


    private void writeCode(int code) {
        if (lsbFirst) {
            // Each new code goes above the bits still pending.
            bitBuffer |= (code << bitCount);
            bitCount += codeBits;

            while (bitCount >= 8) {
                sink.receiveByte(bitBuffer & 0xff);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }
        else {
            // Bits already sent stay in the buffer; the shift and mask pick only the next 8.
            bitBuffer <<= codeBits;
            bitBuffer |= code;
            bitCount += codeBits;

            while (bitCount >= 8) {
                sink.receiveByte((bitBuffer >> (bitCount - 8)) & 0xff);
                bitCount -= 8;
            }
        }
    }


//- FISTcompressor -----------------------------------------------------------


    public void finish() {
        // Calling finish again does nothing.
        if (!finished) {
            if (!initialized) {
                initDictionary();
                initialized = true;
            }
            writeFinalCodes();
            finished = true;
        }
    }


    protected void processBytes(byte[] data, int pos, int count) {
        // Set up on the first write, so setters called before it take effect.
        if (!initialized) {
            initDictionary();
            initialized = true;
        }
        encode(data, pos, count);
    }


//- LzwFISTcompressor --------------------------------------------------------


    public void setEarlyChange(boolean value) {
        earlyChange = value;
    }


    public void setLsbFirst(boolean value) {
        lsbFirst = value;
    }


    public void setCodeSize(int size) {
        // For size 1, maxSymbol stays 1 but codes still start at 3 bits.
        symbolLimit = (1 << size) - 1;
        minCodeBits = size;
        if (minCodeBits <= 1) {
            minCodeBits = 2;
        }
    }


    public LzwFISTcompressor() {
        // Defaults: 8-bit symbols, MSB-first packing, no early change.
        minCodeBits = 8;
        lsbFirst = false;
        earlyChange = false;
        initialized = finished = false;
    }

}
