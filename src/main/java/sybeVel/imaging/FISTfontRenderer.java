package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;

/**
 * One getChar overload takes an explicit size. setScale takes separate x and y factors, while
 * getScale returns a single double.
 */
public interface FISTfontRenderer extends FISTobj
{
	public FISTfontChar getChar(char ch, double size);

	public int drawText(int x, int y, String str, int n, int len);

	public double measureText(String str);

	public int getAlign();

	public double getSize();

	public FISTfontChar getChar(char c);

	public FISTcharEncoding getEncoding();

	public void setSize(double size);

	public void setFont(FISTfont font);

	public void setSpec(FISTfontSpec spec);

	public void setScale(double scaleX, double scaleY);

	public void setAlign(int align);

	public void setFamilyName(String familyName);

	public double getScale();
}
