/*
 * Font specification giving size, spacing, character set and encoding, plus values read by
 * character, by name or by numbered axis.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;

public interface FISTfontSpec extends FISTobj
{
	public double getCharValue(double value);

	public String getStringValue(String name);

	public double getKnownValue(int axis);

	public double getNamedValue(String name);

	public double getSize();

	public double getSpacing();

	public FISTfontCharacterSet getCharacterSet();

	public FISTcharEncoding getEncoding();
}
