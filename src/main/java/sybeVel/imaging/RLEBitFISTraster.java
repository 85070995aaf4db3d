package sybeVel.imaging;

/** A bit raster whose lines are available as run length encoded segments. */
public interface RLEBitFISTraster extends BitFISTraster {
    /**
     * Row flag values: PolyFISTregion.drawScanlines treats 1 as an empty row and 4 as clip against
     * segments.
     */
    int CODE_ONE = 1;

    int CODE_TWO = 2;

    int CODE_THREE = 3;

    int CODE_FOUR = 4;

    int encodeTo(int srcx, int srcy, int srcw, int srch,
                 RLEBitBitFISTrasterDest sink, int dstx, int dsty);

    int encodeTo(int srcx, int srcy, int srcw, int srch,
                 RLEBitPixFISTrasterDest sink, int dstx, int dsty);

    short[][] getSegments();

    int getCount();

    int[] getOffsets();

    byte[] getFlags();
}
