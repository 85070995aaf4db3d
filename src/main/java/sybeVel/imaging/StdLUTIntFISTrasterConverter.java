/*
 * Forwards colour lookup writes to another lookup destination, converting each input value from
 * srcLevel to dstLevel first. The input array is passed on unchanged when the levels are equal.
 */
package sybeVel.imaging;

/**
 * Class for declaration objects, that convert the LUT values from one
 * pixel type to another before passing them to the dest.
 */
public class StdLUTIntFISTrasterConverter
extends BaseFISTrasterOpDest
implements LUTIntFISTrasterDest
{
    private int srcLevel;
    private int dstLevel;
    
    @Override
    public void putWithLut(int x, int y, int w, int h, int[] in, byte[] out, int off, int scan) {
        LUTIntFISTrasterDest dest=(LUTIntFISTrasterDest) getDest();
        if (dest==null) {
            return;
        }
        // Remapping builds a new array, so the caller's array is never altered; a null input is
        // forwarded as null.
        if (srcLevel!=dstLevel) {
            in=remap(srcLevel, in, dstLevel);
        }
        dest.putWithLut(x, y, w, h, in, out, off, scan);
    }
    
    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof LUTIntFISTrasterDest);
    }
    
    
    /**
     * Converts each entry independently with FISTimagingUtils.convert, keeping the input's length
     * and order.
     */
    private int[] remap(int srcLevel, int[] in, int dstLevel) {
        if (in==null) return null;
        int l=in.length;
        int[] res=new int[l];
        for (int i=0;i<l;i++) {
            int value=in[i];
            res[i]=FISTimagingUtils.convert(srcLevel, value, dstLevel);
        }
        return res;
    }
    
     public StdLUTIntFISTrasterConverter(int srcLevel, int dstLevel, LUTIntFISTrasterDest dest) {
        super(64);
        this.srcLevel=srcLevel;
        this.dstLevel=dstLevel;
        setDest(dest);
    }
}
