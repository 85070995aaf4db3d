/*
 * Wraps an AWT Choice in a null-layout panel to serve as a FISTuiMenu. It forwards item, selection
 * and visibility calls to the Choice and reports Choice actions to the controller. Reshaping the
 * panel stretches the Choice to fill it.
 */
package sybeVel.ui.awt;

import sybeVel.ui.FISTuiMenu;
import sybeVel.ui.FISTuiMenuController;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Rectangle;

public class AwtFISTuiMenu extends Panel implements FISTuiMenu {
	private FISTuiMenuController controller = null;
	private Choice choice;

	public int getSelectedIndex() {
		return choice.getSelectedIndex();
	}

	public void selectItem(int index) {
		choice.select(index);
	}

	public String getItemText(int index) {
		return choice.getItem(index);
	}

	public int getItemCount() {
		try {
			return choice.countItems();
		} catch (NoSuchMethodError e) {
			return 0;
		}
	}

	public void addItem(String text) {
		choice.addItem(text);
	}

	/**
	 * Swaps in a new empty Choice at the same bounds instead of removing items one by one. An
	 * already empty Choice is left alone.
	 */
	public void clear() {
		try {
			if (choice.countItems() > 0) {
				Rectangle r = choice.bounds();
				remove(choice);
				choice = new Choice();
				add(choice);
				choice.reshape(r.x, r.y, r.width, r.height);
			}
		} catch (NoSuchMethodError e) {
		}
	}

	public void setController(FISTuiMenuController controller) {
		this.controller = controller;
	}

	public void show() {
		choice.show();
		super.show();
	}

	public void hide() {
		super.hide();
		choice.hide();
	}

	public boolean action(Event e, Object o) {
		if (e.target == choice) {
			if (controller != null) {
				controller.onMenuSelected(this);
			}
			// Choice events are consumed even when no controller is set.
			return true;
		}
		return false;
	}

	public void reshape(int x, int y, int w, int h) {
		super.reshape(x, y, w, h);
		choice.reshape(0, 0, w, h);
	}

	public Dimension minimumSize() {
		return choice.minimumSize();
	}

	public Dimension preferredSize() {
		Dimension pref = choice.preferredSize();
		// Heights of 21 to 23 are raised to 24. For example, 22 becomes 24, while 20 and 24 stay
		// as they are.
		if (pref != null && pref.height > 20 && pref.height < 24) {
			pref = new Dimension(pref.width, 24);
		}
		return pref;
	}

	public AwtFISTuiMenu() {
		setLayout(null);
		choice = new Choice();
		add(choice);
	}
}
