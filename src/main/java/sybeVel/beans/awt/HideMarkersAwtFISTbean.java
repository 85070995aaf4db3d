package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 * * Hide or show anontations in a document. The hide-markers tool button lets
 * you toggle the visibility of markup and annotation items on and off.
 **/

public class HideMarkersAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	/**
	 * * Show the tool as active while markers are fully transparent.
	 **/
	protected void loadFromDisplayClient(DisplayFISTclient d) {
		// Any opacity at or below zero counts as hidden.
		setActive(d.getFilterOpacity() <= 0);
	}

	/**
	 * * Toggle the marker opacity between hidden and fully shown.
	 * 
	 * @param d
	 *            Capabilities of the client application.
	 **/
	protected void writeToDisplayClient(DisplayFISTclient d) {

		double o;
		// Any positive opacity, including a partial one, goes to 0.0, and hidden always returns to
		// 1.0, so a partial opacity is not restored.
		if (d.getFilterOpacity() > 0) {
			o = 0.0;
		} else {
			o = 1.0;
		}

		d.setFilterOpacity(o);
	}

	/**
	 * * Test the current top document in the client.
	 * 
	 * @param d
	 *            AWT UI display client for the application.
	 * @return Always true.
	 **/
	protected boolean isEnabledForDisplayClient(DisplayFISTclient d) {
		return (true);
	}

	/**
	 * * Create a customized button.
	 * 
	 * @return A new button for this tool.
	 **/
	protected AwtFISTuiButton createButton() {
		AwtFISTuiButton b;

		b = new AwtFISTuiButton(new AwtFISTuiIcon("hidemarkers"))
				.withText("Hide Markers");
		return (b);
	}

	/**
	 * * Allocate factory button for the hide markers tool.
	 **/
	public HideMarkersAwtFISTbean() {
		super();

		setHelpKey("hidemarkers");
	}
}
