package sybeVel.imaging;

/**
 * Destination for indexed (byte) pixel buffers.
 *
 */
public interface IndexedFISTrasterDest extends FISTrasterDest {
    /**
     * Writes a w by h block at (x, y) from rgb_buf, starting at offset, with scan_incr per row.
     */
    public void putBytes(int x, int y, int w, int h, byte rgb_buf[], int offset, int scan_incr);
}
