/*
 * Copies a given raster, whole or as a cols-by-rows area at x, y.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTrasterMap extends FISTobj {

	public void copyRegion(FISTraster raster, int x, int y, int cols, int rows);
	public void copy(FISTraster raster);

}
