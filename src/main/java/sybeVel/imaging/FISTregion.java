package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTregion extends FISTobj {

	/**
	 * Both take a row y. getBounds fills r and reports success through its boolean result.
	 */
	public int getStartX(int y);
	public int getEndX(int y);
	public boolean intersectsPoints(int[] r);
	public boolean intersectsRect(int x, int y, int cols, int rows);
	public boolean overlapsRect(int x, int y, int cols, int rows);
	public boolean containsPoint(int x, int y);
	public boolean isRect();
	public boolean isEmpty();
	/**
	 * The draw overloads paint a source image through the region, the fillColor ones a colour. The
	 * shorter forms omit the scaling, then the flip and rotation arguments.
	 */
	public void drawTransformed(FISTregionDest dest, int xOut, int yOut, int cols, int rows, int xIn, int yIn, FISTraster image, boolean yFlip, int rot);
	public void drawAt(FISTregionDest dest, int xOut, int yOut, FISTraster image, boolean yFlip, int rot);
	public void drawAtPlain(FISTregionDest dest, int xOut, int yOut, FISTraster image);
	public void fillColorScaled(FISTregionDest dest, int xOut, int yOut, int cols, int rows, int xIn, int yIn, int fill, boolean yFlip, int rot);
	public void fillColorRotated(FISTregionDest dest, int xOut, int yOut, int stride, boolean yFlip, int rot);
	public void fillColor(FISTregionDest dest, int xOut, int yOut, int stride);

	public int getLeft();
	public int getRight();
	public int getBottom();
	public int getTop();
}
