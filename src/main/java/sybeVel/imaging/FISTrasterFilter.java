package sybeVel.imaging;

/**
 * A raster filter.
 */
public interface FISTrasterFilter {

	/**
	 * Filters a pixel.
	 * @param pixel the integer pixel
	 * @param x the x coordinate of the pixel
	 * @param y the y coordinate of the pixel
	 * @return the filtered pixel
	 */
	int filterPixel(int pixel, int x, int y);

	/**
	 * Filters a single value.
	 * @param value the original value
	 * @return the filtered value
	 */
	int filterValue(int value);
}
