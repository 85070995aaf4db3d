/*
 * Copyable font request holding a size, a style and numbered axis values.
 */
package sybeVel.imaging;

public interface FISTfontFamilyContext
{
	public FISTfontFamilyContext copy();

	public void setSize(double size);

	public void setAxis(int n, double value);

	public void setStyle(int style);
}
