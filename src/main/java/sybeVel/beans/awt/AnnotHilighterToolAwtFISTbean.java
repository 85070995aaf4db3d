package sybeVel.beans.awt;

import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.PolyFISTannotElem;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AnnotHilighterToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {
	public AnnotHilighterToolAwtFISTbean() {
		setHelpKey("annot_hilighter");
	}

	protected FISTannotElem createElement() {
		BaseFISTannotElem elem;
		elem = new PolyFISTannotElem();
		// Highlighter elements set both the filled and the hilighter flag. Type 7 below is used
		// only by this tool.
		elem.setResizable(true);
		elem.setHilighter(true);
		return elem;
	}
	protected int getElementType() { return 7; }
	protected AwtFISTuiButton createButton() { return new AwtFISTuiButton(new AwtFISTuiIcon("hilightertool"),"Draw Hilighter").withText("New Hilighter"); }
}
