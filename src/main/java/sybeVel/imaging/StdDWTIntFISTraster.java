package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

/**
 * Raster with no direct int buffer: offset and lineIncr are -1 and intBuffer is null. Pixels come
 * only through copyToInt or render.
 */
public class StdDWTIntFISTraster extends BaseDWTFISTraster implements IntFISTraster {
	
	
	
	public int offset() {
		return -1;
	} // offset

	
	
	public int lineIncr() {
		return -1;
	} // lineIncr

	
	
	public int[] intBuffer() {
		return null;
	} // intBuffer

	
	
	// X and Y are in image coordinantate. dx,dy is in desstination coordinate.
	
	
	public int copyToInt(int x, int y, int w, int h, IntFISTrasterDest dest, int dx, int dy) {
		return readRegionInto(x,y,w,h,1,dest,dx,dy,getResources());
	} // copyToInt

	
	
	/**
	 * Returns 0 for any destination that does not take ints.
	 */
	public int render(int x, int y, int w, int h, FISTrasterDest dest, int dx, int dy) {
		if (dest instanceof IntFISTrasterDest) {
			return copyToInt(x,y,w,h,(IntFISTrasterDest)dest,dx,dy);
		} else {
			return 0;
		}
	} // render

	
	
	public int getDepth() {
		return 8;
	} // getDepth


	protected void dispose() {
		super.dispose();
	} // p



	
	public StdDWTIntFISTraster(int w,int h,int type,FISTmemoryPolicy pol) {
		super(w,h,type);
		
		setMemoryPolicy2(pol);
	} // ctor chain

	public StdDWTIntFISTraster(int w,int h,int type) {
		this(w,h,type,null);
	} // ctor chain

	/**
	 * Returns this so the scale setters can be chained after construction.
	 */
	public StdDWTIntFISTraster withAspectRatio(double s) {
		setAspectRatio(s);
		return this;
	}
	public StdDWTIntFISTraster withResolution(double s) {
		setResolution(s);
		return this;
	}
} // class StdDWTIntFISTraster
