/*
 * Provides a toolbar button that asks the document-view client to select its next marker. The
 * button is enabled only while the client reports that a next marker exists.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
   A bean that moves selected block to the next found
**/

public class FindNextAwtFISTbean extends BaseDocviewToolAwtFISTbean {
	protected void writeToDocviewClient(DocviewFISTclient client)
	{
		// The client moves the selection; this button only triggers the move.
		client.selectNextMarker();
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient client)
	{
		return client.hasNextMarker();
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("findnext")).withText("Find Next");
	}

	public FindNextAwtFISTbean()
	{
		setHelpKey("findnext");
	}
}
