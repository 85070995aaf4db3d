/*
 * Rotates a run-length-coded bit image into a short-per-pixel destination, painting set bits with
 * one color and clear bits with another. drawRle converts the colors to the destination pixel size
 * when the sizes differ and narrows them to short for each library call. If the destination raster
 * exposes its short array, the whole region is rotated straight into it and the method returns.
 * Otherwise the region is split into tiles that fit a scratch buffer; each tile is rotated there
 * and written with writeRegion at coordinates mapped through the rotation.
 */
package sybeVel.imaging;

public class StdRLEBit2ShortFISTrasterRotater 
    extends BaseFISTrasterRotater
    implements RLEBitPixFISTrasterDest 
{

    /**
     * Pixel-size codes for the incoming colors and the destination pixels. They are set once and
     * compared on each draw.
     */
    private int srcSize, dstSize;

    @Override
    public void drawRle(int xIndex, int yIndex, int width, int height, int chgColor, int unchgColor, byte[] rle, int[] colors, int rleOffset, short[][] pList, int pOffset, int skipPix) {
        // The cast holds because canAccept admits only ShortFISTrasterDest. A missing destination
        // or raster library means nothing is drawn.
        ShortFISTrasterDest shortDest = (ShortFISTrasterDest) getDest();
        FISTrasterLib FISTImaging = getRasterLib();
        if (shortDest == null || FISTImaging == null) {
            return;
        }
        if (dstSize != srcSize) {
            // The converted values are later cast to short, which keeps only their low 16 bits.
            chgColor = FISTimagingUtils.convert(srcSize,
                                                     chgColor,
                                                     dstSize);
            unchgColor = FISTimagingUtils.convert(srcSize,
                                                  unchgColor,
                                                  dstSize);
        }
        int angle = getAngle();
        // dx and dy are the destination origin of the rotated region, derived from the source
        // origin and the full region size.
        int dx = mapInverse(xIndex, yIndex, width, height);
        int dy = mapForward(xIndex, yIndex, width, height);
        ShortFISTraster dstRaster = shortDest.getShortRaster();
        if (dstRaster != null) {
            short dstData[] = dstRaster.getPixels();
            if (dstData != null) {
                int dstWidth = dstRaster.getWidth();
                int dstHeight = dstRaster.getHeight();
                // Draws the whole region in one call, reaching each destination row through the
                // raster's offset and stride.
                FISTImaging.runShortRotate(rle, colors, rleOffset, 
                                     pList, pOffset, skipPix, width, height,
                                     (short) chgColor, (short) unchgColor,
                                     dstData,
                                     dstRaster.getOffset(),
                                     dstRaster.getStride(),
                                     dstWidth, dstHeight,
                                     dx, dy, false, angle, false, null);
                return;
            }
        }
        // Tile dimensions come from the half limit so that rWidth * rHeight fits the scratch
        // buffer. If no buffer is returned, the draw ends.
        int halfArea = getHalfLimit();
        int rWidth = computeRootStep(halfArea, width, height);
        int rHeight = computeStep(halfArea, width, height, rWidth);
        short[] dstData = getShortBuffer(rWidth * rHeight);
        if (dstData == null) {
            return;
        }
        /* Now use a buffer-sized tile to iterate */
        for (int y = 0, dstY = dy; y < height; y += rHeight) {
            // The last tile row is trimmed to the rows left. With height 10 and rHeight 3, rows
            // are 3, 3, 3 and 1 tall.
            if ((y + rHeight) > height) {
                rHeight = height - y;
            }
            int yrows = rHeight;
            /* Return each SourceTile to the originater raster */
            int skip = skipPix;
            // wOffset is reset for each tile row, because the previous row's last column may have
            // shortened it.
            int wOffset = rWidth;
            for (int x = 0, dstX = dx; x < width; x += rWidth, dstX += wOffset) {
                if ((x + wOffset) > width) {
                    wOffset = width - x;
                }
                // Rotation can swap a tile's width and height: the output width comes from
                // rotatedHeight and its height from rotatedWidth of the tile.
                int dstWidth = rotatedHeight(wOffset, yrows);
                int dstHeight = rotatedWidth(wOffset, yrows);
                // Each tile is rotated into the start of the scratch buffer. writeRegion then
                // places it using coordinates mapped from the tile's unrotated position, its size
                // and the region origin.
                FISTImaging.runShortRotate(
                                    rle, colors, rleOffset, pList, pOffset, skip, 
                                    wOffset, yrows, (short) chgColor, (short) unchgColor,
                                    dstData, 0, 0, dstWidth, dstHeight,
                                    0, 0, false, angle, false, null);
                /* Rotate the region */
                shortDest.writeRegion(mapInverseCoord(dstX, dstY,
                                                        wOffset, yrows, dx, dy,
                                                        width, height),
                                        mapForwardCoord(dstX, dstY,
                                                        wOffset, yrows, dx, dy,
                                                        width, height),
                                        dstWidth, dstHeight, dstData, 0, 0);
                
                // skip grows by the tile width, so the next tile starts that many pixels further
                // along each row of run data.
                skip += wOffset;
            }
            // pOffset and dstY step down by the rows just processed, so the next tile row
            // continues directly below.
            pOffset += yrows;
            dstY += yrows; 
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dObj) {
        return dObj instanceof ShortFISTrasterDest;
    }

    /**
     * Stores the size codes, attaches the short destination and records the angle that drawRle
     * reads back through getAngle.
     */
    public StdRLEBit2ShortFISTrasterRotater(
        int srcSize, int dstSize,
        ShortFISTrasterDest shortDest,
        int angle)
    {
        super(4);
        this.srcSize = srcSize;
        this.dstSize = dstSize;
        setDest(shortDest);
        setAngle(angle);
    }
}
