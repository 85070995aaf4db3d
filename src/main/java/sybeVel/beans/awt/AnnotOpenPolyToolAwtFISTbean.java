/*
 * Tool for drawing open polygons, labelled "New Open Polygon". createElement returns a fresh
 * PolyFISTannotElem on every call, and getElementType reports 8 to the base tool.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotOpenPolyToolAwtFISTbean
	extends BaseAnnotToolAwtFISTbean
{
	protected FISTannotElem createElement()
	{
		return new PolyFISTannotElem();
	}

	protected int getElementType()
	{
		return 8;
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon("openpolytool"),
				"Open Poly")
				.withText("New Open Polygon");
	}

	public AnnotOpenPolyToolAwtFISTbean()
	{
		setHelpKey("annot_openpoly");
	}
}
