/*
 * Receives bit rows with two pixel values and writes them, flipped as set at construction, into an
 * int destination through FISTrasterLib.bitIntFlip. The pixel values stay full ints and are
 * converted only when the source and target depths differ. Direct writes go into the raster's
 * intBuffer using its offset and lineIncr. Without that buffer, tiles sized from getQuarterLimit
 * are built in a scratch int buffer and sent through putInts.
 */
package sybeVel.imaging;

public class StdBit2IntFISTrasterFlipper extends BaseFISTrasterFlipper implements BitPixFISTrasterDest {
    private int targetBits;
    private int sourceBits;

    public void writePixelRows(int x, int y, int width, int height, int pixel0, int pixel1, int[] bits, int offset, int column, int scanline) {
        IntFISTrasterDest intDest = (IntFISTrasterDest) this.getDest();
        FISTrasterLib lib = this.getRasterLib();
        // Nothing is written when the destination, the library or, later, the scratch buffer is
        // missing.
        if (intDest == null || lib == null) {
            return;
        }
        if (this.targetBits != this.sourceBits) {
            pixel0 = FISTimagingUtils.convert(this.sourceBits, pixel0, this.targetBits);
            pixel1 = FISTimagingUtils.convert(this.sourceBits, pixel1, this.targetBits);
        }
        boolean flipY = this.isFlipY();
        boolean flipX = this.isFlipX();
        // Block position after flipping, from mapPointY and mapPointX; the tiled path places each
        // tile relative to it.
        int destColumn = this.mapPointY(x, y, width, height);
        int destRow = this.mapPointX(x, y, width, height);
        IntFISTraster raster = intDest.source();
        if (raster != null) {
            int[] data = raster.intBuffer();
            if (data != null) {
                int rasterWidth = raster.getWidth();
                int rasterHeight = raster.getHeight();
                lib.bitIntFlip(bits, offset, column, scanline, width, height, pixel0, pixel1, data, raster.offset(), raster.lineIncr(), rasterWidth, rasterHeight, destColumn, destRow, flipY, flipX);
                return;
            }
        }
        // No direct access to the destination: work in tiles through a scratch buffer
        int limit = this.getQuarterLimit();
        // Tile sides come from the quarter limit and the block size, and their product sizes the
        // scratch buffer.
        int tileWidth = this.computeRootStep(limit, width, height);
        int tileHeight = this.computeStep(limit, width, height, tileWidth);
        int[] data = this.getIntBuffer(tileWidth * tileHeight);
        if (data == null) {
            return;
        }
        int tileY = destRow;
        int row = 0;
        // Example: tileWidth 5, tileHeight 4, width 12, height 9 give bands at rows 0, 4 and 8,
        // the last clamped to 1, and tiles at columns 0, 5 and 10, the last clamped to 2.
        while (row < height) {
            if (row + tileHeight > height) {
                tileHeight = height - row;
            }
            int tileColumn = column;
            int curWidth = tileWidth;
            int tileX = destColumn;
            int col = 0;
            while (col < width) {
                if (col + curWidth > width) {
                    curWidth = width - col;
                }
                int outWidth = curWidth;
                int outHeight = tileHeight;
                lib.bitIntFlip(bits, offset, tileColumn, scanline, curWidth, tileHeight, pixel0, pixel1, data, 0, 0, outWidth, outHeight, 0, 0, flipY, flipX);
                // Each tile is flipped into the buffer at 0, 0 and placed in the block by
                // flipCoordinateInverse and flipCoordinate.
                intDest.putInts(this.flipCoordinateInverse(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), this.flipCoordinate(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), outWidth, outHeight, data, 0, 0);
                tileColumn += curWidth;
                tileX += curWidth;
                col += tileWidth;
            }
            offset += tileHeight * scanline;
            tileY += tileHeight;
            row += tileHeight;
        }
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof IntFISTrasterDest;
    }

    public StdBit2IntFISTrasterFlipper(int sourceBits, int targetBits, IntFISTrasterDest dest, boolean flipY, boolean flipX) {
        super(8);
        this.sourceBits = sourceBits;
        this.targetBits = targetBits;
        this.setDest(dest);
        this.setFlip(flipY, flipX);
    }
}
