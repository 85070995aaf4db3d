/*
 * Flips a run-length-coded bit image horizontally, vertically or both into an int-per-pixel
 * destination, painting set bits with one color and clear bits with another. drawRle converts both
 * colors to the destination pixel size when the sizes differ, keeping the results in separate
 * locals. When the destination raster exposes its int array, the whole region is flipped directly
 * into it. The method also walks the region in tiles sized to a scratch buffer, flips each tile
 * there and writes it with putInts at the position the flip assigns to it.
 */
package sybeVel.imaging;

public class StdRLEBit2IntFISTrasterFlipper 
    extends BaseFISTrasterFlipper
    implements RLEBitPixFISTrasterDest 
{

    /**
     * Pixel-size codes for the incoming colors and the destination pixels. Fixed at construction,
     * they decide whether colors are converted on each draw.
     */
    private int srcSize, dstSize;

    @Override
    public void drawRle(int xIndex, int yIndex, int width, int height, int chgColor, int unchgColor, byte[] rle, int[] colors, int rleOffset, short[][] pList, int pOffset, int skipPix) {
        // The cast relies on canAccept admitting only IntFISTrasterDest. A missing destination or
        // raster library ends the draw with nothing written.
        IntFISTrasterDest intDest = (IntFISTrasterDest) getDest();
        FISTrasterLib FISTImaging = getRasterLib();
        if (intDest == null || FISTImaging == null) {
            return;
        }
        // Working on copies leaves the chgColor and unchgColor parameters exactly as passed; only
        // this local pair carries the converted colors.
        int chgColorConv = chgColor;
        int unchgColorConv = unchgColor;
        if (dstSize != srcSize) {
            chgColorConv = FISTimagingUtils.convert(srcSize,
                                                             chgColorConv,
                                                             dstSize);
            unchgColorConv = FISTimagingUtils.convert(srcSize,
                                                          unchgColorConv,
                                                          dstSize);
        }
        // Both flags come from the constructor's setFlip call and are handed unchanged to every
        // flip call below.
        boolean flipY = isFlipY();
        boolean flipX = isFlipX();
        // dx and dy place the flipped region in the destination and are computed from the source
        // origin and the full region size.
        int dx = mapPointY(xIndex, yIndex, width, height);
        int dy = mapPointX(xIndex, yIndex, width, height);
        IntFISTraster dstRaster = intDest.source();
        if (dstRaster != null) {
            int dstData[] = dstRaster.intBuffer();
            if (dstData != null) {
                int dstWidth = dstRaster.getWidth();
                int dstHeight = dstRaster.getHeight();
                // Renders the full region in a single call, addressing destination rows through
                // the raster's offset and line increment.
                FISTImaging.runIntFlip(rle, colors, rleOffset, 
                                     pList, pOffset, skipPix, width, height,
                                     chgColorConv, unchgColorConv,
                                     dstData,
                                     dstRaster.offset(),
                                     dstRaster.lineIncr(),
                                     dstWidth, dstHeight,
                                     dx, dy, flipY, flipX, 
                                     false, null);
            }
        }
        // The tile size is derived from the quarter limit so that rWidth * rHeight stays within
        // it. If no buffer is available, the method returns at this point.
        int quadArea = getQuarterLimit();
        int rWidth = computeRootStep(quadArea, width, height);
        int rHeight = computeStep(quadArea, width, height, rWidth);
        int[] dstData = getIntBuffer(rWidth * rHeight);
        if (dstData == null) {
            return;
        }
        int dstY = dy;
        for (int y = 0; y < height; y += rHeight) {
            // The final tile row is cut to the remaining height. For example, height 7 with
            // rHeight 3 gives rows of 3, 3 and 1.
            if ((y + rHeight) > height) {
                rHeight = height - y;
            }
            int yrows = rHeight;
            /* Return each SourceTile to the originater raster */
            int skip = skipPix;
            // wOffset starts again from rWidth on each tile row, since the last column of the
            // previous row may have shortened it.
            int wOffset = rWidth;
            for (int x = 0, dstX = dx; x < width; x += rWidth, dstX += wOffset) {
                if ((x + wOffset) > width) {
                    wOffset = width - x;
                }
                // A flip keeps a tile's dimensions, so the output tile is exactly as wide and tall
                // as the source tile.
                int dstWidth = wOffset;
                int dstHeight = yrows;
                // Each tile is flipped into the start of the scratch buffer before being copied to
                // the destination.
                FISTImaging.runIntFlip(
                                    rle, colors, rleOffset, pList, pOffset, skip, 
                                    wOffset, yrows,
                                    chgColorConv, unchgColorConv, dstData, 0, 0,
                                    dstWidth, dstHeight, 0, 0, flipY, flipX, 
                                    false, null);
                /* Flip the region */
                intDest.putInts(flipCoordinateInverse(dstX, dstY,
                                                         wOffset, yrows, dx, dy,
                                                         width, height),
                                         flipCoordinate(dstX, dstY,
                                                        wOffset, yrows, dx, dy,
                                                        width, height),
                                         dstWidth, dstHeight, 
                                         dstData, 0, 0);
                
                // skip moves past the columns just rendered, so the next tile reads its pixels
                // from the correct point in every row.
                skip += wOffset;
            }
            // pOffset advances by the source rows consumed and dstY by the same count, because a
            // flip does not change the row count.
            pOffset += yrows;
            dstY += yrows; 
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dObj) {
        return dObj instanceof IntFISTrasterDest;
    }

    /**
     * Stores the size codes, attaches the int destination and records both flip flags, which
     * drawRle reads back through isFlipX and isFlipY.
     */
    public StdRLEBit2IntFISTrasterFlipper(
        int srcSize, int dstSize,
        IntFISTrasterDest intDest,
        boolean flipX, boolean flipY)
    {
        super(8);
        this.srcSize = srcSize;
        this.dstSize = dstSize;
        setDest(intDest);
        setFlip(flipX, flipY);
    }
}
