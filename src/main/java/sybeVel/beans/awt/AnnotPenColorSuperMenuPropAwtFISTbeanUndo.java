/*
 * Undo record for a pen-color change. createRedo reads the element's current pen color into a new
 * redo record, then restores orig_rgb_color through FISTannotUtils. It then clears changed_elem,
 * so the record applies once, any repeat call returns null, and each undo hands back a redo for
 * the same element.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;

/**
 * The undo info that restores an annotation's pen color.
 */

class AnnotPenColorSuperMenuPropAwtFISTbeanUndo
	implements FISTclientUndo
{
	// the element
	FISTannotElem changed_elem;

	// the old pen color
	int orig_rgb_color;

	public FISTclientRedo createRedo(FISTclient client)
	{
		if (changed_elem == null)
			return null;

		AnnotPenColorSuperMenuPropAwtFISTbeanRedo redo;
		redo = new AnnotPenColorSuperMenuPropAwtFISTbeanRedo(
			changed_elem,
			FISTannotUtils.getPenColor(changed_elem));

		FISTannotUtils.setPenColor(changed_elem, orig_rgb_color);
		changed_elem = null;

		return redo;
	}

	AnnotPenColorSuperMenuPropAwtFISTbeanUndo(
		FISTannotElem changed_elem,
		int orig_rgb_color)
	{
		this.changed_elem = changed_elem;
		this.orig_rgb_color = orig_rgb_color;
	}
}
