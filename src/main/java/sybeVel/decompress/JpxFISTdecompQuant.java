package sybeVel.decompress;

/**
 * A quantization marker segment holds the quantization values which are used
 * to quantize all bands in a tile.
 * <p>
 */
class JpxFISTdecompQuant {

    /**
     * Quantization step sizes, as in Table A-28, but _not_ converted to a
     * float value. The sizes are stored by increasing band number as in
     * Table A-29
     */
    int[] stepsizes;

    /** number of guard bits, Table A-28 */
    int num_guard_bits;
}
