/*
 * A button tool that asks the docview client to refresh the document it currently holds when
 * pressed. The tool is enabled only while the client reports a current document.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class RestoreCurrentDocAwtFISTbean extends BaseDocviewToolAwtFISTbean {

protected void writeToDocviewClient(DocviewFISTclient client) {
	client.refreshDoc(client.getCurrentDoc());
}

protected boolean isEnabledForDocviewClient(DocviewFISTclient client) {
	return client.hasCurrentDoc();
}

protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("restoredoc")))
			.withText("Restore Current Doc");
}

public RestoreCurrentDocAwtFISTbean() {
	setHelpKey("restorecurdoc");
}

}
