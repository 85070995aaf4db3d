/*
 * Int-buffer raster with offset and line increment, copyable into an int destination.
 */
package sybeVel.imaging;

public interface IntFISTraster extends FISTraster {
    public int offset();
    public int lineIncr();
    public int[] intBuffer();
    public int copyToInt(int sx, int sy, int w, int h,
            IntFISTrasterDest write_dest,
            int dx, int dy);
}
