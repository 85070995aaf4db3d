package sybeVel.ui.awt;

import sybeVel.client.DisplayFISTclient;

import java.awt.Event;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Raster display that lives in its own window, driven by its own display client. A popup menu of
 * zoom levels opens on a right click; the chosen label ("200%", "2:1 Pixels") becomes the zoom
 * level and is applied to the client.
 */
public class AwtFISTuiSuperRasterDisplay extends AwtFISTuiRasterDisplay {
	private AwtFISTuiWindow window;
	private DisplayFISTclient client;
	private PopupMenu zoomMenu;
	private String zoomName;

	public void setWindow(AwtFISTuiWindow window) {
		this.window = window;
	}

	public void setClient(DisplayFISTclient client) {
		this.client = client;
		setZoomLevel(zoomName);
	}

	public void setPopupMenu(PopupMenu menu) {
		if (zoomMenu != null) {
			remove(zoomMenu);
		}
		zoomMenu = menu;
		if (menu != null) {
			add(menu);
			menu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setZoomLevel(e.getActionCommand());
				}
			});
		}
	}

	public String getZoomName() {
		return zoomName;
	}

	/**
	 * "N%" scales the view to N percent, "K:1 Pixels" to K screen pixels for each raster pixel;
	 * other text is kept but changes nothing.
	 */
	public void setZoomLevel(String level) {
		zoomName = level;
		if (level == null || client == null) {
			return;
		}
		String s = level.trim();
		try {
			if (s.endsWith("%")) {
				client.applyScale(Integer.parseInt(s.substring(0, s.length() - 1).trim()));
			} else if (s.indexOf(":1") > 0) {
				client.applyScale(100.0 * Integer.parseInt(s.substring(0, s.indexOf(":1")).trim()) / client.getPixelScale());
			}
		} catch (NumberFormatException e) {
		}
	}

	public boolean mouseDown(Event event, int x, int y) {
		if (zoomMenu != null && (event.modifiers & Event.META_MASK) != 0) {
			zoomMenu.show(this, x, y);
			return true;
		}
		return super.mouseDown(event, x, y);
	}
}
