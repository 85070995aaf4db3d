/*
 * Tool bean for filled ovals. It makes a resizable OvalFISTannotElem under element type 5, and its
 * button uses the "filledovaltool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.OvalFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotFilledOvalToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotFilledOvalToolAwtFISTbean() {
		setHelpKey("annot_filledoval");
	}

	protected FISTannotElem createElement() {
		BaseFISTannotElem elem = new OvalFISTannotElem();
		// This tool sets only the resizable flag. No rotatable or hilighter flag is set.
		elem.setResizable(true);
		return elem;
	}
	/**
	 * No other tool here returns type 5.
	 */
	protected int getElementType() { return 5; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("filledovaltool"),"Filled Oval").withText("New Filled Oval"); }
}
