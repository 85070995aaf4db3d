package sybeVel.beans.awt;

import sybeVel.FISTdimension;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.StdFISTloader;
import sybeVel.client.DisplayFISTclient;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.FISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiSuperRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.PopupMenu;
import java.awt.Rectangle;

/**
 * AWT BEAN: flying magnifier tool button. You can add a button to a FIST
 * toolbar to allow users to display a magnified flying portal that shows a
 * detail of the main display.
 **/

public class FlyingMagAwtFISTbean extends BaseDisplayToolAwtFISTbean {
	/**
	 * Point position being monitored; each notification from it toggles the marker highlight.
	 */
	private FISTposition secondaryPosition;
	/**
	 * Right position being monitored; its notifications recentre the magnifier unless the marker
	 * is highlighted.
	 */
	private FISTposition primaryPosition;
	/**
	 * True while the marker is drawn red; reset to false whenever the window opens.
	 */
	private boolean highlighted;
	private AwtFISTuiRasterDisplay rasterDisplay;
	private AwtFISTuiWindow window;
	/**
	 * Saved from the display on close and reapplied on the next open; null leaves the display's
	 * own zoom.
	 */
	private String zoomLevel;
	private int height;
	private int width;
	private int top;
	/**
	 * Starts at 20 pixels, like top, until a layout or a closed window replaces it.
	 */
	private int left = 20;
	private DisplayFISTclient client;

	/**
	 * * Set the initial zoom level for this bean.
	 * 
	 * @param zoom
	 *            Zoom level string; '25%' '50%' '100%' '200%' '400%' '800%'
	 *            '1:1 Pixels' '2:1 Pixels' '4:1 Pixels'.
	 **/
	public void setZoomLevel(String zoom) {
		zoomLevel = zoom;
	}

	/**
	 * Applies any position and size found in the layout resource. The size resolves with the
	 * current width and height as defaults, and a layout without a size keeps 250 by 200.
	 */
	public void loadLayout(String resource, int containerWidth, int containerHeight) {
		FlyingMagAwtFISTbeanPL s;
		StdFISTloader l;

		s = new FlyingMagAwtFISTbeanPL();
		l = new StdFISTloader(resource);
		l.load(s);

		FISTposition p;
		p = s.takePos();
		
		if (p != null) {
			left = p.resolveX(1, containerWidth);
			top = p.resolveY(1, containerHeight);
		}

		FISTdimension d;
		d = s.takeDim();
		if (d != null) {
			width = d.resolveWidth(width, containerWidth);
			height = d.resolveHeight(height, containerHeight);
		}
	}

	public boolean handleEvent(Event e) {
		// Only the close of this bean's own window is consumed here; every other event goes to the
		// base class.
		if (e.id == Event.WINDOW_DESTROY && e.target == window) {
			closeWindow(getDisplayClient());
			return (true);
		}

		return (super.handleEvent(e));
	}

