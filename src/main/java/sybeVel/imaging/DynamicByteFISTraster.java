/*
 * Eight-bit raster that holds no pixel array of its own, so its direct-access getters return -1 or
 * null. Reads clip the request to the bounds, fetch the covering region through obtainRaster, and
 * forward to it at 0,0 when it is a ByteFISTraster. createScaledRaster builds a StdByteFISTraster
 * with this raster's size field and memory policy.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

public class DynamicByteFISTraster extends BaseDynamicFISTraster implements ByteFISTraster {
	// Methods
	protected void dispose() {
		super.dispose();
	}
	
	public int getLineStride() {
		return -1;
	}
	
	public int getOffset() {
		return -1;
	}
	
	public byte[] getBytes() {
		return null;
	}
	
	public int readToByte(int x, int y, int width, int height, ByteFISTrasterDest dest, int xReDest, int yReDest) {
		// A negative origin trims the size and moves the destination offset by the same amount: y
		// -2, height 5 and yReDest 1 become y 0, height 3 and yReDest 3.
		if (x < 0) {
			width += x;
			xReDest -= x;
			x = 0;
		}
		if (y < 0) {
			height += y;
			yReDest -= y;
			y = 0;
		}
		int wid = getWidth();
		if (x + width > wid) {
			width = wid - x;
		}
		int hei = getHeight();
		if (y + height > hei) {
			height = hei - y;
		}
		// Test parameters
		if ((width <= 0) || (height <= 0) || (dest == null)) {
			return 2;
		}
		// Fetch the region raster
		FISTraster ret = obtainRaster(x, y, width, height);
		if ((ret == null) || (!(ret instanceof ByteFISTraster))) {
			return 2;
		}
		return ((ByteFISTraster)ret).readToByte(0, 0, width, height, dest, xReDest, yReDest);
	}
	
	public int render(int x, int y, int width, int height, FISTrasterDest dest, int xReDest, int yReDest) {
		// Only byte destinations are served; any other destination returns 0 without drawing.
		if (dest instanceof ByteFISTrasterDest) {
			return readToByte(x, y, width, height, (ByteFISTrasterDest)dest, xReDest, yReDest);
		}
		return 0;
	}
	
	public int getDepth() {
		return 2;
	}
	
	public int getSample(int x, int y) {
		// Test parameters
		if ((x < 0) || (y < 0) || (x >= getWidth()) || (y >= getHeight())) {
			return -1;
		}
		// Fetch the region raster
		FISTraster ret = obtainRaster(x, y, 1, 1);
		if (ret == null) {
			return -1;
		}
		return ret.getSample(0, 0);
	}
	
	protected FISTraster createScaledRaster(int width, int height, double offx, double offy) {
		FISTmemoryPolicy valbit = getMemoryPolicy();
		StdByteFISTraster ret = new StdByteFISTraster(((BaseFISTraster)this).size, width, height, valbit);
		return ret.withResolution(offx).withAspectRatio(offy);
	}
	
	public DynamicByteFISTraster withAspectRatio(double scale) {
		setAspectRatio(scale);
		return this;
	}
	
	public DynamicByteFISTraster withResolution(double scale) {
		setResolution(scale);
		return this;
	}
	
	// Initialization
	public DynamicByteFISTraster(FISTgraphic parent, int PRIORITY) {
		super(PRIORITY, parent);
	}
	
	public DynamicByteFISTraster(FISTgraphic parent) {
		// Default priority is 100.
		this(parent, 100);
	}
	
	public DynamicByteFISTraster(FISTraster ftraster) {
		super(ftraster);
	}
}
