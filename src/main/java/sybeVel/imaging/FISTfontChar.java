/*
 * One character's glyph and region, each with its own scale, plus rotation, leads and advances.
 */
package sybeVel.imaging;

public interface FISTfontChar
{
	double getGlyphRotation();

	double getGlyphScale();

	FISTfontGlyph getGlyph();

	double getRegionScale();

	FISTregion getRegion();

	double getVLead();

	double getHLead();

	double getVAdvance();

	double getHAdvance();
}
