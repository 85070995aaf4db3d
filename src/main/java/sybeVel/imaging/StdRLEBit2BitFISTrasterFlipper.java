/*
 * Draws run-length encoded one-bit data into a bit destination, mirrored on the axes chosen at
 * construction. If the destination's bit raster and its int words are available, drawRle flips the
 * runs directly into them. Otherwise it tiles the area, decodes each tile into a packed int buffer
 * and passes it on with writePixels. Tile positions are mapped through the base class's flip
 * coordinate methods.
 */
package sybeVel.imaging;

public class StdRLEBit2BitFISTrasterFlipper
extends BaseFISTrasterFlipper
implements RLEBitBitFISTrasterDest
{
    @Override
    public void drawRle(int x, int y, int w, int h, byte[] runs, int[] nums,
    int nIndex, short[][] rleMat, int maxTone, int rIndex) {
        BitFISTraster out;
        BitFISTrasterDest dest=(BitFISTrasterDest) getDest();
        FISTrasterLib lib=getRasterLib();
        if (null==dest||null==lib) {
            return;
        }
        boolean flipY=isFlipY();
        boolean flipX=isFlipX();
        // The start position is mapped once through the base class; each tile's position is then
        // mapped relative to it.
        int xR=mapPointY(x, y, w, h);
        int yR=mapPointX(x, y, w, h);
        out=dest.getBitRaster();
        if (null!=out) {
            int[] outInts=out.getInts();
            if (null!=outInts) {
                int oScan=out.getWordOffset();
                int oOff=out.getBitOffset();
                int oLStr=out.getLineStride();
                int oW=out.getWidth();
                int oH=out.getHeight();
                lib.runBitFlip(runs, nums, nIndex, rleMat,
                        maxTone, rIndex, w, h, outInts,
                        oScan, oOff, oLStr,
                        oW, oH,
                        xR, yR, flipY, flipX, 0, null);
                return;
            }
        }
        int maxLimit=getMaxLimit();
        int mw=computeRootStep(maxLimit, w, h);
        // Bits are packed 32 to an int, so each buffer row takes its width rounded up to whole
        // words: mw of 40 gives 2 ints.
        int mSt=(mw+31)/Integer.SIZE;
        int mh=computeStep(maxLimit, w, h, mw);
        int[] buf=getIntBuffer(mSt*mh);
        if (null==buf) {
            return;
        }
        int hl=mh;
        final int bar=h;
        final int barX=w;
        int yT=yR;
        for (int yP=0;yP<bar;yP+=hl) {
            if ((yP+hl)>bar) {
                hl=bar-yP;
            }
            // The run index restarts at rIndex for each band and moves by the tile width across
            // it.
            int indL=rIndex;
            int wl=mw;
            int xT=xR;
            for (int xP=0;xP<barX;xP+=mw) {
                if ((xP+wl)>barX) {
                    wl=barX-xP;
                }
                int wL=wl;
                int hL=hl;
                // The full w and h are passed alongside the tile size, so the run data is read as
                // the whole block.
                lib.runBitFlip(runs, nums, nIndex, rleMat,
                        maxTone, indL, w, h, buf,
                        0, 0, mSt,
                        wL, hL,
                        0, 0, flipY, flipX, 0, null);
                dest.writePixels(flipCoordinateInverse(xT, yT, wl, hl, xR, yR, w, h),
                        flipCoordinate(xT, yT, wl, hl, xR, yR, w, h),
                        wL, hL, buf, 0, 0, mSt);
                indL+=wl;
                xT+=wl;
            }
            // maxTone moves down by the band height before the next band is decoded.
            maxTone+=hl;
            yT+=hl;
        }
    }

    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof BitFISTrasterDest);
    }

    public StdRLEBit2BitFISTrasterFlipper(BitFISTrasterDest trgt, boolean flipX, boolean flipY) {
        super(1);
        setDest(trgt);
        setFlip(flipX, flipY);
    }
}
