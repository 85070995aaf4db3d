package sybeVel.imaging;

/**
 * Converts short pixel data to bit pixel data.
 * StdShort2BitFISTrasterConverter quantizes the incoming short block one row at
 * a time with a diffusion quantizer and passes each row to the destination.
 * <b>Notes:</b> The destination must be a BitFISTrasterDest. It receives rows of
 * packed bits stored in 32 bit integer words.
 *
 * @see StdShort2ByteFISTrasterConverter
 * @see StdShort2IntFISTrasterConverter
 */

public class StdShort2BitFISTrasterConverter extends BaseFISTrasterOpDest
    implements ShortFISTrasterDest {
    /**
     * The quantizer returns its diffusion error state; writeRegion passes it back in on the next
     * row.
     */
    private Short2BitFISTrasterQuantizer quantizer;
    private int bias;
    private int sampleWidth;

    public StdShort2BitFISTrasterConverter(int width, int bias, BitFISTrasterDest dest) {
        super(1);
        this.sampleWidth = width;
        this.bias = bias;
        setDest(dest);
        quantizer = new DiffusionShort2BitFISTrasterQuantizer();
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof BitFISTrasterDest;
    }

    /**
     * Source cannot provide a contiguous sub-raster. No raster is returned.
     */
    public ShortFISTraster getShortRaster() { return null; }

    /**
     * Write a Short block of data at the specified x, y location.
     * In memory, the data is stored as
     * <code>data[offset + row * (width + srcStride) + col]</code>.
     * Each output row holds the width rounded up to the next multiple of 32 bits.
     *
     * @param x         The x-coordinate of the upper left corner of the block.
     * @param y         The y-coordinate of the upper left corner of the block.
     * @param width     The width of the block.
     * @param height    The height of the block.
     * @param pixels    The data array.
     * @param offset    The starting offset in the data array.
     * @param srcStride The number of extra samples at the end of each row.
     */
    public void writeRegion(int x, int y,
                            int width, int height,
                            short [] pixels,
                            int offset, int srcStride) {
        BitFISTrasterDest dest = (BitFISTrasterDest) getDest();
        if (dest == null) {
            return;
        }
        // Bits are packed 32 to an int word, rounded up: a width of 70 needs (70 + 31) / 32 = 3
        // words per row.
        int wordCount = (width + 31) / 32;
        int numrows = 1;
        // One row buffer is reused for every row, so the destination must take the bits before the
        // next row overwrites them.
        int [] data = new int[numrows * wordCount];
        Object errors = null;
        for(int i = 0; i < height; i += numrows) {
            // Shortens the last band when height is not a multiple of numrows.
            if ((i + numrows) > height) {
                numrows = height - i;
            }
            // Passing the previous error state back in lets diffusion carry from one row into the
            // next. It starts as null for each block.
            errors = quantizer.quantize(sampleWidth, width, numrows, pixels, offset,
                                        srcStride, data, 0, wordCount, errors);
            dest.writePixels(x, y, width, numrows, data, 0, 0, wordCount);
            y += numrows;
            // Skips the row just written plus its srcStride extra samples.
            offset += numrows * (width + srcStride);
        }
    }
}
