package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
 * * AWT BEAN: show grayscale tool button. You can add a button to a FIST
 * toolbar to allow users to show image rasters in grayscale, even if the
 * rasters are in color.
 **/
public class GrayscaleAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	/**
	 * * Show the tool as active while the display is in grayscale.
	 * 
	 * @param d
	 *            Capabilities of the client application.
	 **/
	protected void loadFromDisplayClient(DisplayFISTclient d) {
		// The button shows active exactly while the display is grayscale.
		setActive(d.isGrayscaleDisplay());
	}

	/**
	 * * Handle button selection from the toolbar by toggling grayscale
	 * display.
	 * 
	 * @param d
	 *            Capabilities of the client application.
	 **/
	protected void writeToDisplayClient(DisplayFISTclient d) {
		// Each press flips the current state, so the first press on a colour display turns
		// grayscale on.
		d.setGrayscaleDisplay(!d.isGrayscaleDisplay());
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

		b = new AwtFISTuiButton(new AwtFISTuiIcon("grayscale"))
				.withText("Grayscale");
		return (b);
	}

	/**
	 * * Allocate factory button for the grayscale tool.
	 **/
	public GrayscaleAwtFISTbean() {
		super();
		setHelpKey("grayscale");
	}
}
