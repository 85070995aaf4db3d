package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * The context type that createContext returns is the type that createFont takes.
 */
public interface FISTfontFamily extends FISTobj
{
	public FISTfont createFont(FISTfontFamilyContext ctx);

	public FISTfontFamilyContext createContext(double size);

	public boolean isFixed();
}
