/*
 * Reapplies an undone color change from the color menu once. createUndo records the element's
 * present color in a fresh undo record, sets new_rgb_color, and clears target_elem so a repeated
 * call returns null.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**	The redo object for AnnotRGBcolorSuperMenuPropAwtFISTbean
*/

class AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo implements FISTclientRedo
{
FISTannotElem target_elem;
int            new_rgb_color;

public FISTclientUndo createUndo (FISTclient tc)
	{
	AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo u;
	
	if (target_elem == null)
		return null;
	u = new AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo(target_elem, target_elem.getColor());
	target_elem.setColor(new_rgb_color);
	target_elem = null;
	return u;
	}

AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo (FISTannotElem elem, int value)
	{
	target_elem = elem;
	new_rgb_color = value;
	}
}
