/*
 * Presents a byte raster over the wavelet base class: readToByte passes the region, the value 1
 * and getResources() to readRegionInto, and render forwards only byte destinations to it.
 * getLineStride, getOffset and getBytes report no direct buffer, so pixels are reached only
 * through these two calls.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

public class StdDWTByteFISTraster extends BaseDWTFISTraster implements ByteFISTraster {
	
	
	public int getLineStride() {
		return -1;
	} // getLineStride

	
	
	public int getOffset() {
		return -1;
	} // getOffset

	
	
	public byte[] getBytes() {
		return null;
	} // getBytes

	
	
	// X and Y are in image coordinantate. dx,dy is in desstination coordinate.
	
	
	public int readToByte(int x, int y, int w, int h, ByteFISTrasterDest dest, int dx, int dy) {
		return readRegionInto(x,y,w,h,1,dest,dx,dy,getResources());
	} // readToByte

	
	
	/**
	 * Any destination that is not a byte destination returns 0 and nothing is read.
	 */
	public int render(int x, int y, int w, int h, FISTrasterDest dest, int dx, int dy) {
		if (dest instanceof ByteFISTrasterDest) {
			return readToByte(x,y,w,h,(ByteFISTrasterDest)dest,dx,dy);
		} else {
			return 0;
		}
	} // render

	
	
	public int getDepth() {
		return 2;
	} // getDepth


	protected void dispose() {
		super.dispose();
	} // p



	
	public StdDWTByteFISTraster(int w,int h,int type,FISTmemoryPolicy pol) {
		super(w,h,type);
		
		setMemoryPolicy2(pol);
	} // ctor chain

	public StdDWTByteFISTraster(int w,int h,int type) {
		this(w,h,type,null);
	} // ctor chain
	public StdDWTByteFISTraster withAspectRatio(double s) {
		setAspectRatio(s);
		return this;
	}
	public StdDWTByteFISTraster withResolution(double s) {
		setResolution(s);
		return this;
	}

} // class StdDWTByteFISTraster
