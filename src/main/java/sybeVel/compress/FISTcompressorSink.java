/*
 * Receives compressor output, either as a byte range or as one byte at a time.
 */
package sybeVel.compress;

public interface FISTcompressorSink {

    void receive(byte[] data, int pos, int count);

    void receiveByte(int b);

}
