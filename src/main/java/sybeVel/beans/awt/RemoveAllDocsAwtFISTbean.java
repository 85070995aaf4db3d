/*
 * A button that calls rebuildDocs(false) on the docview client when pressed; it is enabled only
 * while the client reports that it has documents.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class RemoveAllDocsAwtFISTbean
extends BaseDocviewToolAwtFISTbean
{

	protected void writeToDocviewClient(DocviewFISTclient dclient)
	{
		dclient.rebuildDocs(false);
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return dclient.hasDocs();
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("removedocs"))
				.withText("Remove All Docs");
	}

	public RemoveAllDocsAwtFISTbean()
	{
		setHelpKey("removealldocs");
	}

}
