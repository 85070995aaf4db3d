/*
 * A pipeline stage that reports its output type and channel count for a given input, maps
 * coordinates forward and builds its own dest over a downstream dest.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTrasterOp extends FISTobj {

	/**
	 * FISTrasterPipeline sets outChannels[0] to the input channels before the call and reads the
	 * produced channel count from it afterwards. It treats a null result as meaning the op cannot
	 * write to dest.
	 */
	public FISTrasterOpDest createDest(int depth, int channels, FISTrasterDest dest, int outDepth, int[] outChannels);
	public void mapCoords(int x, int y, int[] coords);

	public int getDestBits(int channels);
	public int getDestType(int type);
}
