/*
 * Tool bean for closed polygons. It makes a rotatable PolyFISTannotElem under element type 8, and
 * its button uses the "closedpolytool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotClosedPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotClosedPolyToolAwtFISTbean() {
		setHelpKey("annot_closedpoly");
	}

	protected FISTannotElem createElement() {
		BaseFISTannotElem elem = new PolyFISTannotElem();
		// This tool marks the polygon as rotatable. The filled polygon tool builds the same
		// element class but marks it resizable instead.
		elem.setRotatable(true);
		return elem;
	}
	protected int getElementType() { return 8; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("closedpolytool"),"Closed Poly").withText("New Closed Polygon"); }
}
