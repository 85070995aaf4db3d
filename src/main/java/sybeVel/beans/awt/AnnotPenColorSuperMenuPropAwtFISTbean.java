/*
 * Pen-color entry of an RGB color drop-down. readColor reports the element's pen color through
 * FISTannotUtils. createColorUndo sets newColor only when it differs from that color and returns
 * an undo record holding the old one. An equal color returns null and leaves the element
 * unchanged.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotPenColorSuperMenuPropAwtFISTbean
	extends BaseAnnotRGBcolorSuperMenuPropAwtFISTbean
{
	protected FISTclientUndo createColorUndo(FISTannotElem item,
		int newColor)
	{
		int orig = FISTannotUtils.getPenColor(item);

		if (newColor != orig)
		{
			FISTannotUtils.setPenColor(item, newColor);
			return new AnnotPenColorSuperMenuPropAwtFISTbeanUndo(
				item, orig);
		}

		return null;
	}

	protected int readColor(FISTannotElem item)
	{
		return FISTannotUtils.getPenColor(item);
	}

	protected String getMenuLabel()
	{
		return "Pen Color";
	}

	protected AwtFISTuiChoice createColorChoice()
	{
		return new AwtFISTuiChoice(new AwtFISTuiIcon("penrgb"));
	}

	public AnnotPenColorSuperMenuPropAwtFISTbean()
	{
		setHelpKey("annot_pencolor");
	}
}
