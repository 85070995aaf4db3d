/*
 * Byte destination that clips writes against a region through BaseClippedFISTraster and blits each
 * resulting block into the wrapped byte raster. writeBytes keeps the caller's buffer in fields
 * only while setClipBounds runs, and writeBlock reads those fields, so a block handled outside
 * that call has no source buffer. It offers no readable data of its own: the raster accessors
 * return null, -1 or 0.
 */
package sybeVel.imaging;

public class ClippedByteFISTraster extends BaseClippedFISTraster implements ByteFISTrasterDest, ByteFISTraster {
    private byte[] buffer;
    private int bufferOffset;
    private int bufferStride;
    private ByteFISTrasterDest converter;

    public ByteFISTraster getSource() {
        return null;
    }

    public void writeBytes(int x, int y, int width, int height, byte[] bytes, int offset, int stride) {
        buffer = bytes;
        bufferOffset = offset;
        bufferStride = stride;
        setClipBounds(x, y, width, height);
        buffer = null;
    }

    public int getLineStride() {
        return -1;
    }

    public int getOffset() {
        return -1;
    }

    public byte[] getBytes() {
        return null;
    }

    public int readToByte(int i, int i1, int i2, int i3, ByteFISTrasterDest bfisTrasterDest, int i4, int i5) {
        return 0;
    }

    protected void writeBlock(int dstX, int dstY, int srcX, int srcY, int clipX, int clipY, int width, int height, byte[] transferBuffer, int[] workBuffer, int workOffset, short[][] workBlocks, int workStride, int workSize) {
        FISTrasterLib gfx = getRasterLib();
        ByteFISTraster raster = converter.getSource();
        if (gfx == null || raster == null) {
            return;
        }
        byte[] pixels = raster.getBytes();
        int offset = raster.getOffset();
        int stride = raster.getLineStride();
        int rasterWidth = raster.getWidth();
        int rasterHeight = raster.getHeight();
        // The destination position is passed negated next to the source position and clip point,
        // together with the target raster's own array, offset, stride and size.
        gfx.runByteBlit(transferBuffer, workBuffer, workOffset, workBlocks, workStride, workSize, width, height, buffer, bufferOffset, bufferStride, srcX, srcY, -dstX, -dstY, pixels, offset, stride, rasterWidth, rasterHeight, clipX, clipY, null);
    }


    public ClippedByteFISTraster(ByteFISTraster byteRaster, FISTregion tregion) {
        super(byteRaster, tregion);
        // converter is the byte destination for the wrapped raster; writeBlock asks it for the
        // raster to blit into.
        converter = FISTrasterUtils.getByteDest(byteRaster);
    }
}
