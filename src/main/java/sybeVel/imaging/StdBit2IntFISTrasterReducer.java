/*
 * Receives bit rows with two pixel values and writes them, reduced by a factor, into an int
 * destination through FISTrasterLib.bitIntReduce, which also takes the target depth's component
 * sizes and shifts. The whole block goes straight into the raster's intBuffer when one is
 * available. Otherwise source spans of factor times the tile size are reduced into a scratch
 * buffer and written with putInts.
 */
package sybeVel.imaging;

public class StdBit2IntFISTrasterReducer extends BaseFISTrasterReducer implements BitPixFISTrasterDest {
    private int targetBits;
    private int sourceBits;

    public void writePixelRows(int x, int y, int width, int height, int pixel0, int pixel1, int[] bits, int offset, int column, int scanline) {
        IntFISTrasterDest intDest = (IntFISTrasterDest) this.getDest();
        FISTrasterLib lib = this.getRasterLib();
        if (intDest == null || lib == null) {
            return;
        }
        if (this.targetBits != this.sourceBits) {
            pixel0 = FISTimagingUtils.convert(this.sourceBits, pixel0, this.targetBits);
            pixel1 = FISTimagingUtils.convert(this.sourceBits, pixel1, this.targetBits);
        }
        // Looked up once per call from targetBits and passed unchanged to every bitIntReduce call.
        int[] sizes = FISTimagingUtils.componentSizes(this.targetBits);
        int[] shifts = FISTimagingUtils.componentShifts(this.targetBits);
        int factor = this.getFactor();
        // Destination position of the block, from reduceSpanY and reduceSpanX of x and y.
        int destColumn = this.reduceSpanY(x);
        int destRow = this.reduceSpanX(y);
        IntFISTraster raster = intDest.source();
        if (raster != null) {
            int[] data = raster.intBuffer();
            if (data != null) {
                int rasterWidth = raster.getWidth();
                int rasterHeight = raster.getHeight();
                lib.bitIntReduce(bits, offset, column, scanline, width, height, sizes, shifts, pixel0, pixel1, data, raster.offset(), raster.lineIncr(), rasterWidth, rasterHeight, destColumn, destRow, factor);
                return;
            }
        }
        // No direct access to the destination: work in tiles through a scratch buffer
        int limit = this.getQuarterLimit();
        int tileWidth = this.reduceRootDimensions(limit, width, height);
        int tileHeight = this.reduceDimensions(limit, width, height, tileWidth);
        int[] data = this.getIntBuffer(tileWidth * tileHeight);
        if (data == null) {
            return;
        }
        // A tile of the scratch buffer stands for factor times as many source pixels in each
        // direction.
        int spanWidth = tileWidth * factor;
        int spanHeight = tileHeight * factor;
        int tileY = destRow;
        int row = 0;
        while (row < height) {
            if (row + spanHeight > height) {
                spanHeight = height - row;
            }
            int tileColumn = column;
            int curWidth = spanWidth;
            // Ceiling division: a band clamped to 5 source rows with factor 2 still gives (5+1)/2
            // = 3 output rows.
            int outHeight = (spanHeight + factor - 1) / factor;
            int tileX = destColumn;
            int col = 0;
            while (col < width) {
                if (col + curWidth > width) {
                    curWidth = width - col;
                }
                int outWidth = (curWidth + factor - 1) / factor;
                lib.bitIntReduce(bits, offset, tileColumn, scanline, curWidth, spanHeight, sizes, shifts, pixel0, pixel1, data, 0, 0, outWidth, outHeight, 0, 0, factor);
                intDest.putInts(tileX, tileY, outWidth, outHeight, data, 0, 0);
                tileColumn += curWidth;
                // tileX advances by reduced columns while tileColumn advances by source columns;
                // with factor 3 and spanWidth 9, width 10 gives spans of 9 and 1, with outWidth 3
                // and 1.
                tileX += outWidth;
                col += spanWidth;
            }
            offset += spanHeight * scanline;
            tileY += outHeight;
            row += spanHeight;
        }
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof IntFISTrasterDest;
    }

    public StdBit2IntFISTrasterReducer(int sourceBits, int targetBits, IntFISTrasterDest dest, int factor) {
        super(8);
        this.sourceBits = sourceBits;
        this.targetBits = targetBits;
        this.setDest(dest);
        this.setFactorValue(factor);
    }
}
