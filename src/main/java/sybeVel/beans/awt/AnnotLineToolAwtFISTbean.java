/*
 * Tool bean for plain lines. It makes a fresh LineFISTannotElem for each new element, reports
 * element type 3, and uses the "linetool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.LineFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotLineToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotLineToolAwtFISTbean() {
		setHelpKey("annot_line");
	}

	protected FISTannotElem createElement() { return new LineFISTannotElem(); }
	/**
	 * The arrow-line tool returns the same type 3.
	 */
	protected int getElementType() { return 3; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("linetool"),"Line").withText("New Line"); }
}
