/*
 * Undo record for a line-width change. createRedo captures the element's current border width in a
 * redo record and passes orig_line_width back to setLayer. It then nulls changed_elem, so each
 * record acts once and any later call returns null.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * The undo info that restores an annotation's line width.
 */

class AnnotLineWidthPalettePropAwtFISTbeanUndo
	implements FISTclientUndo
{
	// the element
	FISTannotElem changed_elem;

	// the old line width
	int orig_line_width;

	public FISTclientRedo createRedo(FISTclient client)
	{
		if (changed_elem == null)
			return null;

		AnnotLineWidthPalettePropAwtFISTbeanRedo redo;
		redo = new AnnotLineWidthPalettePropAwtFISTbeanRedo(
			changed_elem,
			changed_elem.getBorderWidth());

		changed_elem.setLayer(orig_line_width);
		changed_elem = null;

		return redo;
	}

	AnnotLineWidthPalettePropAwtFISTbeanUndo(
		FISTannotElem changed_elem,
		int orig_line_width)
	{
		this.changed_elem = changed_elem;
		this.orig_line_width = orig_line_width;
	}
}
