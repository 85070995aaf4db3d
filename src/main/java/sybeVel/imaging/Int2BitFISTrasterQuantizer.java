package sybeVel.imaging;

/**
 * Local destination quantizer for converting images from int to Bit format.
 *
 */

public interface Int2BitFISTrasterQuantizer extends FISTrasterQuantizer {
    public void quantize(int w, int h, int channels,
                  int[] src_buf, int offset, int scan_incr,
                  int[] gen_buffer, int gen_offset, int gen_scan_incr);
    /**
     * Variant of quantize that also takes a state object and returns an Object, so callers can
     * carry state across calls.
     */
    public Object quantizeWithState(int w, int h, int channels,
                  int[] src_buf, int offset, int scan_incr,
                  int[] gen_buffer, int gen_offset, int gen_scan_incr,
                  Object state);
}
