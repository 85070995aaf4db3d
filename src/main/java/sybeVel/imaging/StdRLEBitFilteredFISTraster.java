/*
 * Wraps an RLE bit raster so that its run data passes through a filter. The run tables come
 * straight from the source, while the background and foreground values are mapped with applyFilter
 * before they reach a pixel RLE destination. For that output, encodeTo stores the real destination
 * in pixDest, asks the source to encode into this object and lets drawRle forward the filtered
 * values; pixDest is cleared again afterwards, so drawRle works only during that call. Other
 * destinations fall back to the base filtered raster's rendering.
 */
package sybeVel.imaging;

/**
 * A FISTrasterFilter for RLEBit data to RLEBitPix data.
 */
public class StdRLEBitFilteredFISTraster
    extends StdBitFilteredFISTraster
    implements RLEBitPixFISTrasterDest,
               RLEBitFISTraster
{
    protected void dispose() {
        super.dispose();
    }

    public void drawRle(int destX, int destY, int width, int height,
                        int background, int foreground,
                        byte[] rowTypes,
                        int[] rowOffsets,
                        int segSize,
                        short[][] segments,
                        int fromY, int fromX) {
        // Only the two sample values are filtered; the rows and segments go on unchanged.
        int bg = this.applyFilter(background);
        int fg = this.applyFilter(foreground);
        pixDest.drawRle(destX, destY, width, height,
                                        bg, fg, rowTypes, rowOffsets,
                                        segSize, segments,
                                        fromY, fromX);
    }

    //-----------------------------------------------

    protected RLEBitFISTraster getRleSource() {
        // The cast relies on the source being the RLE raster the constructor requires.
        return (RLEBitFISTraster) getSource();
    }

    public short[][] getSegments() {
        return getRleSource().getSegments();
    }

    public int getCount() {
        return getRleSource().getCount();
    }

    public int[] getOffsets() {
        return getRleSource().getOffsets();
    }

    public byte[] getFlags() {
        return getRleSource().getFlags();
    }

    private RLEBitPixFISTrasterDest pixDest = null;

    public int encodeTo(int x, int y, int w, int h, RLEBitPixFISTrasterDest dest,
                        int nx, int ny) {
        pixDest = dest;
        int retn = getRleSource().encodeTo(x, y, w, h,
                                                           (RLEBitPixFISTrasterDest) this,
                                                           nx, ny);
        pixDest = null;
        return retn;
    }

    public int encodeTo(int x, int y, int w, int h,
                                     RLEBitBitFISTrasterDest dest,
                                     int nx, int ny) {
        // Bit RLE destinations take no sample values, so nothing needs filtering and the source
        // encodes directly into them.
        return getRleSource().encodeTo(x, y, w, h, dest, nx, ny);
    }

    public int render(int x, int y, int w, int h,
                      FISTrasterDest dest,
                      int nx, int ny) {
        int result = 0;
        if (dest instanceof RLEBitBitFISTrasterDest) {
            result = encodeTo(x, y, w, h,
                              (RLEBitBitFISTrasterDest) dest, nx, ny);
        } else if (dest instanceof RLEBitPixFISTrasterDest) {
            result = encodeTo(x, y, w, h,
                              (RLEBitPixFISTrasterDest) dest, nx, ny);
        } else {
            result = super.render(x, y, w, h, dest, nx, ny);
        }
        return result;
    }

    /**
     * Type flags of the filtered raster plus the RLE flags.
     */
    public int getDepth() {
        return 0x300
            | super.getDepth();
    }

    //----------------------------------------------------

    public StdRLEBitFilteredFISTraster(RLEBitFISTraster source,
                                       FISTrasterFilter filter) {
        super(source, filter);
    }
}
