package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * A collection of polygons described by a group of end-points
 * and their connections.
 */
public interface FISTpolys extends FISTobj {
/** Splits the polygons using the given grouper. */
	FISTpolys[] split(FISTgrouper clusters);

/** Clips to a rectangle. */
	FISTpolys clip(int x0, int y0, int width, int height);

/** Transforms the points. */
	FISTpolys transform(int xorg, int yorg, int dpix, int dpiy);

/** Returns the array of points. */
	int[][] getPoints();

/** Returns an Object attribute by index. */
	Object getAttribute(int i);

/** Returns an int[] attribute by index. */
	int[] getIndices(int i);

	int count();
}
