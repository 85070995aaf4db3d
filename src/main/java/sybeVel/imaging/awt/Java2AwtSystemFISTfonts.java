package sybeVel.imaging.awt;

import sybeVel.FISTcharEncoding;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTfontCharacterSet;
import sybeVel.imaging.FISTfontDesc;
import sybeVel.imaging.FISTfontGlyph;
import sybeVel.imaging.FISTfontSpec;
import sybeVel.imaging.StdFISTfont;
import sybeVel.imaging.StdFISTfontCharGlyphSet;
import sybeVel.imaging.StdFISTfontGlyph;
import sybeVel.imaging.SystemFISTfonts;
import sybeVel.imaging.UnicodeFISTfontCharacterSet;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.PathIterator;

/**
 * Java 2 AWT implementation of access to the system fonts.
 * @see sybeVel.imaging.SystemFISTfonts
 */
public class Java2AwtSystemFISTfonts extends BaseFISTimaging implements SystemFISTfonts {

	/**
	 * Cached list of the available font family names.
	 */
	private String[] familyNames = null;


	/**
	 * Clears the local fields, then lets the base class clean up.
	 */
	protected void dispose() {

		// clear the local fields
		familyNames = null;

		// let the base member class do its thing
		super.dispose();

	}


	/**
	 * Pick one of the AWT logical fonts for the described
	 * attributes and load it with the given style.
	 * <br>Note: the loaded font is <i>not</i> cached.
	 * @param spec optional specifications for the loaded font, may be <i>null</i>.
	 * @param desc font searching criteria, may be <i>null</i>.
	 * @param size style value handed to the AWT font.
	 * @return The loaded font or <i>null</i> if no font could be built.
	 */
	public FISTfont createFontByDesc(FISTfontSpec spec, FISTfontDesc desc, int size) {
		// if we have a description then derive the matching
		// logical font; if we have no description then punt
		if (desc != null) {
			// pick the logical font name
			String name;

			// A monospaced description always maps to Monospaced; otherwise a serif description
			// maps to Serif and a non-serif one to SansSerif.
			if (desc.isMonospaced())
				name = "Monospaced";
			else if (desc.isSerif())
				name = "Serif";
			else
				name = "SansSerif";
			// return the font
			return buildFont(spec,
				name, size);
		}
		// No description means no font; the caller gets null.
		return null;
	}


	/**
	 * Load the font for the given font name.
	 * <br>Note: the loaded font is <i>not</i> cached.
	 * @param spec optional specifications for the loaded font, may be <i>null</i>.
	 * @param name font name identifier for the desired font, may be <i>null</i>.
	 * @param useBestMatch <i>true</i> to look the name up case-insensitively among
	 * the installed font families.
	 * @param size style value handed to the AWT font.
	 * @return The loaded font or <i>null</i> if no font matches.
	 */
	public FISTfont createFontByName(FISTfontSpec spec, String name, boolean useBestMatch, int size) {

		// try to find the font family
		if (useBestMatch)
			name = findFamily(name);
		// Without best match the name is used as given; with it, null here means no installed
		// family matched.
		if (name == null)
			return null;

		// set up the font loading
		FISTcharEncoding encoding = null;
		FISTfontCharacterSet set = null;

		StdFISTfontCharGlyphSet charGlyphs = null;
		// The arguments are Font(name, style, points), so size goes in the style slot and outlines
		// come out at 288 points. The 1/288 scale set below matches this: 144 units become 0.5.
		Font font = new Font(name, size, 288);

		// get the specs
		if (spec != null) {
			// Either value may be null; a null character set falls back to Unicode just below.
			encoding = spec.getEncoding();
			set = spec.getCharacterSet();
		}

		// make sure we have a character set
		if (set == null)
			set = new UnicodeFISTfontCharacterSet();

		// analyze the font for its characters and build the glyph set
		int[] chars = set.getCodes();

		// A set without char codes yields no glyphs, and the method then returns null.
		if (chars != null) {

			// convert each character
			int index;
			char c;
			GlyphVector gv;
			Shape glyph;
			FISTfontGlyph g;
			// Identity transform, no antialiasing, fractional metrics, so outlines and advances
			// are not rounded to pixels.
			FontRenderContext frc = new FontRenderContext(null, false, true);

			for (index = 0; index < chars.length; index++) {

				// check the encoding
				c = (char) chars[index];
				// The code was narrowed to 16 bits before decoding, so 0x10041 is handled as
				// 0x0041.
				if (encoding != null)
					c = (char) encoding.decode(c);

				// get the glyph outline
				gv = font.createGlyphVector(frc, "" + c);
				// Only the first glyph of the one-character vector is used. Characters the font
				// cannot outline are skipped.
				glyph = gv.getGlyphOutline(0);
				if (glyph == null)
					continue;

				// convert the glyph
				g = convertGlyph(glyph, gv.getGlyphMetrics(0));
				if (g == null)
					continue;

				// cache the glyph
				if (charGlyphs == null) {
					// The glyph set is made on the first converted glyph. A font with no
					// convertible glyph leaves it null, and no font is returned.
					charGlyphs = new StdFISTfontCharGlyphSet();
					// Ascent and descent come from "Wy" at 288 points, which covers both a tall
					// capital and a descender.
					LineMetrics lm = font.getLineMetrics("Wy", frc);
					charGlyphs.setLeading(convertMetric(lm.getAscent()));
					charGlyphs.setBaseline(convertMetric(lm.getDescent()));
					charGlyphs.setScale(1.0 / 288.0);
				}

				// The glyph is filed under the index of the undecoded code, not under the decoded
				// character.
				charGlyphs.putGlyph(set.getName(chars[index]), g);
			}

		}

		// build the font and return it
		if (set == null || charGlyphs == null)
			return null;
		else {
			// build the font from the character set and glyphs
			StdFISTfont f = new StdFISTfont(set, charGlyphs);
			if (encoding != null)
				f.setEncoding(encoding);
			f.setName(name);
			// The size argument also becomes the font's leading.
			f.setLeading(size);
			f.setWeightAndSize(1, 1.0);
			if (spec != null)
				f.setSpec(spec);

			return f;
		}
	}


