/*
 * Restores an element's earlier color once and returns a redo record. For a change from black to
 * red, createRedo stores red in the redo, sets the element back to black, and clears changed_elem
 * so a second call returns null.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientRedo;
import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**	The undo object for AnnotRGBcolorPalettePropAwtFISTbean
*/

class AnnotRGBcolorPalettePropAwtFISTbeanUndo implements FISTclientUndo
{
FISTannotElem changed_elem;
int            orig_rgb_color;

public FISTclientRedo createRedo (FISTclient tc)
	{
	AnnotRGBcolorPalettePropAwtFISTbeanRedo r;
	
	if (changed_elem == null)
		return null;
	r = new AnnotRGBcolorPalettePropAwtFISTbeanRedo(changed_elem, changed_elem.getColor());
	changed_elem.setColor(orig_rgb_color);
	changed_elem = null;
	return r;
	}

AnnotRGBcolorPalettePropAwtFISTbeanUndo (FISTannotElem elem, int value)
	{
	changed_elem = elem;
	orig_rgb_color = value;
	}
}
