package sybeVel.imaging;

/**
 * Destination for index buffers & LUTs.
 * Same as LUTIntFISTrasterDest; different only for the shorts.
 *
 */
public interface LUTShortFISTrasterDest extends FISTrasterDest {
    /**
     * Short-buffer form of putWithLut; the other arguments are the same.
     */
    public void putWithLutShort(int x, int y, int w, int h,
                           short[] buf,
                           byte[] lut_r,
                           int offset, int scan_incr);
}
