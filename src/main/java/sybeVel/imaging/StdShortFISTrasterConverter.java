package sybeVel.imaging;

/**
 * Converts short pixel data between two shift settings.
 * When both settings are equal the data is passed through unchanged. When the
 * destination exposes its short storage the conversion is done directly into
 * it. Otherwise the region is sub-divided into tiles which are converted
 * through one reused buffer and passed one at a time to the destination.
 * <b>Notes:</b> The destination must be a ShortFISTrasterDest.
 */

public class StdShortFISTrasterConverter extends BaseFISTrasterOpDest
    implements ShortFISTrasterDest {
    private int srcShift, dstShift;

    public StdShortFISTrasterConverter(int srcShift, int dstShift, ShortFISTrasterDest dest) {
        super(4);
        this.srcShift = srcShift;
        this.dstShift = dstShift;
        setDest(dest);
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof ShortFISTrasterDest;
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
     * @param inblock   The data array.
     * @param offset    The starting offset in the data array.
     * @param srcStride The number of extra samples at the end of each row.
     */
    public void writeRegion(int dstX, int dstY,
                            int dstWidth, int dstHeight,
                            short [] inblock,
                            int offset, int srcStride) {
        ShortFISTrasterDest dest = (ShortFISTrasterDest) getDest();
        if (dest == null) {
            return;
        }
        // Equal shifts pass the block through unchanged, so no library is needed in that case.
        if (srcShift == dstShift) {
            dest.writeRegion(dstX, dstY,
                             dstWidth, dstHeight,
                             inblock, offset, srcStride);
            return;
        }
        FISTrasterLib lib = getRasterLib();
        if (lib == null) {
            return;
        }
        // The destination exposes its storage only when getShortRaster returns non-null; a
        // StdShortFISTraster returns null while mapped or indirect.
        ShortFISTraster dstRaster = dest.getShortRaster();
        short[] dstData = (dstRaster != null) ? dstRaster.getPixels() : null;
        if (dstData != null) {
            // The destination exposes its storage: convert straight into it.
            int dstRasterWidth = dstRaster.getWidth();
            int dstRasterHeight = dstRaster.getHeight();
            int dstRasterOffset = dstRaster.getOffset();
            int dstRasterStride = dstRaster.getStride();
            // Converts the whole block in one call, placed at dstX, dstY inside the destination
            // storage.
            lib.shortConvert(srcShift, inblock, offset, srcStride, dstWidth, dstHeight,
                 dstShift, dstData, dstRasterOffset, dstRasterStride,
                 dstRasterWidth, dstRasterHeight, dstX, dstY);
            return;
        }

        // No raster available for an in place operation:
        // convert tile by tile through one buffer and pass each tile on.
        int halfLimit = getHalfLimit();
        // The tile area is bounded by the half limit, so a tile fits the reused buffer whatever
        // the region size.
        int tileWidth = computeRootStep(halfLimit, dstWidth, dstHeight);
        int tileHeight = computeStep(halfLimit, dstWidth, dstHeight, tileWidth);
        // One buffer serves every tile; the destination must take each tile before the next
        // conversion overwrites it. Without a buffer nothing is written.
        short[] outblock = getShortBuffer(tileWidth * tileHeight);
        if (outblock == null) {
            return;
        }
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
                // The widened stride skips the source samples past this tile: dstWidth 100, a tile
                // of 40 and srcStride 4 give 64, so each row advances 104.
                lib.shortConvert(srcShift, inblock, offs, srcStride + (dstWidth - ww), ww, inc,
                         dstShift, outblock, dstStride, 0, ww, inc, 0, 0);
                // The tile is passed with offset 0 and no row gap, matching the packed buffer.
                dest.writeRegion(dx, dstY, ww, inc, outblock, dstStride, 0);
                offs += ww;
                dx += ww;
            }
            // Advances a full band; the overshoot after the last, shorter band is never used.
            offset += tileHeight * (dstWidth + srcStride);
            dstY += tileHeight;
        }
    }
}
