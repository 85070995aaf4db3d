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
     * Set by newChar and cleared by the owning set's cleanup.
     */
    FISTregion rgn;
    double h_advance;
    double v_advance;

    /**
     * A bitmap-only character: origin and bearings are always 0, scale 1, and it has no outline.
     */
    public double getOriginX() { return (double) 0.0; }
    public double getOriginY() { return (double) 0.0; }
    public FISTfontGlyph getOutline() { return null; }
    public double getScale() { return (double) 1.0; }
    public FISTregion getRegion() { return rgn; }
    public double getBearingX() { return (double) 0.0; }

    public double getBearingY() { return 0.0; }

    public double getVerticalAdvance() {
        return v_advance;
    }

    public double getHorizontalAdvance() {
        return h_advance;
    }


    /**
     * Only the horizontal advance is ever set, by newChar, so the vertical advance stays 0.
     */
    public StdAwtSimpleFISTfontRendererChar() 
    {
        v_advance = 0.0;
    }
}
