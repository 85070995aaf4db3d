/*
 * Redo record for a width chosen from the line-width menu. createUndo saves the element's present
 * border width in a fresh undo record and hands new_line_width to setLayer. It then clears
 * target_elem, so the record works once and returns null afterwards.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * The redo info that sets an annotation's line width again.
 */

class AnnotLineWidthSuperMenuPropAwtFISTbeanRedo
	implements FISTclientRedo
{
	// the element
	FISTannotElem target_elem;

	// the new line width
	int new_line_width;

	public FISTclientUndo createUndo(FISTclient client)
	{
		if (target_elem == null)
			return null;

		AnnotLineWidthSuperMenuPropAwtFISTbeanUndo undo;
		undo = new AnnotLineWidthSuperMenuPropAwtFISTbeanUndo(
			target_elem,
			target_elem.getBorderWidth());

		target_elem.setLayer(new_line_width);
		target_elem = null;

		return undo;
	}

	AnnotLineWidthSuperMenuPropAwtFISTbeanRedo(
		FISTannotElem target_elem,
		int new_line_width)
	{
		this.target_elem = target_elem;
		this.new_line_width = new_line_width;
	}
}
