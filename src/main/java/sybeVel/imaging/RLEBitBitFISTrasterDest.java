package sybeVel.imaging;

/** Describes a destination to receive a bit addressable raster image which is already RLE encoded. */
public interface RLEBitBitFISTrasterDest extends FISTrasterDest {
	/**
	 * Parameters match flags, offsets, count and segments from RLEBitFISTraster.
	 */
	void drawRle(int x, int y, int w, int h, byte[] flags, int[] offsets, int count, short[][] segments,
				 int lineOffset, int mode);
}
