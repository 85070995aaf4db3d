package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**	An implementation of BaseAnnotOpAwtFISTbean that redoes
	the most recently undone annotation change.
*/

public class AnnotRedoOpAwtFISTbean extends BaseAnnotOpAwtFISTbean
{
/**
 * Redoes the client's most recently undone change. canPerform reports canRedo, so the button can
 * show whether any change remains.
 */
protected void perform (AnnotateFISTclient tc)
	{
	tc.redo();
	}

protected boolean canPerform (AnnotateFISTclient tc)
	{
	return tc.canRedo();
	}

protected AwtFISTuiButton createButton ()
	{
	return (new AwtFISTuiButton(new AwtFISTuiIcon("redoop"))).withText("Redo");
	}

public	AnnotRedoOpAwtFISTbean ()
	{
	setHelpKey("annot_redo");
	}
}
