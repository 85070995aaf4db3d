/*
 * Carries the metrics of one font character as plain fields that the getters return unchanged.
 * StdScaledFISTfontRenderer fills a new instance with scaled values when its scale is not 1, while
 * the one-argument constructor copies every value from another character without scaling.
 */
package sybeVel.imaging;

/**
 * Character intercepter that holds and manages the scale from an 
 * initial or base character up to and including a scaled source 
 * char.
 */
class StdScaledFISTfontRendererChar
    implements FISTfontChar {
    double h_advance;
    double v_advance;
    double h_lead;
    double v_lead;

    FISTfontGlyph gl;
    /**
     * Scales default to 1 and rotation to 0 for instances built with the empty constructor.
     */
    double gl_scale = 1;
    double gl_rot = 0;
    double rgn_scale = 1;
    FISTregion rgn;

    public double getGlyphRotation() {
        return gl_rot;
    }

    public double getGlyphScale() {
        return gl_scale;
    }

    public FISTfontGlyph getGlyph() {
        return gl;
    }

    public double getRegionScale() {
        return rgn_scale;
    }

    public FISTregion getRegion() {
        return rgn;
    }

    public double getVLead() {
        return v_lead;
    }

    public double getHLead() {
        return h_lead;
    }

    public double getVAdvance() {
        return v_advance;
    }

    public double getHAdvance() {
        return h_advance;
    }

    StdScaledFISTfontRendererChar(FISTfontChar fistc) {
        h_advance = fistc.getHAdvance();
        v_advance = fistc.getVAdvance();
        h_lead = fistc.getHLead();
        v_lead = fistc.getVLead();
        rgn = fistc.getRegion();
        rgn_scale = fistc.getRegionScale();
        gl = fistc.getGlyph();
        gl_scale = fistc.getGlyphScale();
        gl_rot = fistc.getGlyphRotation();
    }

    StdScaledFISTfontRendererChar() {
    }
}
