package sybeVel.imaging;

/**
 * Maps pixel values at an individual level.
 */

public interface FISTpixelFunc {
/**
 * Transforms a pixel.
 * @param c the input pixel
 *  @param x the <code>x</code> coordinate
 *  @param y the <code>y</code> coordinate
 */ 
	int apply(int c, int x, int y);
}
