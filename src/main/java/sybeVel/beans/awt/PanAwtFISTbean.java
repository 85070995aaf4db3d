/*
 * A pan-mode button: it shows as active while the display client reports it can pan. A press turns
 * fit-to-window off instead of setting panning directly, and the button is always enabled.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class PanAwtFISTbean
extends BaseDisplayToolAwtFISTbean
{

	protected void loadFromDisplayClient(DisplayFISTclient dclient)
	{
		boolean val = dclient.canPan();
		setActive(val);
	}

	protected void writeToDisplayClient(DisplayFISTclient dclient)
	{
		dclient.setFitToWindow(false);
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient dclient)
	{
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("pan"), "Pan")
				.withText("Pan Mode");
	}

	public PanAwtFISTbean()
	{
		setHelpKey("pan");
	}

}
