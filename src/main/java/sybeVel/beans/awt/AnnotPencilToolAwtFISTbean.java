/*
 * Provides the drawing tool for plain polygons. createElement returns a fresh PolyFISTannotElem
 * with no settings changed, and getElementType returns 7 like the filled tool, so only the element
 * setup, button and help key differ.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotToolAwtFISTbean that creates
	drawn polygon elements.
*/

public class AnnotPencilToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
protected FISTannotElem createElement ()
	{
	return new PolyFISTannotElem();
	}

protected int getElementType ()
	{
	return 7;
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("penciltool"), "Draw Poly")).withText("New Drawn Polygon");
	}

public	AnnotPencilToolAwtFISTbean ()
	{
	setHelpKey("annot_pencil");
	}
}
