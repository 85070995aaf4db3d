/*
 * Copies the selected annotation element into the shared global value "AnnotElem". The selection
 * itself stays unchanged. The operation is enabled only while the client has a selected element.
 */
package sybeVel.beans.awt;

import sybeVel.beans.FISTbeanUtils;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotCopyOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {
	public AnnotCopyOpAwtFISTbean() {
		setHelpKey("annot_copy");
	}

	protected void perform(AnnotateFISTclient tclient) {
		FISTannotElem elem = tclient.getSelectedElem();
		if (elem != null) {
			FISTannotElem copy = elem.copy();
			// If copy() returns null, the value already stored under "AnnotElem" is kept.
			if (copy != null) FISTbeanUtils.setGlobalValue("AnnotElem",copy);
		}
	}

	protected boolean canPerform(AnnotateFISTclient tclient) { return (tclient.getSelectedElem() != null); }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("copyop")).withText("Copy Selection"); }
}
