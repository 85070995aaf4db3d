/*
 * Receives bit rows with two pixel values and writes them, rotated by the angle set at
 * construction, into a byte destination through FISTrasterLib.bitByteRotate. The pixel values are
 * converted first when the two depths differ. A reachable byte array gets one direct call.
 * Otherwise the source is cut into tiles, and each tile is rotated into a scratch buffer and
 * written with writeBytes.
 */
package sybeVel.imaging;

public class StdBit2ByteFISTrasterRotater extends BaseFISTrasterRotater implements BitPixFISTrasterDest {
    private int targetBits;
    private int sourceBits;

    public void writePixelRows(int x, int y, int width, int height, int pixel0, int pixel1, int[] bits, int offset, int column, int scanline) {
        ByteFISTrasterDest byteDest = (ByteFISTrasterDest) this.getDest();
        FISTrasterLib lib = this.getRasterLib();
        // With no destination or library, the call is a no-op.
        if (byteDest == null || lib == null) {
            return;
        }
        if (this.targetBits != this.sourceBits) {
            pixel0 = FISTimagingUtils.convert(this.sourceBits, pixel0, this.targetBits);
            pixel1 = FISTimagingUtils.convert(this.sourceBits, pixel1, this.targetBits);
        }
        int angle = this.getAngle();
        // Block position in the destination; the direct path uses it as is, and the tiled path
        // maps each tile relative to it.
        int destColumn = this.mapInverse(x, y, width, height);
        int destRow = this.mapForward(x, y, width, height);
        ByteFISTraster raster = byteDest.getSource();
        if (raster != null) {
            byte[] pixels = raster.getBytes();
            if (pixels != null) {
                int rasterWidth = raster.getWidth();
                int rasterHeight = raster.getHeight();
                lib.bitByteRotate(bits, offset, column, scanline, width, height, (byte)pixel0, (byte)pixel1, pixels, raster.getOffset(), raster.getLineStride(), rasterWidth, rasterHeight, destColumn, destRow, angle);
                return;
            }
        }
        // No direct access to the destination: work in tiles through a scratch buffer
        int limit = this.getMaxLimit();
        int tileWidth = this.computeRootStep(limit, width, height);
        int tileHeight = this.computeStep(limit, width, height, tileWidth);
        // A null scratch buffer also ends the call with nothing written.
        byte[] pixels = this.getByteBuffer(tileWidth * tileHeight);
        if (pixels == null) {
            return;
        }
        int tileY = destRow;
        int row = 0;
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
                // The buffer region size comes from rotatedHeight and rotatedWidth of the source
                // tile, so it need not equal curWidth by tileHeight.
                int outWidth = this.rotatedHeight(curWidth, tileHeight);
                int outHeight = this.rotatedWidth(curWidth, tileHeight);
                lib.bitByteRotate(bits, offset, tileColumn, scanline, curWidth, tileHeight, (byte)pixel0, (byte)pixel1, pixels, 0, 0, outWidth, outHeight, 0, 0, angle);
                // The tile's source-grid position, offset by destColumn and destRow, is mapped
                // through mapInverseCoord and mapForwardCoord before writeBytes.
                byteDest.writeBytes(this.mapInverseCoord(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), this.mapForwardCoord(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), outWidth, outHeight, pixels, 0, 0);
                tileColumn += curWidth;
                tileX += curWidth;
                col += tileWidth;
            }
            // Bands step by whole bit rows: offset moves tileHeight scanlines, and tileColumn
            // restarts at column.
            offset += tileHeight * scanline;
            tileY += tileHeight;
            row += tileHeight;
        }
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof ByteFISTrasterDest;
    }

    public StdBit2ByteFISTrasterRotater(int sourceBits, int targetBits, ByteFISTrasterDest dest, int angle) {
        super(2);
        this.sourceBits = sourceBits;
        this.targetBits = targetBits;
        this.setDest(dest);
        this.setAngle(angle);
    }
}
