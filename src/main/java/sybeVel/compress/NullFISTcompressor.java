/*
 * Pass-through compressor that hands each written byte range unchanged to the sink.
 */
package sybeVel.compress;

public class NullFISTcompressor
    extends BaseFISTcompressor {

    protected void processBytes(byte[] data, int pos, int count) {
        sink.receive(data, pos, count);
    }

}
