/*
 * Restores an element's earlier point size once and hands back a matching redo record. For a
 * change from 12 to 18, createRedo stores 18 in the redo, sets the element back to 12, and clears
 * changed_elem so a second call returns null.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**	The undo object for AnnotPointSizeMenuPropAwtFISTbean
*/

class AnnotPointSizeMenuPropAwtFISTbeanUndo implements FISTclientUndo
{
FISTannotElem changed_elem;
int            orig_point_size;

public FISTclientRedo createRedo (FISTclient tc)
	{
	AnnotPointSizeMenuPropAwtFISTbeanRedo r;
	
	if (changed_elem == null)
		return null;
	r = new AnnotPointSizeMenuPropAwtFISTbeanRedo(changed_elem, changed_elem.getPointSize());
	changed_elem.setPointSize(orig_point_size);
	changed_elem = null;
	return r;
	}

AnnotPointSizeMenuPropAwtFISTbeanUndo (FISTannotElem elem, int value)
	{
	changed_elem = elem;
	orig_point_size = value;
	}
}
