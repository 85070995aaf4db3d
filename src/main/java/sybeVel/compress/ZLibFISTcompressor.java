/*
 * Compresses written bytes with a default java.util.zip Deflater, which produces zlib format, and
 * forwards output to the sink in chunks of up to 512 bytes. processBytes feeds in each range and
 * drains output until the deflater wants more input. finish then flushes what remains and releases
 * the deflater.
 */
package sybeVel.compress;

import java.util.zip.Deflater;

public class ZLibFISTcompressor
    extends BaseFISTcompressor {

    private Deflater deflater;
    private byte[] outBuffer;


    public void finish() {
        if (!deflater.finished()) {
            deflater.finish();
            // After finish() is called, deflate keeps producing output until the stream trailer is
            // written; only then does finished() become true.
            while (!deflater.finished()) {
                int nbytes = deflater.deflate(outBuffer, 0, outBuffer.length);
                if (nbytes > 0) {
                    sink.receive(outBuffer, 0, nbytes);
                }
            }
            deflater.end();
        }
    }


    protected void processBytes(byte[] data, int pos, int count) {
        if (!deflater.finished()) {
            if (!deflater.finished()) {
                deflater.setInput(data, pos, count);
                // Loops until this input is fully consumed; deflate may buffer data and return 0
                // bytes, and nothing is sent in that case.
                while (!deflater.needsInput()) {
                    int nbytes = deflater.deflate(
                        outBuffer, 0, outBuffer.length);
                    if (nbytes > 0) {
                        sink.receive(outBuffer, 0, nbytes);
                    }
                }
            }
        }
    }


    public ZLibFISTcompressor() {
        deflater = new java.util.zip.Deflater();
        outBuffer = new byte[0x200];
    }

}
