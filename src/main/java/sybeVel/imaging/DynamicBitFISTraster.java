/*
 * One-bit raster that holds no pixel array of its own. Each read clips the requested rectangle to
 * the bounds, asks obtainRaster for a raster covering that region, and forwards to it at 0,0 when
 * it is a BitFISTraster. The direct-access getters therefore return -1 or null. createScaledRaster
 * builds a StdBitFISTraster carrying this raster's size field, low and high values and memory
 * policy. A sample is highValue for a set bit and lowValue for a clear one.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

public class DynamicBitFISTraster extends BaseDynamicFISTraster implements BitFISTraster {
	// Instance variables
	protected int highValue;
	protected int lowValue;
	
	// Methods
	protected void dispose() {
		super.dispose();
	}
	
	public int getLineStride() {
		return -1;
	}
	
	public int getBitOffset() {
		return -1;
	}
	
	public int getWordOffset() {
		return -1;
	}
	
	public int[] getInts() {
		return null;
	}
	
	public int readToPix(int x, int y, int width, int height, BitPixFISTrasterDest dest, int xReDest, int yReDest) {
		// A negative origin shrinks the size and shifts the destination offset by the same amount,
		// so the remaining pixels land where they would have. For example, x -3, width 10 and
		// xReDest 0 become x 0, width 7 and xReDest 3.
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
		if ((ret == null) || (!(ret instanceof BitFISTraster))) {
			return 2;
		}
		// The region is read from 0,0, since coordinates are relative to the obtained region.
		return ((BitFISTraster)ret).readToPix(0, 0, width, height, dest, xReDest, yReDest);
	}
	
	public int readToBit(int x, int y, int width, int height, BitFISTrasterDest dest, int xReDest, int yReDest) {
		// Same clipping and checks as readToPix, forwarding to readToBit on the region.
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
		if ((ret == null) || (!(ret instanceof BitFISTraster))) {
			return 2;
		}
		return ((BitFISTraster)ret).readToBit(0, 0, width, height, dest, xReDest, yReDest);
	}
	
	public boolean isSet(int x, int y) {
		// test parameters
		if ((x < 0) || (y < 0) || (x >= getWidth()) || (y >= getHeight())) {
			return false;
		}
		// Fetch the region raster
		FISTraster ret = obtainRaster(x, y, 1, 1);
		if ((ret == null) || !(ret instanceof BitFISTraster)) {
			return false;
		}
		return ((BitFISTraster)ret).isSet(0, 0);
	}
	
	public int getSetValue() {
		return highValue;
	}
	
	public int getClearValue() {
		return lowValue;
	}
	
	public int render(int x, int y, int width, int height, FISTrasterDest dest, int xReDest, int yReDest) {
		// Bit destinations are checked first; a destination of neither kind returns 0 without
		// drawing.
		if (dest instanceof BitFISTrasterDest) {
			return readToBit(x, y, width, height, (BitFISTrasterDest)dest, xReDest, yReDest);
		}
		if (dest instanceof BitPixFISTrasterDest) {
			return readToPix(x, y, width, height, (BitPixFISTrasterDest)dest, xReDest, yReDest);
		}
		return 0;
	}
	
	public int getDepth() {
		return 129;
	}
	
	public int getSample(int x, int y) {
		return isSet(x, y) ? highValue : lowValue;
	}
	
	protected FISTraster createScaledRaster(int width, int height, double offx, double offy) {
		FISTmemoryPolicy valbit = getMemoryPolicy();
		// The region raster carries the same low and high values and memory policy, and the
		// scales passed in.
		StdBitFISTraster ret = new StdBitFISTraster(((BaseFISTraster)this).size, width, height, lowValue, highValue, valbit);
		return ret.withResolution(offx).withAspectRatio(offy);
	}
	/**
	 * Both setters return this so that configuration calls can be chained.
	 */
	public DynamicBitFISTraster withAspectRatio(double scale) {
		setAspectRatio(scale);
		return this;
	}
	public DynamicBitFISTraster withResolution(double scale) {
		setResolution(scale);
		return this;
	}
	
	// Initialization
	public DynamicBitFISTraster(FISTgraphic parent, int PRIORITY, int lowValue, int highValue) {
		super(PRIORITY, parent);
		this.lowValue = lowValue;
		this.highValue = highValue;
	}
	
	public DynamicBitFISTraster(FISTgraphic parent) {
		// Priority 100, with low value 255 and high value 0: a set bit samples as 0 and a clear
		// one as 255.
		this(parent, 100, 255, 0);
	}
	
	/**
	 * This constructor leaves lowValue and highValue at their default of 0.
	 */
	public DynamicBitFISTraster(FISTraster ftraster) {
		super(ftraster);
	}
}
