/*
 * Tool for drawing ovals, labelled "New Oval". createElement returns a fresh OvalFISTannotElem on
 * every call, and getElementType reports 5 to the base tool.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.OvalFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotOvalToolAwtFISTbean
	extends BaseAnnotToolAwtFISTbean
{
	protected FISTannotElem createElement()
	{
		return new OvalFISTannotElem();
	}

	protected int getElementType()
	{
		return 5;
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon("ovaltool"),
				"Oval")
				.withText("New Oval");
	}

	public AnnotOvalToolAwtFISTbean()
	{
		setHelpKey("annot_oval");
	}
}
