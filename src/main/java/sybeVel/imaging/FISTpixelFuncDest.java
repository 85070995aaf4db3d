package sybeVel.imaging;

/**
 * Accepts a transformation function implemented at an individual
 * pixel level.
 */
public interface FISTpixelFuncDest {
/**
 * Sets the pixel function.
 */
	void setPixelFunc(FISTpixelFunc func);

/**
 * Returns the current pixel function.
 */
	FISTpixelFunc getPixelFunc();
}
