package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo entry that puts back an element's original font face. It records the current face in a new
 * redo entry, restores the original, and then drops its reference.
 */
class AnnotFontFaceMenuPropAwtFISTbeanUndo implements FISTclientUndo {
	String orig_font_face;
	FISTannotElem changed_elem;

	AnnotFontFaceMenuPropAwtFISTbeanUndo(FISTannotElem changed_elem, String orig_font_face) {
		this.changed_elem = changed_elem;
		this.orig_font_face = orig_font_face;
	}

	public FISTclientRedo createRedo(FISTclient tclient) {
		AnnotFontFaceMenuPropAwtFISTbeanRedo redo;

		// After one use the element is null, and any later call returns null.
		if (changed_elem == null) return null;
		redo = new AnnotFontFaceMenuPropAwtFISTbeanRedo(changed_elem,changed_elem.getFontFace());
		changed_elem.setFontFace(orig_font_face);
		changed_elem = null;
		return redo;
	}
}
