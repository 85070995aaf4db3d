package sybeVel.compress;

public interface FISTcompressor {

    /**
     * Indicates that compression has finished.
     */
    void finish();

    /**
     * Compresses count bytes of data starting at pos.
     */
    void write(byte[] data, int pos, int count);

    /**
     * Compresses the low 8 bits of b.
     */
    void writeByte(int b);

    /**
     * Sets the sink that receives the compressed output.
     */
    void setSink(FISTcompressorSink sink);

}
