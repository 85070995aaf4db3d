/*
 * Gives a font for a context that newContext builds from a size.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTfontFamily extends FISTobj
{
	public FISTfont getFont(FISTfontFamilyContext ctx);

	public FISTfontFamilyContext newContext(double size);

	public boolean isBuiltin();
}
