/*
 * Wraps a 1-bit source and passes its buffer, geometry and bit reads through. Pixel-row reads are
 * routed through this object, so the filter can rewrite the two row values before they reach the
 * caller's destination. render tries the bit path first, so a destination that implements both
 * interfaces gets the unfiltered bit output. Any other destination gets 0.
 */
package sybeVel.imaging;

/**
 * Reads pass through to the source. The filter applies only to the row values p1 and p2 and to
 * getSetValue and getClearValue.
 */
public class StdBitFilteredFISTraster extends
		BaseFilteredFISTraster implements BitPixFISTrasterDest, BitFISTraster {
	/**
	 * Holds the caller's destination only while readToPix runs; it is null at every other time.
	 */
	private BitPixFISTrasterDest pixelDest = null;
	
	public void writePixelRows(int x, int y, int w, int h,
						int p1, int p2, int[] bits, int offset, int scansize, int linestride) {
		// Only the two row values are filtered, and bits is forwarded unchanged. This method
		// expects to run inside readToPix, because pixelDest is set only there.
		p1 = applyFilter(p1);
		p2 = applyFilter(p2);
		pixelDest.writePixelRows(x, y, w, h, p1, p2, bits, offset, scansize, linestride);
	}
	
	protected BitFISTraster getBitSource() {
		return (BitFISTraster) getSource();
	}
	
	public int readToPix(int x, int y, int w, int h, BitPixFISTrasterDest dest, int dx, int dy) {
		// The source is given this object instead of dest, so its row writes come back through
		// writePixelRows. The field is cleared once the source returns.
		pixelDest = dest;
		int result = getBitSource().readToPix(x, y, w, h, this, dx, dy);
		pixelDest = null;
		return result;
	}
	
	public int readToBit(int x, int y, int w, int h, BitFISTrasterDest dest, int dx, int dy) {
		return getBitSource().readToBit(x, y, w, h, dest, dx, dy);
	}
	
	public boolean isSet(int x, int y) {
		return getBitSource().isSet(x, y);
	}
	
	public int getSetValue() {
		return applyFilter(getBitSource().getSetValue());
	}
	
	public int getClearValue() {
		return applyFilter(getBitSource().getClearValue());
	}
	
	public int getDepth() {
		return 129;
	}
	
	public int getLineStride() {
		return getBitSource().getLineStride();
	}
	
	public int getBitOffset() {
		return getBitSource().getBitOffset();
	}
	
	public int getWordOffset() {
		return getBitSource().getWordOffset();
	}
	
	public int[] getInts() {
		return getBitSource().getInts();
	}
	
	public int render(int x, int y, int w, int h, FISTrasterDest dest, int dx, int dy) {
		if (dest instanceof BitFISTrasterDest) {
			return readToBit(x, y, w, h, (BitFISTrasterDest) dest, dx, dy);
		}
		if (dest instanceof BitPixFISTrasterDest) {
			return readToPix(x, y, w, h, (BitPixFISTrasterDest) dest, dx, dy);
		}
		return 0;
	}
	
	protected void dispose() {
		super.dispose();
	}
	
	public StdBitFilteredFISTraster(BitFISTraster source, FISTrasterFilter filter) {
		super(source, filter);
	}
	
}
