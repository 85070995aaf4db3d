/*
 * Receives bit rows with two pixel values and writes them, rotated by the set angle, into an int
 * destination through FISTrasterLib.bitIntRotate. Source and target depths that differ trigger
 * conversion of both pixel values first. When present, the raster's intBuffer, with its offset and
 * lineIncr, takes the whole block in one call. Otherwise tiles are rotated into a scratch int
 * buffer and written with putInts.
 */
package sybeVel.imaging;

public class StdBit2IntFISTrasterRotater extends BaseFISTrasterRotater implements BitPixFISTrasterDest {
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
        int angle = this.getAngle();
        // mapInverse and mapForward give the block's destination position, which is used directly
        // or as the base for the tiles.
        int destColumn = this.mapInverse(x, y, width, height);
        int destRow = this.mapForward(x, y, width, height);
        IntFISTraster raster = intDest.source();
        if (raster != null) {
            int[] data = raster.intBuffer();
            if (data != null) {
                int rasterWidth = raster.getWidth();
                int rasterHeight = raster.getHeight();
                lib.bitIntRotate(bits, offset, column, scanline, width, height, pixel0, pixel1, data, raster.offset(), raster.lineIncr(), rasterWidth, rasterHeight, destColumn, destRow, angle);
                return;
            }
        }
        // No direct access to the destination: work in tiles through a scratch buffer
        int limit = this.getQuarterLimit();
        int tileWidth = this.computeRootStep(limit, width, height);
        int tileHeight = this.computeStep(limit, width, height, tileWidth);
        // The buffer holds tileWidth times tileHeight ints; a null buffer ends the call with
        // nothing written.
        int[] data = this.getIntBuffer(tileWidth * tileHeight);
        if (data == null) {
            return;
        }
        int tileY = destRow;
        int row = 0;
        while (row < height) {
            // Only the last band is clamped, so shrinking tileHeight here affects no later band.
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
                // The buffer region size for this tile comes from rotatedHeight and rotatedWidth,
                // not from curWidth and tileHeight directly.
                int outWidth = this.rotatedHeight(curWidth, tileHeight);
                int outHeight = this.rotatedWidth(curWidth, tileHeight);
                lib.bitIntRotate(bits, offset, tileColumn, scanline, curWidth, tileHeight, pixel0, pixel1, data, 0, 0, outWidth, outHeight, 0, 0, angle);
                // The tile's source-grid position, offset by destColumn and destRow, goes through
                // mapInverseCoord and mapForwardCoord before putInts.
                intDest.putInts(this.mapInverseCoord(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), this.mapForwardCoord(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), outWidth, outHeight, data, 0, 0);
                tileColumn += curWidth;
                tileX += curWidth;
                col += tileWidth;
            }
            // For the next band, offset steps tileHeight scanlines down the bit array.
            offset += tileHeight * scanline;
            tileY += tileHeight;
            row += tileHeight;
        }
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof IntFISTrasterDest;
    }

    public StdBit2IntFISTrasterRotater(int sourceBits, int targetBits, IntFISTrasterDest dest, int angle) {
        super(8);
        this.sourceBits = sourceBits;
        this.targetBits = targetBits;
        this.setDest(dest);
        this.setAngle(angle);
    }
}
