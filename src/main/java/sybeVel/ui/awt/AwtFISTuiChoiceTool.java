/*
 * Adapts the choice control to the tool interface: the parameter and expand calls do nothing and
 * the tool never reports itself active, while the two sizing methods fill a two-element hint array
 * from the preferred size and the offered extent.
 */
package sybeVel.ui.awt;

import sybeVel.ui.FISTuiTool;

import java.awt.Dimension;

public class AwtFISTuiChoiceTool extends AwtFISTuiChoice implements FISTuiTool {

	@Override
	public void setParam(int item, int param) {
	}

	public boolean isToolActive() {
		return false;
	}

	/**
	 * handleToolEvent and handleInput always size the choice to the space offered.
	 */
	@Override
	public void setExpandable(boolean enabled) {
	}

	@Override
	public boolean handleToolEvent(int height, int sizeHints[]) {
		Dimension pref = preferredSize();
		if (pref == null)
			return false;
		// Example: preferred 40x20 with an offered 50 gives hints {50, 50}; with an offered 30 it
		// gives {40, 20}.
		if (height >= pref.width) {
			sizeHints[0] = height;
			sizeHints[1] = pref.height < height ? height : pref.height;
		} else {
			sizeHints[0] = pref.width;
			sizeHints[1] = pref.height;
		}
		return true;
	}

	@Override
	public boolean handleInput(int width, int sizeHints[]) {
		Dimension pref = preferredSize();
		if (pref == null)
			return false;
		// Example: preferred 40x20 with an offered 30 gives hints {40, 30}; with an offered 10 it
		// gives {40, 20}.
		if (width >= pref.height) {
			sizeHints[0] = pref.width < width ? width : pref.width;
			sizeHints[1] = width;
		} else {
			sizeHints[0] = pref.width;
			sizeHints[1] = pref.height;
		}
		return true;
	}

	public AwtFISTuiChoiceTool(AwtFISTuiIcon icon, String label) {
		super(icon, label);
	}

}
