/*
 * Flips a run-length-coded bit image horizontally, vertically or both into a short-per-pixel
 * destination, painting set bits with one color and clear bits with another. drawRle converts both
 * colors in place when the source and destination pixel sizes differ, then narrows them to short
 * for the library. When the destination raster exposes its short array, the whole region is
 * flipped directly into it. The method also walks the region in tiles that fit a scratch buffer,
 * flips each tile there and writes it with writeRegion at the position the flip maps it to.
 */
package sybeVel.imaging;

public class StdRLEBit2ShortFISTrasterFlipper 
    extends BaseFISTrasterFlipper
    implements RLEBitPixFISTrasterDest 
{

    /**
     * Pixel-size codes for the incoming colors and the destination pixels. Fixed at construction,
     * they decide whether colors are converted.
     */
    private int srcSize, dstSize;

    @Override
    public void drawRle(int xIndex, int yIndex, int width, int height, int chgColor, int unchgColor, byte[] rle, int[] colors, int rleOffset, short[][] pList, int pOffset, int skipPix) {
        // The cast relies on canAccept admitting only ShortFISTrasterDest. Without a destination
        // or raster library, nothing is drawn.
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
        boolean flipY = isFlipY();
        boolean flipX = isFlipX();
        // dx and dy place the flipped region in the destination, computed from the source origin
        // and the full region size.
        int dx = mapPointY(xIndex, yIndex, width, height);
        int dy = mapPointX(xIndex, yIndex, width, height);
        ShortFISTraster dstRaster = shortDest.getShortRaster();
        if (dstRaster != null) {
            short dstData[] = dstRaster.getPixels();
            if (dstData != null) {
                int dstWidth = dstRaster.getWidth();
                int dstHeight = dstRaster.getHeight();
                // Renders the whole region in one call, addressing rows through the raster's
                // offset and stride.
                FISTImaging.runShortFlip(rle, colors, rleOffset, 
                                     pList, pOffset, skipPix, width, height,
                                     (short) chgColor, (short) unchgColor,
                                     dstData,
                                     dstRaster.getOffset(),
                                     dstRaster.getStride(),
                                     dstWidth, dstHeight,
                                     dx, dy, flipY, flipX, 
                                     false, null);
            }
        }
        // The tile size is derived from the half limit so that rWidth * rHeight stays within the
        // scratch buffer. If no buffer is returned, the method stops here.
        int halfArea = getHalfLimit();
        int rWidth = computeRootStep(halfArea, width, height);
        int rHeight = computeStep(halfArea, width, height, rWidth);
        short[] dstData = getShortBuffer(rWidth * rHeight);
        if (dstData == null) {
            return;
        }
        int dstY = dy;
        for (int y = 0; y < height; y += rHeight) {
            // The final tile row is cut to the rows that remain. For example, height 11 with
            // rHeight 5 gives rows of 5, 5 and 1.
            if ((y + rHeight) > height) {
                rHeight = height - y;
            }
            int yrows = rHeight;
            /* Return each SourceTile to the originater raster */
            int skip = skipPix;
            // wOffset goes back to rWidth on each row, since the previous row's last column may
            // have trimmed it.
            int wOffset = rWidth;
            for (int x = 0, dstX = dx; x < width; x += rWidth, dstX += wOffset) {
                if ((x + wOffset) > width) {
                    wOffset = width - x;
                }
                // Flipping does not change a tile's size, so the output tile matches the source
                // tile.
                int dstWidth = wOffset;
                int dstHeight = yrows;
                // Each tile is flipped into the start of the scratch buffer before it is handed to
                // writeRegion.
                FISTImaging.runShortFlip(
                                    rle, colors, rleOffset, pList, pOffset, skip, 
                                    wOffset, yrows,
                                    (short) chgColor, (short) unchgColor, dstData, 0, 0,
                                    dstWidth, dstHeight, 0, 0, flipY, flipX, 
                                    false, null);
                /* Flip the region */
                shortDest.writeRegion(flipCoordinateInverse(dstX, dstY,
                                                         wOffset, yrows, dx, dy,
                                                         width, height),
                                         flipCoordinate(dstX, dstY,
                                                        wOffset, yrows, dx, dy,
                                                        width, height),
                                         dstWidth, dstHeight, 
                                         dstData, 0, 0);
                
                // skip advances past the rendered columns, so the next tile reads from the right
                // point in every row.
                skip += wOffset;
            }
            // pOffset and dstY both advance by the rows consumed, since a flip keeps the row
            // count.
            pOffset += yrows;
            dstY += yrows; 
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dObj) {
        return dObj instanceof ShortFISTrasterDest;
    }

    /**
     * Stores the size codes, attaches the short destination and records both flip flags, which
     * drawRle reads back through isFlipX and isFlipY.
     */
    public StdRLEBit2ShortFISTrasterFlipper(
        int srcSize, int dstSize,
        ShortFISTrasterDest shortDest,
        boolean flipX, boolean flipY)
    {
        super(4);
        this.srcSize = srcSize;
        this.dstSize = dstSize;
        setDest(shortDest);
        setFlip(flipX, flipY);
    }
}
