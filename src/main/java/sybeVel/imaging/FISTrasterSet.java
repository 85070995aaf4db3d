package sybeVel.imaging;

import sybeVel.FISTset;

/**
 * A set of rasters with direct access to its first and last member.
 */
public interface FISTrasterSet extends FISTset {

	public FISTraster getFirst();
	public FISTraster getLast();
	/** Takes the next raster off the set; get() then answers its id. */
	public FISTraster getNext();
	public int getRasterCount();
}
