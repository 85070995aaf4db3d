/*
 * Shrinks a run-length-coded bit image by an integer factor into a short-per-pixel destination,
 * painting set and clear bits with two colors. drawRle converts the colors to the destination
 * pixel size when needed and looks up that size's component sizes and shifts, which go to every
 * reduce call with the factor. If the destination raster exposes its short array, the whole region
 * is reduced into it at once and the method returns. Otherwise source blocks are reduced one at a
 * time into a scratch buffer, and each result is written with writeRegion next to the previous
 * one.
 */
package sybeVel.imaging;

public class StdRLEBit2ShortFISTrasterReducer 
    extends BaseFISTrasterReducer
    implements RLEBitPixFISTrasterDest 
{

    /**
     * Pixel-size codes for the incoming colors and the destination pixels. When they differ, the
     * colors are converted before use.
     */
    private int srcSize, dstSize;

    @Override
    public void drawRle(int xIndex, int yIndex, int width, int height, int chgColor, int unchgColor, byte[] rle, int[] colors, int rleOffset, short[][] pList, int pOffset, int skipPix) {
        // The cast relies on canAccept admitting only ShortFISTrasterDest. If there is no
        // destination or raster library, nothing is drawn.
        ShortFISTrasterDest shortDest = (ShortFISTrasterDest) getDest();
        FISTrasterLib FISTImaging = getRasterLib();
        if (shortDest == null || FISTImaging == null) {
            return;
        }
        if (dstSize != srcSize) {
            // The colors are converted in place and later cast to short, keeping only their low 16
            // bits.
            chgColor = FISTimagingUtils.convert(srcSize,
                                                     chgColor,
                                                     dstSize);
            unchgColor = FISTimagingUtils.convert(srcSize,
                                                  unchgColor,
                                                  dstSize);
        }
        // These are the component sizes and shifts of the destination pixel format, passed
        // unchanged to each reduce call.
        int[] sizes = FISTimagingUtils.componentSizes(dstSize);
        int[] shifts = FISTimagingUtils.componentShifts(dstSize);
        int factor = getFactor();
        // dx and dy are the reduced destination origin, derived from the source origin alone.
        int dx = reduceSpanY(xIndex);
        int dy = reduceSpanX(yIndex);
        ShortFISTraster dstRaster = shortDest.getShortRaster();
        if (dstRaster != null) {
            short dstData[] = dstRaster.getPixels();
            if (dstData != null) {
                int dstWidth = dstRaster.getWidth();
                int dstHeight = dstRaster.getHeight();
                FISTImaging.runShortReduce(rle, colors, rleOffset, 
                                     pList, pOffset, skipPix, width, height,
                                     sizes, shifts,
                                     (short) chgColor, (short) unchgColor,
                                     dstData,
                                     dstRaster.getOffset(),
                                     dstRaster.getStride(),
                                     dstWidth, dstHeight,
                                     dx, dy, factor);
                return;
            }
        }
        int halfArea = getHalfLimit();
        // rWidth and rHeight are the reduced tile dimensions that fit the half limit. A null
        // buffer stops the draw.
        int rWidth = reduceRootDimensions(halfArea, width, height);
        int rHeight = reduceDimensions(halfArea, width, height, rWidth);
        short[] dstData = getShortBuffer(rWidth * rHeight);
        if (dstData == null) {
            return;
        }
        // A reduced tile spans factor times more source pixels in each direction. With factor 4
        // and rHeight 8, a tile row consumes 32 source rows.
        int wOffset = rWidth * factor;
        int yrows = rHeight * factor;
        int dstY = dy;
        for (int y = 0; y < height; y += yrows) {
            if ((y + yrows) > height) {
                yrows = height - y;
            }
            int skip = skipPix;
            // The row count is rounded up so a partial block still produces output. For example,
            // 10 rows at factor 4 give (10 + 3) / 4 = 3 rows.
            int dstHeight = (yrows + factor - 1) / factor;
            int dstX = dx;
            // ww restarts from the full block width on each row, because the previous row's last
            // block may have trimmed it.
            int ww = wOffset;
            for (int x = 0; x < width; x += wOffset) {
                if ((x + ww) > width) {
                    ww = width - x;
                }
                int dstWidth = (ww + factor - 1) / factor;
                FISTImaging.runShortReduce(
                                    rle, colors, rleOffset, pList, pOffset, skip, 
                                    ww, yrows,
                                    sizes, shifts, (short) chgColor, (short) unchgColor,
                                    dstData, 0, 0, dstWidth, dstHeight, 
                                    0, 0, factor);
                // After the write, dstX moves right by the reduced width and skip by the source
                // width just consumed.
                shortDest.writeRegion(dstX, dstY, dstWidth, dstHeight, 
                                       dstData, 0, 0);
                dstX += dstWidth;
                skip += ww;
            }
            // pOffset moves by the source rows used, while dstY moves by the reduced rows written.
            pOffset += yrows;
            dstY += dstHeight;
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dObj) {
        return dObj instanceof ShortFISTrasterDest;
    }

    /**
     * Stores the size codes, attaches the short destination and records the reduction factor that
     * drawRle reads through getFactor.
     */
    public StdRLEBit2ShortFISTrasterReducer(
        int srcSize, int dstSize,
        ShortFISTrasterDest shortDest,
        int factor)
    {
        super(4);
        this.srcSize = srcSize;
        this.dstSize = dstSize;
        setDest(shortDest);
        setFactorValue(factor);
    }
}
