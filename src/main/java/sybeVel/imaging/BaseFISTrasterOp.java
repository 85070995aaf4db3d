/*
 * Supplies pass-through defaults for a raster operation: an identity coordinate mapping, an
 * unchanged bit count, destination type 0 and no destination stage, all for subclasses to
 * override.
 */
package sybeVel.imaging;

public class BaseFISTrasterOp extends BaseFISTimaging implements FISTrasterOp {

    protected void dispose()
    {
        super.dispose();
    }

    public FISTrasterOpDest createDest(int width, int height, FISTrasterDest dest, int bits, int[] params)
    {
        return null;
    }

    public void mapCoords(int x, int y, int[] coords)
    {
        // coords must hold at least two elements. The point is written back unchanged.
        coords[0] = x;
        coords[1] = y;
    }

    public int getDestBits(int bits)
    {
        return bits;
    }

    public int getDestType(int type)
    {
        return 0;
    }

    protected BaseFISTrasterOp()
    {
    }
}
