/*
 * Maps between character codes and names, and lists the known codes.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTfontCharacterSet extends FISTobj
{
	public int[] getCodes();

	public int getCode(String name);

	public String getName(int code);
}
