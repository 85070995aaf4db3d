/*
 * Indexed raster exposing its byte buffer, offset, line increment and palette, with region copies
 * into indexed or lookup-table destinations.
 */
package sybeVel.imaging;

public interface IndexedFISTraster extends FISTraster {
    public int offset();
    public int lineIncr();
    public byte[] byteBuffer();
    public int[] palette();
    public int indexAt(int x, int y);
    public int copyToIndexed(int sx, int sy, int w, int h,
            IndexedFISTrasterDest write_dest,
            int dx, int dy);
    public int copyToLut(int sx, int sy, int w, int h,
            LUTIntFISTrasterDest write_dest,
            int dx, int dy);
}
