package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.client.DocviewFISTclientFilter;
import sybeVel.doc.FISTdoc;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

import java.util.Vector;

/**
 * * A filter tool for the document viewer. Pages that do not meet the
 * filter criteria are removed from view.
 **/

public class HidePagesWithoutAnnotsAwtFISTbean extends BaseDocviewToolAwtFISTbean
		implements DocviewFISTclientFilter {
	private boolean filterEnabled = (false);

	/**
	 * * Filter callback from the document viewer.
	 * 
	 * @param d
	 *            Docview client for this application.
	 * @param c
	 *            The document being filtered.
	 * @param r
	 *            Content object for the page.
	 * @param selected
	 *            Selected items on this page.
	 * @param marked
	 *            Markers on this page.
	 * @return True if no marker vector is supplied for the page.
	 **/

	public boolean accept(DocviewFISTclient d, FISTdoc c, Object r, Vector selected,
			Vector marked) {
		// A page is accepted only when no marker vector is supplied; an empty vector still rejects
		// it.
		return (marked == null);
	}

	/**
	 * * Update state from the current client document display. The button
	 * should select (lock) if the filter is active.
	 * 
	 * @param d
	 *            AWT UI docview client for the application.
	 **/
	protected void loadFromDocviewClient(DocviewFISTclient d) {
		// The button is active while containsVisible reports false for this filter.
		setActive(!d.containsVisible(this));
	}

	/**
	 * * Toggle this filter on the document viewer. The button selects if the
	 * filter is active.
	 * 
	 * @param d
	 *            Supplies our interface back to viewer and environment.
	 **/
	protected void writeToDocviewClient(DocviewFISTclient d) {
		DocviewFISTclientFilter f;
		
		f = null;

		// When containsVisible reports true this filter is applied; otherwise null is passed to
		// applyFilter.
		if (d.containsVisible(this)) {
			f = this;
		}

		d.applyFilter(f);
		// The button state follows whether this filter was passed.
		setActive(f != null);
	}

	/**
	 * * Test the current top document in the client.
	 * 
	 * @param d
	 *            AWT UI docview client for the application.
	 * @return true If the client has documents that we can process.
	 **/
	protected boolean isEnabledForDocviewClient(DocviewFISTclient d) {
		// Disabled when the client has no documents.
		return (d.hasDocs());
	}

	/**
	 * * Create a customized button.
	 * 
	 * @return A new button for this tool.
	 **/
	protected AwtFISTuiButton createButton() {
		AwtFISTuiButton b;

		b = new AwtFISTuiButton(new AwtFISTuiIcon("onlyannotpages"))
				.withText("Hide Pages Without Annotations");
		return (b);
	}

	/**
	 * * Allocate factory button for the hide pages tool.
	 **/
	public HidePagesWithoutAnnotsAwtFISTbean() {
		super();
		setHelpKey("hidepageswithoutannots");
	}
}
