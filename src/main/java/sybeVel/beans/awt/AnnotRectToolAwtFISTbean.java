/*
 * Provides the plain rectangle tool. createElement returns a new RectFISTannotElem with no
 * settings changed, getElementType returns 4 like the highlighter tool, and the constructor sets
 * the help key.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotToolAwtFISTbean that creates
	rectangle elements.
*/

public class AnnotRectToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
protected FISTannotElem createElement ()
	{
	return new RectFISTannotElem();
	}

protected int getElementType ()
	{
	return 4;
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("recttool"), "Rectangle")).withText("New Rectangle");
	}

public	AnnotRectToolAwtFISTbean ()
	{
	setHelpKey("annot_rect");
	}
}
