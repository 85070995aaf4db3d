/*
 * Holds one part of a composite glyph: its x and y offsets and either a source to resolve or a
 * glyph given directly. getGlyph caches the first non-null resolution, and it retries on a later
 * call while the result is still null.
 */
package sybeVel.imaging;

class CompositeFISTfontGlyphSub {
	// Instance variables
	private Object source; // Resolved into a glyph on first use
	double dx;
	double dy;
	private FISTfontGlyph glyph;
	
	// Methods
	synchronized FISTfontGlyph getGlyph(FISTfontGlyphResolver res) {
		if (glyph == null) {
			if ((res != null) && (source != null)) {
				glyph = res.resolve(source);
			}
		}
		return glyph;
	}

	// Initialization
	CompositeFISTfontGlyphSub(Object source) {
		glyph = null;
		this.source = null;
		dy = 0.0D;
		dx = 0.0D;
		this.source = source;
	}
	
	CompositeFISTfontGlyphSub(FISTfontGlyph glyph) {
		this.glyph = null;
		source = null;
		dy = 0.0D;
		dx = 0.0D;
		this.glyph = glyph;
	}
}
