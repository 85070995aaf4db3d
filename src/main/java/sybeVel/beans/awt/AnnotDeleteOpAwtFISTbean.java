/*
 * Deletes the client's selected annotation element. The operation is enabled whenever the client
 * reports a selection.
 */
package sybeVel.beans.awt;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotDeleteOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {
	public AnnotDeleteOpAwtFISTbean() {
		setHelpKey("annot_delete");
	}

	protected void perform(AnnotateFISTclient tclient) {
		tclient.deleteSelectedElem();
	}

	/**
	 * Same enable test as the cut operation, which also uses the "deleteop" icon.
	 */
	protected boolean canPerform(AnnotateFISTclient tclient) { return tclient.hasSelection(); }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("deleteop")).withText("Delete Selection"); }
}
