/*
 * Tool bean for arrow-line annotations. It makes a fresh ArrowLineFISTannotElem for each new
 * element, reports element type 3, and builds a button from the "arrowlinetool" icon and its
 * labels.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.ArrowLineFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotArrowLineToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotArrowLineToolAwtFISTbean() {
		setHelpKey("annot_arrowline");
	}

	protected FISTannotElem createElement() { return new ArrowLineFISTannotElem(); }
	/**
	 * Type 3 is also returned by the plain line tool.
	 */
	protected int getElementType() { return 3; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("arrowlinetool"),"Line w/ Arrow").withText("New Line w/ Arrow"); }
}
