package sybeVel.imaging;

/**
 * Holds a bit pattern and its size.
 */
class StdRLEBitFISTrasterPattern
{
    /**
     * Plain data holder; its fields are package-private and set directly.
     */
    int[] pattern_bits;
    int h;
    int w;
}
