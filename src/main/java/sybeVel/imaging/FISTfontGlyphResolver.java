/*
 * Resolves a character, passed as any object, to its glyph.
 */
package sybeVel.imaging;

public interface FISTfontGlyphResolver
{
	public FISTfontGlyph resolve(Object ch);
}
