package sybeVel.imaging;

/**
 * Destination for int pixel buffers.
 *
 */
public interface IntFISTrasterDest extends FISTrasterDest {
    /**
     * Writes a w by h block at (x, y) from rgb_buf, from offset.
     */
    public void putInts(int x, int y, int w, int h, int rgb_buf[], int offset, int scan_incr);
    public IntFISTraster source();
}
