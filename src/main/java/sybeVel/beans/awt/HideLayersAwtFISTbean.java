package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 * * Hide or show rasters in a document viewer. The hide-layers tool button lets
 * you toggle the visibility of additional rasters.
 **/

public class HideLayersAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	/**
	 * * Show the tool as active while layers are hidden.
	 **/
	protected void loadFromDisplayClient(DisplayFISTclient d) {
		// The button shows active exactly while the extra rasters are hidden.
		setActive(d.isHideRasters());
	}

	/**
	 * * Toggle hiding of layers.
	 * 
	 * @param d
	 *            Capabilities of the client application.
	 **/
	protected void writeToDisplayClient(DisplayFISTclient d) {
		// Each press flips the hidden state as read from the display client.
		d.setHideRasters(!d.isHideRasters());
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

		b = new AwtFISTuiButton(new AwtFISTuiIcon("Rlayers"))
				.withText("Hide Layers");
		return (b);
	}

	/**
	 * * Allocate factory button for the hide layers tool.
	 **/
	public HideLayersAwtFISTbean() {
		super();

		setHelpKey("hidelayers");
	}
}
