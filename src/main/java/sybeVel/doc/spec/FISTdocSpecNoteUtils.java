/*
 * Lays out the labels of a note array as text on a series of framed page graphics. Characters are
 * read one by one across all labeled notes. Line feeds, carriage returns, form feeds, width
 * overflow and the per-page line limit decide when to draw text, move to the next row, or start a
 * new page.
 */
package sybeVel.doc.spec;

import sybeVel.imaging.FISTfontRenderer;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTgraphicSource;

import java.util.Vector;

public class FISTdocSpecNoteUtils {

	/**
	 * Returns null for a null array, when no note has a label, or when no font renderer exists for
	 * the scale. Null notes and null labels are skipped.
	 */
	public static FISTgraphic[] renderNotes(FISTdocSpecNote[] notes, double outputScale, int outputPageWidth, int outputPageHeight,
				String fontFamily, int fontSize) {
		if (notes == null) return null;
		int noteIndex = 0;
		String note = null;
		while (noteIndex < notes.length) {
			if (notes[noteIndex] != null) {
				note = notes[noteIndex].getLabel();
				if (note != null) break;
			}
			noteIndex++;
		}
		if (note == null) return null;
		int noteLen = 0;
		// The margin is half the scale, rounded. For example, scale 72 gives a margin of 36, so a
		// 612-wide page has 540 units of content width.
		int pageMarginWid = (int) (outputScale / 2 + 0.5);
		int pageContentWid = outputPageWidth - 2 * pageMarginWid;
		int pageContentHei = outputPageHeight - 2 * pageMarginWid;
		Vector output = new Vector();
		StdFISTgraphicSource graphic = null;
		FISTfontRenderer fontRenderer = FISTrasterUtils.getFontRenderer(outputScale);
		if (fontRenderer == null) return null;
		fontRenderer.setFont(null);
		fontRenderer.setFaceName(fontFamily);
		fontRenderer.setOffset(fontSize, 1.0);
		// If the line height is not positive, the limit stays at 50. Example: content height 720
		// with line height 14 gives 51 lines.
		int maxLines = 50;
		double lineHei = fontRenderer.getTotalHeight();
		if (lineHei > 0) {
			maxLines = (int) (pageContentHei / lineHei);
			if (maxLines * lineHei > pageContentHei) maxLines--;
		}
		// The first page exists before any character is read.
		graphic = createGraphic(outputScale, fontFamily, fontSize);
		output.addElement(graphic);
		drawFrame(graphic, outputPageWidth, outputPageHeight, pageMarginWid);
		int lineIndex = 0;
		StringBuffer readLine = new StringBuffer();
		while (true) {
			int c = -1;
			boolean nextNote = false;
			// When a label is used up, the next labeled note is found and a forced line break
			// separates the two. If none is left, c stays -1 and output ends.
			if (noteLen >= note.length()) {
				/* move on to the next note that has a label */
				while (true) {
					noteIndex++;
					if (noteIndex >= notes.length) break;
					if (notes[noteIndex] != null) {
						note = notes[noteIndex].getLabel();
						if (note != null) {
							noteLen = 0;
							nextNote = true;
							break;
						}
					}
				}
			}
			else {
				/* read character */
				c = (int) note.charAt(noteLen++);
			}
			boolean flushText = false;
			int carriedChar = -1;
			boolean newLine = false;
			boolean endLine = false;
			boolean newPage = false;
			if (nextNote) {
				flushText = true;
				newLine = true;
				endLine = true;
			}
			else {
				if (c < 0) {
					/* done at end of note list: output remaining text */
					if (readLine.length() > 0) {
						if (graphic == null) {
							graphic = createGraphic(outputScale, fontFamily, fontSize);
							output.addElement(graphic);
							drawFrame(graphic, outputPageWidth, outputPageHeight, pageMarginWid);
						}
						graphic.drawText(new String(readLine), 1, false);
					}
					// The renderer level is reset to 1 before the pages are returned.
					fontRenderer.setLevel(1);
					if (output.size() > 0) {
						FISTgraphic[] pages = new FISTgraphic[output.size()];
						output.copyInto(pages);
						return pages;
					}
					return null;
				}
				/* prepare action for character */
				switch (c) {
				case 10: /* LF */
					flushText = true;
					endLine = true;
					break;
				case 12: /* FF */
					flushText = true;
					newPage = true;
					break;
				case 13: /* CR */
					flushText = true;
					newLine = true;
					break;
				default:
					readLine.append((char) c);
					// When the appended character pushes the line past the content width, the line
					// without it is drawn and the character starts the next line. A single
					// character wider than the content is drawn alone.
					if (pageContentWid > 0 && fontRenderer != null && fontRenderer.stringWidth(new String(readLine)) > pageContentWid) {
						/* wrap long lines */
						flushText = true;
						newLine = true;
						endLine = true;
						int length = readLine.length();
						if (length > 1) {
							/* take last character to start new line */
							readLine.setLength(length - 1);
							carriedChar = c;
						}
					}
					break;
				}
			}
			// Pages are created lazily after a page break, and the line count restarts at zero.
			if (graphic == null && (flushText || endLine || newPage)) {
				/* begin new page */
				graphic = createGraphic(outputScale, fontFamily, fontSize);
				output.addElement(graphic);
				drawFrame(graphic, outputPageWidth, outputPageHeight, pageMarginWid);
				lineIndex = 0;
			}
			if (flushText && readLine.length() > 0) {
				/* end current line */
				graphic.drawText(new String(readLine), 1, false);
				readLine.setLength(0);
			}
			if (carriedChar >= 0) {
				readLine.append((char) carriedChar);
			}
			if (newLine && graphic != null) {
				/* return to start of row */
				graphic.moveToX(pageMarginWid);
			}
			if (endLine) {
				lineIndex++;
				// Reaching the line limit ends the page instead of feeding a line. A limit of zero
				// or less never breaks pages.
				if (maxLines > 0 && lineIndex >= maxLines) {
					/* too many lines in current page */
					newPage = true;
				}
				else {
					/* move down to next row */
					graphic.lineFeed();
				}
			}
			if (newPage) {
				/* open new page */
				graphic = null;
			}
		}
	}

	/**
	 * The frame sits at three quarters of the margin. Example: margin 36 gives frame 27, so a 612
	 * by 792 page gets a 558 by 738 rectangle, plus 4-unit shadow bars along the bottom and right.
	 */
	private static void drawFrame(FISTgraphicDest output, int outputPageWidth, int outputPageHeight, int pageMarginWid) {
		/* draw frame rectangle */
		int frameWid = 3 * pageMarginWid / 4;
		output.drawRect(frameWid, frameWid, outputPageWidth - frameWid * 2, outputPageHeight - frameWid * 2);
		/* draw shadow segments */
		output.fillRect(frameWid + 2, outputPageHeight - frameWid, outputPageWidth - frameWid * 2, 4);
		output.fillRect(outputPageWidth - frameWid, frameWid + 2, 4, outputPageHeight - frameWid * 2);
		/* start text at proper offset */
		output.moveTo(pageMarginWid, pageMarginWid);
	}

	/**
	 * Each page gets a fresh graphic with the same scale, font family and size, starting at the
	 * origin.
	 */
	private static StdFISTgraphic createGraphic(double outputScale, String fontFamily, int fontSize) {
		StdFISTgraphic output = new StdFISTgraphic();
		output.setScale(outputScale);
		output.selectFontFamily(fontFamily);
		output.setFontSize(1, (double) fontSize);
		output.moveTo(0, 0);
		output.resetDefaults();
		return output;
	}

}
