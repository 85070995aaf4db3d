package sybeVel.imaging;

/**
 * Flips blocks of short pixel data horizontally and/or vertically and passes
 * them to a ShortFISTrasterDest.
 * When the destination exposes its short storage the block is flipped directly
 * into it. Otherwise the block is sub-divided into tiles which are flipped
 * through one reused buffer and written at their mapped destination positions.
 */

public class StdShortFISTrasterFlipper extends BaseFISTrasterFlipper
    implements ShortFISTrasterDest {

    public StdShortFISTrasterFlipper(ShortFISTrasterDest dest,
            boolean hvFlip, boolean vFlip) {
        super(4);
        setDest(dest);
        setFlip(hvFlip, vFlip);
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
     * @param pixels    The data array.
     * @param offset    The starting offset in the data array.
     * @param srcStride The number of extra samples at the end of each row.
     */
    public void writeRegion(int dstX, int dstY,
                            int dstWidth, int dstHeight,
                            short [] pixels,
                            int offset, int srcStride) {
        ShortFISTrasterDest dest = (ShortFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        // Without a destination or a library nothing is written.
        if ((dest == null) || (lib == null)) {
            return;
        }
        boolean hvFlip = isFlipY();
        boolean vtFlip = isFlipX();
        // origin of the flipped block in destination space
        int inX = mapPointY(dstX, dstY, dstWidth, dstHeight);
        int inY = mapPointX(dstX, dstY, dstWidth, dstHeight);
        ShortFISTraster dstRaster = dest.getShortRaster();
        short[] dstData = (dstRaster != null) ? dstRaster.getPixels() : null;
        if (dstData != null) {
            // The destination exposes its storage: flip straight into it.
            int dstRasterWidth = dstRaster.getWidth();
            int dstRasterHeight = dstRaster.getHeight();
            // Flips the whole block in one call, placed at the mapped origin inside the
            // destination storage.
            lib.shortFlip(pixels, offset, srcStride, dstWidth, dstHeight,
                 dstData, dstRaster.getOffset(), dstRaster.getStride(),
                 dstRasterWidth, dstRasterHeight, inX, inY, hvFlip, vtFlip);
            return;
        }
        // Operate in tiles through one buffer and pass each tile to the dest.
        int halfLimit = getHalfLimit();
        // The tile area is bounded by the half limit, so a tile fits the reused buffer whatever
        // the block size.
        int tileWidth = computeRootStep(halfLimit, dstWidth, dstHeight);
        int tileHeight = computeStep(halfLimit, dstWidth, dstHeight, tileWidth);

        // One buffer serves every tile; the destination must take each flipped tile before the
        // next one overwrites it. Without a buffer nothing is written.
        short[] outblock = getShortBuffer(tileWidth * tileHeight);
        if (outblock == null) {
            return;
        }

        // Tile positions are tracked from the mapped origin so they can be mapped back through the
        // flip below.
        int dy = inY;
        for (int y = 0; y < dstHeight; y += tileHeight) {
            int inc = tileHeight;
            if ((y + tileHeight) > dstHeight) {
                inc = dstHeight - y;
            }
            int offs = offset;
            int ww = tileWidth;
            int dx = inX;
            for (int x = 0; x < dstWidth; x += tileWidth) {
                // Only the last column of tiles narrows; ww is reset for each band.
                if ((x + ww) > dstWidth) {
                    ww = dstWidth - x;
                }
                // Each tile is flipped on its own into the packed buffer, using the same stride
                // widening as the other tiled paths.
                lib.shortFlip(pixels, offs, srcStride + (dstWidth - ww), ww, inc,
                         outblock, 0, 0, ww, inc, 0, 0, hvFlip, vtFlip);
                // A flipped tile lands mirrored within the block, so its destination corner is
                // computed from its position, its size and the whole block size.
                dest.writeRegion(flipCoordinateInverse(dx, dy,
                                                       ww, inc,
                                                       inX, inY,
                                                       dstWidth, dstHeight),
                                 flipCoordinate(dx, dy,
                                                ww, inc,
                                                inX, inY,
                                                dstWidth, dstHeight),
                                 ww, inc, outblock, 0, 0);
                offs += ww;
                dx += ww;
            }
            // Advances a full band; the overshoot after the last, shorter band is never used.
            offset += tileHeight * (dstWidth + srcStride);
            dy += tileHeight;
        }
    }
}
