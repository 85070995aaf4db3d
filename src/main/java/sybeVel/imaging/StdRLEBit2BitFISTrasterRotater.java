/*
 * Draws run-length encoded one-bit data into a bit destination, rotated by the angle set at
 * construction. When the destination's bit raster exposes int words, the runs are rotated straight
 * into them at the mapped start point. Otherwise the area is split into tiles; each tile is
 * rotated into a packed buffer and handed to writePixels at coordinates mapped by the base class.
 */
package sybeVel.imaging;

public class StdRLEBit2BitFISTrasterRotater
extends BaseFISTrasterRotater
implements RLEBitBitFISTrasterDest
{
    @Override
    public void drawRle(int x0, int y0, int w, int h, byte[] runs, int[] nums,
            int off, short[][] rleMat, int maxScan, int scan) {
        BitFISTraster out;
        BitFISTrasterDest dest=(BitFISTrasterDest) getDest();
        FISTrasterLib lib=getRasterLib();
        if (null==dest||null==lib)return;
        int angle=getAngle();
        // The block's origin is mapped into rotated space once, and every tile position is derived
        // from it.
        int xR=mapInverse(x0, y0, w, h);
        int yR=mapForward(x0, y0, w, h);
        out=dest.getBitRaster();
        if (null!=out) {
            int[] outInts=out.getInts();
            if (null!=outInts) {
                int oScan=out.getWordOffset();
                int oOff=out.getBitOffset();
                int oW=out.getWidth();
                int oH=out.getHeight();
                int oL=out.getLineStride();
                lib.runBitRotate(runs, nums, off, rleMat,
                        maxScan, scan, w, h, outInts,
                        oScan, oOff, oL,
                        oW, oH, xR, yR, false, angle, 0, null);
                return;
            }
        }
        int maxLimit=getMaxLimit();
        int mw=computeRootStep(maxLimit, w, h);
        // Row stride in whole ints, rounding up: mw of 33 needs 2 words.
        int mSt=(mw+Integer.SIZE-1)/Integer.SIZE;
        int mh=computeStep(maxLimit, w, h, mw);
        int[] buf=getIntBuffer(mSt*mh);
        if (null==buf)return;
        int hl=mh;
        final int bar=h;
        final int barX=w;
        int yT=yR;
        for (int yP=0;yP<bar;yP+=hl) {
            if ((yP+hl)>bar) {
                hl=bar-yP;
            }
            // Each band restarts the run index at the caller's scan and moves it right by each
            // tile's width.
            int indL=scan;
            int wl=mw;
            int xT=xR;
            for (int xP=0;xP<barX;xP+=mw) {
                if ((xP+wl)>barX) {
                    wl=barX-xP;
                }
                // The tile's output size comes from the base class's rotated dimensions for wl by
                // hl, not from wl and hl themselves.
                int wV=rotatedHeight(wl, hl);
                int hV=rotatedWidth(wl, hl);
                lib.runBitRotate(runs, nums, off, rleMat,
                        maxScan, indL,
                        w, h, buf,
                        0, 0, mSt,
                        wV, hV,
                        0, 0, false, angle, 0, null);
                dest.writePixels(mapInverseCoord(xT, yT, wl, hl, xR, yR, w, h),
                        mapForwardCoord(xT, yT, wl, hl, xR, yR, w, h),
                        wV, hV, buf, 0, 0, mSt);
                indL+=wl;
                xT+=wl;
            }
            // maxScan advances by the band height so the next band of tiles reads further down.
            maxScan+=hl;
            yT+=hl;
        }
    }
    
    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof BitFISTrasterDest);
    }
    
    public StdRLEBit2BitFISTrasterRotater(BitFISTrasterDest trgt, int angle) {
        super(1);
        setDest(trgt);
        setAngle(angle);
    }
}
