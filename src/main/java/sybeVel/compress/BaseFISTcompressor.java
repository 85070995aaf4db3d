/*
 * Base compressor that routes both write and writeByte into one processBytes hook, which does
 * nothing here; the subclasses shown override it and send output to the sink from setSink, which
 * starts out null.
 */
package sybeVel.compress;

public class BaseFISTcompressor
    implements FISTcompressor {

    protected FISTcompressorSink sink;
    private byte[] singleByte = new byte[1];


    public void finish() {
        // NOP 
    }


    public void write(byte[] data, int pos, int count) {
        processBytes(data, pos, count);
    }


    public void writeByte(int b) {
        // One shared one-element array lets a single byte take the same path as a block, so it is
        // not thread-safe.
        singleByte[0] = (byte)b;
        processBytes(singleByte, 0, 1);
    }


    public void setSink(FISTcompressorSink sink) {
        this.sink = sink;
    }


    protected void processBytes(byte[] data, int pos, int count) {
        // NOP
    }


    protected BaseFISTcompressor() {
        this.sink = null;
    }

}
