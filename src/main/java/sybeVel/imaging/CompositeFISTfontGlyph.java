/*
 * Builds one glyph from other glyphs, each placed at its own x and y offset. Parts are stored as
 * CompositeFISTfontGlyphSub entries holding a source object. The resolver given to setResolver
 * turns that source into a glyph the first time draw, isSolid or getAdvance asks for it, so set
 * the resolver before those calls. Parts that resolve to null are skipped by all three.
 */
package sybeVel.imaging;

import java.util.Vector;

public class CompositeFISTfontGlyph extends BaseFISTimaging implements FISTfontGlyph {
	// Instance variables
	private FISTfontGlyphResolver resolver;
	private Vector glyphs;
	
	// Methods
	protected void dispose() {
		if (glyphs != null) {
			glyphs.removeAllElements();
			glyphs = null;
		}
		resolver = null;
		super.dispose();
	}
	
	public void draw(FISTgraphicDest d) {
		if (d == null) {
			return;
		}
		for (int i = 0; i < glyphs.size(); i++) {
			CompositeFISTfontGlyphSub cfgs = (CompositeFISTfontGlyphSub)glyphs.elementAt(i);
			FISTfontGlyph g = cfgs.getGlyph(resolver);
			if (g != null) {	
				// Each part draws inside a saved state that is restored afterwards, so its
				// translation does not carry into the next part.
				d.saveState(-1);
				if (cfgs.dx != 0 || cfgs.dy != 0) {
					d.translateX(cfgs.dx);
					d.translateY(cfgs.dy);
				}
				// Solidity is read before drawing, and a solid part is filled right after it is
				// drawn.
				boolean solid = g.isSolid();
				g.draw(d);
				if (solid) {
					d.fill();
				}
				d.restoreState(-2);
			}
		}
	}
	
	public FISTgraphic getGraphic() {
		return null;
	}
	
	/**
	 * True only if every resolved part is solid; an empty composite, or one where nothing
	 * resolves, counts as solid.
	 */
	public boolean isSolid() {
		boolean solid = true;
		for (int i = 0; i < glyphs.size(); i++) {
			FISTfontGlyph g = ((CompositeFISTfontGlyphSub)glyphs.elementAt(i)).getGlyph(resolver);
			if ((g != null) && (!g.isSolid())) {
				solid = false;
			}
		}
		return solid;	
	}
	
	/**
	 * The advance is the largest part advance plus its x offset, not a sum: parts of advance 10 at
	 * dx 0 and advance 6 at dx 5 give 11. It never falls below 0.
	 */
	public double getAdvance() {
		double x = 0.0D;
		for (int i = 0; i < glyphs.size(); i++) {
			CompositeFISTfontGlyphSub cfgs = (CompositeFISTfontGlyphSub)glyphs.elementAt(i);
			FISTfontGlyph g = cfgs.getGlyph(resolver);
			if (g != null) {
				double dub = g.getAdvance() + cfgs.dx;
				if (dub > x) {
					x = dub;
				}
			}
		}
		return x;
	}
	
	public void setResolver(FISTfontGlyphResolver res) {
		resolver = res;
	}
	
	/**
	 * Stores obj as an unresolved source; it becomes a glyph only when first used with a resolver.
	 */
	public void addGlyph(Object obj, double x, double y) {
		CompositeFISTfontGlyphSub cfgs = new CompositeFISTfontGlyphSub(obj);
		cfgs.dx = x;
		cfgs.dy = y;
		glyphs.addElement(cfgs);
	}
	
	// Initialization
	public CompositeFISTfontGlyph() {
		glyphs = new Vector();
		resolver = null;
	}
}
