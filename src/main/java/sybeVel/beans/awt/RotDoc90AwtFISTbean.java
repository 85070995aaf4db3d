/*
 * A document-rotate button for a quarter turn. adjustRotation steps the rotation 0 to 90, 90 to
 * 180, 180 to 270 and 270 back to 0.
 */
package sybeVel.beans.awt;

import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class RotDoc90AwtFISTbean extends BaseRotDocAwtFISTbean {

//////////
//Child //
//////////
protected AwtFISTuiButton createButton() {
	return (new AwtFISTuiButton(
		new AwtFISTuiIcon("rotdoc90"), "RotDoc 90"))
			.withText("Rotate Entire Document by 90");
}

/**
 * Any unlisted value falls through to 90.
 */
protected int adjustRotation(int rotation) {
	switch (rotation) {
		case 90: return (180);
		case 180: return (270);
		case 270: return (0);
	}
	return (90);
}

public RotDoc90AwtFISTbean() {
	super();

	setHelpKey("rotdoc90");
}

}
