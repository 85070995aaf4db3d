/*
 * A font character whose image is a rendered pixel region: it has no outline, reports zero
 * rotation, glyph scale, leads and vertical advance, and a region scale of 1.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.FISTfontGlyph;
import sybeVel.imaging.FISTregion;

/**
  * Implementation of FISTfontChar backed by a rendered region.
  */
class StdAwtSimpleFISTfontRendererChar implements FISTfontChar
{
    /**
     * Filled in directly by the char set's newChar: rgn holds the grabbed pixels, and h_advance is
     * the character width in pixels.
     */
    FISTregion rgn;
    double h_advance;
    double v_advance;

    public double getGlyphRotation() { return 0.0; }
    public double getGlyphScale() { return 0.0; }
    public FISTfontGlyph getGlyph() { return null; }
    public double getRegionScale() { return 1.0; }
    public FISTregion getRegion() { return rgn; }
    public double getVLead() { return 0.0; }

    public double getHLead() { return 0.0; }

    public double getVAdvance() {
        return v_advance;
    }

    public double getHAdvance() {
        return h_advance;
    }


    public StdAwtSimpleFISTfontRendererChar() 
    {
        v_advance = 0.0;
    }
}
