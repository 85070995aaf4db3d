/*
 * Int destination that clips writes against a region through BaseClippedFISTraster and sends each
 * resulting block to the wrapped int raster. putInts keeps the caller's buffer in fields only
 * while setClipBounds runs, for writeBlock to read. When the converter offers a raster the block
 * is blitted with runIntBlit, and when it offers none the block goes to the converter's own
 * putInts. Its own raster accessors return null, -1 or 0.
 */
package sybeVel.imaging;

public class ClippedIntFISTraster extends BaseClippedFISTraster implements IntFISTrasterDest, IntFISTraster {
    private int[] buffer;
    private int bufferOffset;
    private int bufferStride;
    private IntFISTrasterDest converter;

    public IntFISTraster source() {
        return null;
    }

    public void putInts(int x, int y, int width, int height, int[] pixels, int offset, int rowStride) {
        buffer = pixels;
        bufferOffset = offset;
        bufferStride = rowStride;
        setClipBounds(x, y, width, height);
        buffer = null;
    }

    public int lineIncr() {
        return -1;
    }

    public int offset() {
        return -1;
    }

    public int[] intBuffer() {
        return null;
    }

    public int copyToInt(int i, int i1, int i2, int i3, IntFISTrasterDest intFISTrasterDest, int i4, int i5) {
        return 0;
    }

    protected void writeBlock(int dstX, int dstY, int srcX, int srcY, int clipX, int clipY, int width, int height, byte[] transferBuffer, int[] workBuffer, int workOffset, short[][] workBlocks, int workStride, int workSize) {
        FISTrasterLib gfx = getRasterLib();
        IntFISTraster raster = converter.source();
        if (raster == null && width > 0 && height > 0) {
            // A raster that blends (a composite mode or opacity) takes no direct writes: the part
            // of the block inside this band goes through its own putInts, which blends it.
            int step = srcX + bufferStride;
            converter.putInts(clipX, clipY, width, height, buffer, bufferOffset + (clipY - dstY) * step + clipX - dstX, step - width);
        }
        // After the putInts path this returns, as there is no raster to blit into.
        if (gfx == null || raster == null) {
            return;
        }
        int[] pixels = raster.intBuffer();
        int offset = raster.offset();
        int stride = raster.lineIncr();
        int rasterWidth = raster.getWidth();
        int rasterHeight = raster.getHeight();
        gfx.runIntBlit(transferBuffer, workBuffer, workOffset, workBlocks, workStride, workSize, width, height, buffer, bufferOffset, bufferStride, srcX, srcY, -dstX, -dstY, pixels, offset, stride, rasterWidth, rasterHeight, clipX, clipY, null);
    }

    public ClippedIntFISTraster(IntFISTraster intRaster, FISTregion tregion) {
        super(intRaster, tregion);
        // converter is the int destination for the wrapped raster, used by writeBlock both for its
        // raster and as the fallback target.
        converter = FISTrasterUtils.getIntDest(intRaster);
    }
}
