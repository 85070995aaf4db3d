/*
 * Font-face property bean built around a three-item choice. The fontFace field is shared state
 * between the choice and the elements. resetChoice copies the choice's item into it, createUndo
 * writes it onto an element, loadSettings reads it back from an element, and updateChoice selects
 * it in the choice.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiChoice;

public class AnnotFontFaceMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean {
	/**
	 * Starts as "TimesRoman", the first item added to the choice.
	 */
	private String fontFace;

	public AnnotFontFaceMenuPropAwtFISTbean() {
		fontFace = "TimesRoman";
		setHelpKey("annot_fontface");
	}

	protected FISTclientUndo createUndo(FISTannotElem elem) {
		String old_font_face;
		old_font_face = elem.getFontFace();
		// Equal faces return null and leave the element untouched. A different face is set on the
		// element, and the old face goes into the undo entry.
		if (!fontFace.equals(old_font_face)) {
			elem.setFontFace(fontFace);
			return new AnnotFontFaceMenuPropAwtFISTbeanUndo(elem,old_font_face);
		}
		return null;
	}

	/**
	 * Only elements that report having a font face can receive or supply this setting.
	 */
	protected boolean canApply(FISTannotElem elem) { return elem.hasFontFace(); }
	protected void loadSettings(FISTannotElem elem) { fontFace = elem.getFontFace(); }
	protected boolean canLoad(FISTannotElem elem) { return elem.hasFontFace(); }
	protected void updateChoice(AwtFISTuiChoice choice) { choice.selectItem(fontFace); }
	protected void resetChoice(AwtFISTuiChoice choice) { fontFace = choice.getSelectedItem(); }

	protected AwtFISTuiChoice createChoice() {
		AwtFISTuiChoice choice = new AwtFISTuiChoice();
		choice.addItem("TimesRoman");
		choice.addItem("Helvetica");
		choice.addItem("Courier");
		choice.withText("Font Face");
		return choice;
	}
}
