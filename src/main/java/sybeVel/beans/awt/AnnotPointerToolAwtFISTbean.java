/*
 * Provides the selection tool. createElement returns null instead of a new element, getElementType
 * returns 1, and the constructor turns on setMatchAll next to the help key, as the run tool also
 * does.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotToolAwtFISTbean that selects
	annotations.
*/

public class AnnotPointerToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
protected FISTannotElem createElement ()
	{
	return null;
	}

protected int getElementType ()
	{
	return 1;
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("pointertool"), "Select")).withText("Select Annotations");
	}

public	AnnotPointerToolAwtFISTbean ()
	{
	setMatchAll(true);
	setHelpKey("annot_pointer");
	}
}
