/*
 * Character regions looked up by name, with ascent, descent, resolution and minimum side.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTfontCharRegionSet extends FISTobj
{
	public FISTfontChar getChar(String name);

	public int getAscent();

	public int getDescent();

	public double getResolution();

	public double getMinSide();
}
