/*
 * Wraps another glyph set, passing names, glyphs, ascent and descent straight through and
 * multiplying only the reported scale by its own factor. The inner set is referenced on
 * construction and dropped on dispose.
 */
package sybeVel.imaging;

public class ScaledFISTfontCharGlyphSet extends BaseFISTimaging
        implements FISTfontCharGlyphSet {
    protected void dispose() {
        inner = null;
        super.dispose();
    }

    public String[] getNames() {
        return inner.getNames();
    }

    public FISTfontGlyph getGlyph(String gname) {
        return inner.getGlyph(gname);
    }

    public double getScale() {
        // Inner scale 0.5 with factor 2 reports 1.0; ascent and descent stay unscaled.
        return inner.getScale() * scale;
    }

    public int getAscent() {
        return inner.getAscent();
    }

    public int getDescent() {
        return inner.getDescent();
    }

    private double scale;
    private FISTfontCharGlyphSet inner;

    public ScaledFISTfontCharGlyphSet(FISTfontCharGlyphSet inner,
                                      double scale) {
        this.inner = inner;
        reference(inner);
        this.scale = scale;
    }
}
