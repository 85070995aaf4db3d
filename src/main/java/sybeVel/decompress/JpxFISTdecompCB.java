package sybeVel.decompress;

class JpxFISTdecompCB {

    int len_bits;

    int packet_bytes;

    int coding_passes;

    // state of MQ coder
    JFISTdecompMQ mq= null;

    // current state of passes
    int passtype;

    // current bitplane (needed to save/restore state)
    int bitplane;

    // flags
    short[] flags;

    int zero_bitplanes;

    // code-block position relative to subband (x0,y0,-1,-1)
    int x0;

    int y0;

    int x1;

    int y1;

    int bits; // number of bits (Ib)

    int style; // coder options

    JpxFISTdecompTB band;

    void clear() {
        band = null;
        flags = null;
        if (mq != null) {
            mq.clear();
            mq = null;
        }
    }
}
