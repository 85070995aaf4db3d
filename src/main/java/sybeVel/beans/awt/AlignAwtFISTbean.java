/*
 * Shows a nine-position alignment picker and keeps it in step with a display client's alignment.
 * The picker is a choice with one icon per position. Loading copies the client's value, minus one,
 * into the button. Writing copies the chosen index, plus one, back to the client.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class AlignAwtFISTbean extends BaseDisplayToolAwtFISTbean {
	public AlignAwtFISTbean() {
		setHelpKey("align");
	}

	// the client's alignment is 1-based, the choice index 0-based
	protected void loadFromDisplayClient(DisplayFISTclient tclient) {
		int val = tclient.getAlignment()-1;
		AwtFISTuiButton button = getButton();
		// The frame and, for a choice, the selected index both get the same 0-based value. For
		// example, client alignment 5 gives 4, which is the fifth entry, Center.
		if (button != null) button.setFrame(val);
		if (button instanceof AwtFISTuiChoice)((AwtFISTuiChoice)button).setSelectedIndex(val);
	}

	protected void writeToDisplayClient(DisplayFISTclient tclient) {
		int val;
		AwtFISTuiButton button = getButton();
		if (button instanceof AwtFISTuiChoice) {
			val = ((AwtFISTuiChoice)button).getSelectedIndex();
			// A negative index means nothing is selected, so the client is left alone. Index 8
			// (Bottom Right) is written as 9.
			if (val >= 0) tclient.setAlignment(val+1);
		}
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient tclient) {
		// The tool is enabled for every display client, whatever its state.
		return true;
	}

	protected AwtFISTuiButton createButton() {
		// The icon names are listed in the same order as the items added below, so one index picks
		// the matching icon and label.
		String[] iconNames = {
			"aligntopleft","aligntop","aligntopright",
			"alignleft","aligncenter","alignright",
			"alignbottomleft","alignbottom","alignbottomright"
		};
		AwtFISTuiChoice choice = new AwtFISTuiChoice(new AwtFISTuiIcon(iconNames));
		choice.addItem("Top Left");
		choice.addItem("Top");
		choice.addItem("Top Right");
		choice.addItem("Left");
		choice.addItem("Center");
		choice.addItem("Right");
		choice.addItem("Bottom Left");
		choice.addItem("Bottom");
		choice.addItem("Bottom Right");
		return choice.withText("Align");
	}
}
