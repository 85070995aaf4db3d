/*
 * A text canvas that shows one string, as plain text or markup, and translates it for a language
 * unless it is literal. It sizes itself from the largest of several measurements. computeSize
 * measures the text, using a single space when the text is empty. It then widens to any extra line
 * added with addLine, to a run of widthChars "W" characters and to widestText, and adds the
 * padding. update clears the background and calls drawText, which draws inside the padding. The
 * three setText variants set the text together with the markup and literal flags, and repaint only
 * when something changes.
 */
package sybeVel.ui.awt;

import sybeVel.FISTlanguage;
import sybeVel.FISTtextUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class AwtFISTuiLabel extends AwtFISTuiTextCanvas {
	private String widestText = null;
	/**
	 * Cached pixel width of widestText. It stays -1 until updateWidestText measures it, so a
	 * widestText set by the constructor is measured lazily.
	 */
	private int widestWidth = -1;
	/**
	 * When positive, the size is at least that of this many "W" characters, measured as plain
	 * text.
	 */
	private int widthChars = 0;
	private int paddingTop = 0;
	private int paddingLeft = 0;
	private int paddingBottom = 0;
	private int paddingRight = 0;
	/**
	 * Passed unchanged to the draw routines. It defaults to 1.
	 */
	private int alignment = 1;
	private boolean markup;
	/**
	 * When true, translate is skipped in both measuring and drawing.
	 */
	private boolean literal;
	private boolean antiAlias = true;
	private Color color;
	private String text;
	/**
	 * Extra strings that only widen or heighten the measured size. drawText never draws them.
	 */
	private Vector lines = null;

	public void dispose() {
		text = null;
		color = null;
		widestText = null;
		if (lines != null) {
			lines.removeAllElements();
			lines = null;
		}
		super.dispose();
	}

	protected boolean isDeferred() {
		return text != null;
	}

	/**
	 * Passes allowZero=true, so prefWidth and prefHeight do not raise the minimum size.
	 */
	public Dimension minimumSize() {
		return computeSize(true, findLanguage());
	}

	/**
	 * Measures against the given language instead of the one findLanguage returns.
	 */
	public Dimension sizeForLanguage(FISTlanguage language) {
		return computeSize(false, language);
	}

	public Dimension preferredSize() {
		return computeSize(false, findLanguage());
	}

	private Dimension computeSize(boolean allowZero, FISTlanguage language) {
		String string = text;
		if (string != null && string.length() > 0) {
			if (!literal && language != null) {
				string = translate(string, language);
			}
		} else {
			// Empty or null text is measured as one space, so the height stays one line instead of
			// collapsing to the padding alone.
			string = " ";
		}
		int w = paddingLeft + paddingRight;
		int h = paddingTop + paddingBottom;
		Rectangle r = measureText(string, markup);
		// If the main string cannot be measured, the lines, widthChars and widestText are skipped
		// and only the padding counts.
		if (r != null) {
			if (lines != null) {
				for (int n = 0; n < lines.size(); ++n) {
					String s = (String) lines.elementAt(n);
					if (!literal && language != null) {
						s = translate(s, language);
					}
					Rectangle r2 = measureText(s, markup);
					if (r2 != null) {
						if (r2.width > r.width) {
							r.width = r2.width;
						}
						if (r2.height > r.height) {
							r.height = r2.height;
						}
					}
				}
			}
			if (widthChars > 0) {
				String s = "";
				for (int n = 0; n < widthChars; ++n) {
					s = s + "W";
				}
				// Plain measurement, because the W run is only a width gauge.
				Rectangle r2 = measureText(s, false);
				if (r2 != null) {
					if (r2.width > r.width) {
						r.width = r2.width;
					}
					if (r2.height > r.height) {
						r.height = r2.height;
					}
				}
			}
			if (widestText != null) {
				Rectangle r2 = measureText(widestText, false);
				if (r2 != null) {
					if (r2.width > r.width) {
						r.width = r2.width;
					}
					if (r2.height > r.height) {
						r.height = r2.height;
					}
				}
			}
			w += r.width;
			h += r.height;
		}
		// Only the preferred size and sizeForLanguage honor prefWidth and prefHeight, and only to
		// enlarge.
		if (!allowZero) {
			if (prefWidth > w) {
				w = prefWidth;
			}
			if (prefHeight > h) {
				h = prefHeight;
			}
		}
		return new Dimension(w, h);
	}

	/**
	 * Measures without a Graphics, laid out from the origin within a 32767 by 32767 area. The
	 * antiAlias setting is passed along.
	 */
	private Rectangle measureText(String string, boolean markup) {
		if (markup) {
			return measureMarkup(null, string, 0, 0, 32767, 32767, 1, antiAlias);
		}
		return measurePlainText(null, string, 0, 0, 32767, 32767, 1, antiAlias);
	}

	public void update(Graphics graphics) {
		clearBackground(graphics);
		Dimension size = size();
		int delayTime = drawText(graphics, 0, 0, size.width, size.height, isEnabled(), true, color, findLanguage());
		// drawText as shown always returns -1, so no delayed repaint is scheduled from here.
		if (delayTime >= 0) {
			AwtFISTuiUtils.repaintDelayed(this, delayTime);
		}
	}

	/**
	 * Each edge of the rectangle lies one pixel outside the padded content area, because the
	 * drawRect width w covers w + 1 pixels.
	 */
	public void drawBorder(Graphics graphics, int x, int y, int w, int h) {
		graphics.drawRect(x + paddingLeft - 1, y + paddingTop - 1, w - paddingLeft - paddingRight + 1, h - paddingTop - paddingBottom + 1);
	}

	public int drawText(Graphics graphics, int x, int y, int w, int h, boolean isEnabled, boolean drawAntiAlias, Color color, FISTlanguage language) {
		// Shrinks the box by the padding, so all drawing below happens in the content area.
		x += paddingLeft;
		y += paddingTop;
		w -= paddingLeft + paddingRight;
		h -= paddingTop + paddingBottom;
		int delayTime = -1;
		String string = text;
		if (string != null) {
			if (!literal && language != null) {
				string = translate(string, language);
			}
			if (!isEnabled) {
				// Disabled text is drawn embossed: a white and a gray offset copy under a light gray one
				graphics.setColor(Color.white);
				if (markup) {
					drawMarkupPlain(graphics, string, x - 1, y - 1, w, h, alignment, antiAlias);
				} else {
					drawPlainTextNoTabs(graphics, string, x - 1, y - 1, w, h, alignment, antiAlias);
				}
				graphics.setColor(Color.gray);
				if (markup) {
					drawMarkupPlain(graphics, string, x + 1, y + 1, w, h, alignment, antiAlias);
				} else {
					drawPlainTextNoTabs(graphics, string, x + 1, y + 1, w, h, alignment, antiAlias);
				}
				// This changes only the parameter, which shadows the field, so the stored color is
				// untouched.
				color = Color.lightGray;
			}
			graphics.setColor(color);
			if (markup) {
				drawMarkupPlain(graphics, string, x, y, w, h, alignment, antiAlias);
			} else {
				drawPlainTextNoTabs(graphics, string, x, y, w, h, alignment, antiAlias);
			}
		}
		return delayTime;
	}

	/**
	 * Routed through update, so every paint also clears the background first.
	 */
	public void paint(Graphics graphics) {
		update(graphics);
	}

	/**
	 * Keeps the widest candidate seen so far. The first non-null string is stored without
	 * measuring. A later string replaces it only when it is strictly wider, and the stored string
	 * is measured lazily for the comparison. Example: stored 40px, new 40px returns false; new
	 * 41px returns true and sets widestWidth to 41. It neither repaints nor relayouts.
	 */
	public boolean updateWidestText(String string) {
		if (string == null) {
			return false;
		}
		if (widestText == null) {
			widestText = string;
			return true;
		}
		Rectangle r2 = measureText(string, false);
		if (r2 != null) {
			if (widestWidth <= 0) {
				Rectangle r = measureText(widestText, false);
				if (r != null) {
					widestWidth = r.width;
				}
			}
			if (r2.width > widestWidth) {
				widestText = string;
				widestWidth = r2.width;
				return true;
			}
		}
		return false;
	}

	public String getText() {
		if (markup) {
			// Markup text is returned stripped to plain text, so callers never see the markup.
			return FISTtextUtils.toPlainText(text);
		}
		return text;
	}

	/**
	 * Empties the vector but keeps it for later addLine calls.
	 */
	public void clearLines() {
		if (lines != null) {
			lines.removeAllElements();
		}
	}

	public void addLine(String string) {
		if (lines == null) {
			lines = new Vector();
		}
		lines.addElement(string);
	}

	public void setAlignment(int alignment) {
		if (alignment != this.alignment) {
			this.alignment = alignment;
			repaint();
		}
	}

	/**
	 * Literal text is markup that skips translation. The call is a no-op only when both the mode
	 * and the text are unchanged.
	 */
	public void setLiteralText(String string) {
		if (!markup || !literal || !textEquals(string, text)) {
			text = string;
			markup = true;
			literal = true;
			repaint();
		}
	}

	/**
	 * Translated text is markup that is passed through translate when drawn and measured.
	 */
	public void setTranslatedText(String string) {
		if (!markup || literal || !textEquals(string, text)) {
			text = string;
			markup = true;
			literal = false;
			repaint();
		}
	}

	/**
	 * Plain text is neither markup nor literal. It is drawn without tab handling via
	 * drawPlainTextNoTabs.
	 */
	public void setPlainText(String string) {
		if (markup || literal || !textEquals(string, text)) {
			text = string;
			markup = false;
			literal = false;
			repaint();
		}
	}

	/**
	 * Null-safe equality: two nulls are equal, and null never equals a non-null string.
	 */
	protected boolean textEquals(String string, String string2) {
		if (string != null) {
			return string.equals(string2);
		}
		return string2 == null;
	}

	/**
	 * Builder setter. Unlike setAlignment, it does not repaint, so it is meant to be used before
	 * the label is shown.
	 */
	public AwtFISTuiLabel setPadding(int top, int left, int bottom, int right) {
		paddingTop = top;
		paddingLeft = left;
		paddingBottom = bottom;
		paddingRight = right;
		return this;
	}

	public AwtFISTuiLabel disableAntiAlias() {
		antiAlias = false;
		return this;
	}

	public AwtFISTuiLabel withAlignment(int alignment) {
		this.alignment = alignment;
		return this;
	}

	public AwtFISTuiLabel withSize(int v) {
		setFontSize(v);
		return this;
	}

	public AwtFISTuiLabel withText(String fontname, int style) {
		setFont(fontname, style);
		return this;
	}

	/**
	 * No text is set, so nothing is drawn. The size comes from widthChars and the padding.
	 */
	public AwtFISTuiLabel(int widthChars) {
		this.widthChars = widthChars;
	}

	/**
	 * No text is set. The size follows widestText until updateWidestText replaces it.
	 */
	public AwtFISTuiLabel(int alignment, String widestText) {
		this.alignment = alignment;
		this.widestText = widestText;
	}

	public AwtFISTuiLabel(String text, boolean markup, Color color, boolean literal) {
		this.text = text;
		this.markup = markup;
		this.color = color;
		this.literal = literal;
	}

	public AwtFISTuiLabel(String text, boolean markup, boolean literal) {
		// Black text.
		this(text, markup, Color.black, literal);
	}

	public AwtFISTuiLabel(String text, boolean markup, Color color) {
		this(text, markup, color, false);
	}

	public AwtFISTuiLabel(String text, boolean markup) {
		this(text, markup, Color.black);
	}

	public AwtFISTuiLabel(String text) {
		this(text, false);
	}
}
