package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * filterPixel and filterPixelAlt have the same signature, and so do the two flag methods.
 */
public interface FISTgraphicFilter extends FISTobj
{
	public FISTrasterFilter getRasterFilter();

	public int filterPixel(int x, int y, int width);

	public int filterPixelAlt(int x, int y, int width);

	public boolean filterFlag(final boolean tmpFlag);

	public boolean filterFlagAlt(final boolean tmpFlag);
}
