/*
 * A button that passes the docview client's current document to regroupDoc when pressed; it is
 * enabled only while hasCurrentDoc returns true, so a current document is there to pass.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class RemoveCurrentDocAwtFISTbean
extends BaseDocviewToolAwtFISTbean
{

	protected void writeToDocviewClient(DocviewFISTclient dclient)
	{
		dclient.regroupDoc(dclient.getCurrentDoc());
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return dclient.hasCurrentDoc();
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("removedoc"))
				.withText("Remove Current Doc");
	}

	public RemoveCurrentDocAwtFISTbean()
	{
		setHelpKey("removecurdoc");
	}

}
