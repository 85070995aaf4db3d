/*
 * Measures strings and supplies characters in one of two modes. With a font set, it asks the
 * master renderer for that font's metrics and characters and multiplies them by scale, which
 * setFont derives from the font's region-set resolution and the master's render scale. Without a
 * font, every request goes to the master with the face name, face index, offsets and font spec.
 * Changing the face name, face index or offset drops both font and spec, so later calls take the
 * master path, and setScale after setFont overrides the derived scale.
 */
package sybeVel.imaging;

import sybeVel.FISTcharEncoding;

/**
 * A basic scaled string font renderer class.  
 * If <code>font</code> is non-<code>null</code>, 
 * it renders with that font, else it asks the master renderer
 * for <code>faceName</code>.
 */
public class StdScaledFISTfontRenderer
    extends BaseFISTimaging
    implements FISTfontRenderer {
    private MasterScaledFISTfontRenderer master = null;
    private String faceName = null;
    private int faceIndex = 0;
    private double offsetX = 0;
    private double offsetY = 0;
    private FISTfontSpec fontSpec = null;
    private FISTfont font = null;

    /**
     * Factor applied to font metrics in font mode, set by setFont or setScale.
     */
    private double scale;

    public StdScaledFISTfontRenderer(MasterScaledFISTfontRenderer master) {
        this.master = master;
        reference(master);
    }

    protected void dispose() {
        master = null;
        faceName = null;
        fontSpec = null;
        font = null;
        super.dispose();
    }

    public int renderString(int x, int y,
                             String str,
                             int width,
                             int height) {
        if (font != null)
            return 0;
        return master.clippedWidth(faceName, faceIndex, offsetX, offsetY,
                                            fontSpec, x, y, str, width, height);
    }

    public double stringWidth(String str) {
        // Font mode scales the master's advance for the font; face mode returns the master's width
        // unscaled.
        if (font != null)
            return master.stringAdvance(font, resolveSpec(font), str) * scale;
        return master.stringWidth(faceName, faceIndex, offsetX, offsetY,
                                         fontSpec, str);
    }

    /**
     * Takes the ascent from the first source that has one: the spec's Ascent value, then the
     * region set's ascent, then the glyph set's ascent times its own scale. Each is multiplied by
     * scale before rounding, so ascent 10 at scale 1.5 passes 15.0 to roundHalf, and a negative
     * spec value falls through to the region set.
     */
    public int getHeight() {
        if (font != null) {
            FISTfontSpec spec = resolveSpec(font);
            if (spec != null) {
                double specHeight = spec.getNamedValue("Ascent");
                if (specHeight >= 0) // may be zero, but not negative.
                    return roundHalf(
                        specHeight * scale);
            }
            FISTfontCharRegionSet set = font.getRegionSet();
            if (set != null) {
                double charHeight = set.getAscent();
                charHeight *= scale;
                return roundHalf(charHeight);
            }
            FISTfontCharGlyphSet cgs = font.getGlyphSet();
            if (cgs != null) {
                return roundHalf(
                    cgs.getAscent() * cgs.getScale() * scale);
            }
            return 0;
        }
        return master.lineHeight(faceName, faceIndex, offsetX, offsetY,
                                        fontSpec);
    }

    /**
     * Same fallback order as getHeight, but it sums ascent and descent and returns the value
     * unrounded; the spec path is used only when both named values are non-negative. Example:
     * ascent 8, descent 2 and scale 2 give 20.
     */
    public double getTotalHeight() {
        if (font != null) {
            FISTfontSpec spec = resolveSpec(font);
            if (spec != null) {
                double specHeightAvg = spec.getNamedValue("Ascent");
                double specDepthAvg = spec.getNamedValue("Descent");
                if (specHeightAvg >= 0 && specDepthAvg >= 0) // may be zero, but not negative.
                    return (specHeightAvg + specDepthAvg) * scale;
            }
            FISTfontCharRegionSet set = font.getRegionSet();
            if (set != null) {
                double charHeight = set.getAscent();
                double charDepth = set.getDescent();
                return (charHeight + charDepth) * scale;
            }
            FISTfontCharGlyphSet cgs = font.getGlyphSet();
            if (cgs != null) {
                return (cgs.getAscent() + cgs.getDescent()) * cgs.getScale() * scale;
            }
            return 0;
        }
        return master.ascent(faceName, faceIndex, offsetX, offsetY,
                                        fontSpec);
    }

    public FISTfontChar getChar(char p1) {
        if (font != null) {
            FISTfontChar fistc = master.charWithRegion(font, resolveSpec(font),
                p1);
            if (fistc != null) {
                // At scale 1 the master's character is returned as is; otherwise a new character
                // holds the advances, leads and region and glyph scales multiplied by scale, while
                // the region, glyph and rotation are carried over.
                if (scale != 1.0) {
                    StdScaledFISTfontRendererChar ssfistrc
                        = new StdScaledFISTfontRendererChar();
                    ssfistrc.h_advance = fistc.getHAdvance() * scale;
                    ssfistrc.v_advance = fistc.getVAdvance() * scale;
                    ssfistrc.h_lead = fistc.getHLead() * scale;
                    ssfistrc.v_lead = fistc.getVLead() * scale;

                    // rgn, rgn_scale, gl, gl_scale, gl_rot are updated.
                    ssfistrc.rgn = fistc.getRegion();
                    ssfistrc.rgn_scale = fistc.getRegionScale() * scale;
                    ssfistrc.gl = fistc.getGlyph();
                    ssfistrc.gl_scale = fistc.getGlyphScale() * scale;
                    ssfistrc.gl_rot = fistc.getGlyphRotation();
                    return ssfistrc;
                }
                return fistc;
            }
            return null;
        }
        return master.scaledChar(faceName, faceIndex, offsetX, offsetY,
                                        fontSpec, p1);
    }

    public FISTfontChar getCharScaled(char ch, double rgnScale) {
        // Face mode asks the master for the character at rgnScale; font mode applies the same
        // scaling as getChar on top of the master's result.
        if (this.font == null)
            return master.rotatedCharFromString(faceName, faceIndex,
                offsetX, offsetY,
                fontSpec, ch, rgnScale);
        FISTfontChar fistc = this.master.rotatedChar(this.font, resolveSpec(font),
            ch, rgnScale);
        if (fistc != null) {
            if (this.scale != 1.0) {
                StdScaledFISTfontRendererChar ssfistrc
                    = new StdScaledFISTfontRendererChar();
                ssfistrc.h_advance = fistc.getHAdvance() * this.scale;
                ssfistrc.v_advance = fistc.getVAdvance() * this.scale;
                ssfistrc.h_lead = fistc.getHLead() * this.scale;
                ssfistrc.v_lead = fistc.getVLead() * this.scale;

                // rgn, rgn_scale, gl, gl_scale, gl_rot are updated.
                ssfistrc.rgn = fistc.getRegion();
                ssfistrc.rgn_scale = fistc.getRegionScale() * this.scale;
                ssfistrc.gl = fistc.getGlyph();
                ssfistrc.gl_scale = fistc.getGlyphScale() * this.scale;
                ssfistrc.gl_rot = fistc.getGlyphRotation();
                return ssfistrc;
            }
            return fistc;
        }
        return null;
    }

    public FISTcharEncoding getEncoding() {
        // Face mode has no encoding, so null is returned.
        if (this.font != null)
            return this.font.getEncoding();
        return null;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * A different font clears the spec and sets scale to render scale over region-set resolution,
     * so 300 over 72 gives about 4.17; the scale stays 1 when there is no region set or either
     * value is not positive. Setting the same font again only clears the spec, and setting null
     * leaves scale unchanged.
     */
    public void setFont(FISTfont font) {
        if (font != this.font) {
            clearFont();
            this.font = font;
            if (this.font != null) {
                double scale = 1;
                // scale from the region set's resolution to the render scale.
                FISTfontCharRegionSet rgnSet = this.font.getRegionSet();
                if (rgnSet != null) {
                    double targetRes = getRenderScale();
                    double currentRes = rgnSet.getResolution();
                    if (targetRes > 0 && currentRes > 0) {
                        scale = targetRes / currentRes;
                    }
                }
                this.scale = scale;
            }
        } else // same font: only drop the spec.
            clearSpec();
    }

    public void setFontSpec(FISTfontSpec spec) {
        this.fontSpec = spec;
    }

    public void setOffset(double x, double y) {
        clearFont();
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Example: size 12 at a render scale of 144 gives an x offset of 6, and the scale argument
     * becomes the y offset.
     */
    public void setPixelSize(double size, double scale) {
        // Points are 72 an inch and the render scale is in pixels an inch.
        setOffset(size * 72.0 / getRenderScale(), scale);
    }

    public void setFaceIndex(int faceIndex) {
        clearFont();
        this.faceIndex = faceIndex;
    }

    public void setFaceName(String faceName) {
        clearFont();
        this.faceName = faceName;
    }

    public double getRenderScale() {
        return master.getScale();
    }

    /**
     * Returns <code>this.fontSpec</code> if set, else the font's own spec.
     * Only use it when <code>this.font != null</code>.
     */
    private FISTfontSpec resolveSpec(FISTfont font) {
        FISTfontSpec retn = this.fontSpec;
        if (retn == null)
            retn = font.getSpec();
        return retn;
    }

    private void clearFont() {
        // The spec goes as well, so a spec set before a face change has to be set again.
        clearSpec();
        if (this.font != null)
            this.font = null;
    }

    private void clearSpec() {
        if (this.fontSpec != null) {
            this.fontSpec = null;
        }
    }
}
