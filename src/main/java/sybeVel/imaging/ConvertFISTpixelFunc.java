/*
 * Runs a pixel function at another depth: each pixel is converted from the source depth to the
 * target depth, passed to the delegate with its coordinates, then converted back.
 */
package sybeVel.imaging;

public class ConvertFISTpixelFunc implements FISTpixelFunc {
	// Instance variables
	private FISTpixelFunc delegate;
	private int sourceDepth;
	private int targetDepth;
	
	// Methods
	public int apply(int xIn, int xxIn, int pixel) {
		pixel = FISTimagingUtils.convert(sourceDepth, pixel, targetDepth);
		pixel = delegate.apply(xIn, xxIn, pixel);
		return FISTimagingUtils.convert(targetDepth, pixel, sourceDepth);
	}
	
	// Initialization
	public ConvertFISTpixelFunc(int sourceD, FISTpixelFunc delegateIn, int targetD) {
		delegate = delegateIn;
		sourceDepth = sourceD;
		targetDepth = targetD;
	}
}
