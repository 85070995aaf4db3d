package sybeVel.imaging;

/**
 * Concrete pixel int data rotater
 */
public class StdIntFISTrasterRotater
extends BaseFISTrasterRotater
implements FISTchannelDest, IntFISTrasterDest
{
    /**
     * Transmits this notification to the dest object, if it is
     * an instance of {@link FISTchannelDest FISTchannelDest}
     */
    @Override
    public void finish() {
        IntFISTrasterDest dest=(IntFISTrasterDest) getDest();
        if (dest instanceof FISTchannelDest) {
            ((FISTchannelDest) dest).finish();
        }
    }
    
    /**
     * Writes data representing a planar image (one channel) to the rotater.
     * @param x the X coordinate
     * @param y the y coordinate.
     * @param fs the array of planar data values
     * @param w the width of the data
     * @param h the height of the data
     * @param scanX the X scale of a data value
     * @param scanY the Y scale of a data value
     * @param chend passed on to the dest unchanged
     * @param lower passed on to the dest unchanged
     * @param upper passed on to the dest unchanged
     * @param flags passed on to the dest unchanged
     * @see #fillRect(int, int, int, int)
     */
    @Override
    public void putChannel(int x, int y, float[] fs, int w, int h, int scanX, int scanY, int chend, int lower, int upper, int flags) {
        IntFISTrasterDest dest=(IntFISTrasterDest) getDest();
        if (dest instanceof FISTchannelDest) {
            int angle=getAngle();
            // This is the full extent of the block in dest units, each value covering scanX by
            // scanY. The block origin is mapped through the rotation with it.
            int stepX=w*scanX;
            int stepY=h*scanY;
            int xR=mapInverse(x, y, stepX, stepY);
            int yR=mapForward(x, y, stepX, stepY);
            int maxLimit=getMaxLimit();
            int mw=computeRootStep(maxLimit, w, h);
            int mh=computeStep(maxLimit, w, h, mw);
            // fsl holds mw*mh values. Every tile is at most mw by mh, so its rotated form fits
            // from index 0.
            float[] fsl=getFloatBuffer(mw*mh);
            FISTrasterLib lib=getRasterLib();
            if (null==fsl||null==lib) {
                return;
            }
            // The per-value scale is rotated like a tile size, so the dest gets it in rotated
            // axes.
            int xW=rotatedHeight(scanX, scanY);
            int xH=rotatedWidth(scanX, scanY);
            int yL=0;
            int hl=mh;
            final int bar=h;
            final int barX=w;
            int yT=yR;
            for (int yP=0;yP<bar;yP+=hl) {
                if ((yP+hl)>bar) hl=bar-yP;
                // fs is read from index 0 in packed rows of barX values, so the gap after each
                // tile row is barX-wl.
                int offL=yL;
                int wl=mw;
                int xT=xR;
                for (int xP=0;xP<barX;xP+=mw) {
                    if ((xP+wl)>barX) wl=barX-xP;
                    int xWLoc=rotatedHeight(wl, hl);
                    int xHLoc=rotatedWidth(wl, hl);
                    lib.floatRotate(fs, offL, barX-wl, wl, hl,
                            fsl, 0, 0, xWLoc, xHLoc, 0, 0, angle);
                    ((FISTchannelDest)dest).putChannel(mapInverseCoord(xT, yT, wl*scanX, hl*scanY, xR, yR, stepX, stepY),
                            mapForwardCoord(xT, yT, wl*scanX, hl*scanY, xR, yR, stepX, stepY),
                            fsl, xWLoc, xHLoc, xW, xH,
                            chend, lower, upper, flags);
                    offL+=wl;
                    // xT and yT move in dest units, since a tile is wl*scanX wide and hl*scanY
                    // high.
                    xT+=wl*scanX;
                }
                yL+=hl*barX;
                yT+=hl*scanY;
            }
        }
    }
    
    /**
     * Passes a rectangular area on to the dest, mapped into the rotated coordinates.
     *
     * @param x0 x-координата левого верхнего угла прямоугольника
     * @param y0 y-coordinate of the top left corner of rectangle
     * @param w width of the area
     * @param h height of the area
     */
    @Override
    public void fillRect(int x0, int y0, int w, int h) {
        IntFISTrasterDest dest=(IntFISTrasterDest) getDest();
        if (dest instanceof FISTchannelDest) {
            // The rect is mapped like a w by h block and handed on with its sides rotated.
            int xR=mapInverse(x0, y0, w, h);
            int yR=mapForward(x0, y0, w, h);
            ((FISTchannelDest) dest).fillRect(xR, yR, rotatedHeight(w, h), rotatedWidth(w, h));
        }
    }
    
    @Override
    public void putShortPixels(int x, int y, int w, int h, int scanX, int scanY, short[] shorts, int off, int scan) {
    }
    
    
    @Override
    public boolean isTransparent(int end) {
        IntFISTrasterDest dest=(IntFISTrasterDest) getDest();
        if (dest instanceof FISTchannelDest) {
            return ((FISTchannelDest) dest).isTransparent(end);
        }
        return false;
    }
    
    /**
     * Returns null, so a stage writing into this one never gets a direct buffer from it.
     */
    @Override
    public IntFISTraster source() {
        return null;
    }
    
    @Override
    public void putInts(int x, int y, int w, int h, int[] pixels, int off, int scan) {
        IntFISTrasterDest dest=(IntFISTrasterDest) getDest();
        FISTrasterLib lib=getRasterLib();
        if (null==dest ||null==lib)return;
        int angle=getAngle();
        int xR=mapInverse(x, y, w, h);
        int yR=mapForward(x, y, w, h);
        IntFISTraster src=dest.source();
        // When the dest exposes its int buffer, the whole block is rotated into it at xR, yR in
        // one call.
        if (null!=src){
            int[] out=src.intBuffer();
            if (null!=out) {
                int oOff=src.offset();
                int oScan=src.lineIncr();
                int oW=src.getWidth();
                int oH=src.getHeight();
                lib.intRotate(pixels, off, scan, w, h,
                        out, oOff, oScan, oW, oH, xR, yR, angle);
                return;
            }
        }
        int maxLimit=getMaxLimit();
        int mw=computeRootStep(maxLimit, w, h);
        int mh=computeStep(maxLimit, w, h, mw);
        int[] buf=getIntBuffer(mw*mh);
        if (null==buf) {
            return;
        }
        int hl=mh;
        final int bar=h;
        final int barX=w;
        final int scanL=scan;
        int yT=yR;
        for (int yP=0;yP<bar;yP+=hl) {
            if ((yP+hl)>bar) hl=bar-yP;
            int offL=off;
            int wl=mw;
            int xT=xR;
            for (int xP=0;xP<barX;xP+=mw) {
                if ((xP+wl)>barX) wl=barX-xP;
                int xW=rotatedHeight(wl, hl);
                int xH=rotatedWidth(wl, hl);
                // Input rows take barX+scanL ints each. The stride adds the barX-wl columns
                // outside the tile.
                lib.intRotate(pixels, offL, scanL+(barX-wl), wl, hl,
                        buf, 0, 0, xW, xH, 0, 0, angle);
                // Each tile lands at its own offset from xR, yR, mapped by the same rotation as
                // the block.
                dest.putInts(mapInverseCoord(xT, yT, wl, hl, xR, yR, w, h),
                        mapForwardCoord(xT, yT, wl, hl, xR, yR, w, h),
                        xW, xH, buf, 0, 0);
                offL+=wl;
                xT+=wl;
            }
            off+=hl*(barX+scanL);
            yT+=hl;
        }
    }
    
    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof IntFISTrasterDest);
    }
    
    public StdIntFISTrasterRotater(IntFISTrasterDest dest, int angle) {
        super(8);
        setDest(dest);
        setAngle(angle);
    }
}
