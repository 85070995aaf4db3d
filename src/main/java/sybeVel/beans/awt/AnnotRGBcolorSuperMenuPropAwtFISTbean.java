/*
 * Supplies element color access to its base menu class. readColor returns an element's color, and
 * createColorUndo sets val on the element and returns an undo record holding the old color, or
 * null when the color already equals val.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;

/**	An implementation of BaseAnnotRGBcolorSuperMenuPropAwtFISTbean that
	changes the RGB color of elements.
*/

public class AnnotRGBcolorSuperMenuPropAwtFISTbean extends BaseAnnotRGBcolorSuperMenuPropAwtFISTbean
{
protected FISTclientUndo createColorUndo (FISTannotElem el, int val)
	{
	int current_value;

	current_value = el.getColor();
	if (val != current_value)
		{
		el.setColor(val);
		return new AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo(el, current_value);
		}
	return null;
	}

protected int readColor (FISTannotElem el)
	{
	return el.getColor();
	}

public	AnnotRGBcolorSuperMenuPropAwtFISTbean ()
	{
	setHelpKey("annot_rgbcolor");
	}
}
