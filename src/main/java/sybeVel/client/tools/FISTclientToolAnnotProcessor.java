/*
 * Marks a grouped annotation element that has no position as a note: it gets the note icon, and if
 * it is a BaseFISTannotElem its font properties are cleared. Other elements are left unchanged.
 */
package sybeVel.client.tools;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotProcessor;
import sybeVel.imaging.annot.FISTannotUtils;

public class FISTclientToolAnnotProcessor implements FISTannotProcessor {
	// Interface FISTannotProcessor
	public void process(FISTannotElem elem) {
		if (elem.isGrouped()&&elem.getPosition()==null) {
			elem.setIcon(FISTannotUtils.getNoteIcon());
			if (elem instanceof BaseFISTannotElem) ((BaseFISTannotElem)elem).clearFontProps();
		}
	}
}
