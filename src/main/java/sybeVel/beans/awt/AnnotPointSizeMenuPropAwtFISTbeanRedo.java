/*
 * Reapplies an undone point-size change once. createUndo saves the element's present size in a new
 * undo record, sets new_point_size, and then clears target_elem so any later call returns null.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**	The redo object for AnnotPointSizeMenuPropAwtFISTbean
*/

class AnnotPointSizeMenuPropAwtFISTbeanRedo implements FISTclientRedo
{
FISTannotElem target_elem;
int            new_point_size;

public FISTclientUndo createUndo (FISTclient tc)
	{
	AnnotPointSizeMenuPropAwtFISTbeanUndo u;
	
	if (target_elem == null)
		return null;
	u = new AnnotPointSizeMenuPropAwtFISTbeanUndo(target_elem, target_elem.getPointSize());
	target_elem.setPointSize(new_point_size);
	target_elem = null;
	return u;
	}

AnnotPointSizeMenuPropAwtFISTbeanRedo (FISTannotElem elem, int value)
	{
	target_elem = elem;
	new_point_size = value;
	}
}
