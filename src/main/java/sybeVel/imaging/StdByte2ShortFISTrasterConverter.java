/*
 * Hands byte pixel blocks, along with the stored short palette, to the destination's
 * putWithLutShort without converting anything itself. Nothing is written without a destination,
 * and getSource reports no byte source.
 */
package sybeVel.imaging;

public class StdByte2ShortFISTrasterConverter extends
		BaseFISTrasterOpDest implements ByteFISTrasterDest {
	private short[] palette;
	
	public ByteFISTraster getSource() {
		return null;
	}
	
	public void writeBytes(int x, int y, int w, int h, byte[] b,
			int offset, int linestride) {
		LUTShortFISTrasterDest dest = (LUTShortFISTrasterDest) getDest();
		if (dest == null) {
			return;
		}
		dest.putWithLutShort(x, y, w, h, palette, b, offset, linestride);
	}
	
	protected boolean canAccept(FISTrasterDest dest) {
		return (dest instanceof LUTShortFISTrasterDest);
	}
	
	public StdByte2ShortFISTrasterConverter(short[] palette, LUTShortFISTrasterDest dest) {
		super(32);
		this.palette = palette;
		setDest(dest);
	}
	
}
