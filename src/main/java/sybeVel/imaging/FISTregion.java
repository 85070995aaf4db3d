package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTregion extends FISTobj {

	/**
	 * Both take a row y. getBounds fills r and reports success through its boolean result.
	 */
	public int getStartX(int y);
	public int getEndX(int y);
	public boolean getBounds(int[] r);
	public boolean containsRect(int x, int y, int cols, int rows);
	public boolean intersects(int x, int y, int cols, int rows);
	public boolean contains(int x, int y);
	public boolean isRect();
	public boolean isEmpty();
	/**
	 * The renderTo overloads draw from a source image, a fill value or a stride. The shorter forms
	 * omit the crop rectangle, then the flip and rotation arguments.
	 */
	public void renderTo(FISTregionDest dest, int xOut, int yOut, int cols, int rows, int xIn, int yIn, FISTraster image, boolean yFlip, int rot);
	public void renderTo(FISTregionDest dest, int xOut, int yOut, FISTraster image, boolean yFlip, int rot);
	public void renderTo(FISTregionDest dest, int xOut, int yOut, FISTraster image);
	public void renderTo(FISTregionDest dest, int xOut, int yOut, int cols, int rows, int xIn, int yIn, int fill, boolean yFlip, int rot);
	public void renderTo(FISTregionDest dest, int xOut, int yOut, int stride, boolean yFlip, int rot);
	public void renderTo(FISTregionDest dest, int xOut, int yOut, int stride);

	public int getLeft();
	public int getRight();
	public int getBottom();
	public int getHeight();
}
