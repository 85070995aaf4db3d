/*
 * Raster operation that reports the fixed destination depth set in its constructor and derives a
 * destination type by mapping bits of the requested type. Destinations it creates come from
 * FISTrasterUtils and are passed to reference when they are FISTobj instances.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public class ConvertFISTrasterOp extends BaseFISTrasterOp {
	// Instance variables
	private int depth;
	
	// Methods
	protected void dispose() {
		super.dispose();
	}
	
	public FISTrasterOpDest createDest(int w, int h, FISTrasterDest d, int depth, int[] colors) {
		FISTrasterOpDest fistropdest = FISTrasterUtils.createOpDest(w, h, d, depth, colors);
		if (fistropdest instanceof FISTobj) {
			reference((FISTobj)fistropdest);
		}
		return fistropdest;
	}
	
	/**
	 * The argument is ignored.
	 */
	public int getDestBits(int types) {
		return depth;
	}
	
	public int getDestType(int tail) {
		// 0x200 and 0x80 pass through unchanged. Any of 0x2, 0x4 or 0x8 sets 1. 0x4 or 0x8 sets 2,
		// 4 and 8. 0x2 sets 32 and 64. For example, tail 0x4 gives 1|2|4|8 = 15.
		int existType = 0;
		if ((tail & 0x200) != 0) {
			existType |= 512;
		}
		if ((tail & 0x80) != 0) {
			existType |= 128;
		}
		if ((tail & 0xE) != 0) {
			existType |= 1;
		}
		if ((tail & 0xC) != 0) {
			existType |= 2;
		}
		if ((tail & 0x2) != 0) {
			existType |= 32;
		}
		if ((tail & 0x2) != 0) {
			existType |= 64;
		}
		if ((tail & 0xC) != 0) {
			existType |= 4;
		}
		if ((tail & 0xC) != 0) {
			existType |= 8;
		}
		return existType;
	}
	
	// Initialization
	public ConvertFISTrasterOp(int depth) {
		this.depth = depth;
	}
}
