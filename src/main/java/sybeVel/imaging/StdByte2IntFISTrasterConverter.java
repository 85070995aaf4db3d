/*
 * Hands byte pixel blocks, along with the stored int palette, to the destination's putWithLut,
 * doing no per-pixel work itself. Nothing is written without a destination.
 */
package sybeVel.imaging;

public class StdByte2IntFISTrasterConverter extends
		BaseFISTrasterOpDest implements ByteFISTrasterDest {
	private int[] palette;
	
	/**
	 * Returns null, so no readable byte source is reported.
	 */
	public ByteFISTraster getSource() {
		return null;
	}
	
	public void writeBytes(int x, int y, int w, int h, byte[] bytes,
			int offset, int scansize) {
		LUTIntFISTrasterDest dest = (LUTIntFISTrasterDest) getDest();
		if (dest == null) {
			return;
		}
		dest.putWithLut(x, y, w, h, palette, bytes, offset, scansize);
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof LUTIntFISTrasterDest);
	}
	
	public StdByte2IntFISTrasterConverter(int[] palette, LUTIntFISTrasterDest dest) {
		super(64);
		this.palette = palette;
		setDest(dest);
	}
	
}
