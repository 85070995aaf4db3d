/*
 * Tool bean for filled rectangles. It makes a resizable RectFISTannotElem under element type 4,
 * and its button uses the "filledrecttool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotFilledRectToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotFilledRectToolAwtFISTbean() {
		setHelpKey("annot_filledrect");
	}

	protected FISTannotElem createElement() {
		BaseFISTannotElem elem = new RectFISTannotElem();
		elem.setResizable(true);
		return elem;
	}
	/**
	 * No other tool here returns type 4.
	 */
	protected int getElementType() { return 4; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("filledrecttool"),"Filled Rect").withText("New Filled Rectangle"); }
}
