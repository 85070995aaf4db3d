/*
 * A document-rotate button for a half turn. adjustRotation adds 180 within one full turn, so 90
 * gives 270 and 270 gives 90.
 */
package sybeVel.beans.awt;

import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class RotDoc180AwtFISTbean extends BaseRotDocAwtFISTbean {

//////////
//Child //
//////////
protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("rotdoc180"), "RotDoc 180"))
			.withText("Rotate Entire Document by 180");
}

/**
 * Values other than 90, 180 and 270, including 0, fall through to 180.
 */
protected int adjustRotation(int rotation) {
	switch (rotation) {
		case 90: return (270);
		case 180: return (0);
		case 270: return (90);
	}
	return (180);
}

public RotDoc180AwtFISTbean() {
	super();

	setHelpKey("rotdoc180");
}

}
