/*
 * Fill-color property for the shared color menu. The chosen color is applied to an element, and an
 * undo entry records the element's previous fill color.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;

public class AnnotFillColorSuperMenuPropAwtFISTbean extends BaseAnnotRGBcolorSuperMenuPropAwtFISTbean {
	public AnnotFillColorSuperMenuPropAwtFISTbean() {
		setHelpKey("annot_fillcolor");
	}

   protected FISTclientUndo createColorUndo(FISTannotElem elem, int color) {
		int orig;
		orig = FISTannotUtils.getFillColor(elem);
		// When the element already has the requested color, nothing changes and null is returned.
		if (color != orig) {
			FISTannotUtils.setFillColor(elem,color);
			// The undo entry keeps the color read before the change, so it can be restored.
			return new AnnotFillColorSuperMenuPropAwtFISTbeanUndo(elem,orig);
		}
		return null;
	}

	protected int readColor(FISTannotElem elem) { return FISTannotUtils.getFillColor(elem); }
	protected String getMenuLabel() { return "Fill Color"; }
}