	/**
	 * * Update the flying magnifier from application state.
	 * 
	 * @param d
	 *            Display client for the application.
	 **/
	protected void loadFromDisplayClient(DisplayFISTclient d) {

		// Nothing is updated while the magnifier is closed, and position monitoring also waits
		// until a window is open.
		if (window == null) {
			return;
		}

		if (client != null) {

			FISTrasterTransform t;
			FISTraster raster;
			FISTgraphic source;
			FISTgraphic display;

			// The transform is read first but only forwarded when a raster or graphic source was
			// found.
			t = d.getTransform();
			raster = d.getRaster();
			if (raster != null) {
				client.setRaster(raster);
			}

			else {
				source = d.getGraphicSource();
				if (source != null) {
					client.setGraphicSource(source);
				}

				else {
					client.clearSource();
					// With no source there is nothing to orient, so the transform is dropped.
					t = null;
				}
			}

			/*
			 * We forward the display graphic regardless of whether we send the
			 * source graphic.
			 */

			display = d.getGraphic();
			client.setGraphic(display);

			FISTrasterTransformWriter tw;
			if (t != null) {
				tw = client.getTransformWriter();
				if (tw != null) {
					tw.setFlip(t.isRotated(), t.isFlipped());
					tw.setRotation(t.getDepth());
				}
			}
		}

		/*
		 * We follow the right position, monitoring it for notifications.
		 */

		FISTposition r;
		r = d.getRightPosition();
		// Positions are compared by identity, and the old one is unmonitored before the new one is
		// monitored, so this method keeps at most one right position monitored.
		if (r != primaryPosition) {
			
			if (primaryPosition != null) {
				unmonitorObj(primaryPosition);
			}
			
			primaryPosition = r;
			
			if (primaryPosition != null) {
				monitorObj(primaryPosition);
			}
		}

		/*
		 * We also monitor the point position, which makes the display marker
		 * "blink".
		 */

		FISTposition p;
		p = d.getPointPosition();
		if (p != secondaryPosition) {
			
			if (secondaryPosition != null) {
				unmonitorObj(secondaryPosition);
			}
			
			secondaryPosition = p;
			
			if (secondaryPosition != null) {
				monitorObj(secondaryPosition);
			}
		}
	}

	/**
	 * * Open the flying magnifier window, or close it if it is open.
	 * 
	 * @param d
	 *            Display client for the application.
	 **/
	protected void writeToDisplayClient(DisplayFISTclient d) {

		// A closed window is opened and an open one is closed, so the button toggles.
		if (window == null) {
			// After disposal the client is null and the button does nothing.
			if (client == null) {
				return;
			}

			window = new AwtFISTuiWindow("Flying Magnifier", this);
			window.setMinimumSize(64, 64);
			window.setPreferredSize(width, height);

			// With shift held the window keeps its default placement instead of the saved
			// location.
			if (!isShiftDown()) {
				window.setInitialLocation(left, top);
			}

			Container content;
			content = window.getContent();
			// Without a content pane the window is dropped so a later click tries again.
			if (content == null) {
				window = null;
				return;
			}

			rasterDisplay = new AwtFISTuiSuperRasterDisplay();
			((AwtFISTuiSuperRasterDisplay) rasterDisplay).setWindow(window);
			((AwtFISTuiSuperRasterDisplay) rasterDisplay).setClient(client);

			PopupMenu m;
			m = new PopupMenu();
			m.add("25%");
			m.add("50%");
			m.add("100%");
			m.add("200%");
			m.add("400%");
			m.add("800%");
			m.add("-");
			m.add("1:1 Pixels");
			m.add("2:1 Pixels");
			m.add("4:1 Pixels");

			((AwtFISTuiSuperRasterDisplay) rasterDisplay).setPopupMenu(m);

			// The client draws into this display until closeWindow detaches it.
			client.setDisplay(rasterDisplay);

			content.setLayout(new BorderLayout());
			content.add("Center", rasterDisplay);

			// The initial marker colour matches highlighted being false; content is pulled from
			// the application only when the window attached.
			if (window.attachToComponent(this)) {
				rasterDisplay.setBorder(1, 0xcc00, 0xcc00);
				loadFromDisplayClient(d);
			}

			// Zoom is applied after the display is attached.
			if (zoomLevel != null) {
				if (rasterDisplay instanceof AwtFISTuiSuperRasterDisplay) {
					((AwtFISTuiSuperRasterDisplay) rasterDisplay)
							.setZoomLevel(zoomLevel);
				}
			}

			highlighted = false;
			setActive(true);
		}

		else {
			closeWindow(d);
		}
	}

	/**
	 * * Test the current top document in the client.
	 * 
	 * @param d
	 *            AWT UI display client for the application.
	 * @return true If the client has a source that we can magnify.
	 **/
	protected boolean isEnabledForDisplayClient(DisplayFISTclient d) {
		// Disabled once disposed, and whenever the application has no source to magnify.
		return (client != null && d.hasSource());
	}

