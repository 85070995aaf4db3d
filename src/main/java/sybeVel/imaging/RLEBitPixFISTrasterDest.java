package sybeVel.imaging;

/** Describes a destination to receive a bit addressable raster image which is already RLE encoded. */
public interface RLEBitPixFISTrasterDest extends FISTrasterDest {
	/**
	 * Like RLEBitBitFISTrasterDest, plus a source position srcx, srcy.
	 */
	void drawRle(int x, int y, int w, int h, int srcx, int srcy, byte[] flags,
				 int[] offsets, int count, short[][] segments, int lineOffset, int mode);
}
