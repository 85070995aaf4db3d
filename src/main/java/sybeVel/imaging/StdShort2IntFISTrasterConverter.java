package sybeVel.imaging;

/**
 * Converts short pixel data to int pixel data using a scale and a bias.
 * When the destination exposes its int storage the conversion is done directly
 * into it. Otherwise the region is sub-divided into tiles which are converted
 * through one reused buffer and passed one at a time to the destination.
 * <b>Notes:</b> The destination must be an IntFISTrasterDest.
 *
 * @see StdShort2ByteFISTrasterConverter
 * @see StdShort2BitFISTrasterConverter
 */

public class StdShort2IntFISTrasterConverter extends BaseFISTrasterOpDest
    implements ShortFISTrasterDest {
    private int bias;
    private int scale;

    public StdShort2IntFISTrasterConverter(int scale, int bias, IntFISTrasterDest dest) {
        super(8);
        this.scale = scale;
        this.bias = bias;
        setDest(dest);
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof IntFISTrasterDest;
    }

    /**
     * Source cannot provide a contiguous sub-raster. No raster is returned.
     */
    public ShortFISTraster getShortRaster() { return null; }

    /**
     * Write a Short block of data at the specified x, y location.
     * In memory, the data is stored as
     * <code>data[offset + row * (dstWidth + srcStride) + col]</code>.
     *
     * @param dstX      The x-coordinate of the upper left corner of the block.
     * @param dstY      The y-coordinate of the upper left corner of the block.
     * @param dstWidth  The width of the block.
     * @param dstHeight The height of the block.
     * @param pixels    The data array.
     * @param offset    The starting offset in the data array.
     * @param srcStride The number of extra samples at the end of each row.
     */
    public void writeRegion(int dstX, int dstY,
                            int dstWidth, int dstHeight,
                            short [] pixels,
                            int offset, int srcStride) {
        // Without a destination or a library nothing is written.
        IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        if ((dest == null) || (lib == null)) {
            return;
        }
        IntFISTraster dstRaster = dest.source();
        int[] dstData = (dstRaster != null) ? dstRaster.intBuffer() : null;
        if (dstData != null) {
            // The destination exposes its storage: convert straight into it.
            int dstRasterWidth = dstRaster.getWidth();
            int dstRasterHeight = dstRaster.getHeight();
            int dstRasterOffset = dstRaster.offset();
            int dstRasterStride = dstRaster.lineIncr();
            // Converts the whole block in one call, placed at dstX, dstY inside the destination
            // storage.
            lib.shortIntConvert(scale, pixels, offset, srcStride, dstWidth, dstHeight,
                 bias, dstData, dstRasterOffset, dstRasterStride,
                 dstRasterWidth, dstRasterHeight, dstX, dstY);
            return;
        }
        int quarterLimit = getQuarterLimit();
        // The tile area is bounded by the quarter limit, so a tile of ints fits the reused buffer
        // whatever the region size.
        int tileWidth = computeRootStep(quarterLimit, dstWidth, dstHeight);
        int tileHeight = computeStep(quarterLimit, dstWidth, dstHeight, tileWidth);
        // One buffer serves every tile; putInts must take the values before the next tile
        // overwrites them. Without a buffer nothing is written.
        int[] outblock = getIntBuffer(tileWidth * tileHeight);
        if (outblock == null) {
            return;
        }
        // Buffer rows are packed with no gap, each ww ints long.
        int dstStride = 0;
        for (int y = 0; y < dstHeight; y += tileHeight) {
            int inc = tileHeight;
            if ((y + tileHeight) > dstHeight) {
                inc = dstHeight - y;
            }
            int offs = offset;
            int ww = tileWidth;
            int dx = dstX;
            for (int x = 0; x < dstWidth; x += tileWidth) {
                // Only the last column of tiles narrows; ww is reset for each band.
                if ((x + ww) > dstWidth) {
                    ww = dstWidth - x;
                }
                // Adding dstWidth - ww skips the source samples beyond this tile, keeping the row
                // step at dstWidth + srcStride.
                lib.shortIntConvert(scale, pixels, offs, srcStride + (dstWidth - ww), ww, inc,
                         bias, outblock, dstStride, 0, ww, inc, 0, 0);
                dest.putInts(dx, dstY, ww, inc, outblock, dstStride, 0);
                offs += ww;
                dx += ww;
            }
            // Advances a full band; the overshoot after the last, shorter band is never used.
            offset += tileHeight * (dstWidth + srcStride);
            dstY += tileHeight;
        }
    }
}
