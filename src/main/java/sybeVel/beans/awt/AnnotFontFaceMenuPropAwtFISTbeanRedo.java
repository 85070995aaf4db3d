package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * Redo entry that reapplies a font face to one element. It swaps the element's current face into a
 * new undo entry, sets the stored face, and then drops its reference.
 */
class AnnotFontFaceMenuPropAwtFISTbeanRedo implements FISTclientRedo {
	String new_font_face;
	FISTannotElem target_elem;

	AnnotFontFaceMenuPropAwtFISTbeanRedo(FISTannotElem target_elem, String new_font_face) {
		this.target_elem = target_elem;
		this.new_font_face = new_font_face;
	}

	public FISTclientUndo createUndo(FISTclient tclient) {
		AnnotFontFaceMenuPropAwtFISTbeanUndo undo;

		// The element is cleared after the first call, so the entry acts only once.
		if (target_elem == null) return null;
		// The undo captures the face in effect just before this redo, not the face recorded when
		// the entry was built.
		undo = new AnnotFontFaceMenuPropAwtFISTbeanUndo(target_elem,target_elem.getFontFace());
		target_elem.setFontFace(new_font_face);
		target_elem = null;
		return undo;
	}
}
