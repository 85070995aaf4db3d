/*
 * A button that adds a newly created document labelled "New" to the docview client on each press;
 * it is always enabled and keeps no state of its own.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.doc.CreatedFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class NewEmptyDocAwtFISTbean
extends BaseDocviewToolAwtFISTbean
{

	protected void writeToDocviewClient(DocviewFISTclient dclient)
	{
		dclient.addDoc((FISTdoc)new CreatedFISTdoc("New"));
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("newdoc"))
				.withText("New Doc");
	}

	public NewEmptyDocAwtFISTbean()
	{
		setHelpKey("newemptydoc");
	}

}