	/**
	 * * Create a customized button.
	 * 
	 * @return A new button for this tool.
	 **/
	protected AwtFISTuiButton createButton() {
		AwtFISTuiButton b;

		b = new AwtFISTuiButton(new AwtFISTuiIcon("flyingmag"))
				.withText("Flying Magnifier");
		return (b);
	}

	/**
	 * * Close the magnifier window, remembering its bounds and zoom level.
	 **/
	protected void closeWindow(DisplayFISTclient d) {
		// Closing an already closed window does nothing, so both WINDOW_DESTROY and the button can
		// safely reach here.
		if (window == null) {
			return;
		}

		Rectangle bounds;
		// Bounds and zoom are saved before closing so the next open restores them.
		bounds = window.bounds();
		if (bounds != null) {
			left = bounds.x;
			top = bounds.y;
			width = bounds.width;
			height = bounds.height;
		}

		if (rasterDisplay instanceof AwtFISTuiSuperRasterDisplay) {
			zoomLevel = ((AwtFISTuiSuperRasterDisplay) rasterDisplay)
					.getZoomName();
		}

		window.dispose();
		window = null;
		rasterDisplay = null;

		if (client != null) {
			// Detach the display so the client no longer draws into a closed window.
			client.setDisplay((FISTuiRasterDisplay) null);
		}

		setActive(false);
	}

	/**
	 * * Handle a notification message
	 * 
	 * @param n
	 *            Notification message sent by the FIST messaging system.
	 **/
	protected void onReceive(FISTobj n) {

		// While the marker is highlighted, moves of the right position do not recentre.
		if (n == primaryPosition) {
			if (!highlighted) {
				if (client != null) {
					client.centerOn(primaryPosition.getX(), primaryPosition
							.getY());
				}
			}
		}

		/*
		 * Each notification toggles the marker colour between green and red.
		 */
		
		else if (n == secondaryPosition) {
			highlighted = !highlighted;
			if (rasterDisplay != null) {
				rasterDisplay.setBorder(1, (highlighted ? 0xcc0000 : 0xcc00),
						(highlighted ? 0xcc0000 : 0xcc00));
			}
			// Recentring happens on every second notification, when the marker returns to green.
			if (!highlighted) {
				if (client != null) {
					client.centerOn(secondaryPosition.getX(), secondaryPosition
							.getY());
				}
			}
		} else {
			super.onReceive(n);
		}
	}

	/**
	 * * Release the magnifier's display client before disposal.
	 **/
	protected void onDispose() {
		// The display is detached before the client is dropped; later calls see a null client and
		// do nothing.
		if (client != null) {
			client.setDisplay((FISTuiRasterDisplay) null);
			client = null;
		}
		super.onDispose();
	}

	/**
	 * * Handle a property change. A display engine is forwarded to the
	 * magnifier's client.
	 * 
	 * @param key
	 *            Name of the property.
	 * @param value
	 *            New value of the property.
	 **/
	protected void onPropertyChanged(String key, Object value) {
		// Only a DisplayFISTengine value is forwarded; other values for this key are ignored and
		// not passed to the base class.
		if (key.equals("DisplayEngine")) {
			if (value instanceof DisplayFISTengine) {
				if (client != null) {
					client.setEngine((DisplayFISTengine) value);
				}
			}
		}

		else {
			super.onPropertyChanged(key, value);
		}
	}

	/**
	 * * Allocate a flying magnifier tool bean.
	 **/
	public FlyingMagAwtFISTbean() {
		super();

		top = 20;
		width = 250;
		height = 200;
		zoomLevel = null;

		window = null;
		primaryPosition = null;
		secondaryPosition = null;

		// One client per bean, kept until onDispose.
		client = new DisplayFISTclient();

		addExtraKey("DisplayEngine");
		setHelpKey("flyingmag");
	}
}
