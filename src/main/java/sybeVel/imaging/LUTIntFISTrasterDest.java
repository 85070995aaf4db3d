/*
 * putWithLut takes an int buffer with a byte table, offset and scan increment.
 */
package sybeVel.imaging;

/**
 * Destination for index buffers & LUTs.
 *
 */
public interface LUTIntFISTrasterDest extends FISTrasterDest {
    public void putWithLut(int x, int y, int w, int h,
                           int[] buf, byte[] lut_r, int offset, int scan_incr);
}
