/*
 * Provides a toolbar button for drag-and-zoom mode that reads its active state from whether the
 * display client can zoom. When pressed, it turns on fit-to-window on the display client.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
   A bean that activates special mode for drag-and-zoom image manipulations
**/

public class DragZoomAwtFISTbean extends BaseDisplayToolAwtFISTbean {
	protected void loadFromDisplayClient(DisplayFISTclient client)
	{
		setActive(client.canZoom());
	}

	protected void writeToDisplayClient(DisplayFISTclient client)
	{
		client.setFitToWindow(true);
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient client)
	{
		// Enabled for every display client, whatever its current state.
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("dragzoom"), "Drag Zoom").withText("Drag Zoom Mode");
	}

	public DragZoomAwtFISTbean()
	{
		setHelpKey("dragzoom");
	}
}
