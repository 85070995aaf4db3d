/*
 * Shows a raster on an AWT canvas and turns keyboard, wheel and mouse input into pan, zoom and
 * rotate calls on a transform writer or into controller callbacks. setRaster builds either an
 * AwtFISTrasterImageBufferer (when buffering is enabled and the raster supports it) or a plain
 * image from createImageFromRaster, and update paints whichever exists, then the overlay and the
 * focus border. When a screen is set, each mouse press first asks the screen whether it takes the
 * gesture; only unclaimed presses reach the handle* methods. Blank and refresh state is shared
 * between showBlank, refreshImage and setRaster, and every paint reads it.
 */
package sybeVel.ui.awt;

import sybeVel.FISTdateUtils;
import sybeVel.FISTobj;
import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterScreen;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.awt.AwtFISTrasterImageBufferer;
import sybeVel.ui.FISTuiRasterDisplay;
import sybeVel.ui.FISTuiRasterDisplayController;
import sybeVel.ui.FISTuiWheelDest;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * The FIST AWT UI Raster Display.<p>
 *
 */

public class AwtFISTuiRasterDisplay extends AwtFISTuiCanvas
implements ActionListener, FISTuiWheelDest, FISTuiRasterDisplay {
	
	/**
	 * When null, keyDown, handlePress, handleDrag and handleRelease return false, so no pan, zoom
	 * or gesture state is changed.
	 */
	private FISTrasterTransformWriter transform;
	/**
	 * Set by showBlank and cleared by refreshImage or setRaster; while set, update paints the
	 * background instead of the raster and skips the overlay.
	 */
	private boolean blank;
	private boolean needsRefresh;
	/**
	 * Fixed at construction; when false, setRaster never creates an imageBuffer and always falls
	 * back to a plain image.
	 */
	private boolean useBuffering;
	/**
	 * setRaster builds at most one of imageBuffer or image for a raster; update tries the buffer
	 * first and falls back to image.
	 */
	private AwtFISTrasterImageBufferer imageBuffer;
	private Image image;
	private FISTraster raster;
	/**
	 * Negative values are treated as zero when painting and sizing.
	 */
	private int borderWidth;

	private boolean debugUpdate;

	private FISTuiRasterDisplayController controller = null;

	private Color backColor;
	private int backColorRgb;
	private Color blurColor;
	private Color focusColor;

	private boolean invertDirection;
	private boolean invertSelect;
	private boolean autoScroll;
	private double defaultZoom;
	private int selectMode;
	private boolean moveNotify;
	private boolean clickNotify;

	/**
	 * Gesture state reset by handlePress and read by handleDrag and handleRelease; moved
	 * suppresses the click callback once the pointer leaves the press point.
	 */
	private boolean moved;
	private int pressX;
	private int pressY;
	private int prevDx;
	private int prevDy;
	private int dragKind;
	private boolean selecting;

	/**
	 * Last release position, used as the popup menu location.
	 */
	private int mouseY;
	private int mouseX;

	/**
	 * The border is drawn only while this is true, and update clears it after drawing.
	 */
	private boolean focusChanged;
	private boolean focused;

	private FISTrasterScreen screen;

	/**
	 * True while the screen has claimed the current press, so drags and the release go to the
	 * screen instead of the handlers.
	 */
	private boolean dragging;
	private boolean mousePressed;
	
	private String[] popupItems;
	private PopupMenu popupMenu;
	
	/**
	 * The buffer is released before its reference is dropped, and the superclass is disposed last.
	 */
	public void dispose() {
		controller = null;
		focusColor = null;
		blurColor = null;
		backColor = null;
		raster = null;
		image = null;
		if (imageBuffer != null) {
			imageBuffer.release();
			imageBuffer = null;
		}
		transform = null;
		popupMenu = null;
		popupItems = null;
		screen = null;
		super.dispose();
	}
	
	/**
	 * The action command is the item's index in the array passed to showPopupMenu, so non-numeric
	 * commands are ignored and the full array, separators included, goes to the controller.
	 */
	public void actionPerformed(ActionEvent e) {
		if (popupMenu == null) return;
		final String labelText = e.getActionCommand();
		if (labelText == null) return;
		try {
			final int labelIndex = Integer.parseInt(labelText);
			if (labelIndex >= 0) {
				final FISTuiRasterDisplayController controller = this.controller;
				if (controller != null) {
					controller.onMenuItemChosen(this, popupItems, labelIndex);
				}
			}
		} catch (NumberFormatException n) {
		}
	}

	/**
	 * Scroll vertically by ten pixels per wheel tick.
	 */
	public void onWheelScrolled(int ticks) {
		// Each tick moves ten pixels against the tick sign, e.g. 3 ticks translate by (0, -30).
		final FISTrasterTransformWriter transform = this.transform;
		if (transform != null) {
			transform.translate(0, -ticks * 10);
		}
	}
	
	/**
	 * AWT override.
	 * Handle the key press event.
	 */
	public boolean keyDown(final Event event, final int rawkey) {
		// The controller gets the key first. If onKeyPressed returns true, the built-in shift and
		// rotate handling below is skipped.
		if (controller != null) {
			// Set to 1 only when a navigation key was translated, so the controller can tell
			// translated codes from raw key values.
			boolean flag = false;
			int key;
			int modifiers;
			// Translate navigation keys into the controller's key codes.
			switch (rawkey) {
			case Event.HOME: key = 11; flag = true; break;
			case Event.END: key = 12; flag = true; break;
			case Event.PGUP: key = 21; flag = true; break;
			case Event.PGDN: key = 22; flag = true; break;
			case Event.UP: key = 1; flag = true; break;
			case Event.DOWN: key = 2; flag = true; break;
			case Event.RIGHT: key = 4; flag = true; break;
			case Event.LEFT: key = 3; flag = true; break;
			case Event.INSERT: key = 6; flag = true; break;
			default: key = rawkey; break;
			}
			// Modifier bits: shift 1, ctrl 2, alt 4, so shift plus ctrl gives 3.
			modifiers = 0;
			if (( event.modifiers & Event.SHIFT_MASK) != 0) modifiers |= 1;
			if (( event.modifiers & Event.CTRL_MASK) != 0) modifiers |= 2;
			if (( event.modifiers & Event.ALT_MASK) != 0) modifiers |= 4;
			if (controller.onKeyPressed(this, flag ? 1 : 0, key, modifiers)) {
				return true;
			}
		}
		final FISTrasterTransformWriter transform = this.transform;
		if (transform == null) {
			return false;
		}
		// Without a controller claim, plain arrows pan by ten pixels, shift with up/down scales by
		// 110 or 90, and ctrl with left/right rotates by ninety degrees.
		int dx = 0;
		int dy = 0;
		switch (rawkey) {
		case Event.DOWN:
			if ((event.modifiers & Event.SHIFT_MASK) != 0) {
				transform.scaleBy(90.0);
			} else {
				dy = 10;
			}
			break;
		case Event.UP:
			if ((event.modifiers & Event.SHIFT_MASK) != 0) {
				transform.scaleBy(110.0);
			} else {
				dy = -10;
			}
			break;
		case Event.RIGHT:
			if ((event.modifiers & Event.CTRL_MASK) != 0) {
				transform.rotateBy(90);
			} else {
				dx = 10;
			}
			break;
		case Event.LEFT:
			if ((event.modifiers & Event.CTRL_MASK) != 0) {
				transform.rotateBy(-90);
			} else {
				dx = -10;
			}
			break;
		// Raw key codes 25 and 26 are forwarded as refresh and close callbacks and still count as
		// handled when no controller is set.
		case 25:
			if (controller != null) {
				controller.onDisplayRefreshed(this);
			}
			break;
		case 26:
			if (controller != null) {
				controller.onDisplayClosed(this);
			}
			break;
		default:
			return false;
		}
		// Only panning is inverted, e.g. RIGHT gives dx 10, or -10 with invertDirection; scale and
		// rotate are unaffected.
		if (dx != 0 || dy != 0) {
			if (invertDirection) {
				dx = -dx;
				dy = -dy;
			}
			transform.translate(dx, dy);
		}
		return true;
	}

	/**
	 * AWT override.
	 * Make this canvas focus traversable.
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * AWT Override.
	 * Handle the mouse up event.
	 */
	public boolean mouseUp(final Event event, final int x, final int y) {
		// A gesture claimed by the screen ends with screen.reset and never reaches handleRelease.
		mousePressed = false;
		if ((screen == null) || !dragging) {
			return handleRelease(event,x,y);
		}
		screen.reset();
		dragging = false;
		return true;
	}

	/**
	 * AWT Override.
	 * Handle the mouse drag event.
	 */
	public boolean mouseDrag(final Event event, final int x, final int y) {
		if ((screen == null) || !dragging) {
			return handleDrag(event,x,y);
		}
		screen.setPixel(x,y);
		return true;
	}

	/**
	 * AWT Override.
	 * Handle the mouse down event.
	 */
	public boolean mouseDown(final Event event, final int x, final int y) {
		mousePressed = true;
		if (screen != null) {
			// The screen decides per press whether it takes the gesture; a claimed press skips
			// handlePress entirely.
			dragging = screen.getPixel(x,y);
			if (dragging) {
				return true;
			}
		}
		return handlePress(event,x,y);
	}

	/**
	 * AWT Override
	 * Handle the mouse move event.
	 */
	public boolean mouseMove(final Event event, final int x, final int y) {
		final FISTrasterScreen screen = this.screen;
		if (screen != null) {
			screen.isSet(x,y);
		}
		return handleMove(event,x,y);
	}

	/**
	 * AWT Overridoe
	 * Handle the mouse exit event.
	 */
	public boolean mouseExit(final Event event, final int x, final int y) {
		final FISTrasterScreen screen = this.screen;
		if (screen != null) {
			screen.setInverted(mousePressed);
		}
		return handleExit(event,x,y);
	}

	/**
	 * AWT Override
	 * Handle the mouse enter event.
	 */
	public boolean mouseEnter(final Event event, final int x, final int y) {
		final FISTrasterScreen screen = this.screen;
		if (screen != null) {
			screen.flush();
		}
		return handleEnter(event, x, y);
	}

	/**
	 * The release point is stored first, even when there is no transform, so a popup opened
	 * afterwards appears where the button went up.
	 */
	protected boolean handleRelease(final Event event, final int x, final int y) {
		mouseX = x;
		mouseY = y;
		final FISTrasterTransformWriter transform = this.transform;
		if (transform == null) {
			return false;
		}
		boolean handled = true;
		// A resize gesture ends with onDisplayReady; a selection gesture zooms only when the
		// rubber band is at least 4 by 4 pixels, and in either size case it suppresses the click.
		if (dragKind > 0) {
			final FISTuiRasterDisplayController controller = this.controller;
			if (controller != null) {
				controller.onDisplayReady(this);
			}
		} else if (selecting) {
			final int[] rb = getRubberBandRect();
			if (rb != null) {
				handled = false;
				if (rb[2] >= 4 && rb[3] >= 4) {
					final FISTuiRasterDisplayController controller = this.controller;
					if (controller != null) {
						controller.onDisplayZoomed(this,rb[0],rb[1],rb[2],rb[3]);
					}
				}
			}
		}
		// The click is reported at the press point and only if the pointer never moved; ctrl or
		// meta marks it as a right-button click.
		if (handled && !moved && clickNotify) {
			final FISTuiRasterDisplayController controller = this.controller;
			if (controller != null) {
				final boolean modifierFlag = ((event.modifiers & Event.SHIFT_MASK) != 0);
				final boolean rightButton = ((event.modifiers & (Event.CTRL_MASK | Event.META_MASK)) != 0);
				controller.onDisplayClicked(this,pressX, pressY,modifierFlag,rightButton);
			}
		}
		return true;
	}

	protected boolean handleDrag(final Event event, final int x, final int y) {
		final FISTrasterTransformWriter transform = this.transform;
		if (transform == null) {
			return false;
		}
		int steps;
		// In shift-zoom mode the press point is moved each step, so this compares against the last
		// drag position rather than the original press.
		if (x != pressX || y != pressY) {
			moved = true;
		}
		if (dragKind > 0) {
			final int[] rb = startRubberBand(x,y);
			if (rb != null) {
				final FISTuiRasterDisplayController controller = this.controller;
				if (controller != null) {
					controller.onDisplayResized(this,rb[0],rb[1],rb[2],rb[3]);
				}
			}
		} else if (selecting) {
			moveRubberBand(x,y);
		} else {
			// Dragging up zooms in and down zooms out, with faster zoom upward: 20 pixels up gives
			// 100+100=200, clamped to 150; 10 down gives 80; 30 down gives 40, clamped to 50.
			if ((event.modifiers & Event.SHIFT_MASK) != 0) {
				if (y < pressY) {
					steps = 100 - 5*(y-pressY);
					if (steps > 150) steps = 150;
				} else {
					steps = 100 - 2*(y-pressY);
					if (steps < 50) steps = 50;
				}
				transform.scaleBy(steps);
				pressX = x;
				pressY = y;
			} else {
				// Only the change since the last drag event is applied: press at x=100, drag to
				// 110 translates 10 and stores prevDx 10; then to 115 translates -10+15=5.
				transform.translate(-prevDx+x-pressX,-prevDy+y-pressY);
				prevDx = x - pressX;
				prevDy = y - pressY;
			}
		}
		return true;
	}

	protected boolean handlePress(final Event event, final int x, final int y) {
		if (transform == null) {
			return false;
		}
		moved = false;
		pressX = x;
		pressY = y;
		prevDx = 0;
		prevDy = 0;
		// The mode is copied at press time, so a later setSelectMode does not change a gesture in
		// progress.
		dragKind = selectMode;
		// Ctrl or meta starts a selection, and invertSelect flips that, so with it set a plain
		// drag selects and a ctrl drag pans.
		selecting = ((event.modifiers & (Event.CTRL_MASK | Event.META_MASK)) != 0)
				^ invertSelect;
		if (dragKind > 0) {
			resetRubberBand(x,y);
		} else if (selecting) {
			resetRubberBand(x,y);
		}
		return true;
	}

	protected boolean handleMove(final Event event, final int x, final int y) {
		if (moveNotify) {
			final FISTuiRasterDisplayController controller = this.controller;
			if (controller != null) {
				controller.onPointerMoved(this, x, y);
			}
		}
		return true;
	}

	protected boolean handleExit(final Event event, final int x, final int y) {
		return true;
	}

	protected boolean handleEnter(final Event event, final int x, final int y) {
		return true;
	}

	/**
	 * AWT Override.
	 * Set the colors for the current focus state.
	 */
	public boolean lostFocus(final Event event, final Object object) {
		// The border is repainted only when there is one to show.
		focused = false;
		if (borderWidth > 0) {
			focusChanged = true;
			repaint();
		}
		return super.lostFocus(event, object);
	}

	/**
	 * AWT Override.
	 * Get the focus.
	 */
	public boolean gotFocus(final Event event, final Object object) {
		focused = true;
		if (borderWidth > 0) {
			focusChanged = true;
			repaint();
		}
		return super.gotFocus(event, object);
	}

	/**
	 * AWT Override, called on repaint.
	 * Paint the component.
	 */
	public void update(final Graphics g) {
		// Logs the clip area of each update when the debug property was set at construction.
		if (debugUpdate) {
			String buf = "DISPLAY ";
			Date when = new Date();
			buf += FISTdateUtils.formatDate(when,"yyyymmdd")+" ";
			buf += FISTdateUtils.formatTime(when,"hhmmssmms")+" ";
			final Rectangle clipRect = g.getClipBounds();
			if (clipRect != null) {
				buf += " update x="+clipRect.x+" y="+clipRect.y+" width="+clipRect.width+" height="+clipRect.height;
				System.out.println(buf);
			} else {
				buf += " update noclip";
				System.out.println(buf);
			}
		}

		final Dimension size = size();
		if (size == null) return;
		int edgeWidth;
		if (borderWidth >= 0) {
			edgeWidth = borderWidth;
		} else {
			edgeWidth = 0;
		}
		final FISTrasterScreen screen = this.screen;
		Image img = null;
		// The buffer path is used only if drawTo reports success; otherwise painting falls through
		// to the blank fill or the image path.
		if (screen != null && imageBuffer != null && imageBuffer.drawTo(g, edgeWidth, edgeWidth)) {
			if (!blank) {
				paintOverlay(g);
			}
		} else if (blank) {
			g.setColor(backColor);
			// Fills only the area inside the border, e.g. a 100 by 80 canvas with border 2 fills
			// 96 by 76 at (2, 2).
			g.fillRect(edgeWidth, edgeWidth, size.width - 2*edgeWidth, size.height - 2*edgeWidth);
		} else {
			if (imageBuffer != null) {
				img = imageBuffer.getImage();
			}
			if (img == null) {
				img = image;
			}
			if (img != null) {
				g.drawImage(img, edgeWidth, edgeWidth, this);
				paintOverlay(g);
			}
		}
		// The one-pixel outline is drawn at the outer edge, in focus or blur color, only when a
		// focus change or full paint requested it.
		if (focusChanged) {
			focusChanged = false;
			if (edgeWidth > 0) {
				g.setColor(focused ? focusColor :blurColor);
				g.drawRect(0, 0, size.width - 1, size.height - 1);
			}
		}
	}
	
	/**
	 * AWT Override, called on paint event.
	 * Paint the component.
	 */
	public void paint(final Graphics g) {
		// A full paint always redraws the border, since the whole area may have been erased.
		focusChanged = true;
		update(g);
	}

	/**
	 * AWT Override.
	 * Handle the resize event.
	 */
	public void reshape(final int lft, final int top, final int width, final int height) {
		// The old size is read before super.reshape, since size() afterwards returns the new
		// values; a move without a size change skips resizeContent.
		final Dimension d = size();
		final boolean changed = (d == null) || (width != d.width) || (height != d.height);
		super.reshape(lft, top, width, height);
		if (changed) {
			resizeContent(width, height);
		}
	}

	public Dimension preferredSize() {
		return super.preferredSize();
	}

	/**
	 * AWT Override.
	 * Handle the disable event.
	 */
	public void disable() {
		super.disable();
		repaint();
	}

	/**
	 * AWT Override.
	 * Handle the enable event.
	 */
	public void enable() {
		super.enable();
		repaint();
	}

	protected void handleObject(final FISTobj obj) {
		final FISTrasterScreen screen = this.screen;
		// Only notifications from the current screen refresh the buffer.
		if (obj == screen && imageBuffer != null) {
			imageBuffer.refreshImage();
			repaint();
		}
	}

	/**
	 * The outgoing screen gets notifyAdded and notifyChanged, the incoming one notifyUpdated and
	 * notifyRemoved, with the buffer switched to the new screen in between.
	 */
	public void setScreen(final FISTrasterScreen screen) {
		if (screen != this.screen) {
			notifyAdded(this.screen);
			notifyChanged(this.screen);
			this.screen = screen;
			notifyUpdated(this.screen);
			if (imageBuffer != null) {
				imageBuffer.setScreen(this.screen);
				// The blank fill is reapplied because the buffer now shows a different screen.
				if (blank) {
					imageBuffer.setFillColor(backColorRgb);
				}
			}
			notifyRemoved(this.screen);
		}
	}

	public boolean usesBuffering() {
		return useBuffering;
	}

	public void showPopupMenu(final String[] items) {
		// Any previous menu is removed first, so passing null just closes the current one.
		if (popupMenu != null) {
			remove(popupMenu);
			popupMenu = null;
		}
		if (items == null) {
			return;
		}
		final PopupMenu popupMenu = new PopupMenu();
		for (int i = 0; i < items.length; i++) {
			final String item = items[i];
			if (item != null) {
				String text = item;
				boolean enabled = true;
				// A "[dis]" prefix is stripped (5 characters) and the item is added disabled.
				if (text.startsWith("[dis]")) {
					text = text.substring(5);
					enabled = false;
				}
				text = localize(text);
				final MenuItem menuItem = new MenuItem(text);
				// Null entries become separators but still take up an index, so action commands
				// always match positions in the original array.
				menuItem.setActionCommand(""+i);
				if (!enabled) {
					menuItem.setEnabled(false);
				}
				popupMenu.add(menuItem);
			} else {
				popupMenu.addSeparator();
			}
		}
		add(popupMenu);
		popupMenu.addActionListener(this);
		this.popupMenu = popupMenu;
		this.popupItems = items;
		popupMenu.show(this, mouseX, mouseY);
	}

	public void setNotifyClicks(final boolean show) {
		clickNotify = show;
	}

	public void setNotifyMoves(final boolean notify) {
		moveNotify = notify;
	}

	public void setSelectMode(final int mode) {
		selectMode = mode;
	}

	public void setDefaultZoom(final double zoomLevel) {
		defaultZoom = zoomLevel;
	}

	public void setAutoScroll(final boolean flag) {
		autoScroll = flag;
	}

	public void setInvertSelect(final boolean flag) {
		invertSelect = flag;
	}

	public void setInvertDirection(final boolean flag) {
		invertDirection = flag;
	}

	public void setTransformWriter(final FISTrasterTransformWriter transform) {
		this.transform = transform;
	}

	public void showBlank() {
		// Blanking happens only once until refreshImage or setRaster clears it.
		if (!blank) {
			blank = true;
			// With a buffered screen the blank is a buffer fill color; otherwise update fills with
			// backColor.
			if (screen != null && imageBuffer != null) {
				imageBuffer.setFillColor(backColorRgb);
			}
			repaint();
		}
	}

	public void markNeedsRefresh() {
		needsRefresh = true;
	}

	public void refreshImage() {
		boolean changed = false;
		needsRefresh = false;
		if (blank) {
			blank = false;
			changed = true;
		}
		final Image image = this.image;
		if (image != null) {
			// Flushing makes AWT rebuild the image from its source, and prepareImage starts that
			// reload before the next paint.
			image.flush();
			this.prepareImage(image, null);
			changed = true;
		}
		if (imageBuffer != null) {
			imageBuffer.clearFillColor();
			changed = true;
		}
		if (changed) {
			repaint();
		}
	}

	public void setRaster(final FISTraster raster) {
		boolean changed = false;
		needsRefresh = false;
		if (blank) {
			blank = false;
			changed = true;
		}
		// Setting the same raster again only clears blank; the image and buffer are kept.
		if (raster != this.raster) {
			if (image != null) {
				releaseImage(image);
				image = null;
			}
			if (imageBuffer != null) {
				imageBuffer.release();
				imageBuffer = null;
			}
			this.raster = raster;
			if (this.raster != null) {
				// The buffer is preferred; the plain image is built only when buffering is off,
				// the raster has no buffer, or construction left no buffer.
				if (useBuffering && AwtFISTrasterImageBufferer.hasBuffer(this.raster)) {
					imageBuffer = new AwtFISTrasterImageBufferer(this.raster);
					if (screen != null) {
						imageBuffer.setScreen(screen);
					}
				}
				if (imageBuffer == null) {
					image = createImageFromRaster(this.raster);
					if (image != null) {
						this.prepareImage(image, null);
					}
				}
			}
			changed = true;
		}
		if (changed) {
			repaint();
		}
	}
	
	public void setBorder(final int width, final int focusIntRgb, final int blurIntRgb) {
		focusColor = new Color(focusIntRgb);
		blurColor = new Color(blurIntRgb);
		// A new width goes through updateSize so the controller learns the new data area; an
		// unchanged width just redraws the border in the new colors.
		if (width != borderWidth) {
			borderWidth = width;
			updateSize();
		} else {
			focusChanged = true;
			repaint();
		}
	}

	public void setBackgroundRgb(final int rgb) {
		backColorRgb = rgb;
		backColor = new Color(backColorRgb);
	}

	/**
	 * Always returns 1.0.
	 */
	public double getZoomLevel() {
		return 100.0/100.0;
	}

	public double getResolution() {
		return 96.0;
	}
	
	public void setDisplayController(final FISTuiRasterDisplayController controller) {
		this.controller = controller;
	}
	
	protected void paintOverlay(final Graphics g) {
	}
	
	protected void requestBorderRedraw() {
		focusChanged = true;
	}
	
	protected FISTrasterTransformWriter getTransform() {
		return transform;
	}
	
	protected boolean isNeedsRefresh() {
		return needsRefresh;
	}
	
	protected FISTraster getRaster() {
		return raster;
	}
	
	protected Color getBackColor() {
		return backColor;
	}
	
	protected int getBackColorRgb() {
		return backColorRgb;
	}
	
	protected int getBorderWidth() {
		return borderWidth;
	}
	
	protected void updateSize() {
		final Dimension size = size();
		if (size != null) {
			resizeContent(size.width,size.height);
		}
	}
	
	/**
	 * The minimum size keeps at least one data pixel inside the border; e.g. a 200 by 150 canvas
	 * with border 3 sets minimum 7 by 7 and reports 194 by 144 to the controller.
	 */
	protected void resizeContent(final int padWidth, final int padHeight) {
		final int edgeWidth;
		if (borderWidth >= 0) {
			edgeWidth = borderWidth;
		} else {
			edgeWidth = 0;
		}
		setMinSize(1 + 2*edgeWidth, 1 + 2*edgeWidth);
		final int dataWidth = padWidth - 2*edgeWidth;
		final int dataHeight = padHeight - 2*edgeWidth;
		final FISTuiRasterDisplayController controller = this.controller;
		if (controller != null) {
			controller.onDisplaySized(this, dataWidth, dataHeight);
		}
	}

	/**
	 * Construct my self.
	 */
	public AwtFISTuiRasterDisplay() {
		borderWidth = 0;
		debugUpdate = false;
		transform = null;
		raster = null;
		image = null;
		imageBuffer = null;
		needsRefresh = false;
		blank = false;
		transform = null;
		dragging = false;
		invertDirection = false;
		invertSelect = false;
		autoScroll = false;
		defaultZoom = 200.0;
		selectMode = 0;
		moveNotify = false;
		clickNotify = false;
		backColorRgb = 0;
		mousePressed = false;
		mouseX = mouseY = 0;
		focusChanged = true;
		focused = false;
		screen = null;
		setMinSize(1,1);
		borderWidth = 0;
		backColorRgb = 0;
		backColor = Color.black;
		// Buffering is decided once here; the debug flag is on only when the property is "true" or
		// "yes" in any letter case.
		useBuffering = LocalFISTenvironment.isVersionOk();
		final String ver = LocalFISTenvironment.getProperty("ui.display_update_debug");
		if (ver != null) {
			if (ver.equalsIgnoreCase("true") || ver.equalsIgnoreCase("yes")) {
				debugUpdate = true;
			}
		}
		setNotifyFocus(true);
	}
	
}
