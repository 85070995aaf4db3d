/*
 * Callback that receives one decoded coefficient block with its position, size and bit settings.
 */
package sybeVel.decompress;

public interface BlockFISTdecompSink
{
	void putBlock(int component, int level, int band, int x0, int y0,
				  int width, int height, short[] coeffs, int bits, int scanBand);
}
