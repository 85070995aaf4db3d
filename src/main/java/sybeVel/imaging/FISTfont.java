package sybeVel.imaging;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;

/**
 * A font gives its spec, family, glyph, region and character sets, plus size, style, weight and
 * encoding.
 */
public interface FISTfont extends FISTobj
{
	public FISTfontSpec getSpec();

	public double getSize();

	public int getWeight();

	public int getLeading();

	public FISTfontFamily getFamily();

	public String getName();

	public FISTfontCharGlyphSet getGlyphSet();

	public FISTfontCharRegionSet getRegionSet();

	public FISTfontCharacterSet getCharSet();

	public boolean isComplete();

	public FISTcharEncoding getEncoding();

	/** The font's own program (an embedded font file) as its document holds it; null without one. */
	public Object getFontProgram();
}
