/*
 * Tool bean for filled polygons. It makes a resizable PolyFISTannotElem under element type 8, and
 * its button uses the "filledpolytool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotFilledPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotFilledPolyToolAwtFISTbean() {
		setHelpKey("annot_filledpoly");
	}

	protected FISTannotElem createElement() {
		BaseFISTannotElem elem = new PolyFISTannotElem();
		// The closed polygon tool uses the same element class and type but sets rotatable instead.
		elem.setResizable(true);
		return elem;
	}
	protected int getElementType() { return 8; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("filledpolytool"),"Filled Poly").withText("New Filled Polygon"); }
}
