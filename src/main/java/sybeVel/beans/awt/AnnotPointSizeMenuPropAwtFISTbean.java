/*
 * Holds one chosen point size in pointSize and applies it only to elements that have a font face.
 * loadSettings copies an element's size in, updateChoice shows it in the menu, and resetChoice
 * reads the menu back. createUndo writes the size to an element and returns an undo record only
 * when the size really changes.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiChoice;

/**	An implementation of BaseAnnotPropAwtFISTbean that
	changes the point size of font elements.
*/

public class AnnotPointSizeMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean
{
/**
 * Shared by the menu and the elements; 12 is also the fallback when the menu text cannot be parsed
 * as a number.
 */
private int pointSize = 12;

protected FISTclientUndo createUndo (FISTannotElem el)
	{
	int current_value;

	current_value = el.getPointSize();
	// Equal sizes return null, so a no-op makes no undo entry; an element at 18 with pointSize 24
	// is set to 24, and the undo keeps 18.
	if (current_value != pointSize)
		{
		el.setPointSize(pointSize);
		return new AnnotPointSizeMenuPropAwtFISTbeanUndo(el, current_value);
		}
	return null;
	}

protected boolean canApply (FISTannotElem el)
	{
	return   el.hasFontFace();
	}

protected void loadSettings (FISTannotElem el)
	{
	pointSize = el.getPointSize();
	}

protected boolean canLoad (FISTannotElem el)
	{
	return   el.hasFontFace();
	}

protected void updateChoice (AwtFISTuiChoice ch)
	{
	ch.selectItem("" + pointSize);
	}

protected void resetChoice (AwtFISTuiChoice ch)
	{
	try
		{
		// Menu entries are the numbers added in createChoice, so "24" parses to 24; text that does
		// not parse resets pointSize to 12.
		pointSize = Integer.parseInt(ch.getSelectedItem());
		}
	catch (NumberFormatException e)
		{
		pointSize = 12;
		}
	}

protected AwtFISTuiChoice createChoice ()
	{
	AwtFISTuiChoice ch;

	ch = new AwtFISTuiChoice();
	ch.addItem("9");
	ch.addItem("12");
	ch.addItem("14");
	ch.addItem("18");
	ch.addItem("24");
	ch.addItem("36");
	ch.addItem("72");
	ch.withText("Point Size");
	return ch;
	}

public	AnnotPointSizeMenuPropAwtFISTbean ()
	{
	setHelpKey("annot_pointsize");
	}
}
