/*
 * Toolbar operation labelled "Move Selection to Front" with help key annot_movetofront. perform
 * hands the work to the annotate client's moveToFront, and the button keeps no state of its own.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 * The button is enabled only while tclient.canMoveToFront() holds.
 */
public class AnnotMoveToFrontOpAwtFISTbean
	extends BaseAnnotOpAwtFISTbean
{
	protected void perform(AnnotateFISTclient tclient)
	{
		tclient.moveToFront();
	}

	protected boolean canPerform(AnnotateFISTclient tclient)
	{
		return tclient.canMoveToFront();
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon("movetofrontop"))
				.withText("Move Selection to Front");
	}

	public AnnotMoveToFrontOpAwtFISTbean()
	{
		setHelpKey("annot_movetofront");
	}
}
