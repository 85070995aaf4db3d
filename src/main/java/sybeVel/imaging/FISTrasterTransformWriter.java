package sybeVel.imaging;

/**
 * Changes a raster transform: pan (translate, offsets), zoom (scale, scaleBy, zoom range),
 * rotation, flip and skew, and the x and y ranges. write takes all of them from an existing
 * transform.
 */
public interface FISTrasterTransformWriter {
	public void write(FISTrasterTransform trans);
	public void translate(int dx, int dy);
	public void scaleBy(double ratio);
	public void rotateBy(int angle);
	public void toggleFlip(boolean flipY, boolean flipX);
	public void setOffsetY(int offsetY);
	public void setOffsetX(int offsetX);
	public void setOffset(int dx, int dy);
	public void setScale(double scale);
	/** Sets the zoom in percent as the display shows it: the scale over the display's pixel scale */
	public void setZoom(double zoom);
	public void setSkew(double skew);
	public void setRotation(int angle);
	public void setFlip(boolean flipY, boolean flipX);
	public void clearRanges();
	public void clearYRangeIfSet();
	public void setYRange(int minY, int maxY);
	public void clearXRangeIfSet();
	public void setXRange(int minX, int maxX);
	public void resetZoom();
	public void setZoomRange(double min, double max);
}
