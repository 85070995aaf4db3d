package sybeVel.imaging;

import sybeVel.FISTresources;

/** A raster that can send a reduced version of itself to a destination. */
public interface ReducibleFISTraster extends FISTraster {
	/**
	 * reducer is the reduction value passed to ReduceFISTrasterOp's factor-style reduction.
	 */
	int reduceTo(int srcx, int srcy, int srcw, int srch, int reducer, FISTrasterDest sink, int dstx, int dsty, FISTresources cache);

	int getReducedLength(int reducer);
}
