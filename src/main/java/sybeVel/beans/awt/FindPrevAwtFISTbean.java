/*
 * Provides a toolbar button that asks the document-view client to select its previous marker. The
 * button is enabled only while the client reports that a previous marker exists.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

/**
   A bean that moves selected block to the previous found
**/

public class FindPrevAwtFISTbean extends BaseDocviewToolAwtFISTbean {

	protected void writeToDocviewClient(DocviewFISTclient client)
	{
		// The client moves the selection; this button only triggers the move.
		client.selectPrevMarker();
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient client)
	{
		return client.hasPreviousMarker();
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("findprev")).withText("Find Previous");
	}

	public FindPrevAwtFISTbean()
	{
		setHelpKey("findprev");
	}
};
