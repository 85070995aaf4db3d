/*
 * Sink that also takes level start and end events, the image size, whole subbands as FISTarray,
 * and a raw-mode query.
 */
package sybeVel.decompress;

import sybeVel.FISTarray;

public interface DWTBlockFISTdecompSink extends BlockFISTdecompSink
{
	void startLevel(int component, int level, int width);
	void endLevel(int component, int level, int width);
	void setSize(int width, int height);
	void putSubband(int component, int level, int band, int x0, int y0,
		int blockWidth, FISTarray coefficients, float range, int bits, int scanBand, int denom);
	boolean isRaw();
}
