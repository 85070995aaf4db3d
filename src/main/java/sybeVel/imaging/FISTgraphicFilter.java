/*
 * Filter that a dest can take through setFilter: it maps brush and pen colours and flags, and
 * supplies a raster filter.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTgraphicFilter extends FISTobj
{
	public FISTrasterFilter getRasterFilter();

	public int filterBrushColor(int x, int y, int width);

	public int filterPenColor(int x, int y, int width);

	public boolean filterBrushFlag(final boolean tmpFlag);

	public boolean filterPenFlag(final boolean tmpFlag);
}
