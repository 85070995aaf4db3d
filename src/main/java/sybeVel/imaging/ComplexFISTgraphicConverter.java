/*
 * Lays out a vector of tokens (strings, space runs and integer control codes) into lines and draws
 * them through a FISTgraphicDest, using glyph metrics only when the destination is a
 * QueryFISTgraphicDest. The draw methods parse text with FISTtextUtils and pass the tokens to
 * placeText, which uses a given box and wrap size, or to alignText, which anchors at the
 * destination's current point using an alignment type from 1 to 9. Both call renderLines twice,
 * first to collect extents and then to draw, and record the covered rectangle in x, y, width and
 * height for flush to invalidate. fitText, measureText and the two layout methods call renderLines
 * only to measure, to map a point to a token, or to map a token index to a point. Padding set by
 * setAlpha widens filled backgrounds and the invalidated area.
 */
package sybeVel.imaging;

import sybeVel.FISTtextUtils;
import sybeVel.IntFISTvector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 		Lays out tokenized text and draws it on a FISTgraphicDest.
 */
public
class ComplexFISTgraphicConverter
    implements ComplexFISTgraphicDest
{
    /**
     * Rectangle covered by the last draw; a width of -1 from the constructor or an empty alignText
     * makes flush do nothing.
     */
    private int x, y, width, height;
    /**
     * Extra margin in pixels, rounded to the nearest whole pixel wherever it widens a filled
     * rectangle or the flushed area.
     */
    private double padding = 0;
    private FISTgraphicDest dest;
    /**
     * Variable values for title substitution, created on the first setTitle call.
     */
    private Hashtable substitutions;

    public ComplexFISTgraphicConverter(FISTgraphicDest dest)
    {
	this.substitutions = null;
	this.width = -1;
	this.height = -1;
	this.dest = dest;
    }

    public void flush() {
	if (width > 0 && height > 0) {
	    int pad = 0;
	    double alpha = 0.5;
	    // Half the destination's opacity replaces the default half-pixel margin; positive padding
	    // is added on top.
	    if (dest instanceof QueryFISTgraphicDest) {
		alpha = ((QueryFISTgraphicDest) dest).getOpacity()/2.0;
	    }
	    if (padding > 0) {
		alpha += padding;
	    }
	    if (alpha > 0) {
		// With the defaults (alpha 0.5, no padding) pad becomes (int) 1.0 = 1, so the rectangle
		// grows by one pixel on every side.
		pad = (int) (alpha + 0.5);
	    }
	    dest.invalidateRect(x-pad, y-pad,
				  width +2*pad, height+2*pad);
	}
    }

    public void drawText(String text, int x, int y,
				   int wrapw, int wraph, int halign,
				   boolean dotext, boolean box)
    {
	// Only drawText with a box and drawTemplateText apply title substitutions; drawImage and
	// drawText at the current point use the text unchanged.
	if (substitutions != null) {
	    text = FISTtextUtils.replaceVariables(text, substitutions, null);
	}
	drawImage(text, x, y, wrapw, wraph, halign, dotext, box);
    }

    /**
     * Token-parses the text as given and places it in the box at x, y, without substitution.
     */
    public void drawImage(String text, int x, int y,
				    int wrapw, int wraph, int halign,
				    boolean dotext, boolean box)
    {
	Vector toks = FISTtextUtils.parseTokenText(text);
	placeText(toks, x, y, wrapw, wraph, halign, dotext, box);
    }

    /**
     * Same as drawImage, but the text is parsed as plain text instead of token text.
     */
    public void drawShape(String text, int x, int y,
				    int wrapw, int wraph, int halign,
				    boolean dotext, boolean box)
    {
	Vector toks = FISTtextUtils.parsePlainText(text);
	placeText(toks, x, y, wrapw, wraph, halign, dotext, box);
    }

    public void drawTemplateText(String text, int type, boolean dotext) {
	if (substitutions != null) {
	    text = FISTtextUtils.replaceVariables(text, substitutions, null);
	}
	drawText(text, type, dotext);
    }

    /**
     * Anchors at the destination's current point rather than at a box; type selects one of nine
     * anchor positions.
     */
    public void drawText(String text, int type, boolean dotext) {
	Vector toks = FISTtextUtils.parseTokenText(text);
	alignText(toks, type, dotext);
    }

    public void appendText(String text, int type, boolean dotext) {
	Vector toks = FISTtextUtils.parsePlainText(text);
	alignText(toks, type, dotext);
    }

    /**
     * Hashtable rejects null keys and values, so both must be non-null.
     */
    public void setTitle(String key, String value) {
	if (substitutions == null) {
	    substitutions = new Hashtable();
	}
	substitutions.put(key, value);
    }

    // Searches for the largest font size at which the text fits pw x ph.
    public void fitText(String text, int pw, int ph, int fit) {
	// A null token vector leaves the font unchanged.
	Vector v = FISTtextUtils.parseTokenText(text);
	if (v == null) {
	    return;
	}
	// Attribute 1 goes up in coarse steps of 12 from 12 to at most 144, then down one step at a
	// time; each step is measured.
	int minpix = 12;
	int maxpix = minpix * minpix;
	int pix = minpix;
	dest.setFontAttribute(1, (double) pix);
	int[] wh = measureText(v, fit);
	if (wh == null) {
	    return;
	}
	// Only a strict fit in both directions grows the text; an exact match on one side and less on
	// the other leaves it at 12.
	if (wh[0] < pw && wh[1] < ph) {
	    do {
		pix += minpix;
		dest.setFontAttribute(1, (double) pix);
		wh = measureText(v, fit);
		if (wh == null || wh[0] > pw || wh[1] > ph) {
		    // After a coarse step overflows, sizes between the last fitting step and the overflow
		    // are tried one by one. Example: pw 100, fits at 24, 36 overflows; trying 25..35, if
		    // 30 is 101 wide the font is set to 29. If none overflow, the last size tried (pix-1)
		    // stays set.
		    for (int j = pix-minpix+1; j < pix; j++) {
			dest.setFontAttribute(1, (double) j);
			wh = measureText(v, fit);
			if (wh == null || wh[0] > pw || wh[1] > ph) {
			    dest.setFontAttribute(1, (double) (j-1));
			    break;
			}
			if (wh[0] == pw && wh[1] == ph) {
			    break;
			}
		    }
		    break;
		}
		if (wh[0] == pw && wh[1] == ph) {
		    break;
		}
	    } while (pix < maxpix);
	} else if (wh[0] > pw || wh[1] > ph) {
	    // Shrinking stops at 1; pix reaching 0 breaks before it is set, so the font stays at 1
	    // even if the text is still too big.
	    do {
		pix--;
		if (pix <= 0) {
		    break;
		}
		dest.setFontAttribute(1, (double) pix);
		wh = measureText(v, fit);
	    } while (wh != null && (wh[0] > pw || wh[1] > ph));
	}
    }

    // Units 10 and 20 scale the amount by the destination's resolution.
    public void setAlpha(int units, double amount) {
	// Units other than 0, 10 and 20, or 10 and 20 with a non-query destination, leave the padding
	// unchanged.
	double pad = this.padding;
	switch (units) {
	case 0:
	    pad = amount;
	    break;
	case 10:
	    if (dest instanceof QueryFISTgraphicDest) {
		pad = amount * ((QueryFISTgraphicDest) dest).getScale();
	    }
	    break;
	case 20:
	    if (dest instanceof QueryFISTgraphicDest) {
		// Example: amount 2 with scale 72 gives 2*72/2.54, about 56.7.
		pad = amount * ((QueryFISTgraphicDest) dest).getScale() / 2.54;
	    }
	    break;
	}
	if (pad != this.padding) {
	    this.padding = pad;
	}
    }

    public int getLineHeight() {
	return measureLineHeight(dest);
    }

    /**
     * Returns the token under the point (x, y), measured from the text's own top-left and laid out
     * within its measured size. The result is {token index, count of characters in that token that
     * lie left of the point}, or null for a null or empty vector.
     */
    public int[] layoutWithBounds(Vector v, int fit, int x, int y) {
	if (v != null) {
	    int w = 0;
	    int h = 0;
	    int[] wh = measureText(v, fit);
	    if (wh != null) {
		w = wh[0];
		h = wh[1];
	    }
	    int[] xy = new int[2];
	    xy[0] = x;
	    xy[1] = y;
	    renderLines(dest, v, 0, 0, w, h, fit,
			      false, null, false, xy, null);
	    if (xy[0] >= 0) {
		return xy;
	    }
	}
	return null;
    }

    /**
     * Turns token index x into the pixel position of that token's left edge and line top, in the
     * same layout as layoutWithBounds. y is overwritten; an index past the end gives x 0 and the y
     * below the last line.
     */
    public int[] layoutWithExtent(Vector v, int fit, int x, int y) {
	if (v != null) {
	    int w = 0;
	    int h = 0;
	    int[] wh = measureText(v, fit);
	    if (wh != null) {
		w = wh[0];
		h = wh[1];
	    }
	    int[] xy = new int[2];
	    xy[0] = x;
	    xy[1] = y;
	    renderLines(dest, v, 0, 0, w, h, fit,
			      false, null, false, null, xy);
	    return xy;
	}
	return null;
    }

    /**
     * Lays the tokens out at the destination's current point with no wrap box and returns {width,
     * height} of what they cover. Returns null when either is 0, for example for a destination
     * without metrics, where every string measures 0.
     */
    public int[] measureText(Vector v, int fit) {
	if (v != null) {
	    int px = 0;
	    int py = 0;
	    if (dest instanceof QueryFISTgraphicDest) {
		double[] xy = ((QueryFISTgraphicDest) dest).getPoints();
		if (xy != null) {
		    px = (int) (xy[0] + 0.5);
		    py = (int) (xy[1] + 0.5);
		}
	    }
	    int w = 0;
	    int h = 0;
	    int[] extents = new int[4];
	    renderLines(dest, v, px, py, w, h, fit, false,
			      extents, false, null, null);
	    // The sizes are inclusive: one 10-pixel token on a 16-pixel line at (0,0) gives 11 by 17.
	    if (extents[2] > 0 && extents[3] > 0) {
		int[] wh = new int[2];
		wh[0] = extents[2];
		wh[1] = extents[3];
		return wh;
	    }
	}
	return null;
    }

    protected void alignText(Vector v, int type, boolean dotext) {
	if (v != null) {
	    int px = 0;
	    int py = 0;
	    // When the query destination reports isDone false, vertical shifts go the other way: type
	    // 5 with h 20 at y 50 gives 60 instead of 40.
	    int yfactor = 1;
	    if (dest instanceof QueryFISTgraphicDest) {
		double[] xy = ((QueryFISTgraphicDest) dest).getPoints();
		if (xy != null) {
		    px = (int) (xy[0] + 0.5);
		    py = (int) (xy[1] + 0.5);
		}
		if (!((QueryFISTgraphicDest) dest).isDone()) {
		    yfactor = -1;
		}
	    }
	    int w = 0;
	    int h = 0;
	    int[] extents = new int[4];
	    renderLines(dest, v, px, py, w, h, type, false,
			      extents, false, null, null);
	    w = extents[2];
	    h = extents[3];
	    if (w > 0 && h > 0) {
		// Types 2, 5 and 8 centre the text horizontally on the point, and 3, 6 and 9 end it at the
		// point. Example: type 5, w 40 at x 100 gives 80.
		switch (type) {
		case 2:
		case 5:
		case 8:
		    px -= w/2;
		    break;
		case 3:
		case 6:
		case 9:
		    px -= w;
		    break;
		}
		switch (type) {
		case 4:
		case 5:
		case 6:
		    py -= yfactor*h/2;
		    break;
		case 7:
		case 8:
		case 9:
		    py -= yfactor*h;
		    break;
		}
		// Here dotext only chooses whether a padded background rectangle is filled; the tokens are
		// always drawn below.
		if (dotext) {
		    int pad = 0;
		    if (padding > 0) {
			pad = (int) (padding + .5);
		    }
		    dest.fillRect(px-pad, py-pad,
					   w+2*pad, h+2*pad);
		}
	    }
	    // Stored before drawing so that flush invalidates this area, without the padding from the
	    // fill.
	    this.x = px;
	    this.y = py;
	    this.width = w;
	    this.height = h;
	    // Drawn within the measured size using the same type, so lines shorter than the widest are
	    // aligned inside the block.
	    renderLines(dest, v, px, py, w, h, type, false,
			      null, true, null, null);
	} else {
	    this.width = -1;
	}
    }

    protected void placeText(Vector v, int x, int y,
				       int wrapw, int wraph, int halign,
				       boolean dotext, boolean box)
    {
	if (v != null) {
	    int[] extents = new int[4];
	    // dotext is passed as the wrap flag. Wrapping writes soft breaks into v, and the second
	    // pass undoes and redoes them, so the two passes agree.
	    renderLines(dest, v, x, y, wrapw, wraph, halign,
			      dotext, extents, false, null, null);
	    // The stored area is the union of the wrap box and the measured text. Because the extents
	    // are inclusive, extents[0]+extents[2] is one past the right edge.
	    this.x = Math.min(x, extents[0]);
	    this.y = Math.min(y, extents[1]);
	    this.width = (Math.max(x+wrapw, extents[0]+extents[2])
		       - this.x);
	    this.height = (Math.max(y+wraph, extents[1]+extents[3])
			    - this.y);
	    if (box && width > 0 && height > 0) {
		int pad = 0;
		if (padding > 0) {
		    pad = (int) (padding + .5);
		}
		dest.fillRect(this.x-pad, this.y-pad,
					   this.width + 2*pad,
					   this.height+2*pad);
	    }
	    renderLines(dest, v, x, y, wrapw, wraph, halign,
			      dotext, null, true, null, null);
	} else {
	    // With nothing to lay out, the wrap box itself becomes the area that flush invalidates.
	    this.x = x;
	    this.y = y;
	    this.width = wrapw;
	    this.height = wraph;
	}
    }

    /**
     * Works as a state machine over v. Codes 1000 and up are runs of code-999 spaces (1002 is
     * three). 10 is a hard break and 11 a soft break. 20/21, 22/23, 24/25 and 26/27 raise and
     * lower counters that set style bits 1, 2, 4 and 8. 40/41 and 110/111 nest span and box
     * levels, and 100 marks a vertical strike line. Decrements stop at 0. Results come back
     * through extents, hitXY and caretXY, and with wrapit set, v itself is changed.
     */
    protected void renderLines(FISTgraphicDest dest,
					 Vector v, int x, int y,
					 int wrapw, int wraph, int halign,
					 boolean wrapit, int[] extents,
					 boolean dotext,
					 int[] hitXY, int[] caretXY)
    {
	int    nlines = 1;
	int    xval, yval;
	String tok;
	Object tmp;

	int     lineheight = measureLineHeight(dest);
	int     ascent     = measureAscent(dest);
	int     bold       = 0;
	int     italic     = 0;
	int     bbox       = 0;
	int     shape      = 0;
	boolean style      = true;
	int     spanLevel  = 0;
	int     boxLevel   = 0;
	int     nToks      = v.size();

	// Turns spaces into soft line breaks (code 11) where a line
	// grows wider than wrapw.
	if (wrapit) {
	    // Style counters carry from one wrapped line into the next, because measured widths depend
	    // on the style in effect.
	    int bbl = bold;
	    int bil = italic;
	    int bsl = bbox;
	    int shl = shape;
	    int i = 0;
	    while (i < nToks) {
		int lbold   = bbl;
		int litalic = bil;
		int lbbox   = bsl;
		int lshape  = shl;
		style = true;
		xval = 0;
		// The most recent space in the line is the break point, saved with the style counters at
		// that point so the new line can restart from them.
		int breakPlace = -1;
		int breakBold = 0;
		int breakItalic = 0;
		int breakBbox = 0;
		int breakShape = 0;
		for (; i < nToks; i++) {
		    tok = null;
		    boolean newline = false;
		    tmp = v.elementAt(i);
		    if (tmp instanceof String) {
			tok = (String)tmp;
		    } else if (tmp instanceof Integer) {
			int code = ((Integer)tmp).intValue();
			if (code >= 1000) {
			    tok = " ";
			    for (int c = 1000; c < code; c++) {
				tok = tok + ' ';
			    }
			    breakPlace = i;
			    breakBold = lbold;
			    breakItalic = litalic;
			    breakBbox   = lbbox;
			    breakShape  = lshape;
			} else {
			    switch (code) {
			    case 10:
				// Steps past the hard break before leaving the inner loop, so the next line starts
				// at the next token.
				i++;
				newline = true;
				break;
			    case 11:
				// an earlier soft break becomes a space again
				v.setElementAt(new Integer(1000), i);
				i--;
				continue;
			    case 20:
				lbold++;
				style = true;
				break;
			    case 21:
				if (--lbold < 0) { lbold = 0; }
				style = true;
				break;
			    case 22:
				litalic++;
				style = true;
				break;
			    case 23:
				if (--litalic < 0) { litalic = 0; }
				style = true;
				break;
			    case 24:
				lbbox++;
				style = true;
				break;
			    case 25:
				if (--lbbox < 0) { lbbox = 0; }
				style = true;
				break;
			    case 26:
				lshape++;
				style = true;
				break;
			    case 27:
				if (--lshape < 0) { lshape = 0; }
				style = true;
				break;
			    }
			}
		    }
		    if (tok != null) {
			if (style) {
			    // setFontStyle is called only before a text token after a style change. Example:
			    // bold and shape active gives 1+8 = 9.
			    dest.setFontStyle((lbold   > 0 ? 1 : 0) +
						 (litalic > 0 ? 2 : 0) +
						 (lbbox > 0 ? 4 : 0) +
						 (lshape  > 0 ? 8 : 0));
			    style = false;
			}
			xval += measureString(dest, tok);
			// Once the line is wider than wrapw, the last space becomes a soft break and scanning
			// resumes after it. A line with no space stays over-wide.
			if (xval > wrapw && breakPlace >= 0) {
			    v.setElementAt(new Integer(11), breakPlace);
			    lbold   = breakBold;
			    litalic = breakItalic;
			    lbbox   = breakBbox;
			    lshape  = breakShape;
			    i = breakPlace+1;
			    newline = true;
			}
		    }
		    if (newline) {
			break;
		    }
		}
		bbl = lbold;
		bil = litalic;
		bsl = lbbox;
		shl = lshape;
	    }
	}

	// Counts lines as one plus each hard and soft break, including a break at the very end.
	for (int i = 0; i < nToks; i++) {
	    tmp = v.elementAt(i);
	    if (tmp instanceof Integer) {
		int code = ((Integer)tmp).intValue();
		if (code == 10 || code == 11) {
		    nlines++;
		}
	    }
	}

	yval = 0;
	// Types 4 to 6 centre the block vertically and 7 to 9 put it at the bottom, always clamped to
	// 0. Example: wraph 100, 3 lines of 20: centre gives 20, bottom gives 40.
	switch (halign) {
	case 4:
	case 5:
	case 6:
	    yval = (wraph - nlines*lineheight)/2;
	    break;
	case 7:
	case 8:
	case 9:
	    yval = wraph - nlines*lineheight;
	    break;
	}
	if (yval < 0) {
	    yval = 0;
	}
	// Left and top start at the far corner and right and bottom at the origin, so the min and max
	// updates below can only tighten or grow them.
	if (extents != null) {
	    extents[0] = x+wrapw;
	    extents[1] = y+wraph;
	    extents[2] = x;
	    extents[3] = y;
	}
	// hitX ends as a token index; hitY counts characters inside the hit token.
	int hitX = -1;
	int hitY = 0;
	boolean paintedCaret = false;
	IntFISTvector strikePts = null;
	int nextChar = 0;
	while (nextChar < nToks) {
	    // measure the line first so that it can be aligned
	    int lbold   = bold;
	    int litalic = italic;
	    int lbbox   = bbox;
	    int lshape  = shape;
	    style = true;
	    int curSpan = spanLevel;
	    int curBox  = boxLevel;
	    xval = 0;
	    int end;
	    // Measures one line, ending just after its break token, with its own copy of the style
	    // counters so the line can be aligned before it is drawn.
	    for (end = nextChar; end < nToks; end++) {
		tok = null;
		boolean eol = false;
		tmp = v.elementAt(end);
		if (tmp instanceof String) {
		    tok = (String) tmp;
		} else if (tmp instanceof Integer) {
		    int code = ((Integer)tmp).intValue();
		    if (code >= 1000) {
			tok = " ";
			for (int c = 1000; c < code; c++) {
			    tok = tok + ' ';
			}
		    } else {
			switch (code) {
			case 10:
			case 11:
			    end++;
			    eol = true;
			    break;
			case 20:
			    lbold++;
			    style = true;
			    break;
			case 21:
			    if (--lbold < 0) { lbold = 0; }
			    style = true;
			    break;
			case 22:
			    litalic++;
			    style = true;
			    break;
			case 23:
			    if (--litalic < 0) { litalic = 0; }
			    style = true;
			    break;
			case 24:
			    lbbox++;
			    style = true;
			    break;
			case 25:
			    if (--lbbox < 0) { lbbox = 0; }
			    style = true;
			    break;
			case 26:
			    lshape++;
			    style = true;
			    break;
			case 27:
			    if (--lshape < 0) { lshape = 0; }
			    style = true;
			    break;
			}
		    }
		}
		if (tok != null) {
		    if (style) {
			dest.setFontStyle((lbold   > 0 ? 1 : 0) +
					     (litalic > 0 ? 2 : 0) +
					     (lbbox > 0 ? 4 : 0) +
					     (lshape  > 0 ? 8 : 0));
			style = false;
		    }
		    xval += measureString(dest, tok);
		}
		if (eol) {
		    break;
		}
	    }
	    int lineX = 0;
	    switch (halign) {
	    case 2:
	    case 5:
	    case 8:
		lineX = (wrapw - xval)/2;
		break;
	    case 3:
	    case 6:
	    case 9:
		lineX = wrapw - xval;
		break;
	    }
	    if (lineX < 0) {
		lineX = 0;
	    }
	    int dbold   = bold;
	    int ditalic = italic;
	    int dbbox   = bbox;
	    int dshape  = shape;
	    style = true;
	    if (extents != null && y+yval < extents[1]) {
		extents[1] = y+yval;
	    }
	    boolean hitLine = false;
	    // The point's line is the band from the line top to the top plus lineheight; hitX starts
	    // at the line's first token.
	    if (hitXY != null && hitXY[1] >= y+yval && hitXY[1] < y+yval+lineheight) {
		hitX = nextChar;
		hitLine = true;
	    }
	    int boxX = 0;
	    int boxW = 0;
	    for (int i = nextChar; i < end; i++) {
		tok = null;
		int code = 0;
		tmp = v.elementAt(i);
		if (tmp instanceof String) {
		    tok = (String) tmp;
		} else if (tmp instanceof Integer) {
		    code = ((Integer)tmp).intValue();
		    if (code >= 1000) {
			tok = " ";
			for (int c = 1000; c < code; c++) {
			    tok = tok + ' ';
			}
		    } else {
			switch (code) {
			case 20:
			    dbold++;
			    style = true;
			    break;
			case 21:
			    if (--dbold < 0) { dbold = 0; }
			    style = true;
			    break;
			case 22:
			    ditalic++;
			    style = true;
			    break;
			case 23:
			    if (--ditalic < 0) { ditalic = 0; }
			    style = true;
			    break;
			case 24:
			    dbbox++;
			    style = true;
			    break;
			case 25:
			    if (--dbbox < 0) { dbbox = 0; }
			    style = true;
			    break;
			case 26:
			    dshape++;
			    style = true;
			    break;
			case 27:
			    if (--dshape < 0) { dshape = 0; }
			    style = true;
			    break;
			case 40:
			    curSpan++;
			    break;
			case 41:
			    if (--curSpan < 0) { curSpan = 0; }
			    break;
			case 100:
			    if (dotext) {
				if (strikePts == null) {
				    strikePts = new IntFISTvector();
				}
				strikePts.addElement(x+lineX);
			    }
			    break;
			case 110:
			    curBox++;
			    break;
			case 111:
			    if (--curBox < 0) { curBox = 0; }
			    break;
			}
		    }
		}
		// caretXY[0] is read as a token index and replaced by that token's left edge and line top.
		if (caretXY != null && !paintedCaret && i == caretXY[0]) {
		    caretXY[0] = x+lineX;
		    caretXY[1] = y+yval;
		    paintedCaret = true;
		}
		if (tok != null) {
		    if (style) {
			dest.setFontStyle((dbold   > 0 ? 1 : 0) +
					     (ditalic > 0 ? 2 : 0) +
					     (dbbox > 0 ? 4 : 0) +
					     (dshape  > 0 ? 8 : 0));
			style = false;
		    }
		    int wid = measureString(dest, tok);
		    if (extents != null && x+lineX < extents[0]) {
			extents[0] = x+lineX;
		    }
		    // Tokens wholly left of the point raise hitX. In the token under the point, each
		    // prefix that ends at or before the point adds one to hitY.
		    if (hitLine) {
			if (hitXY[0] >= x+lineX+wid) {
			    hitX++;
			} else if (hitXY[0] >= x+lineX) {
			    for (int k = 1; k <= tok.length(); k++) {
				if (hitXY[0] >= x+lineX+measureString(dest, tok.substring(0, k))) {
				    hitY++;
				}
			    }
			}
		    }
		    if (dotext) {
			// The text is placed on its baseline, ascent pixels below the line top.
			dest.moveTo(x+lineX, y+yval+ascent);
			dest.drawString(tok, false);
			// Text inside a box level extends one open run; the run is filled when the next token
			// outside it is drawn, or at the line's end.
			if (curBox > 0) {
			    if (boxW > 0) {
				boxW = x+lineX+wid - boxX;
			    } else {
				boxX = x+lineX;
				boxW = wid;
			    }
			} else if (boxW > 0) {
			    // The fill settings are pushed and popped so that later text does not keep them.
			    dest.saveState(-1);
			    dest.setDrawMode(2);
			    dest.setFillColor(1, -1);
			    dest.setFillPattern(1, 0);
			    dest.prepareFill();
			    dest.fillRect(boxX, y+yval,
						   boxW, lineheight);
			    dest.restoreFillColor(-2);
			    dest.restoreState(-2);
			    boxW = 0;
			}
		    }
		    lineX += wid;
		    if (extents != null && x+lineX > extents[2]) {
			extents[2] = x+lineX;
		    }
		} else if (hitLine && hitXY[0] >= x+lineX) {
		    switch (code) {
		    case 10:
		    case 11:
			break;
		    default:
			hitX++;
			break;
		    }
		}
		// Strike marks collected at this token are drawn right away as lines one line tall, then
		// cleared.
		if (strikePts != null) {
		    int npts = strikePts.size();
		    if (npts > 0) {
			dest.saveState(-1);
			dest.setDrawMode(2);
			dest.setPenColor(1, -1);
			dest.setStrokePattern(1, 0);
			dest.setStrokeAttribute(0, 1.0);
			for (int j = 0; j < npts; j++) {
			    int xx = strikePts.get(j);
			    dest.drawLine(xx, y+yval, xx, y+yval+lineheight-1);
			}
			dest.restoreStrokeColor(-2);
			dest.restoreState(-2);
			strikePts.clear();
		    }
		}
	    }
	    // Leaves the current point at the top of the line's right end.
	    if (dotext) {
		if (boxW > 0) {
		    dest.saveState(-1);
		    dest.setDrawMode(2);
		    dest.setFillColor(1, -1);
		    dest.setFillPattern(1, 0);
		    dest.prepareFill();
		    dest.fillRect(boxX, y+yval, boxW, lineheight);
		    dest.restoreFillColor(-2);
		    dest.restoreState(-2);
		}
		dest.moveTo(x+lineX, y+yval);
	    }
	    nextChar = end;
	    y += lineheight;
	    if (extents != null && y+yval > extents[3]) {
		extents[3] = y+yval;
	    }
	    // The draw-pass counters carry style and levels into the next line.
	    bold   = dbold;
	    italic = ditalic;
	    bbox   = dbbox;
	    shape  = dshape;
	    spanLevel = curSpan;
	    boxLevel  = curBox;
	    nlines--;
	}
	// Lines after a trailing break are never visited, but they still add their height.
	if (extents != null) {
	    if (nlines > 0 && y+nlines*lineheight+yval > extents[3]) {
		extents[3] = y+nlines*lineheight+yval;
	    }
	    // Turns the right and bottom edges into inclusive width and height.
	    extents[2] -= extents[0]-1;
	    extents[3] -= extents[1]-1;
	}
	if (hitXY != null) {
	    // A point on no line maps to token 0 if above the last line's top and to the end
	    // otherwise.
	    if (hitX < 0 && nToks > 0) {
		hitX = hitXY[1] < y-lineheight ? 0 : nToks;
	    }
	    hitXY[0] = hitX;
	    hitXY[1] = hitY;
	}
	// If the caret index was never reached, the caret goes to the start of the line after the
	// text.
	if (caretXY != null && !paintedCaret) {
	    caretXY[0] = x;
	    caretXY[1] = y+yval;
	}
    }

    protected int measureString(FISTgraphicDest dest,
					  String tok)
    {
	int len = 0;
	// Width comes from the first named value of the string, rounded up: 12.3 gives 13 and 12.0
	// stays 12. It is 0 without a query destination.
	if (dest instanceof QueryFISTgraphicDest) {
	    double[] u = ((QueryFISTgraphicDest) dest)
		.getNamedValues(tok);
	    if (u != null) {
		int xval = (int) (u[0]);
		if (u[0] > xval) {
		    xval++;
		}
		len = xval;
	    }
	}
	return len;
    }

    protected int measureAscent(FISTgraphicDest dest) {
	int ascent = 0;
	if (dest instanceof QueryFISTgraphicDest) {
	    // Uses the third value measured for a fixed sample string; if that is not positive, three
	    // quarters of the height is used instead. Example: height 16 gives 12.
	    double[] u = ((QueryFISTgraphicDest) dest)
		.getNamedValues("WIyg");
	    if (u != null) {
		double a = u[2];
		if (a <= 0) {
		    a = 3.0 * u[1] / 4;
		}
		ascent = (int) (a);
		if (a > ascent) {
		    ascent++;
		}
	    }
	}
	return ascent;
    }

    protected int measureLineHeight(FISTgraphicDest dest) {
	int height = 0;
	if (dest instanceof QueryFISTgraphicDest) {
	    double[] u = ((QueryFISTgraphicDest) dest)
		.getNamedValues("WIyg");
	    if (u != null) {
		// Line height is the second measured value, rounded up: 15.2 gives 16.
		int h = (int) (u[1]);
		if (u[1] > h) {
		    h++;
		}
		height = h;
	    }
	}
	return height;
    }
}
