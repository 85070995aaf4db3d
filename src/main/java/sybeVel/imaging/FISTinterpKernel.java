package sybeVel.imaging;

/**
 * A kernel for interpolation.
 */
public interface FISTinterpKernel {

	/**
	 * The kernel's weight for the given source and destination coordinates.
	 * @param src source coordinate
	 * @param dst destination coordinate
	 */
	int weight(int src, int dst);

	/**
	 * The kernel's support.
	 */
	int support(int src);

	/**
	 * The kernel's radius.
	 */
	int radius(int src);

	/**
	 * Interpolates the passed source array.
	 * @return the interpolated values
	 */
	int[] interpolate(int len, int pfract, final int[] src, final int base, int fractionDelta);
}
