package sybeVel.decompress;

public abstract class JpegDecoder {

    protected JpegFISTdecompressor decompressor;
    private int marker = 0;

    public void release() {
        decompressor = null;
    }

    abstract public int decodeACRefine(int tb, int Ss, int Se, int eOBRUN,
            short[] b, int[] zigzag, int al);

    abstract public int decodeAC(int tc, int Ss, int Se, int Kx, short[] b,
            int[] zigzag, int Al);

    abstract public boolean readRefineBit();

    abstract public int decodeDC(int i);

    abstract public void initAcTables(int count);

    abstract public void initDcTables(int count);

    public void reset() {
        marker = 0;
    }

    /**
     * get the last marker encountered when reading input
     *
     * @return marker,<br>
     *         0 if no marker
     */
    public int getUnreadMarker() {
        return marker;
    }

    /**
     * read the next byte from input with decoding FF00 to FF all other values
     * of FFxx are treat as markers and resolve to return -1 from then on
     *
     * @return byte value (0-255) from input, or -1 in case of a marker
     */
    protected int readByte() {
        if (marker > 0)
            return -1;
        int val = decompressor.INPUT_BYTE();
        if (val == 0xff) {
            marker = decompressor.INPUT_BYTE();
            // Its a marker
            if (marker > 0)
                return -1;
        }
        return val;
    }

    protected JpegDecoder(JpegFISTdecompressor decompressor) {
        this.decompressor = decompressor;
    }

}
