/*
 * Forwards RLE bit data to the destination set at construction and replaces only the background
 * and foreground values with FISTimagingUtils.convert of scaleNum, the value and scaleDen. Nothing
 * is drawn while no destination is set, and canAccept admits only pixel RLE destinations.
 */
package sybeVel.imaging;

/**
 * Passes RLE bit data on to an <code>RLEBitPixFISTrasterDest</code>,
 * converting the background and foreground values with
 * <code>scaleNum</code> and <code>scaleDen</code>.
 */
public class StdRLEBitPixFISTrasterConverter
    extends BaseFISTrasterOpDest
    implements RLEBitPixFISTrasterDest
{
    private int scaleNum, scaleDen;

    public void drawRle(int destX, int destY, int width, int height,
                        int background, int foreground,
                        byte[] rowTypes, int[] rowOffsets, int segSize,
                        short[][] segments, int fromY, int fromX) {
        RLEBitPixFISTrasterDest dest = (RLEBitPixFISTrasterDest) getDest();
        if (dest == null)
            return;

        // Both values are converted the same way; the row tables and segments are passed on as
        // given.
        background = FISTimagingUtils.convert(scaleNum, background, scaleDen);
        foreground = FISTimagingUtils.convert(scaleNum, foreground, scaleDen);

        dest.drawRle(destX, destY, width, height, background, foreground,
                                  rowTypes, rowOffsets, segSize,
                                  segments, fromY, fromX);
    }

    //----------------------------------------------------------------

    protected boolean canAccept(FISTrasterDest dest) {
        return (dest instanceof RLEBitPixFISTrasterDest);
    }

    public StdRLEBitPixFISTrasterConverter(int scaleNum, int scaleDen,
                                           RLEBitPixFISTrasterDest dest) {
        super(512);
        this.scaleNum = scaleNum;
        this.scaleDen = scaleDen;
        setDest(dest);
    }
}
