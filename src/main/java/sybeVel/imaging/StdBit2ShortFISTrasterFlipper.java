/*
 * Receives bit rows with two pixel values and writes them, flipped as set at construction, into a
 * short destination through FISTrasterLib.bitShortFlip. Both pixel values are converted when the
 * depths differ and are then cast to short, which keeps their low 16 bits. When getShortRaster
 * gives a raster with a pixel array, the block is flipped straight into it. Otherwise tiles sized
 * from getHalfLimit go through a scratch short buffer and writeRegion.
 */
package sybeVel.imaging;

public class StdBit2ShortFISTrasterFlipper extends BaseFISTrasterFlipper implements BitPixFISTrasterDest {
    private int targetBits;
    private int sourceBits;

    public void writePixelRows(int x, int y, int width, int height, int pixel0, int pixel1, int[] bits, int offset, int column, int scanline) {
        ShortFISTrasterDest shortDest = (ShortFISTrasterDest) this.getDest();
        FISTrasterLib lib = this.getRasterLib();
        // Everything is skipped when the destination or the library is null.
        if (shortDest != null && lib != null) {
            if (this.targetBits != this.sourceBits) {
                pixel0 = FISTimagingUtils.convert(this.sourceBits, pixel0, this.targetBits);
                pixel1 = FISTimagingUtils.convert(this.sourceBits, pixel1, this.targetBits);
            }
            boolean flipY = this.isFlipY();
            boolean flipX = this.isFlipX();
            // Flipped block position from mapPointY and mapPointX; the direct call uses it, and
            // the tiles are placed relative to it.
            int destColumn = this.mapPointY(x, y, width, height);
            int destRow = this.mapPointX(x, y, width, height);
            ShortFISTraster raster = shortDest.getShortRaster();
            if (raster != null) {
                short[] pixels = raster.getPixels();
                if (pixels != null) {
                    int rasterWidth = raster.getWidth();
                    int rasterHeight = raster.getHeight();
                    // Fast path into getPixels.
                    lib.bitShortFlip(bits, offset, column, scanline, width, height, (short)pixel0, (short)pixel1, pixels, raster.getOffset(), raster.getStride(), rasterWidth, rasterHeight, destColumn, destRow, flipY, flipX);
                    return;
                }
            }
            // No direct access to the destination: work in tiles through a scratch buffer
            int limit = this.getHalfLimit();
            int tileWidth = this.computeRootStep(limit, width, height);
            int tileHeight = this.computeStep(limit, width, height, tileWidth);
            // One tileWidth by tileHeight buffer is reused for every tile; if none can be had,
            // nothing is written.
            short[] pixels = this.getShortBuffer(tileWidth * tileHeight);
            if (pixels == null) {
                return;
            }
            int tileY = destRow;
            int row = 0;
            // Example: tileWidth 6, tileHeight 2, width 8, height 5 give bands at rows 0, 2 and 4,
            // the last clamped to 1, and tiles at columns 0 and 6, the second clamped to 2.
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
                    lib.bitShortFlip(bits, offset, tileColumn, scanline, curWidth, tileHeight, (short)pixel0, (short)pixel1, pixels, 0, 0, outWidth, outHeight, 0, 0, flipY, flipX);
                    // The tile is flipped into the buffer from 0, 0, then flipCoordinateInverse
                    // and flipCoordinate place it within the block before writeRegion.
                    shortDest.writeRegion(this.flipCoordinateInverse(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), this.flipCoordinate(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), outWidth, outHeight, pixels, 0, 0);
                    tileColumn += curWidth;
                    tileX += curWidth;
                    col += tileWidth;
                }
                // offset steps a whole band of bit rows, and tileColumn restarts at column for
                // each band.
                offset += tileHeight * scanline;
                tileY += tileHeight;
                row += tileHeight;
            }
        }
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof ShortFISTrasterDest;
    }

    public StdBit2ShortFISTrasterFlipper(int sourceBits, int targetBits, ShortFISTrasterDest dest, boolean flipY, boolean flipX) {
        super(4);
        this.sourceBits = sourceBits;
        this.targetBits = targetBits;
        this.setDest(dest);
        this.setFlip(flipY, flipX);
    }
}
