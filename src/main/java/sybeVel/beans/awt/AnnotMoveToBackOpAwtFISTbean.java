/*
 * Toolbar operation labelled "Move Selection to Back" with help key annot_movetoback. perform
 * hands the work to the annotate client's moveToBack, and the button creates no undo record of its
 * own here.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 * The button is enabled only while tclient.canMoveToBack() holds.
 */
public class AnnotMoveToBackOpAwtFISTbean
	extends BaseAnnotOpAwtFISTbean
{
	protected void perform(AnnotateFISTclient tclient)
	{
		tclient.moveToBack();
	}

	protected boolean canPerform(AnnotateFISTclient tclient)
	{
		return tclient.canMoveToBack();
	}

	protected AwtFISTuiButton createButton()
	{
		return
			new AwtFISTuiButton(
				new AwtFISTuiIcon("movetobackop"))
				.withText("Move Selection to Back");
	}

	public AnnotMoveToBackOpAwtFISTbean()
	{
		setHelpKey("annot_movetoback");
	}
}
