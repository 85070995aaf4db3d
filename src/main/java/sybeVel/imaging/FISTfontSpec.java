package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;

/**
 * getFamilyName takes a name argument, so its result can depend on the name requested.
 */
public interface FISTfontSpec extends FISTobj
{
	public double scaled(double value);

	public String getFamilyName(String name);

	public double getAxis(int axis);

	public double getParam(String name);

	public double getLeading();

	public double getSpacing();

	public FISTfontCharacterSet getCharacterSet();

	public FISTcharEncoding getEncoding();
}
