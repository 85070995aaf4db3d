/*
 * Glyphs looked up by the names getNames lists, with scale, ascent and descent.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTfontCharGlyphSet extends FISTobj
{
	public String[] getNames();

	public FISTfontGlyph getGlyph(String name);

	public double getScale();

	public int getAscent();

	public int getDescent();
}
