/*
 * Tool bean for arrow-polygon annotations. It makes a fresh ArrowPolyFISTannotElem for each new
 * element, reports element type 8, and builds its button from the "arrowpolytool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.ArrowPolyFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotArrowPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotArrowPolyToolAwtFISTbean() {
		setHelpKey("annot_arrowpoly");
	}

	protected FISTannotElem createElement() { return new ArrowPolyFISTannotElem(); }
	/**
	 * Type 8 is also returned by the closed and filled polygon tools.
	 */
	protected int getElementType() { return 8; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("arrowpolytool"),"Polygon w/ Arrow").withText("New Polygon w/ Arrow"); }
}
