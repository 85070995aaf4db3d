/*
 * Shrinks blocks of int pixels by an integer factor and passes the result to an int destination.
 * putInts first tries to reduce straight into the raster that the destination exposes through
 * source(). When that raster or its buffer is null, putInts cuts the input into tiles sized from
 * the base class's limit. It reduces each tile into a reused buffer and pushes it to the
 * destination with putInts. The constructor's pixel type sets the component sizes and shifts that
 * every reduce call uses.
 */
package sybeVel.imaging;

/**
 * Concrete pixel int data reducer
 */
public class StdIntFISTrasterReducer
extends BaseFISTrasterReducer
implements IntFISTrasterDest
{
    private int pixelType;
    
    @Override
    public IntFISTraster source() {
        return null;
    }
    
    @Override
    public void putInts(int x, int y, int w, int h, int[] pixels, int off, int scan) {
        IntFISTrasterDest dest=(IntFISTrasterDest) getDest();
        FISTrasterLib lib=getRasterLib();
        if (null==dest ||null==lib) return;
        int[] srcMasks=FISTimagingUtils.componentSizes(pixelType);
        int[] srcShifts=FISTimagingUtils.componentShifts(pixelType);
        int factor=getFactor();
        x=reduceSpanY(x);
        y=reduceSpanX(y);
        IntFISTraster src=dest.source();
        // Fast path: the whole block is reduced in one call, directly into the destination's
        // backing buffer at the reduced position.
        if (null!=src) {
            int[] out=src.intBuffer();
            if (null!=out) {
                int oOff=src.offset();
                int oScan=src.lineIncr();
                int oW=src.getWidth();
                int oH=src.getHeight();
                lib.intReduce(pixels, off, scan, w, h, srcMasks, srcShifts,
                        out, oOff, oScan, oW, oH,
                        x, y, factor);
                return;
            }
        }
        int maxLimit=getMaxLimit();
        int mw=reduceRootDimensions(maxLimit, w, h);
        int mh=reduceDimensions(maxLimit, w, h, mw);
        int[] buf=getIntBuffer(mw*mh);
        if (null==buf) return;
        // Each tile spans factor times the buffer dimensions in source pixels, so its reduced
        // output fits the mw by mh buffer.
        int wl=mw*factor;
        int hl=mh*factor;
        int yR=y;
        final int bar=h;
        final int barX=w;
        final int scanR=scan;
        for (int yP=0;yP<bar;yP+=hl) {
            if ((yP+hl)>bar) hl=bar-yP;
            int xR=x;
            int offR=off;
            int wL=wl;
            // The reduced height rounds up, so a partial last block still yields a row: with
            // factor 2, an hl of 5 gives an hR of 3.
            int hR=(hl+factor-1)/factor;
            for (int xP=0;xP<barX;xP+=wl) {
                if ((xP+wL)>barX) wL=barX-xP;
                int wR=(wL+factor-1)/factor;
                // The scan is the per-row gap after the tile: the input's own gap plus the rest of
                // the row outside this tile, which matches the barX+scanR row length used to
                // advance off.
                lib.intReduce(pixels, offR, scanR+(barX-wL),
                        wL, hl, srcMasks, srcShifts,
                        buf, 0, 0, wR, hR,
                        0, 0, factor);
                // The reduced tile is packed with no gap between rows, hence a scan of 0.
                dest.putInts(xR, yR, wR, hR, buf, 0, 0);
                offR+=wL;
                xR+=wR;
            }
            off+=hl*(barX+scanR);
            yR+=hR;
        }
    }
    
    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof IntFISTrasterDest);
    }
    
    public StdIntFISTrasterReducer(int pixelType, IntFISTrasterDest trgt, int factor) {
        super(8);
        this.pixelType=pixelType;
        setDest(trgt);
        setFactorValue(factor);
    }
}