	/**
	 * Get the list of family names of the installed fonts.
	 * @return The list of font family names, or <i>null</i>
	 * if none are available.
	 */
	public String[] listFontNames() {
		// Loaded once and kept until cleanup. A null result is retried on every call.
		if (familyNames == null)
			familyNames = loadFamilyNames();

		return familyNames;
	}


	// Implementation note: builds the font for a name without looking
	// the name up among the installed families; the loading code is
	// the same as in createFontByName()
	/** A metric of the 288 point master font, rounded to whole units. */
	private static int convertMetric(float value) {
		return Math.round(value);
	}

	private FISTfont buildFont(FISTfontSpec spec, String name, int size) {

		// set up the font loading
		FISTcharEncoding encoding = null;
		FISTfontCharacterSet set = null;

		StdFISTfontCharGlyphSet charGlyphs = null;
		// This loop is the same as the one in createFontByName; a change to one must be made in
		// the other.
		Font font = new Font(name, size, 288);

		// get the specs
		if (spec != null) {
			encoding = spec.getEncoding();
			set = spec.getCharacterSet();
		}

		// make sure we have a character set
		if (set == null)
			set = new UnicodeFISTfontCharacterSet();

		// analyze the font for its characters and build the glyph set
		int[] chars = set.getCodes();

		if (chars != null) {

			// convert each character
			int index;
			char c;
			GlyphVector gv;
			Shape glyph;
			FISTfontGlyph g;
			FontRenderContext frc = new FontRenderContext(null, false, true);

			for (index = 0; index < chars.length; index++) {

				// check the encoding
				c = (char) chars[index];
				if (encoding != null)
					c = (char) encoding.decode(c);

				// get the glyph outline
				gv = font.createGlyphVector(frc, "" + c);
				glyph = gv.getGlyphOutline(0);
				if (glyph == null)
					continue;

				// convert the glyph
				g = convertGlyph(glyph, gv.getGlyphMetrics(0));
				if (g == null)
					continue;

				// cache the glyph
				if (charGlyphs == null) {
					charGlyphs = new StdFISTfontCharGlyphSet();
					LineMetrics lm = font.getLineMetrics("Wy", frc);
					charGlyphs.setLeading(convertMetric(lm.getAscent()));
					charGlyphs.setBaseline(convertMetric(lm.getDescent()));
					charGlyphs.setScale(1.0 / 288.0);
				}

				charGlyphs.putGlyph(set.getName(chars[index]), g);
			}

		}

		// build the font and return it
		if (set == null || charGlyphs == null)
			return null;
		else {
			// build the font from the character set and glyphs
			StdFISTfont f = new StdFISTfont(set, charGlyphs);
			if (encoding != null)
				f.setEncoding(encoding);
			f.setName(name);
			f.setLeading(size);
			f.setWeightAndSize(1, 1.0);
			if (spec != null)
				f.setSpec(spec);

			return f;
		}
	}

