/*
 * Consumer of byte ranges, taking amt bytes of b from offset and returning an int count.
 */
package sybeVel;

public interface FISTbyteProcessor {

    public int process(byte[] b, int offset, int amt);
}
