package sybeVel.imaging;

/**
 * Converts short pixel data to byte pixel data using a scale and a bias.
 * When the destination exposes its byte storage the conversion is done directly
 * into it. Otherwise the region is sub-divided into tiles which are converted
 * through one reused buffer and passed one at a time to the destination.
 * <b>Notes:</b> The destination must be a ByteFISTrasterDest.
 *
 * @see StdShort2IntFISTrasterConverter
 * @see StdShort2BitFISTrasterConverter
 */

public class StdShort2ByteFISTrasterConverter extends BaseFISTrasterOpDest
    implements ShortFISTrasterDest {
    private int bias;
    private int scale;

    public StdShort2ByteFISTrasterConverter(int scale, int bias, ByteFISTrasterDest dest) {
        super(2);
        this.scale = scale;
        this.bias = bias;
        setDest(dest);
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof ByteFISTrasterDest;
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
        ByteFISTrasterDest dest = (ByteFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        if ((dest == null) || (lib == null)) {
            return;
        }
        ByteFISTraster dstRaster = dest.getSource();
        byte[] dstData = (dstRaster != null) ? dstRaster.getBytes() : null;
        if (dstData != null) {
            // The destination exposes its storage: convert straight into it.
            int dstRasterWidth = dstRaster.getWidth();
            int dstRasterHeight = dstRaster.getHeight();
            int dstRasterOffset = dstRaster.getOffset();
            int dstRasterStride = dstRaster.getLineStride();
            // Converts the whole block in one call, placed at dstX, dstY inside the destination
            // storage.
            lib.shortByteConvert(scale, pixels, offset, srcStride, dstWidth, dstHeight,
                 bias, dstData, dstRasterOffset, dstRasterStride,
                 dstRasterWidth, dstRasterHeight, dstX, dstY);
            return;
        }
        int maxLimit = getMaxLimit();
        // Tile size is derived from the buffer limit, so one tile fits the reused buffer whatever
        // the region size.
        int tileWidth = computeRootStep(maxLimit, dstWidth, dstHeight);
        int tileHeight = computeStep(maxLimit, dstWidth, dstHeight, tileWidth);
        // One buffer serves every tile, so each tile must be taken by the destination before the
        // next conversion overwrites it. Without a buffer nothing is written.
        byte[] outblock = getByteBuffer(tileWidth * tileHeight);
        if (outblock == null) return;
        // Tile rows are packed with no gap, so each buffer row is exactly ww samples long.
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
                // Only the last column of tiles narrows; ww is reset at the start of each band.
                if ((x + ww) > dstWidth) {
                    ww = dstWidth - x;
                }
                // The widened stride skips the rest of the source row past this tile. With
                // dstWidth 100, a tile of 40 and srcStride 4 it is 4 + 60 = 64, so each row
                // advances 40 + 64 = 104 samples.
                lib.shortByteConvert(scale, pixels, offs, srcStride + (dstWidth - ww), ww, inc,
                         bias, outblock, dstStride, 0, ww, inc, 0, 0);
                dest.writeBytes(dx, dstY, ww, inc, outblock, dstStride, 0);
                offs += ww;
                dx += ww;
            }
            // Moves down a full band; after the shorter last band the loop ends, so the overshoot
            // is never used.
            offset += tileHeight * (dstWidth + srcStride);
            dstY += tileHeight;
        }
    }
}
