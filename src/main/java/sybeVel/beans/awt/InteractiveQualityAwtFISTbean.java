/*
 * A toggle button for the display client's interactive-display flag: loadFromDisplayClient mirrors
 * the flag in the button's active state, and writeToDisplayClient flips it. Each press inverts the
 * value read from the client at that moment, not the button's state, so the two cannot drift
 * apart.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class InteractiveQualityAwtFISTbean
extends BaseDisplayToolAwtFISTbean
{

	protected void loadFromDisplayClient(DisplayFISTclient dclient)
	{
		setActive(dclient.isInteractiveDisplay());
	}

	protected void writeToDisplayClient(DisplayFISTclient dclient)
	{
		boolean val = dclient.isInteractiveDisplay();
		dclient.setInteractiveDisplay(!val);
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient dclient)
	{
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("interactivequality"))
				.withText("Interactive Quality");
	}

	public InteractiveQualityAwtFISTbean()
	{
		setHelpKey("interactivequality");
	}

}
