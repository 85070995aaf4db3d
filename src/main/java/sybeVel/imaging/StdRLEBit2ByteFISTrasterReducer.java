/*
 * Draws run-length encoded one-bit data into a byte destination at reduced size. The low and high
 * byte values are converted between levels first. The output is shrunk by the factor given at
 * construction. Like the int reducer, it reduces straight into the destination's byte raster when
 * one is exposed. Otherwise it processes source tiles of factor times the buffer size, and each
 * reduced tile goes to writeBytes.
 */
package sybeVel.imaging;

public class StdRLEBit2ByteFISTrasterReducer
extends BaseFISTrasterReducer
implements RLEBitPixFISTrasterDest
{
    private int dstLevel;
    private int srcLevel;
    
    @Override
    public void drawRle(int x, int y, int w, int h, int low, int high,
    byte[] runs, int[] nums, int off, short[][] rleMat,
    int maxScan, int scan) {
        ByteFISTraster out;
        ByteFISTrasterDest dest=(ByteFISTrasterDest) getDest();
        FISTrasterLib lib=getRasterLib();
        if(null==dest||null==lib)return;
        // low and high are converted only when the levels differ; the casts to byte in the reduce
        // calls keep the low 8 bits.
        if(dstLevel!=srcLevel) {
            low=FISTimagingUtils.convert(srcLevel, low, dstLevel);
            high=FISTimagingUtils.convert(srcLevel, high, dstLevel);
        }
        int factor=getFactor();
        x=reduceSpanY(x);
        y=reduceSpanX(y);
        out=dest.getSource();
        if(null!=out) {
            byte[] outBytes=out.getBytes();
            if (null!=outBytes) {
                int oScan=out.getLineStride();
                int oOff=out.getOffset();
                int oW=out.getWidth();
                int oH=out.getHeight();
                lib.runByteReduce(runs, nums, off, rleMat,
                        maxScan, scan, w, h, (byte) low, (byte) high,
                        outBytes, oOff, oScan,
                        oW, oH,
                        x, y, factor);
                return;
            }
        }
        int maxLimit=getMaxLimit();
        int mw=reduceRootDimensions(maxLimit, w, h);
        int mh=reduceDimensions(maxLimit, w, h, mw);
        byte[] buf=getByteBuffer(mw*mh);
        if (null==buf) {
            return;
        }
        // A tile spans factor times the buffer dimensions in source pixels, so its reduced form
        // fits in mw by mh bytes.
        int wl=mw*factor;
        int hl=mh*factor;
        int yR=y;
        final int bar=h;
        final int barX=w;
        for (int yP=0;yP<bar;yP+=hl) {
            if ((yP+hl)>bar) {
                hl=bar-yP;
            }
            int indV=scan;
            int wL=wl;
            // Rounding up keeps partial blocks: with factor 3, a band of 7 rows reduces to 3 rows.
            int hV=(hl+factor-1)/factor;
            int xR=x;
            for (int xP=0;xP<barX;xP+=wl) {
                if ((xP+wL)>barX) {
                    wL=barX-xP;
                }
                // The same rounding applies across: a tile 7 wide at factor 3 becomes 3 wide.
                int wV=(wL+factor-1)/factor;
                lib.runByteReduce(runs, nums, off, rleMat,
                        maxScan, indV, wL, hl,
                        (byte) low, (byte) high,
                        buf, 0, 0, wV, hV, 0, 0, factor);
                dest.writeBytes(xR, yR, wV, hV, buf, 0, 0);
                // The run index moves by source pixels while xR moves by reduced pixels, so tiles
                // sit side by side in the output.
                indV+=wL;
                xR+=wV;
            }
            // maxScan moves by the source band height while yR moves by the reduced height.
            maxScan+=hl;
            yR+=hV;
        }
    }
    
    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof ByteFISTrasterDest);
    }
    
    public StdRLEBit2ByteFISTrasterReducer(int srcLevel, int dstLevel, ByteFISTrasterDest dst, int factor) {
        super(2);
        this.srcLevel=srcLevel;
        this.dstLevel=dstLevel;
        setDest(dst);
        setFactorValue(factor);
    }
}
