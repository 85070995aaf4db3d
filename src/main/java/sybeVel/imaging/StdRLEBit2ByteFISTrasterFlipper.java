/*
 * Draws run-length encoded one-bit data into a byte destination, mirrored as chosen at
 * construction. The two byte values written for the runs, low and high, are first converted from
 * srcLevel to dstLevel. If the destination exposes a byte raster with a backing array, the runs
 * are flipped straight into it. Otherwise each tile is flipped into a reused byte buffer and
 * written with writeBytes at its flipped position.
 */
package sybeVel.imaging;

public class StdRLEBit2ByteFISTrasterFlipper
extends BaseFISTrasterFlipper
implements RLEBitPixFISTrasterDest
{
    private int srcLevel;
    private int dstLevel;
    
    @Override
    public void drawRle(int x, int y, int w, int h, int low, int high,
    byte[] runs, int[] nums, int nIndex, short[][] rleMat,
    int maxTone, int iIndex) {
        ByteFISTraster out;
        ByteFISTrasterDest dest=(ByteFISTrasterDest) getDest();
        FISTrasterLib lib=getRasterLib();
        if (null==dest||null==lib) {
            return;
        }
        // The conversion runs only when the levels differ, and the later byte casts keep just the
        // low 8 bits of each value.
        if (dstLevel!=srcLevel) {
            low=FISTimagingUtils.convert(srcLevel, low, dstLevel);
            high=FISTimagingUtils.convert(srcLevel, high, dstLevel);
        }
        boolean flipY=isFlipY();
        boolean flipX=isFlipX();
        // Maps the block's start through the flip, and tile positions are then computed relative
        // to this point.
        int xR=mapPointY(x, y, w, h);
        int yR=mapPointX(x, y, w, h);
        out=dest.getSource();
        if (null!=out) {
            byte[] outBytes=out.getBytes();
            if (null!=outBytes) {
                int oOff=out.getOffset();
                int oW=out.getWidth();
                int oH=out.getHeight();
                int oLineScan=out.getLineStride();
                lib.runByteFlip(runs, nums, nIndex, rleMat, maxTone,
                        iIndex,
                        w, h, (byte) low, (byte) high,
                        outBytes, oOff, oLineScan,
                        oW, oH,
                        xR, yR, flipY, flipX, false, null);
                return;
            }
        }
        int maxLimit=getMaxLimit();
        int mw=computeRootStep(maxLimit, w, h);
        int mh=computeStep(maxLimit, w, h, mw);
        // Holds one tile of mw by mh bytes; the fill stops silently if no buffer is available.
        byte[] buf=getByteBuffer(mw*mh);
        if (null==buf) return;
        int hl=mh;
        final int bar=h;
        final int barX=w;
        int yT=yR;
        for (int yP=0;yP<bar;yP+=hl) {
            if ((yP+hl)>bar) {
                hl=bar-yP;
            }
            // The run index restarts at iIndex for every band and advances by each tile's width.
            int indL=iIndex;
            int wl=mw;
            int xT=xR;
            for (int xP=0;xP<barX;xP+=mw) {
                if ((xP+wl)>barX) {
                    wl=barX-xP;
                }
                int wL=wl;
                int hL=hl;
                // Unlike the direct path, this call passes the tile's width and height, so each
                // tile is decoded on its own.
                lib.runByteFlip(runs, nums, nIndex, rleMat,
                        maxTone, indL, wl, hl,
                        (byte) low, (byte) high, buf, 0, 0,
                        wL, hL, 0, 0,
                        flipY, flipX, false, null);
                dest.writeBytes(flipCoordinateInverse(xT, yT, wl, hl, xR, yR, w, h),
                        flipCoordinate(xT, yT, wl, hl, xR, yR, w, h),
                        wL, hL, buf, 0, 0);
                indL+=wl;
                xT+=wl;
            }
            // maxTone steps down by the band height before the next band.
            maxTone+=hl;
            yT+=hl;
        }
    }
    
    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof ByteFISTrasterDest);
    }
    
    public StdRLEBit2ByteFISTrasterFlipper(int srcLevel, int dstLevel, ByteFISTrasterDest trgt, boolean flipX, boolean flipY) {
        super(2);
        this.srcLevel=srcLevel;
        this.dstLevel=dstLevel;
        setDest(trgt);
        setFlip(flipX, flipY);
    }
}
