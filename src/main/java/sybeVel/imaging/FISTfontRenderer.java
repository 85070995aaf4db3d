package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;

/**
 * Measures and renders strings in one face: getHeight is the ascent, getTotalHeight ascent plus
 * descent; setOffset takes the size and its scale factor, setFaceIndex the style.
 */
public interface FISTfontRenderer extends FISTobj
{
	int renderString(int x, int y, String str, int width, int height);
	double stringWidth(String str);
	int getHeight();
	double getTotalHeight();
	FISTfontChar getChar(char p1);
	FISTfontChar getCharScaled(char ch, double rgnScale);
	FISTcharEncoding getEncoding();
	void setScale(double scale);
	void setFont(FISTfont font);
	void setFontSpec(FISTfontSpec spec);
	void setOffset(double x, double y);
	/** Sets the size in pixels at the render scale, with its scale factor as setOffset takes it. */
	void setPixelSize(double size, double scale);
	void setFaceIndex(int faceIndex);
	void setFaceName(String faceName);
	double getRenderScale();
}
