/*
 * Redo entry that reapplies a fill color to one annotation element. Calling createUndo reads the
 * element's current color into a new undo entry, sets the stored color, and returns that undo.
 * Undo and redo then keep swapping as they are used.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;

class AnnotFillColorSuperMenuPropAwtFISTbeanRedo implements FISTclientRedo {
	int new_rgb_color;
	FISTannotElem target_elem;

	AnnotFillColorSuperMenuPropAwtFISTbeanRedo(FISTannotElem target_elem, int new_rgb_color) {
		this.target_elem = target_elem;
		this.new_rgb_color = new_rgb_color;
	}

	public FISTclientUndo createUndo(FISTclient tclient) {
		AnnotFillColorSuperMenuPropAwtFISTbeanUndo undo;

		// A null element means the entry was already used or never had a target.
		if (target_elem == null) return null;
		undo = new AnnotFillColorSuperMenuPropAwtFISTbeanUndo(target_elem,FISTannotUtils.getFillColor(target_elem));
		FISTannotUtils.setFillColor(target_elem,new_rgb_color);
		// Clearing the reference makes this entry single-use: a second call returns null.
		target_elem = null;
		return undo;
	}
}
