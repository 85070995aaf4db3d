/*
 * Provides the drawing tool for filled polygons. createElement builds a new PolyFISTannotElem
 * marked resizable, createButton supplies its toolbar button, and getElementType returns 7, the
 * same code the plain pencil tool returns.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotToolAwtFISTbean that creates
	filled polygon elements.
*/

public class AnnotPencilPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
protected FISTannotElem createElement ()
	{
	BaseFISTannotElem el;

	el = new PolyFISTannotElem();
	// Marking the element resizable is the only element setting that sets this tool apart from the
	// plain pencil tool, which returns an unconfigured PolyFISTannotElem.
	el.setResizable(true);
	return el;
	}

protected int getElementType ()
	{
	return 7;
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("pencilpolytool"), "Draw Filled Poly")).withText("New Drawn Filled Polygon");
	}

public	AnnotPencilPolyToolAwtFISTbean ()
	{
	setHelpKey("annot_pencilpoly");
	}
}
