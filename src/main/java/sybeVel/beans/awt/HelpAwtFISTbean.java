package sybeVel.beans.awt;

import sybeVel.FISTmemoryManager;
import sybeVel.LocalFISTenvironment;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

import java.applet.Applet;
import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * * AWT BEAN: help tool button. You can add a button to a FIST toolbar to put
 * up a help screen that tells users how to use your application.
 **/

public class HelpAwtFISTbean extends BaseToolAwtFISTbean {

	private String targetFrame;
	private String helpUrl = "http://www.docviewer.example/viewer_help.htm";

	/**
	 * * Set target frame for opening the help screen.
	 **/
	public void setTargetFrame(String target) {
		targetFrame = target;
	}

	/**
	 * * Set URL to the help screen.
	 * 
	 * @param u
	 *            String holding a Uniform Resource Locator for documentation.
	 **/
	public void setHelpUrl(String u) {
		helpUrl = u;
	}

	/**
	 * * Handle a user click on our button. Prints memory statistics and shows
	 * the help screen through the outermost enclosing applet.
	 **/
	public void onAction() {

		// Shift collects garbage first, so the figures printed below reflect memory after
		// collection.
		if (isShiftDown()) {
			System.out.println("SYSTEM.GC");
			System.gc();
		}

		FISTmemoryManager m;
		m = LocalFISTenvironment.getMemoryManager();

		if (m != null) {
			System.out.println("LOCAL BYTES USED=" + m.getUsedBytes() + " RESERVED="
					+ m.capacity());
		}

		System.out.println("SYSTEM MEMORY TOTAL=" + Runtime.getRuntime().totalMemory()
				+ " FREE=" + Runtime.getRuntime().freeMemory());

		Applet a = null;
		Component c;
		c = getParent();

		// The loop does not stop at the first Applet, so a ends as the outermost one.
		while (c != null) {
			if (c instanceof Applet) {
				a = (Applet) c;
			}

			c = c.getParent();
		}

		// Without an enclosing applet or a URL nothing is shown.
		if (a != null && helpUrl != null) {
			// A malformed URL is ignored and no page opens.
			try {
				a.getAppletContext().showDocument(new URL(helpUrl), targetFrame);
			}

			catch (MalformedURLException e) {
			}
		}
	}

	/**
	 * * Create a help bean window tool button.
	 * 
	 * @return A new button for this tool.
	 **/
	protected AwtFISTuiButton createButton() {
		AwtFISTuiButton b;

		b = new AwtFISTuiButton(new AwtFISTuiIcon("help"), "Help").withText("Help");

		return (b);
	}

	/**
	 * * Allocate factory button for the help tool.
	 **/
	public HelpAwtFISTbean() {
		super();

		// Defaults to _new; setTargetFrame overrides it.
		targetFrame = "_new";
		setHelpKey("help");
	}
}
