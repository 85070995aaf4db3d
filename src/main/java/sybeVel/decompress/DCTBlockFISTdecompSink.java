/*
 * Sink that also accepts whole sample or coefficient blocks and stripe ends, and says whether it
 * needs coefficients.
 */
package sybeVel.decompress;

public interface DCTBlockFISTdecompSink extends BlockFISTdecompSink
{
	void putShortBlock(int component, int x0, int y0, short[] samples);
	void putIntBlock(int component, int x0, int y0, int[] coefficients);
	void endStripe(int component);
	boolean needsCoefficients();
}
