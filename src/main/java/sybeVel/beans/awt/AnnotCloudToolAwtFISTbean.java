/*
 * Tool bean for cloud annotations. It makes a fresh CloudFISTannotElem for each new element,
 * reports element type 10, and uses the "cloudtool" icon.
 */
package sybeVel.beans.awt;

import sybeVel.imaging.annot.CloudFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotCloudToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotCloudToolAwtFISTbean() {
		setHelpKey("annot_cloud");
	}

	protected FISTannotElem createElement() { return new CloudFISTannotElem(); }
	/**
	 * No other tool here returns type 10.
	 */
	protected int getElementType() { return 10; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("cloudtool"),"Cloud").withText("New Cloud"); }
}
