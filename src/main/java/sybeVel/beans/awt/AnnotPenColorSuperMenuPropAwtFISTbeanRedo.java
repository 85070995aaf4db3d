/*
 * Redo record for a pen-color change. createUndo reads the element's current pen color into a new
 * undo record, then sets new_rgb_color through FISTannotUtils. It then clears target_elem, so the
 * record applies once, any repeat call returns null, and undo and redo keep producing each other.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;

/**
 * The redo info that sets an annotation's pen color again.
 */

class AnnotPenColorSuperMenuPropAwtFISTbeanRedo
	implements FISTclientRedo
{
	// the element
	FISTannotElem target_elem;

	// the new pen color
	int new_rgb_color;

	public FISTclientUndo createUndo(FISTclient client)
	{
		if (target_elem == null)
			return null;

		AnnotPenColorSuperMenuPropAwtFISTbeanUndo undo;
		undo = new AnnotPenColorSuperMenuPropAwtFISTbeanUndo(
			target_elem,
			FISTannotUtils.getPenColor(target_elem));

		FISTannotUtils.setPenColor(target_elem, new_rgb_color);
		target_elem = null;

		return undo;
	}

	AnnotPenColorSuperMenuPropAwtFISTbeanRedo(
		FISTannotElem target_elem,
		int new_rgb_color)
	{
		this.target_elem = target_elem;
		this.new_rgb_color = new_rgb_color;
	}
}
