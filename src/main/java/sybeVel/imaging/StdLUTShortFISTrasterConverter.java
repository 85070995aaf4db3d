/*
 * Converts int lookup input from srcLevel to dstLevel and hands it to a short lookup destination
 * through putWithLutShort. canAccept admits only such destinations, matching the cast in
 * putWithLut.
 */
package sybeVel.imaging;

public class StdLUTShortFISTrasterConverter
extends BaseFISTrasterOpDest
implements LUTIntFISTrasterDest
{
    private int srcLevel;
    private int dstLevel;

    @Override
    public void putWithLut(int x, int y, int w, int h, int[] in, byte[] out, int off, int scan) {
        LUTShortFISTrasterDest dest=(LUTShortFISTrasterDest) getDest();
        if (dest==null) return;
        // The remap runs even when the levels match, because the destination needs a short array.
        dest.putWithLutShort(x, y, w, h, remap(srcLevel, in, dstLevel), out, off, scan);
    }

    @Override
    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof LUTShortFISTrasterDest);
    }

    private short[] remap(int srcLevel, int[] in, int dstLevel) {
        if (in==null) return null;
        int l=in.length;
        short[] res=new short[l];
        for (int i=0;i<l;i++) {
            int value=in[i];
            // The narrowing cast keeps only the low 16 bits of each converted value.
            res[i]=(short) FISTimagingUtils.convert(srcLevel, value, dstLevel);
        }
        return res;
    }

    public StdLUTShortFISTrasterConverter(int srcLevel, int dstLevel, LUTShortFISTrasterDest dest) {
        super(32);
        this.srcLevel=srcLevel;
        this.dstLevel=dstLevel;
        setDest(dest);
    }
}
