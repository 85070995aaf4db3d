/*
 * Read-only description of a raster's placement. It exposes offset, resolution, scale, skew,
 * rotation, flip, depth, minimum x and y, and size, plus an optional zoom range and x and y
 * ranges, each with a has-check. diff and matches compare it with another transform.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTrasterTransform extends FISTobj {
	public int[] diff(FISTrasterTransform trans);
	public boolean matches(FISTrasterTransform trans, boolean inflate);
	public int getWidth();
	public boolean hasYRange();
	public int getHeight();
	public boolean hasXRange();
	public double getMaxZoom();
	public double getMinZoom();
	public boolean hasZoomRange();
	public int getOffsetY();
	public int getOffsetX();
	public int getResolution();
	public double getScale();
	public double getSkew();
	public int getRotation();
	public int getDepth();
	public boolean isFlipped();
	public boolean isRotated();
	public int getMinY();
	public int getMinX();
}
