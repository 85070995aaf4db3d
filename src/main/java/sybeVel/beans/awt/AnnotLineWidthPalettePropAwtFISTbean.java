/*
 * Offers line widths 1 to 5 as a vertical toolbar of five toggle buttons and applies the chosen
 * width to annotation elements. A click in handleToolEvent only records the button's index in
 * pendingIndex. buildDialog later turns that index into lineWidth, and createUndo compares
 * lineWidth with the element's border width. buildDialog therefore has to run between a click and
 * createUndo for the click to take effect.
 */
package sybeVel.beans.awt;

import sybeVel.client.FISTclientUndo;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiUtils;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Color;
import java.awt.Event;

public class AnnotLineWidthPalettePropAwtFISTbean
	extends BaseAnnotPropAwtFISTbean
{
	/**
	 * Index of the last clicked button, or -1 when no click is waiting; index 2 becomes width 3.
	 */
	private int pendingIndex;

	private AwtFISTuiButton buttons[];

	/**
	 * Button i stands for width i + 1, so a loaded width of 0 or above 5 leaves every button
	 * untoggled in updateLabel.
	 */
	private int lineWidth = 1;

	protected FISTclientUndo createUndo(FISTannotElem item)
	{
		int borderWidth = item.getBorderWidth();
		if (lineWidth != borderWidth)
		{
			item.setLayer(lineWidth);
			return new AnnotLineWidthPalettePropAwtFISTbeanUndo(item, borderWidth);
		}

		return null;
	}

	protected void loadSettings(FISTannotElem item)
	{
		lineWidth = item.getBorderWidth();
	}

	protected void updateLabel()
	{
		int i;
		for (i = 0; i < buttons.length; i++)
			buttons[i].setToggled((i + 1) == lineWidth);
	}

	protected void buildDialog()
	{
		if (pendingIndex >= 0)
		{
			lineWidth = pendingIndex + 1;
			pendingIndex = -1;
		}
	}

	protected boolean handleToolEvent(Event e)
	{
		// Any event but an action is left unhandled.
		if (e.id == Event.ACTION_EVENT)
		{
			int i;
			for (i = 0; i < buttons.length; i++)
			{
				if (e.target == buttons[i])
				{
					int j;
					for (j = 0; j < buttons.length; j++)
						buttons[j].setToggled(j == i);

					// lineWidth itself changes only later, when buildDialog consumes this index.
					pendingIndex = i;
					return true;
				}
			}

			return false;
		}

		return false;
	}

	protected void onCanvasEnabled(boolean newState)
	{
		int i;
		for (i = 0; i < buttons.length; i++)
			buttons[i].setActive(newState);
	}

	/**
	 * Fills the buttons array that updateLabel, handleToolEvent and onCanvasEnabled loop over, so
	 * it must run before any of them.
	 */
	protected boolean createFallback()
	{
		AwtFISTuiVertToolbar bar = new AwtFISTuiVertToolbar();

		buttons = new AwtFISTuiButton[5];
		int i;

		for (i = 0; i < buttons.length; i++)
		{
			buttons[i] = new AwtFISTuiButton(
					new AwtFISTuiIcon(
							AwtFISTuiUtils.boxImage(32,
									8 + i + 1,
									4,
									Color.black,
									null)))
					.withText("" + (i + 1));

			bar.addItem(buttons[i]);
		}

		add("Center", bar);
		return true;
	}

	public AnnotLineWidthPalettePropAwtFISTbean()
	{
		pendingIndex = -1;
		setHelpKey("annot_linewidth");
	}
}
