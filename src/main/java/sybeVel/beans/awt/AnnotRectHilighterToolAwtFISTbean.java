/*
 * Provides the tool for highlighted rectangles. createElement returns a new RectFISTannotElem with
 * both resizable and hilighter set, and getElementType returns 4, the same code the plain
 * rectangle tool returns with an unconfigured element.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotToolAwtFISTbean that creates
	hilighted rectangle elements.
*/

public class AnnotRectHilighterToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
protected FISTannotElem createElement ()
	{
	BaseFISTannotElem el;

	el = new RectFISTannotElem();
	el.setResizable(true);
	el.setHilighter(true);
	return el;
	}

protected int getElementType ()
	{
	return 4;
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("recthilightertool"), "Rect Hilighter")).withText("New Hilighted Rectangle");
	}

public	AnnotRectHilighterToolAwtFISTbean ()
	{
	setHelpKey("annot_recthilighter");
	}
}