	/**
	 * Find the installed font family whose name matches the given
	 * name, ignoring case.
	 *
	 * @param name font name to search for
	 * @return font family name found or <i>null</i> for none
	 */
	private String findFamily(String name) {

		// is there a search name?
		if (name != null) {

			// do we have a font name list?
			if (familyNames == null)
				familyNames = loadFamilyNames();
			// Returns the installed spelling of the first family equal to the name, ignoring case.
			if (familyNames != null) {

				// find the family name (if possible)
				for (int index = 0; index < familyNames.length; index++)
					if (name.equalsIgnoreCase(familyNames[index]))
						return familyNames[index];
			}
		}
		return null;
	}

	/**
	 * Build a <b>StdFISTfontGlyph</b> object for the glyph
	 * provided as a <b>Java 2</b> &lt;Shape&gt; object.
	 * @param g A <b>Java 2</b> &lt;Shape&gt; object representing the glyph.
	 * @param gm The glyph metrics from <b>Java 2</b>.
	 * @return The converted glyph or <i>null</i> if the shape has no path.
	 * @see StdFISTfontGlyph
	 * @see GlyphMetrics
	 */
	private FISTfontGlyph convertGlyph(Shape g, GlyphMetrics gm) {

		// create an iterator over the shape
		PathIterator pi = g.getPathIterator(null);
		if (pi == null)
			return null;

		// get an empty font glyph to load with the converted glyph
		StdFISTfontGlyph f = new StdFISTfontGlyph();

		// pick up each segment and convert; points are stored relative to the previous one
		double x = 0.0;
		double y = 0.0;
		// Tracks whether an outline is open, so each begin gets exactly one end.
		boolean on = false;
		double[] points = new double[6];
		double[] qspline = new double[4];

		while (!pi.isDone()) {

			switch (pi.currentSegment(points)) {

				// MOVETO
				case PathIterator.SEG_MOVETO:
					// A move ends any open outline. The moved-to point is added outside any
					// outline.
					if (on) {
						f.addEndSubPath();
						on = false;
					}
					f.addMove(points[0] - x, points[1] - y);
					x = points[0];
					y = points[1];
					break;

				// LINETO
				case PathIterator.SEG_LINETO:
					if (!on) {
						f.addBeginSubPath();
						on = true;
					}
					f.addPolyline(new double[] {points[0] - x, points[1] - y});
					x = points[0];
					y = points[1];
					break;

				// QUADTO
				case PathIterator.SEG_QUADTO:
					// The control point is relative to the current point and the end point
					// relative to the control point. From (10,0) via (20,10) to (30,0) this gives
					// (10,10,10,-10).
					qspline[0] = points[0] - x;
					qspline[1] = points[1] - y;
					qspline[2] = points[2] - points[0];
					qspline[3] = points[3] - points[1];
					if (!on) {
						f.addBeginSubPath();
						on = true;
					}
					// As a cubic: the controls lie two thirds of the way to the quadratic's control.
					f.addCurve(qspline[0] * 2 / 3, qspline[1] * 2 / 3, (qspline[0] + qspline[2]) / 3,
						(qspline[1] + qspline[3]) / 3, qspline[2] * 2 / 3, qspline[3] * 2 / 3);
					x = points[2];
					y = points[3];
					break;

				// CUBICTO
				case PathIterator.SEG_CUBICTO:
					if (!on) {
						f.addBeginSubPath();
						on = true;
					}
					// Each of the three points is relative to the point before it, as for the
					// quadratic.
					f.addCurve(points[0] - x, points[1] - y, points[2] - points[0], points[3] - points[1],
						points[4] - points[2], points[5] - points[3]);
					x = points[4];
					y = points[5];
					break;

				// CLOSE
				case PathIterator.SEG_CLOSE:
					if (on) {
						f.addEndSubPath();
						on = false;
					}
					// x and y are not reset to the subpath start, so the next delta is measured
					// from the last point drawn.
					f.addFlushSubPaths();
					break;
			}
			pi.next();
		}

		// close the glyph if still open
		if (on)
			f.addEndSubPath();
		// Runs only after the last open outline has been ended.
		f.trim();

		// copy in the metrics
		if (gm != null)
			f.setAdvance(gm.getAdvance());

		// all done
		return f;
	}

	/**
	 * Get the list of family names of all fonts available in the local
	 * graphics environment.
	 *
	 * @return Array of available font family names or <i>null</i> if not available.
	 */
	private String[] loadFamilyNames() {
		// get the local graphics environment
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		// get the list of family names
		if (ge != null) {
			return ge.getAvailableFontFamilyNames();
		}
		return null;
	}
}
