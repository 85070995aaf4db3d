/*
 * A button that calls refreshAllDocs on the docview client when pressed; it is enabled only while
 * the client reports that it has documents.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class RestoreAllDocsAwtFISTbean
extends BaseDocviewToolAwtFISTbean
{

	protected void writeToDocviewClient(DocviewFISTclient dclient)
	{
		dclient.refreshAllDocs();
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return dclient.hasDocs();
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("restoredocs"))
				.withText("Restore All Docs");
	}

	public RestoreAllDocsAwtFISTbean()
	{
		setHelpKey("restorealldocs");
	}

}
