/*
 * Undo entry that restores an element's original fill color. Calling createRedo records the
 * current color in a new redo entry, puts back the original color, and returns that redo.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;

class AnnotFillColorSuperMenuPropAwtFISTbeanUndo implements FISTclientUndo {
	int orig_rgb_color;
	FISTannotElem changed_elem;

	AnnotFillColorSuperMenuPropAwtFISTbeanUndo(FISTannotElem changed_elem, int orig_rgb_color) {
		this.changed_elem = changed_elem;
		this.orig_rgb_color = orig_rgb_color;
	}

	public FISTclientRedo createRedo(FISTclient tclient) {
		AnnotFillColorSuperMenuPropAwtFISTbeanRedo redo;

		// The element becomes null after the first use, so any later call returns null.
		if (changed_elem == null) return null;
		redo = new AnnotFillColorSuperMenuPropAwtFISTbeanRedo(changed_elem,FISTannotUtils.getFillColor(changed_elem));
		FISTannotUtils.setFillColor(changed_elem,orig_rgb_color);
		// This entry can be used once only. The returned redo takes over the element.
		changed_elem = null;
		return redo;
	}
}
