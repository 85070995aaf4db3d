/*
 * Provides the run tool. As in the pointer tool, createElement returns null and the constructor
 * turns on setMatchAll, but getElementType returns 0 and the button and help key differ.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotToolAwtFISTbean that runs
	annotations in normal mode.
*/

public class AnnotRunToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
protected FISTannotElem createElement ()
	{
	return null;
	}

protected int getElementType ()
	{
	return 0;
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("runtool"), "Run")).withText("Run Annotations (Normal Mode)");
	}

public	AnnotRunToolAwtFISTbean ()
	{
	setMatchAll(true);
	setHelpKey("annot_run");
	}
}
