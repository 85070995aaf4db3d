/*
 * Lays out one content component in the center and, except in mode 0, a toolbar on one edge. That
 * toolbar can hold a toggle button that hides or shows the content, plus two maximize buttons that
 * hide every other visible child of the parent. The content's visibility is the collapsed state,
 * and a non-null hiddenSiblings list marks the maximized state. A toggle made while maximized
 * restores the siblings first. Every change revalidates the parent.
 */
package sybeVel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Vector;

public class AwtFISTuiCollapsablePanel extends AwtFISTuiPanel implements
		AwtFISTuiPanelExtraPaint {

	/**
	 * Must be non-null, since isCollapsed and toggle dereference it.
	 */
	private Component content = null;
	private AwtFISTuiButton toggleButton = null;
	private AwtFISTuiButton topButton = null;
	private AwtFISTuiButton bottomButton = null;
	private AwtFISTuiPanel spacerToolbar = null;
	/**
	 * Siblings that toggleSiblings never hides.
	 */
	private Vector excludedComponents = null;
	/**
	 * Non-null only while maximized. It holds exactly the siblings that were hidden, so restoring
	 * them shows no others.
	 */
	private Vector hiddenSiblings = null;
	/**
	 * Whether the content was hidden when maximizing began, so that restoring can hide it again.
	 */
	private boolean collapsed;

	public void paintExtra(Graphics g, int x, int y, int width, int height,
			int orientation) {
		// Orientation 1 comes from the vertical toolbar and 2 from the horizontal one, as passed
		// to setExtraPaint. Each draws a white leading edge and a black trailing edge; other
		// values draw nothing.
		switch (orientation) {
		case 1:
			g.setColor(Color.white);
			g.drawLine(0, 0, 0, height - 1);
			g.setColor(Color.black);
			g.drawLine(width - 1, 0, width - 1, height - 1);
			break;
		case 2:
			g.setColor(Color.white);
			g.drawLine(0, 0, width - 1, 0);
			g.setColor(Color.black);
			g.drawLine(0, height - 1, width - 1, height - 1);
			break;
		}
	}

	public void expandIfCollapsed() {
		if (isCollapsed()) {
			toggle();
		}
	}

	public void collapse() {
		// While maximized, the first toggle only restores the siblings, so the loop repeats until
		// the content is actually hidden.
		while (!isCollapsed())
			toggle();
	}

	/**
	 * Shows the remembered siblings but keeps the list, so isHidingSiblings still reports true
	 * afterwards.
	 */
	public void restoreHidden() {
		if (hiddenSiblings != null) {
			for (int i = 0; i < hiddenSiblings.size(); i++) {
				((Component) hiddenSiblings.elementAt(i)).show();
			}
		}
	}

	public boolean isHidingSiblings() {
		return hiddenSiblings != null;
	}

	public boolean isCollapsed() {
		return !content.isVisible();
	}

	public void toggleSiblings() {
		boolean hasChanged = false;
		Container parent = getParent();
		if (parent == null)
			return;
		// The second argument is true when maximizing is about to start.
		if (content instanceof AwtFISTuiPanel)
			((AwtFISTuiPanel) content).onStateChanged(true,
					hiddenSiblings == null);
		if (hiddenSiblings != null) {
			if (collapsed) {
				content.hide();
				if (spacerToolbar != null)
					spacerToolbar.hide();
			}
			for (int i = 0; i < hiddenSiblings.size(); i++) {
				((Component) hiddenSiblings.elementAt(i)).show();
			}
			hiddenSiblings.removeAllElements();
			hiddenSiblings = null;
		} else {
			// Only children visible at this moment are hidden and recorded, so those that were
			// already hidden stay hidden on restore.
			for (int i = 0; i < parent.countComponents(); i++) {
				Component child = parent.getComponent(i);
				if (child == this
						|| (excludedComponents != null && excludedComponents
								.contains(child)))
					continue;
				if (child.isVisible()) {
					child.hide();
					if (hiddenSiblings == null) {
						hiddenSiblings = new Vector();
					}
					hiddenSiblings.addElement(child);
				}
			}

			// If nothing could be hidden, the list stays null, the state is unchanged, and the
			// buttons keep frame 0.
			if (hiddenSiblings != null) {
				hasChanged = true;
				// remember whether the content was collapsed before it was shown maximized
				collapsed = !content.isVisible();
				if (collapsed) {
					content.show();
					if (spacerToolbar != null)
						spacerToolbar.show();
				}
			}

		}
		// Frame 1 marks the maximized state on both buttons, and restoring sets 0.
		if (topButton != null) {
			topButton.setFrame(hasChanged ? 1 : 0);
		}
		if (bottomButton != null) {
			bottomButton.setFrame(hasChanged ? 1 : 0);
		}

		AwtFISTuiUtils.revalidate(parent);
	}

	public void toggle() {
		boolean hasChanged = false;
		int frame = 0;
		boolean recalc = true;
		if (hiddenSiblings != null) {
			toggleSiblings();
			return;
		} else if (content.isVisible()) {
			content.hide();
			if (spacerToolbar != null)
				spacerToolbar.hide();
			// Frame 1 shows the collapsed state on the toggle button; expanding leaves it at 0.
			frame = 1;
			recalc = true;
		} else {
			content.show();
			if (spacerToolbar != null)
				spacerToolbar.show();
		}
		if (toggleButton != null) {
			toggleButton.setFrame(frame);
		}
		hasChanged = true;
		if (hasChanged && recalc) {
			Container parent = getParent();
			if (parent != null) {
				AwtFISTuiUtils.revalidate(parent);
			}
		}
	}

	public Component[] getExcludedComponents() {
		if (excludedComponents != null) {
			Component result[] = new Component[excludedComponents.size()];
			excludedComponents.copyInto(result);
			return result;
		}
		return null;
	}

	public void addExcluded(Component comp) {
		if (excludedComponents == null)
			excludedComponents = new Vector();
		excludedComponents.addElement(comp);
	}

	@Override
	public boolean handleEvent(Event evt) {
		if (evt.id == Event.ACTION_EVENT) {
			// Both button kinds post action 0 after changing state, so listeners cannot tell which
			// change occurred.
			if (evt.target == toggleButton) {
				toggle();
				postAction(0);

				return true;
			} else if (evt.target == topButton || evt.target == bottomButton) {
				toggleSiblings();
				postAction(0);
				return true;
			}
		}
		return super.handleEvent(evt);
	}

	public AwtFISTuiCollapsablePanel(Component contained, int mode,
			boolean extraTop, boolean extraBottom) {
		content = contained;
		AwtFISTuiIcon maxIcon = null;
		AwtFISTuiIcon separatorIcon = null;
		// Mode 0 creates no icons, buttons or toolbar. Modes 2, 4 and 8 pick their own icon ids,
		// and 1 or any unlisted nonzero mode uses the vertical defaults.
		if (mode != 0) {
			String idTop = "vertsepleft";
			String idMax = "vertmaxright";
			String idMax2 = "vertmaxleft";
			String idBottom = "vertsepright";
			switch (mode) {
			case 2:
				idTop = "horizsepbottom";
				idBottom = "horizseptop";
				idMax = "horizmaxtop";
				idMax2 = "horizmaxbottom";
				break;
			case 4:
				idTop = "vertsepright";
				idBottom = "vertsepleft";
				idMax = "vertmaxleft";
				idMax2 = "vertmaxright";
				break;
			case 8:
				idTop = "horizseptop";
				idBottom = "horizsepbottom";
				idMax = "horizmaxbottom";
				idMax2 = "horizmaxtop";
				break;

			}

			if (extraTop)
				separatorIcon = new AwtFISTuiIcon(idTop, idBottom, true, false);
			if (extraBottom) {
				maxIcon = new AwtFISTuiIcon(idMax, idMax2, true, false);
			}
		}
		setLayout(new BorderLayout());
		if (separatorIcon != null)
			toggleButton = new AwtFISTuiButton(separatorIcon);
		if (maxIcon != null) {
			topButton = new AwtFISTuiButton(maxIcon);
			// Both maximize buttons share one icon object and act identically.
			bottomButton = new AwtFISTuiButton(maxIcon);
		}
		AwtFISTuiHorizToolbar horizToolbar;
		AwtFISTuiVertToolbar vertToolbar;
		// Example: mode 2 puts a horizontal toolbar at North, 8 at South, 4 puts a vertical one at
		// West, and any other nonzero mode puts it at East.
		switch (mode) {
		case 0:
			break;
		case 2:
		case 8:
			horizToolbar = new AwtFISTuiHorizToolbar().setAlignment(10)
					.setMinHeight(4);
			horizToolbar.setMargin(1, 0, 1, 0);
			horizToolbar.setExtraPaint(this, 2);
			if (topButton != null)
				horizToolbar.addFixed((Component) topButton);
			if (bottomButton != null)
				horizToolbar.setTrailer(bottomButton);
			if (toggleButton != null)
				horizToolbar.addWithPendingGap(toggleButton);
			add(mode == 8 ? "South" : "North", horizToolbar);
			// A toolbar without buttons serves only as a spacer, and toggle hides and shows it
			// together with the content.
			if (toggleButton == null && topButton == null && bottomButton == null)
				spacerToolbar=horizToolbar;
			break;
		default:
			vertToolbar = new AwtFISTuiVertToolbar().setAlignment(10)
					.setMinWidth(4);
			vertToolbar.setMargin(0, 1, 0, 1);
			vertToolbar.setExtraPaint(this, 1);
			if (topButton != null)
				vertToolbar.addTopItem((Component) topButton);
			if (bottomButton != null)
				vertToolbar.setHeaderComponent(bottomButton);
			if (toggleButton != null)
				vertToolbar.addItem(toggleButton);
			add(mode == 4 ? "West" : "East", vertToolbar);
			if (toggleButton == null && topButton == null && bottomButton == null)
				spacerToolbar=vertToolbar;
			break;
		}
		add("Center", content);
	}

}
