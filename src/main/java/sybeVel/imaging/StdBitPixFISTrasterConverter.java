/*
 * Passes pixel rows on to a BitPixFISTrasterDest. The two row values p1 and p2 are converted from
 * srcDepth to dstDepth, while the bit pattern and geometry pass through unchanged. Nothing is
 * written when no destination is set.
 */
package sybeVel.imaging;

public class StdBitPixFISTrasterConverter extends
		BaseFISTrasterOpDest implements BitPixFISTrasterDest {
	private int srcDepth, dstDepth;
	
	public void writePixelRows(int dx, int dy, int w, int h,
							int p1, int p2, int[] bits, int offset, int scansize, int linestride) {
		BitPixFISTrasterDest dest = (BitPixFISTrasterDest) getDest();
		if (dest == null) {
			return;
		}
		p1 = FISTimagingUtils.convert(srcDepth, p1, dstDepth);
		p2 = FISTimagingUtils.convert(srcDepth, p2, dstDepth);
		dest.writePixelRows(dx, dy, w, h, p1, p2, bits, offset, scansize, linestride);
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof BitPixFISTrasterDest);
	}
	
	public StdBitPixFISTrasterConverter(int srcDepth, int dstDepth,
								BitPixFISTrasterDest dest) {
		super(128);
		this.srcDepth = srcDepth;
		this.dstDepth = dstDepth;
		setDest(dest);
	}
	
}
