package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * matches compares two transforms and can skip the depth when ignoreDepth is true. diff returns
 * the comparison as an int array.
 */
public interface FISTrasterTransform extends FISTobj {

	public int[] diff(FISTrasterTransform t2);
	public boolean matches(FISTrasterTransform t2, boolean ignoreDepth);
	public int getWidth();
	public int getOutWidth();
	public boolean isClipped();
	public int getHeight();
	public int getOffsetX();
	public boolean needsLocalCopy();
	public double getOutScaleX();
	public double getOutScaleY();
	public boolean hasRotationStep();
	public int getTileCols();
	public int getTileRows();
	public int getRotation();
	public double getScaleBaseX();
	public double getScaleBaseY();
	public int getDepth();
	public boolean isFlipped();
	public boolean isRotated();

}
