/*
 * Computes a reflected CRC-32 incrementally. The static block fills a 256-entry table for
 * polynomial 0xedb88320, and process folds each byte into a register that lasts between calls, so
 * one stream can be fed in pieces; getChecksum inverts the register without resetting it.
 */
package sybeVel;

public class CrcFISTbyteProcessor
        implements FISTbyteProcessor {

    // lookup table for the reflected CRC-32 polynomial
    private static int[] crcTable = new int[256];
    static {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int j = 0; j < 8; j++) {
                if ((c & 1) != 0) {
                    c = 0xedb88320 ^ (c >>> 1);

                } else {
                    c = c >>> 1;

                }

            }

            crcTable[i] = c;
        }

    }
    /**
     * Starts as all ones; because getChecksum inverts it, an instance that has seen no bytes
     * reports 0.
     */
    private int crc = -1;

    public int process(byte[] data, int offset, int length) {
        int[] tbl = crcTable;
        int ndx = 0;
        int _crc = crc;
        for (int i = offset, endOffset = offset + length;
             i < endOffset; i++) {
            // The byte is sign-extended to int, but masking with 255 keeps only its low 8 bits, so
            // negative bytes still index the table correctly.
            ndx = (_crc ^ data[i]) & 255;

            _crc = tbl[ndx] ^ (_crc >>> 8);

        }

        crc = _crc;
        return length;

    }

    public int getChecksum() {
        return ~crc;

    }

}
