/*
 * Cuts the selected annotation element. It stores a copy under the global value "AnnotElem" and
 * then deletes the selection from the client. The operation is enabled whenever the client reports
 * a selection.
 */
package sybeVel.beans.awt;

import sybeVel.beans.FISTbeanUtils;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotCutOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {
	public AnnotCutOpAwtFISTbean() {
		setHelpKey("annot_cut");
	}

	protected void perform(AnnotateFISTclient tclient) {
		FISTannotElem elem = tclient.getSelectedElem();
		if (elem == null) return;
		FISTannotElem copy = elem.copy();
		if (copy != null) {
			FISTbeanUtils.setGlobalValue("AnnotElem",copy);
			// Deletion happens only after a non-null copy has been stored. A failed copy therefore
			// leaves the element in place.
			tclient.deleteSelectedElem();
		}
	}

	/**
	 * Unlike copy, which checks getSelectedElem, this checks hasSelection.
	 */
	protected boolean canPerform(AnnotateFISTclient tclient) { return tclient.hasSelection(); }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("deleteop")).withText("Cut Selection"); }
}
