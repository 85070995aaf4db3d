/*
 * Shrinks a run-length-coded bit image by an integer factor into an int-per-pixel destination,
 * painting set and clear bits with two colors. After converting the colors to the destination
 * pixel size when needed, drawRle looks up that size's component sizes and shifts and passes them,
 * with the factor, to every reduce call. If the destination raster exposes its int array, the
 * whole region is reduced into it at once and the method returns. Otherwise the source is walked
 * in blocks that reduce to one scratch-buffer-sized tile, and each reduced tile is written with
 * putInts beside the previous one.
 */
package sybeVel.imaging;

public class StdRLEBit2IntFISTrasterReducer 
    extends BaseFISTrasterReducer
    implements RLEBitPixFISTrasterDest 
{

    /**
     * Pixel-size codes for the incoming colors and the destination pixels. When they differ, the
     * colors are converted before reducing.
     */
    private int srcSize, dstSize;

    @Override
    public void drawRle(int xIndex, int yIndex, int width, int height, int chgColor, int unchgColor, byte[] rle, int[] colors, int rleOffset, short[][] pList, int pOffset, int skipPix) {
        // The cast relies on canAccept admitting only IntFISTrasterDest. If there is no
        // destination or raster library, nothing is drawn.
        IntFISTrasterDest intDest = (IntFISTrasterDest) getDest();
        FISTrasterLib FISTImaging = getRasterLib();
        if (intDest == null || FISTImaging == null) {
            return;
        }
        if (dstSize != srcSize) {
            chgColor = FISTimagingUtils.convert(srcSize,
                                                     chgColor,
                                                     dstSize);
            unchgColor = FISTimagingUtils.convert(srcSize,
                                                  unchgColor,
                                                  dstSize);
        }
        // These are the component sizes and shifts of the destination pixel format, passed
        // unchanged to every reduce call.
        int[] sizes = FISTimagingUtils.componentSizes(dstSize);
        int[] shifts = FISTimagingUtils.componentShifts(dstSize);
        int factor = getFactor();
        // dx and dy are the destination origin after reduction, derived from the source origin
        // alone.
        int dx = reduceSpanY(xIndex);
        int dy = reduceSpanX(yIndex);
        IntFISTraster dstRaster = intDest.source();
        if (dstRaster != null) {
            int dstData[] = dstRaster.intBuffer();
            if (dstData != null) {
                int dstWidth = dstRaster.getWidth();
                int dstHeight = dstRaster.getHeight();
                FISTImaging.runIntReduce(rle, colors, rleOffset, 
                                     pList, pOffset, skipPix, width, height,
                                     sizes, shifts,
                                     chgColor, unchgColor,
                                     dstData,
                                     dstRaster.offset(),
                                     dstRaster.lineIncr(),
                                     dstWidth, dstHeight,
                                     dx, dy, factor);
                return;
            }
        }
        // rWidth and rHeight are the reduced tile size that fits the scratch buffer. If that
        // buffer is null, the method returns without drawing.
        int quadArea = getQuarterLimit();
        int rWidth = reduceRootDimensions(quadArea, width, height);
        int rHeight = reduceDimensions(quadArea, width, height, rWidth);
        int[] dstData = getIntBuffer(rWidth*rHeight);
        if (dstData == null) {
            return;
        }
        // One reduced tile covers factor times as many source pixels in each direction. With
        // factor 2 and rWidth 16, a tile consumes 32 source columns.
        int wOffset = rWidth * factor;
        int yrows = rHeight * factor;
        int dstY = dy;
        for (int y = 0; y < height; y += yrows) {
            if ((y + yrows) > height) {
                yrows = height - y;
            }
            int skip = skipPix;
            // Rounding up keeps a partial block at the edge. For example, 7 rows at factor 2 yield
            // (7 + 1) / 2 = 4 output rows.
            int dstHeight = (yrows + factor - 1) / factor;
            int dstX = dx;
            // ww restarts from the full block width on each row, because the last column of the
            // previous row may have trimmed it.
            int ww = wOffset;
            for (int x = 0; x < width; x += wOffset) {
                if ((x + ww) > width) {
                    ww = width - x;
                }
                int dstWidth = (ww + factor - 1) / factor;
                FISTImaging.runIntReduce(
                                    rle, colors, rleOffset, pList, pOffset, skip, 
                                    ww, yrows,
                                    sizes, shifts, chgColor, unchgColor,
                                    dstData, 0, 0, dstWidth, dstHeight, 
                                    0, 0, factor);
                // After the write, the output and source positions advance by different amounts:
                // dstX by the reduced width, skip by the source width consumed.
                intDest.putInts(dstX, dstY, dstWidth, dstHeight, dstData, 0, 0);
                dstX += dstWidth;
                skip += ww;
            }
            // pOffset moves by source rows, while dstY moves by the smaller number of reduced
            // rows.
            pOffset += yrows;
            dstY += dstHeight;
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dObj) {
        return dObj instanceof IntFISTrasterDest;
    }

    /**
     * Stores the size codes, attaches the int destination and records the reduction factor that
     * drawRle reads back through getFactor.
     */
    public StdRLEBit2IntFISTrasterReducer(
        int srcSize, int dstSize,
        IntFISTrasterDest intDest,
        int factor)
    {
        super(8);
        this.srcSize = srcSize;
        this.dstSize = dstSize;
        setDest(intDest);
        setFactorValue(factor);
    }
}
