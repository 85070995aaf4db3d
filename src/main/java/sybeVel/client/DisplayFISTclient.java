/*
 * Keeps a raster or graphic source, a view transform (zoom, offset, rotation, mirroring and pan
 * ranges), overlays, selections and timed screens, and turns each change into an asynchronous
 * render request to a DisplayFISTengine. The display reports sizes, clicks, pointer moves, zoom
 * rectangles and keys through the controller callbacks. A size is queued with the engine as idle
 * work; onIdle then builds the display raster, and applySourceRaster reapplies fits or zoom levels
 * and requests a render. The transform, the maps, the secondary selection, render tickets and the
 * screen timer are monitored, and onLevelChanged reacts to each, ending the pending render only
 * for the latest ticket. Fit, scale and zoom-level requests made before a source and a display
 * raster exist are stored as pending and applied when one arrives, with reference/dereference
 * pairing every object held.
 */
package sybeVel.client;

import sybeVel.FISTgeomUtils;
import sybeVel.FISTmenu;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTselection;
import sybeVel.FISTsysUtils;
import sybeVel.FISTtimer;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.engine.DisplayFISTengineResponse;
import sybeVel.engine.FISTengine;
import sybeVel.engine.FISTengineIdleProc;
import sybeVel.engine.FISTengineRequest;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdBitFISTraster;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTrasterTransform;
import sybeVel.ui.FISTuiRasterDisplay;
import sybeVel.ui.FISTuiRasterDisplayController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Controller of one FISTuiRasterDisplay and idle procedure of its engine. The display callbacks
 * and most public methods are synchronized on this instance, so a callback never interleaves with
 * a setter.
 */
public class DisplayFISTclient extends BaseFISTclient
	implements FISTengineIdleProc, FISTuiRasterDisplayController {

	/** Display size waiting for an engine to be set */
	private int[] pending_size;

	/** The raster the view is rendered into */
	private FISTraster source_raster;

	/** Values taken from the display, used when building the display raster */
	private double displayHeight;
	/**
	 * displayWidth holds the display's resolution and displayHeight its zoom level, both read in
	 * setDisplay (0 and 1 without a display). onIdle passes them to each new raster, and
	 * getPixelScale uses displayWidth when there is no display raster.
	 */
	private double displayWidth;

	/** Raster content */
	private FISTraster raster;

	/** Graphic content */
	private FISTgraphic graphic;

	/** Graphic filters, by category */
	private Hashtable graphic_filters;

	/** Image map applied during rendering */
	private FISTrasterMap raster_map_b;

	/** Overlay graphic */
	private FISTgraphic overlay;

	/** Overlay opacity */
	private double filter_opacity;

	/** Additional graphic layer */
	private FISTgraphic graphic_layer;

	/** Graphic layer opacity */
	private double graphic_opacity;

	/** Display map applied during rendering */
	private FISTrasterMap raster_map;

	/** Misc. user data */
	private Object user_data;

	/** Collection of DisplayFISTclientScreen */
	private Vector screens;

	/** Graphic composed from the screens */
	private FISTgraphic screen_graphic;

	/** Time of the next screen expiry (0: none, 1: recompute as soon as possible) */
	private long screen_expiry;

	/** Timer for the next screen expiry */
	private FISTtimer screen_timer;

	/** Whether a render request is outstanding */
	private boolean render_pending;

	/** The ticket of the render submitted last: an earlier render's response doesn't end it */
	private FISTengineTicket render_ticket;

	/** Fit requested before it could be applied */
	private boolean pending_fit_w, pending_fit_h;

	/** Scale requested before it could be applied */
	private double pending_scale;

	/** Zoom level (anchor 1..9) requested before it could be applied */
	private int pending_zoom;

	/** Whether the transform is fitted to the width/height */
	private boolean fit_w, fit_h;

	/** Transform saved when a fit was applied */
	private StdFISTrasterTransform zoom_transform;

	/** Anchor (1..9) of the last applied zoom level */
	private int zoom_anchor;

	/** Transform saved when a zoom level was applied */
	private StdFISTrasterTransform fit_transform;

	/**
	 * Set by setFitToWindow and passed to the display as its invert-select setting. While it is
	 * true and no selection exists, canZoom is true and canPan false; while it is false, the
	 * reverse.
	 */
	private boolean fit_windows;

	/**
	 * Default zoom handed to the display through setDefaultZoom; 200 until changed.
	 */
	private double zoom_factor;

	/** Color used for selection outlines that don't specify one */
	private int default_selection_color;

	/**
	 * Passed to the display as its auto-scroll setting.
	 */
	private boolean reverse_view;

	/** The current selection */
	private FISTselection selection;

	/** The selection drawn on top of the rendering */
	private FISTselection secondary_selection;

	/** Graphic built from the secondary selection */
	private FISTgraphic selection_graphic;

	/** Position updated on mouse movement */
	private FISTposition right_position;

	/** Position updated on clicks */
	private FISTposition point_position;

	/**
	 * Popup menu shown on a right click when no selection is active; a chosen item is passed back
	 * to it by label and index.
	 */
	private FISTmenu menu;

	/**
	 * Passed to the display as its invert-direction setting; its first value comes from the
	 * imaging.reverse_arrow_keys flag.
	 */
	private boolean reverse_arrow_keys;

	/**
	 * Background color of the display; onIdle also converts it for the chosen depth and uses it as
	 * the clear color of a new raster.
	 */
	private int clear_color;

	/** Alignment of the source in the display, 1..9 as on a keypad (1 = upper left, 5 = centre, 9 = lower right) */
	private int alignment;

	/**
	 * Zoom limits in source terms; 0 keeps the default bound. updateTransformBounds multiplies
	 * them by the pixel scale before setting the transform's zoom range.
	 */
	private double max_zoom;
	private double min_zoom;

	/**
	 * Only stored, returned and dropped by this class.
	 */
	private SharedFISTfonts fonts;

	/** The view transform */
	private StdFISTrasterTransform transform;

	/** Render engine */
	private DisplayFISTengine engine = null;

	/** The display showing the view */
	private FISTuiRasterDisplay display;

	/**
	 * When set, render requests for a graphic source call hideRasters on the request.
	 */
	private boolean hide_rasters;

	/**
	 * When set, requestRender asks for quality 1, and a completed response is followed by a
	 * quality 2 request in onLevelChanged.
	 */
	private boolean interactive_display;

	/**
	 * When set, a magnified view (transform resolution under 65536, so each display pixel covers
	 * less than one source pixel) is rendered at quality 1.
	 */
	private boolean low_quality_magnification;

	/**
	 * These four flags and bitmap_display pick the raster onIdle builds; changing any one resends
	 * the display size so a new raster is made.
	 */
	private boolean rgb565_display;

	private boolean rgb16_display;

	private boolean grayscale_display;

	private boolean bitmap_display;

	/**
	 * The default range is 1 to 1600 on the transform's scale. Each limit set above zero replaces
	 * its bound after conversion by the pixel scale: min_zoom 50 with a pixel scale of 2 gives a
	 * lower bound of 100.
	 */
	private void updateTransformBounds() {
		if (null == transform) {
			return;
		}
		double min = 1.0;
		double max = 16.0 * 100;
		if (0 < min_zoom)
			min = min_zoom * getPixelScale();
		if (0 < max_zoom)
			max = max_zoom * getPixelScale();
		transform.setZoomRange(min, max);

	}

	/**
	 * Rebuilds screen_graphic from the live screens, drops the expired ones and schedules the
	 * timer for the earliest remaining expiry. Each screen is translated so that the right and
	 * bottom edges of its graphic land on its resolved position in the display raster. Without a
	 * display raster, screen_expiry is set to 1 so that the next requestRender retries.
	 */
	protected void updateScreens() {
		FISTgraphic scr = null;
		if (null != screens) {
			if (null != source_raster) {
				final int w = source_raster.getWidth();
				final int h = source_raster.getHeight();
				// 0 means no screen has a future expiry.
				long min_time = 0;
				boolean expired = false;
				for (int i = 0; i < screens.size(); ++i) {
					DisplayFISTclientScreen sc = (DisplayFISTclientScreen) screens.elementAt(i);
					FISTgraphic gc = sc.gr;
					FISTposition pc = sc.pos;
					// A kill_time of 0 marks a screen that never expires.
					if (0 != sc.kill_time) {
						if (sc.kill_time <= System.currentTimeMillis()) {
							// delete this screen and advance to the next
							dereference(gc);
							dereference(pc);
							// The index steps back so that the element shifted into slot i is
							// visited next.
							screens.removeElementAt(i--);
							expired = true;
							continue;
						} else if ((0 == min_time) || (sc.kill_time < min_time))
							min_time = sc.kill_time;
					}
					// Created only when a screen survives, so screen_graphic stays null when none
					// does.
					if (null == scr)
						scr = new StdFISTgraphic();
					// Example: a position resolving to x 500 with a graphic at left 0 and width
					// 100 gives a translation of 400, so the graphic spans 400 to 500.
					if (null != pc) {
						((FISTgraphicDest) scr).setMatrix(FISTmatrixUtils.translationMatrix(pc.resolveX(1, w) - gc.getLeft() - gc.getWidth(),
								pc.resolveY(1, h) - gc.getTop() - gc.getHeight()));
					} else
						((FISTgraphicDest) scr).setMatrix(FISTmatrixUtils.translationMatrix(0, 0));
					gc.draw((FISTgraphicDest) scr);

				}

				// The vector is dropped only when this pass removed its last element.
				if (expired && (screens.size() <= 0))
					screens = null;
				screen_expiry = min_time;
			} else {
				// recompute as soon as there is a raster
				screen_expiry = 1;
			}
		} else
			screen_expiry = 0;

		// The old composed graphic is released before the new one is referenced and installed.
		if (null != screen_graphic)
			dereference(screen_graphic);
		screen_graphic = scr;
		if (null != screen_graphic)
			reference(screen_graphic);
		// With the marker value 1 the delay is negative and nothing is scheduled; requestRender
		// finds the expiry passed and calls this method again.
		if (screen_expiry > 0) {
			final long delta = screen_expiry - System.currentTimeMillis();
			if (delta > 0) {
				if (null == screen_timer) {
					screen_timer = new FISTtimer();
					reference(screen_timer);
					monitor(screen_timer);
				}
				screen_timer.schedule(delta);
			}
		} else if (null != screen_timer) {
			unmonitor(screen_timer);
			dereference(screen_timer);
			screen_timer = null;
		}

	}

	/**
	 * Clears every field and empties the filter table and screen list before the base class
	 * disposes; setRaster and setGraphicSource then return at once because the transform is gone.
	 */
	@Override
	protected void dispose() {
		transform = null;
		fonts = null;
		engine = null;
		pending_size = null;
		source_raster = null;
		display = null;
		raster = null;
		graphic = null;
		if (null != graphic_filters) {
			graphic_filters.clear();
			graphic_filters = null;
		}
		raster_map_b = null;
		overlay = null;
		graphic_layer = null;
		raster_map = null;

		user_data = null;

		if (null != screens) {
			screens.removeAllElements();
			screens = null;
		}

		screen_graphic = null;
		screen_timer = null;

		zoom_transform = null;
		fit_transform = null;

		selection = null;
		secondary_selection = null;
		selection_graphic = null;

		right_position = null;
		point_position = null;

		menu = null;

		super.dispose();

	}

	// interface methods
	public synchronized boolean onIdle(FISTengine srcEngine, Object obj) {
		if (null == obj) {
			System.out.println("obj=null in engineIdleProc");
			return false;
		}
		// a render size: build a matching raster to render into
		if (obj instanceof int[]) {
			// dims[0] is the render width and dims[1] the render height.
			final int[] dims = (int[]) obj;
			final int render_width = dims[0];
			final int render_height = dims[1];

			FISTraster sr;
			// A bit raster wins over the other formats; otherwise grayscale is checked before
			// rgb16, then rgb565, with depth 1 when none is set.
			if (bitmap_display)
				sr = new StdBitFISTraster(render_width, render_height).withResolution(
						displayWidth).withAspectRatio(displayHeight);
			else {
				int depth;
				if (grayscale_display)
					depth = 100;
				else if (rgb16_display)
					depth = 50;
				else if (rgb565_display)
					depth = 55;
				else
					depth = 1;
				// The clear color is converted for the depth just chosen, so it has to follow
				// that choice.
				sr = FISTrasterUtils.createRaster(depth,
						render_width,
						render_height,
						displayWidth,
						displayHeight,
						FISTimagingUtils.convert(1,
								clear_color,
								depth));
			}

			// A null raster from createRaster leaves the current display raster in place.
			if (null != sr)
				applySourceRaster(sr);
		}
		return false;
	}

	/**
	 * Forwards the label at idx to the menu; null labels, a negative idx or a null label are
	 * ignored.
	 */
	public synchronized void onMenuItemChosen(FISTuiRasterDisplay src, String[] labels, int idx) {
		if ((null != labels) && (idx >= 0)) {
			String label = labels[idx];
			if ((null != menu) && (null != label))
				menu.selectItem(label, idx);
		}
	}

	/**
	 * An active selection takes the click first, then a right click opens the menu, and only then
	 * is the point position moved to the clicked source point.
	 */
	public synchronized void onDisplayClicked(FISTuiRasterDisplay source, int x, int y, boolean ctrl, boolean rmb) {

		if (null != selection) {
			// A visible selection is emptied and committed; a hidden one is dropped with
			// resetSelection, which also drops the secondary selection.
			if (selection.isVisible()) {
				selection.clear();
				selection.commit();
			} else {
				resetSelection(false);
			}
			return;
		}
		if ((null != menu) && rmb) {
			source.showPopupMenu(menu.getItems());
			return;
		}
		if (null != point_position) {
			int[] xy = new int[2];
			// Mapping fails without a display raster or a source of positive size, and the click
			// is then ignored.
			if (mapToSource(x, y, xy))
				point_position.setLocation(xy[0], xy[1]);
		}
	}

	public synchronized void onPointerMoved(FISTuiRasterDisplay source, int xxx, int yyy) {
		if (null != right_position) {
			int[] xy = new int[2];
			// Only a move that maps onto source coordinates updates the position.
			if (mapToSource(xxx, yyy, xy))
				right_position.setLocation(xy[0], xy[1]);
		}
	}

	/**
	 * Returns true only when the key was handled, which is type 0, code 3 with a selection
	 * present.
	 */
	public synchronized boolean onKeyPressed(FISTuiRasterDisplay source, int type, int code, int mods) {
		// event type 0 with code 3 resets the current selection
		switch (type) {
			case 0:
				switch (code) {
					case 3:
						if (null != selection) {
							selection.reset();
							return true;
						}
						return false;
					default:
						return false;
				}
			default:
				break;
		}
		return false;
	}

	/**
	 * Commits the selection once the display reports itself ready.
	 */
	public synchronized void onDisplayReady(FISTuiRasterDisplay source) {
		if (null != selection)
			selection.commit();
	}

	/**
	 * The display rectangle is converted to source coordinates before becoming the selection's
	 * bounds; a rectangle that can't be mapped is dropped.
	 */
	public synchronized void onDisplayResized(FISTuiRasterDisplay source, int xx, int yy, int ww, int hh) {

		if (null != selection) {
			int[] wh = toSourceRect(xx, yy, ww, hh);
			if (null != wh)
				selection.setBounds(wh[0], wh[1], wh[2], wh[3]);
		}
	}

	public void onDisplayClosed(FISTuiRasterDisplay source) {
		redo();
	}

	public void onDisplayRefreshed(FISTuiRasterDisplay source) {
		undo();
	}

	/**
	 * Events from a display other than the attached one are ignored.
	 */
	public synchronized void onDisplayZoomed(FISTuiRasterDisplay source, int xx, int yy, int ww, int hh) {

		if (source == display) {
			int[] wh = toSourceRect(xx, yy, ww, hh);
			if (null != wh)
				centerOnRect(wh[0], wh[1], wh[2], wh[3]);
		}
	}

	/**
	 * The two values are queued as the render width and height that onIdle reads; without an
	 * engine they wait in pending_size for setEngine.
	 */
	public synchronized void onDisplaySized(FISTuiRasterDisplay source, int phase, int amount) {
		if (source == display) {
			int[] xy = new int[2];
			xy[0] = phase;
			xy[1] = amount;
			if (null != engine)
				engine.setIdleProc(this, xy);
			else
				pending_size = xy;
		}
	}

	/**
	 * Clicks are reported whenever a selection, a point position or a menu exists. The same
	 * condition is used in setSelections and setDisplay.
	 */
	public synchronized void setMenu(FISTmenu menu) {
		// Click reporting is recomputed because the menu is one of the three things that need it.
		this.menu = menu;
		if (null != display)
			display.setNotifyClicks((null != selection) || (null != point_position) || (null != this.menu));
	}

	public synchronized FISTposition getPointPosition() {
		// Created on first request, which also has an attached display report its clicks.
		if (null == point_position) {
			this.point_position = new FISTposition();
			if (null != display)
				display.setNotifyClicks(true);
		}
		return this.point_position;
	}

	/**
	 * Created on first request, which also has an attached display report pointer moves.
	 */
	public synchronized FISTposition getRightPosition() {
		if (null == right_position) {
			this.right_position = new FISTposition();
			if (null != display)
				display.setNotifyMoves(true);
		}
		return this.right_position;
	}

	/**
	 * Replaces the primary selection, detaching the old one with setData(null) and attaching this
	 * client to the new one, and keeps the display's select mode and click reporting in step. The
	 * secondary selection is monitored and given the view's rotation and scale. A rebuilt
	 * selection graphic requests a render; otherwise only a change is propagated.
	 */
	public synchronized void setSelections(FISTselection net_sel, FISTselection api_result) {
		boolean refresh = false;

		if (net_sel != selection) {
			if (null != selection)
				selection.setData((Object) null);
			selection = net_sel;
			if (null != display) {
				int selection_mode = 0;
				if (null != selection)
					selection_mode = selection.getMode();
				display.setSelectMode(selection_mode);
				display.setNotifyClicks((null != selection) || (null != point_position) || (null != menu));
			}
			if (null != selection)
				selection.setData((Object) this);
			refresh = true;
		}
		if (api_result != secondary_selection) {
			unmonitor(secondary_selection);
			dereference(secondary_selection);
			secondary_selection = api_result;
			reference(secondary_selection);
			monitor(secondary_selection);
			if (null != secondary_selection) {
				// The secondary selection gets the transform's rotation and scale; onLevelChanged
				// repeats this whenever the transform changes.
				secondary_selection.setCount(transform.getDepth());
				secondary_selection.setScale(transform.getScale());
			}
		}
		if (shouldRefresh())
			refresh = true;

		// updateSelectionGraphic reports true when a selection graphic existed before or exists
		// now, and either case needs a render.
		if (updateSelectionGraphic())
			requestRender();
		else if (refresh)
			propagateChanges();

	}

	public synchronized FISTselection getSelection() {
		return this.selection;
	}

	public synchronized void setDefaultSelectionColor(int color) {
		this.default_selection_color = color;
	}

	public synchronized void resetFit(boolean reverse) {
		setFitToWindow(false);
	}

	/**
	 * canPan and canZoom both report false while a selection exists.
	 */
	public synchronized boolean canPan() {
		return (!fit_windows) && (null == selection);
	}

	public synchronized double getZoomFactor() {
		return this.zoom_factor;
	}

	public synchronized void setZoomFactor(double zoom) {
		this.zoom_factor = zoom;
		if (null != display)
			display.setDefaultZoom(zoom_factor);
	}

	public synchronized boolean isReverseView() {
		return this.reverse_view;
	}

	/**
	 * The display's auto-scroll follows the new value; a change, or a subclass that asks through
	 * shouldRefresh, propagates.
	 */
	public synchronized void setReverseView(boolean revview) {

		boolean changed = false;

		if (revview != reverse_view) {
			reverse_view = revview;
			if (null != display)
				display.setAutoScroll(reverse_view);
			changed = true;
		}

		if (shouldRefresh())
			changed = true;
		if (changed)
			propagateChanges();
	}

	public synchronized boolean canZoom() {
		return (fit_windows) && (null == selection);
	}

	/**
	 * resetSelection drops both selections whether or not the setting changed, and propagates when
	 * changed is true.
	 */
	public synchronized void setFitToWindow(boolean ww) {

		boolean changed = false;
		if (ww != fit_windows) {
			fit_windows = ww;
			if (null != display)
				display.setInvertSelect(fit_windows);
			changed = true;
		}
		if (shouldRefresh())
			changed = true;
		resetSelection(changed);

	}

	/**
	 * The whole display raster mapped to source coordinates; null without a display raster or when
	 * mapping fails.
	 */
	public synchronized int[] getVisibleRect() {
		if (null != source_raster)
			return toSourceRect(0, 0, source_raster.getWidth(), source_raster.getHeight());
		else
			return null;
	}

	/**
	 * Maps the source point to the display and translates the view by its distance from the canvas
	 * centre. Example: canvas 800 by 600 and a point mapped to (500, 200) gives a translation of
	 * (-100, 100).
	 */
	public synchronized void centerOn(int x, int y) {

		if (null != source_raster) {
			final int canvas_width = source_raster.getWidth();
			final int canvas_height = source_raster.getHeight();
			int[] xy = new int[2];
			if (mapToDisplay(x, y, xy))
				transform.translate(canvas_width / 2 - xy[0], canvas_height / 2 - xy[1]);
		}
	}

	/**
	 * Zooms and pans so that a source rectangle fills the display. The rectangle is mirrored,
	 * stretched for non-square pixels and rotated into the view's frame, the zoom is the largest
	 * at which it fits both ways, and the offset lines it up with the alignment point. Empty or
	 * negative sizes are ignored.
	 */
	public synchronized void centerOnRect(int x, int y, int w, int h) {
		if ((w <= 0) || (h <= 0))
			return;
		// Pending fit, scale and zoom are dropped so a later source change doesn't replace this
		// view.
		pending_fit_w = pending_fit_h = false;
		pending_scale = 0;
		pending_zoom = 0;
		if (null != source_raster) {
			final int canvas_width = source_raster.getWidth();
			final int canvas_height = source_raster.getHeight();
			int render_x = 0, render_y = 0, render_width = -1, render_height = -1;
			double render_scale = -1;
			// A raster supplies its aspect ratio; a graphic supplies its origin, which the
			// mirroring and rotation below use.
			if (null != raster) {
				render_width = raster.getWidth();
				render_height = raster.getHeight();
				render_scale = raster.getAspectRatio();
			} else if (null != graphic) {
				render_x = graphic.getLeft();
				render_y = graphic.getTop();
				render_width = graphic.getWidth();
				render_height = graphic.getHeight();
			}
			if ((render_width > 0) && (render_height > 0) && (canvas_width > 0)
					&& (canvas_height > 0)) {
				// bring the rectangle into the mirrored, scaled and rotated frame of the view
				if (transform.isRotated())
					x = render_x + render_width - (x - render_x) - w;
				if (transform.isFlipped())
					y = render_y + render_height - (y - render_y) - h;

				// Example: aspect ratio 0.5 doubles y, h and the render height; aspect ratio 2
				// doubles x, w and the render width.
				if (!(render_scale <= 0)) {
					if (render_scale < 1.0) {
						h /= render_scale;
						render_height /= render_scale;
						y /= render_scale;
					} else if (render_scale > 1.0) {
						w *= render_scale;
						render_width *= render_scale;
						x *= render_scale;
					}
				}

				boolean swapped = false;
				// Example at 90: a 100 by 200 source at origin 0 and a rectangle at (10, 20) of 30
				// by 40 becomes x = 200 - 20 - 40 = 140, y = 10, then 40 by 30 in a 200 by 100
				// frame.
				switch (transform.getDepth()) {
					case 90: {
						final int dx = x - render_x;
						x = render_x + render_height - (y - render_y) - h;
						y = render_y + dx;
						swapped = true;
						break;
					}
					case 180:
						x = render_x + render_width - (x - render_x) - w;
						y = render_y + render_height - (y - render_y) - h;
						break;
					case 270: {
						final int dx = x - render_x;
						x = render_x + (y - render_y);
						y = render_y + render_width - dx - w;
						swapped = true;
						break;
					}
					default:
						break;
				}
				if (swapped) {
					int tmp = w;
					w = h;
					h = tmp;
					tmp = render_width;
					render_width = render_height;
					render_height = tmp;
				}

				// the smaller of the two zooms that fit the rectangle
				double zoom = 100.0 * canvas_width / w;
				final double y_zoom = 100.0 * canvas_height / h;
				if ((zoom <= 0) || (y_zoom < zoom))
					zoom = y_zoom;

				if (zoom > 0) {
					// The offset below is scaled by the scale the transform reports after this
					// call.
					transform.setScale(zoom);
					final double offset_scalar = this.transform.getScale();
					// Old pan ranges are cleared; fitTransform sets new ones on the next render.
					transform.clearRanges();

					int ww2 = 0;
					int ww = 0;
					// Left edges line up for alignments 1, 4 and 7, centres for 2, 5 and 8, right
					// edges for 3, 6 and 9. Example: centre alignment, render width 1000,
					// rectangle at x 100 of width 200 at scale 200 gives an x offset of (500 -
					// 200) * 2 = 600.
					switch (alignment) {
						case 2:
						case 5:
						case 8:
							ww2 = render_width / 2;
							ww = w / 2;
							break;
						case 3:
						case 6:
						case 9:
							ww2 = render_width;
							ww = w;
							break;
						default:
							break;
					}
					int hh2 = 0;
					int hh = 0;
					switch (alignment) {
						case 4:
						case 5:
						case 6:
							hh2 = render_height / 2;
							hh = h / 2;
							break;
						case 7:
						case 8:
						case 9:
							hh2 = render_height;
							hh = h;
							break;
						default:
							break;
					}
					transform.setOffset((int) ((render_x + ww2 - (x + ww)) * offset_scalar / 100.0),
							(int) ((render_y + hh2 - (y + hh)) * offset_scalar / 100.0));
				}
			}
		}
	}

	/**
	 * The anchor (1..9) of the applied zoom level while the transform still matches it, else 0
	 */
	public synchronized int getZoomLevel() {
		if ((0 == pending_zoom) && (0 < zoom_anchor) && transform.matches(fit_transform, true)) {
			return zoom_anchor;
		} else
			return 0;
	}

	/**
	 * Stores an anchor for setRaster or setGraphicSource to apply.
	 */
	public synchronized void setPendingZoom(int level) {
		pending_zoom = level;
	}

	/**
	 * Keeps the current zoom and pans so the side of the source named by a keypad anchor (1 upper
	 * left, 5 centre, 9 lower right) shows in the display. Without a display raster or a source of
	 * positive size the level is kept as pending. The applied transform is saved so getZoomLevel
	 * can tell whether the view still matches.
	 */
	public synchronized void setZoomLevel(int level) {

		pending_zoom = 0;
		if (level <= 0)
			return;
		if (null != source_raster) {
			final int canvas_width = source_raster.getWidth();
			final int canvas_height = source_raster.getHeight();
			int render_width = -1, render_height = -1;
			double render_scale = -1;
			if (null != raster) {
				render_width = raster.getWidth();
				render_height = raster.getHeight();
				render_scale = raster.getAspectRatio();
			} else if (null != graphic) {
				render_width = graphic.getWidth();
				render_height = graphic.getHeight();
			}
			if ((render_width > 0) && (render_height > 0) && (canvas_width > 0)
					&& (canvas_height > 0)) {

				if (!(render_scale <= 0)) {
					if (render_scale < 1.0) {
						render_height /= render_scale;
					} else if (render_scale > 1.0) {
						render_width *= render_scale;
					}
				}

				// At 90 or 270 degrees the source's width runs down the display, so the sizes
				// swap.
				switch (transform.getDepth()) {
					case 90:
					case 270: {
						int tmp = render_width;
						render_width = render_height;
						render_height = tmp;
						break;
					}
					default:
						break;
				}

				// The resolution is fixed point with 65536 meaning one source pixel per display
				// pixel. Example: width 1000 at resolution 32768 rounds up to 2000 display pixels.
				final int zoom_resolution = transform.getResolution();
				// source size at the current zoom, rounded up
				final int level_w = (int) ((((long) render_width << 16) + zoom_resolution - 1) / zoom_resolution);
				final int level_h = (int) ((((long) render_height << 16) + zoom_resolution - 1) / zoom_resolution);

				// pan from the alignment position to the requested anchor
				int xpan = 0;
				// Example: 2000 against a canvas of 800 leaves 1200 to pan, half of it 600. With
				// centre alignment and anchor 1 the pan is +600, moving the left edge into view;
				// anchor 3 gives -600.
				final int excess_w = level_w - canvas_width;
				if (excess_w > 0) {
					final int half_w = (excess_w + 1) / 2;
					switch (level) {
						case 1:
						case 4:
						case 7:
							switch (alignment) {
								case 2:
								case 5:
								case 8:
									xpan = half_w;
									break;
								case 3:
								case 6:
								case 9:
									xpan = excess_w;
									break;
								default:
									break;
							}
							break;
						case 2:
						case 5:
						case 8:
							switch (alignment) {
								case 1:
								case 4:
								case 7:
									xpan = -half_w;
									break;
								case 3:
								case 6:
								case 9:
									xpan = half_w;
									break;
								default:
									break;
							}
							break;
						case 3:
						case 6:
						case 9:
							switch (alignment) {
								case 1:
								case 4:
								case 7:
									xpan = -excess_w;
									break;
								case 2:
								case 5:
								case 8:
									xpan = -half_w;
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
				}
				int ypan = 0;
				final int excess_h = level_h - canvas_height;
				if (excess_h > 0) {
					final int half_h = (excess_h + 1) / 2;
					switch (level) {
						case 1:
						case 2:
						case 3:
							switch (alignment) {
								case 4:
								case 5:
								case 6:
									ypan = half_h;
									break;
								case 7:
								case 8:
								case 9:
									ypan = excess_h;
									break;
								default:
									break;
							}
							break;
						case 4:
						case 5:
						case 6:
							switch (alignment) {
								case 1:
								case 2:
								case 3:
									ypan = -half_h;
									break;
								case 7:
								case 8:
								case 9:
									ypan = half_h;
									break;
								default:
									break;
							}
							break;
						case 7:
						case 8:
						case 9:
							switch (alignment) {
								case 1:
								case 2:
								case 3:
									ypan = -excess_h;
									break;
								case 4:
								case 5:
								case 6:
									ypan = -half_h;
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
				}
				// When the source fits in an axis, its excess is not positive and its pan stays 0.
				transform.setOffset(xpan, ypan);
				zoom_anchor = level;
				// The saved copy is made once and overwritten on later calls.
				if (null == fit_transform) {
					fit_transform = new StdFISTrasterTransform(transform);
					reference(fit_transform);
				} else
					fit_transform.write((FISTrasterTransform) transform);
				return;
			}
		}
		// not applicable yet: keep it for later
		pending_zoom = level;
	}

	/**
	 * Transform scale divided by the pixel scale. Example: transform scale 200 with a pixel scale
	 * of 2 reports 100.
	 */
	public synchronized double getScale() {
		return transform.getScale() / getPixelScale();
	}

	/**
	 * The zoom the display shows now, in percent (its scale).
	 */
	public synchronized double getZoom() {
		return getScale();
	}

	/** The zoom the display shows now, in percent, as default_zoom keeps it */
	public synchronized double getZoomPercent() {
		return getZoom();
	}

	/**
	 * Fit flags are cleared so hasFitWidth and hasFitHeight stop reporting a fit the scale will
	 * replace.
	 */
	public synchronized void setPendingScale(double scale) {
		pending_scale = scale;
		fit_w = fit_h = false;
	}

	/**
	 * The offset is reset and the scale converted by the pixel scale: 100 with a pixel scale of 2
	 * sets the transform to 200.
	 */
	public synchronized void applyScale(double scale) {
		pending_scale = 0;
		transform.setOffset(0, 0);
		transform.setScale(scale * this.getPixelScale());
	}

	/** True while the display shows a source, so its zoom and fit are the ones in effect */
	public synchronized boolean isZoomSet() {
		return hasSource();
	}

	/**
	 * True only while the transform still matches the one saved by applyFit, so any zoom or pan
	 * since ends it.
	 */
	public synchronized boolean hasFitHeight() {
		return fit_h && transform.matches(zoom_transform, false);
	}

	public synchronized boolean hasFitWidth() {
		return fit_w && transform.matches(zoom_transform, false);
	}

	/**
	 * Turns and flips the fitted view as the view is turned or flipped: true while the view fitted its
	 * page but for the turn, so that the turned page is fitted again as a new page is.
	 */
	private synchronized boolean turnFit() {
		// zoom_transform takes the view's mirroring and, when the rotation changed, its rotation
		// too, so later hasFitWidth and hasFitHeight compare against the turned fit. False when no
		// fit was applied or the rotation is unchanged.
		if (!(fit_w || fit_h) || (null == zoom_transform))
			return false;
		zoom_transform.setFlip(transform.isRotated(), transform.isFlipped());
		if (zoom_transform.getDepth() == transform.getDepth())
			return false;
		zoom_transform.setRotation(transform.getDepth());
		return transform.matches(zoom_transform, false);
	}

	/**
	 * The fit is applied by setRaster, setGraphicSource or applySourceRaster; fit_w and fit_h stay
	 * false until then.
	 */
	public synchronized void setPendingFit(boolean fit_in_x, boolean fit_in_y) {
		pending_fit_w = fit_in_x;
		pending_fit_h = fit_in_y;
		fit_w = fit_h = false;
	}

	/**
	 * Zooms so the source fits the display raster across, down or both, using the smaller zoom
	 * when both are asked. Example: canvas 800 by 600 and source 1000 by 1500 give 80 across and
	 * 40 down, so 40. The offset is reset and the fitted transform saved for hasFitWidth and
	 * hasFitHeight.
	 */
	public synchronized void applyFit(boolean fit_in_x, boolean fit_in_y) {
		pending_fit_w = pending_fit_h = false;
		// Asking for neither axis only clears the pending fit.
		if (!fit_in_x && !fit_in_y) {
			return;
		}
		// A fit replaces any pending scale.
		pending_scale = 0;

		if (null != source_raster) {
			final int canvas_width = source_raster.getWidth();
			final int canvas_height = source_raster.getHeight();
			int render_width = -1, render_height = -1;
			double render_scale = -1;
			if (null != raster) {
				render_width = raster.getWidth();
				render_height = raster.getHeight();
				render_scale = raster.getAspectRatio();
			} else if (null != graphic) {
				render_width = graphic.getWidth();
				render_height = graphic.getHeight();
			}
			if ((render_width > 0) && (render_height > 0) && (canvas_width > 0)
					&& (canvas_height > 0)) {
				// Non-square pixels stretch one dimension: aspect ratio 0.5 doubles the height, 2
				// doubles the width.
				if (!(render_scale <= 0)) {
					if (render_scale < 1.0) {
						render_height /= render_scale;
					} else if (render_scale > 1.0) {
						render_width *= render_scale;
					}
				}

				switch (transform.getDepth()) {
					case 90:
					case 270: {
						int tmp = render_width;
						render_width = render_height;
						render_height = tmp;
						break;
					}
					default:
						break;
				}

				double zoom = 0;
				if (fit_in_x)
					zoom = 100.0 * canvas_width / render_width;
				if (fit_in_y) {
					final double pan = 100.0 * canvas_height / render_height;
					if ((zoom <= 0) || (pan < zoom))
						zoom = pan;
				}
				if (zoom > 0) {
					transform.setOffset(0, 0);
					transform.setScale(zoom);
					fit_w = fit_in_x;
					fit_h = fit_in_y;
					if (null == zoom_transform) {
						zoom_transform = new StdFISTrasterTransform(transform);
						reference(zoom_transform);
					} else
						zoom_transform.write((FISTrasterTransform) transform);
					return;
				}
			}
		}
		// not applicable yet: keep it for later
		pending_fit_w = (fit_in_x);
		pending_fit_h = (fit_in_y);
		// Also reached when a size is unknown or not positive, with the request kept for the next
		// source or display raster.
		fit_w = fit_h = false;
	}

	/**
	 * Ratio of the display raster's resolution (displayWidth without one) to the source's
	 * resolution or graphic scale. Example: 200 over 100 gives 2. Returns 1.0 when either value is
	 * missing or not positive.
	 */
	public synchronized double getPixelScale() {
		double pure_source_height = displayWidth;
		if (null != source_raster)
			pure_source_height = source_raster.getResolution();

		double render_height = 0;
		if (null != raster)
			render_height = raster.getResolution();
		else if (null != graphic)
			render_height = graphic.getScale();
		if ((pure_source_height > 0) && (render_height > 0))
			return pure_source_height / render_height;

		return 1.0;
	}

	/** Misc. user data */
	public synchronized Object getUserData() {
		return user_data;
	}

	public synchronized FISTrasterMap getRasterMap() {
		return raster_map;
	}

	public synchronized double getGraphicOpacity() {
		return graphic_opacity;
	}

	public synchronized FISTgraphic getGraphic() {
		return graphic_layer;
	}

	public synchronized boolean hasGraphic() {
		return graphic_layer != null;
	}

	public synchronized double getFilterOpacity() {
		return filter_opacity;
	}

	public synchronized FISTrasterMap getRasterMapB() {
		return raster_map_b;
	}

	/**
	 * Returns the table itself; putGraphicFilter and setGraphicFilters change it in place.
	 */
	public synchronized Hashtable getGraphicFilters() {
		return graphic_filters;
	}

	/**
	 * Null when there is no table or no filter for the category.
	 */
	public synchronized FISTgraphicFilter getGraphicFilter(Object category) {
		FISTgraphicFilter filter = null;
		if (null != graphic_filters)
			filter = (FISTgraphicFilter) graphic_filters.get(category);
		return filter;
	}

	public synchronized FISTgraphic getGraphicSource() {
		return graphic;
	}

	public synchronized FISTraster getRaster() {
		return raster;
	}

	/**
	 * A raster wins over a graphic; setRaster and setGraphicSource each drop the other kind, so
	 * only one is held.
	 */
	public synchronized Object getSource() {
		if (null != raster)
			return raster;
		else
			return graphic;
	}

	public synchronized boolean hasSource() {
		return (null != raster) || (null != graphic);
	}

	/** True while a render of a shown page is pending with the engine (a cleared display's is not) */
	public synchronized boolean isBusy() {
		return render_pending && hasSource();
	}

	/**
	 * Writes the view transform into the writer and returns the user data given with the current
	 * source.
	 */
	public synchronized Object writeTransform(FISTrasterTransformWriter ww) {
		if (null != ww)
			ww.write(transform);
		return user_data;
	}

	/**
	 * A render is requested only when the map is a different object.
	 */
	public synchronized void setRasterMap(FISTrasterMap ch) {
		if (updateRasterMap(ch))
			requestRender();
	}

	/**
	 * Compared exactly, so any different value requests a render.
	 */
	public synchronized void setGraphicOpacity(double opacity) {
		if (opacity != graphic_opacity) {
			graphic_opacity = opacity;
			requestRender();
		}
	}

	public synchronized void setGraphic(FISTgraphic og) {
		if (updateGraphic(og))
			requestRender();
	}

	public synchronized void setFilterOpacity(double filter_opacity2) {
		if (filter_opacity2 != filter_opacity) {
			filter_opacity = filter_opacity2;
			requestRender();
		}
	}

	public synchronized void setRasterMapB(FISTrasterMap map) {
		if (updateRasterMapB(map))
			requestRender();
	}

	/**
	 * Replaces the whole filter table when its contents differ by FISTsysUtils.equalTables; the
	 * entries are copied into a table of this client's own, and a null table drops all filters.
	 */
	public synchronized void setGraphicFilters(Hashtable fils) {
		if (!FISTsysUtils.equalTables(fils, graphic_filters)) {
			// reference the new filters before releasing the old ones
			if (null != fils) {
				Enumeration nh = fils.elements();
				while (nh.hasMoreElements())
					reference((FISTgraphicFilter) nh.nextElement());
			}
			if (null != graphic_filters) {
				Enumeration oh = graphic_filters.elements();
				while (oh.hasMoreElements())
					dereference((FISTgraphicFilter) oh.nextElement());
			}

			if (null != fils) {
				if (null == graphic_filters)
					graphic_filters = new Hashtable();
				else
					graphic_filters.clear();
				Enumeration nk = fils.keys();
				while (nk.hasMoreElements()) {
					Object key = nk.nextElement();
					FISTgraphicFilter f = (FISTgraphicFilter) fils.get(key);
					graphic_filters.put(key, f);
				}
			} else if (null != graphic_filters) {
				graphic_filters.clear();
				graphic_filters = null;
			}
			this.requestRender();
			this.propagateChanges();
		}
	}

	/**
	 * Replaces the filter of one category; a null filter removes it, and the table is dropped once
	 * empty. A render is requested only when the filter object changes.
	 */
	public synchronized void putGraphicFilter(Object category, FISTgraphicFilter f) {
		FISTgraphicFilter o_filter = null;
		if (null != graphic_filters)
			o_filter = (FISTgraphicFilter) graphic_filters.get(category);
		if (f != o_filter) {
			if (null != o_filter)
				dereference(o_filter);
			if (null != f) {
				if (null == graphic_filters)
					graphic_filters = new Hashtable();
				graphic_filters.put(category, f);
				reference(f);
			} else {
				graphic_filters.remove(category);
				if (graphic_filters.size() <= 0) {
					graphic_filters = null;
				}
			}
			this.requestRender();
			this.propagateChanges();
		}
	}

	/**
	 * Drops the raster or graphic source and the user data; the view transform is kept
	 */
	public synchronized void clearSource() {
		clearUndo();
		clearRedo();

		if (null != raster) {
			dereference((FISTobj) raster);
			raster = null;
		}

		if (null != graphic) {
			dereference((FISTobj) graphic);
			graphic = null;
		}

		user_data = null;
		// Selections are cleared before subclasses hear of the change; the render then shows only
		// the screens, or a blank display when there are none.
		clearSelections();
		onSourceChanged();
		requestRender();
	}

	/**
	 * The overloads fill the missing transform, user data and overlay with null.
	 */
	public synchronized void setGraphicSource(FISTgraphic gs) {
		setGraphicSource(gs, (FISTrasterTransform) null);
	}

	public synchronized void setGraphicSource(FISTgraphic gs, FISTrasterTransform transform) {
		setGraphicSource(gs, transform, null);
	}

	public synchronized void setGraphicSource(FISTgraphic gs,
			FISTrasterTransform transform,
			Object udata) {
		setGraphicSource(gs, transform, udata, null);
	}

	public synchronized void setGraphicSource(FISTgraphic og, FISTrasterTransform ot, Object udata,
			FISTgraphic ov) {
		// Does nothing once dispose has dropped the transform.
		if (null == transform)
			return;
		clearUndo();
		clearRedo();

		// Switching to a graphic drops any raster, so only one source kind is held.
		if (og != graphic) {
			if (null != raster) {
				dereference((FISTobj) raster);
				raster = null;
			}
			if (null != graphic)
				dereference((FISTobj) graphic);
			graphic = og;
			reference(graphic);
		}

		// Bounds are recomputed because the pixel scale depends on the new source's resolution or
		// graphic scale.
		updateTransformBounds();
		if (null != ot)
			transform.write(ot);
		// With the same user data as before and the view still fitted, the fit is queued again so
		// it follows the new source. user_data is replaced only afterwards, which this comparison
		// needs.
		if ((udata == user_data) && (turnFit() || hasFitWidth() || hasFitHeight()))
			setPendingFit(fit_w, fit_h);

		// apply whatever was requested before the source was set
		fit_w = fit_h = false;
		// Pending requests are applied in order: a fit, which also drops a pending scale, then a
		// scale, then a zoom level panned at the resulting zoom.
		if (pending_fit_w || pending_fit_h) {
			applyFit(pending_fit_w, pending_fit_h);
		}

		if (pending_scale > 0) {
			applyScale(pending_scale);
		}

		if (pending_zoom > 0)
			setZoomLevel(pending_zoom);

		user_data = udata;
		// The overlay is swapped only when it is a different object, releasing the old one.
		if (ov != overlay) {
			if (null != overlay)
				dereference(overlay);
			overlay = ov;
			if (null != overlay)
				reference(overlay);
		}
		clearSelections();
		onSourceChanged();
		requestRender();
	}

	public synchronized void setRaster(FISTraster rs) {
		setRaster(rs, (FISTrasterTransform) null);
	}

	public synchronized void setRaster(FISTraster rs, FISTrasterTransform transform) {
		setRaster(rs, transform, null);
	}

	public synchronized void setRaster(FISTraster rs, FISTrasterTransform transform, Object udata) {
		setRaster(rs, transform, udata, null);
	}

	/**
	 * Same steps as setGraphicSource, with a raster replacing any graphic.
	 */
	public synchronized void setRaster(FISTraster sr, FISTrasterTransform ot, Object udata,
			FISTgraphic ov) {
		if (null == transform)
			return;
		clearUndo();
		clearRedo();

		if (sr != raster) {
			if (null != graphic) {
				dereference((FISTobj) graphic);
				graphic = null;
			}
			if (null != raster)
				dereference((FISTobj) raster);
			raster = sr;
			reference(raster);
		}

		updateTransformBounds();
		if (null != ot)
			transform.write(ot);
		// Same user data and a still fitted view queue the fit again for the new raster.
		if ((udata == user_data) && (turnFit() || hasFitWidth() || hasFitHeight()))
			setPendingFit(fit_w, fit_h);

		// apply whatever was requested before the source was set
		fit_w = fit_h = false;
		if (pending_fit_w || pending_fit_h) {
			applyFit(pending_fit_w, pending_fit_h);
		}

		if (pending_scale > 0) {
			applyScale(pending_scale);
		}

		if (pending_zoom > 0)
			setZoomLevel(pending_zoom);

		user_data = udata;
		if (ov != overlay) {
			if (null != overlay)
				dereference(overlay);
			overlay = ov;
			if (null != overlay)
				reference(overlay);
		}
		clearSelections();
		onSourceChanged();
		requestRender();
	}

	/**
	 * Both return the view transform object itself, which the constructor monitors for
	 * onLevelChanged.
	 */
	public FISTrasterTransformWriter getTransformWriter() {
		return transform;
	}

	public FISTrasterTransform getTransform() {
		return transform;
	}

	/**
	 * Add a graphic to display on top of the view, removed after duration milliseconds (never if negative)
	 */
	public synchronized void addScreen(FISTgraphic gr, FISTposition r, int duration) {
		if (null == gr)
			return;
		if (null == screens)
			screens = new Vector();

		DisplayFISTclientScreen screen = new DisplayFISTclientScreen();
		screen.gr = gr;
		screen.pos = r;
		if (duration >= 0)
			screen.kill_time = System.currentTimeMillis() + duration;
		else
			screen.kill_time = 0;
		reference(screen.gr);
		reference(screen.pos);
		screens.addElement(screen);

		updateScreens();
	}

	public synchronized double getDisplayHeight() {
		return displayHeight;
	}

	public synchronized double getDisplayWidth() {
		return displayWidth;
	}

	/**
	 * Detaches the old display and hands the new one the display raster, a transform writer, the
	 * background color and every input setting this client keeps. Its resolution and zoom level
	 * become displayWidth and displayHeight for rasters built later.
	 */
	public synchronized void setDisplay(FISTuiRasterDisplay rd) {
		if (rd == display)
			return;

		FISTuiRasterDisplay old_display = display;
		if (null != display) {
			display.setDisplayController(null);
			display.setRaster(null);
			display.setTransformWriter(null);
		}
		display = rd;
		if (null != display) {
			display.setDisplayController(this);
			display.setRaster(source_raster);
			// A new writer wrapping this client is made for each display attached.
			display.setTransformWriter(new DisplayClientXformWriter(this));
			display.setBackgroundRgb(clear_color);
			display.setInvertDirection(reverse_arrow_keys);

			display.setInvertSelect(fit_windows);
			display.setAutoScroll(reverse_view);
			display.setDefaultZoom(zoom_factor);

			int selection_mode = 0;
			if (null != selection)
				selection_mode = selection.getMode();
			display.setSelectMode(selection_mode);

			display.setNotifyMoves(null != right_position);
			display.setNotifyClicks((null != selection) || (null != point_position) || (null != menu));

			displayWidth = display.getResolution();
			displayHeight = display.getZoomLevel();
		} else {
			displayWidth = 0.0;
			displayHeight = 1.0;
		}

		onDisplayChanged(old_display, display);
	}

	/**
	 * Applies a display raster directly, as onIdle does after building one.
	 */
	public synchronized void setSourceRaster(FISTraster srr) {
		applySourceRaster(srr);
	}

	public synchronized DisplayFISTengine getEngine() {
		return engine;
	}

	/**
	 * A size that arrived before any engine is handed over so the display raster gets built.
	 */
	public synchronized void setEngine(DisplayFISTengine sr) {
		if (sr == engine)
			return;
		if (null != engine)
			dereference((FISTobj) engine);
		engine = sr;
		reference(engine);
		// hand over a size that arrived before the engine
		if ((null != engine) && (null != pending_size)) {
			int[] wh = pending_size;
			pending_size = null;
			engine.setIdleProc(this, wh);
		}
	}

	/**
	 * Graphic render requests carry this setting, so a change re-renders.
	 */
	public synchronized void setHideRasters(boolean hide) {
		if (hide != hide_rasters) {
			hide_rasters = hide;
			requestRender();
			this.propagateChanges();
		}
	}

	public synchronized boolean isHideRasters() {
		return hide_rasters;
	}

	public synchronized void setInteractiveDisplay(boolean interactive_display2) {
		if (interactive_display2 != interactive_display) {
			interactive_display = interactive_display2;
			this.propagateChanges();
		}
	}

	public synchronized boolean isInteractiveDisplay() {
		return interactive_display;
	}

	public synchronized void setLowQualityMagnification(boolean low_quality_magnification2) {
		if (low_quality_magnification2 != low_quality_magnification) {
			low_quality_magnification = low_quality_magnification2;
			this.propagateChanges();
		}
	}

	public synchronized boolean isLowQualityMagnification() {
		return low_quality_magnification;
	}

	/**
	 * Resends the display size so onIdle builds a raster in the new format.
	 */
	public synchronized void setRgb565Display(boolean rgb565_display2) {
		if (rgb565_display2 != rgb565_display) {
			rgb565_display = rgb565_display2;
			notifyDisplaySize();
			this.propagateChanges();
		}
	}

	public synchronized boolean isRgb565Display() {
		return rgb565_display;
	}

	public synchronized void setRgb16Display(boolean rgb16_display2) {
		if (rgb16_display2 != rgb16_display) {
			rgb16_display = rgb16_display2;
			notifyDisplaySize();
			this.propagateChanges();
		}
	}

	public synchronized boolean isRgb16Display() {
		return rgb16_display;
	}

	public synchronized void setGrayscaleDisplay(boolean grayscale2) {
		if (grayscale2 != grayscale_display) {
			grayscale_display = grayscale2;
			notifyDisplaySize();
			this.propagateChanges();
		}
	}

	public synchronized boolean isGrayscaleDisplay() {
		return grayscale_display;
	}

	public synchronized void setBitmapDisplay(boolean bitmap_display2) {
		if (bitmap_display2 != bitmap_display) {
			bitmap_display = bitmap_display2;
			notifyDisplaySize();
			this.propagateChanges();
		}
	}

	public synchronized boolean isBitmapDisplay() {
		return bitmap_display;
	}

	public synchronized void setReverseArrowKeys(boolean reverse_arrow_keys2) {
		if (reverse_arrow_keys2 != reverse_arrow_keys) {
			reverse_arrow_keys = reverse_arrow_keys2;
			if (null != display)
				display.setInvertDirection(reverse_arrow_keys);
		}
	}

	public synchronized boolean isReverseArrowKeys() {
		return reverse_arrow_keys;
	}

	public synchronized void setDisplayClearColor(int clear_color2) {
		if (clear_color2 != clear_color) {
			clear_color = clear_color2;
			if (null != display)
				display.setBackgroundRgb(clear_color);
		}
	}

	public synchronized int getDisplayClearColor() {
		return clear_color;
	}

	/**
	 * Alignment moves the source within the display, so a change notifies subclasses and
	 * re-renders.
	 */
	public synchronized void setAlignment(int crop_gravity2) {
		if (crop_gravity2 != alignment) {
			alignment = crop_gravity2;
			onChanged();
			requestRender();
			this.propagateChanges();
		}
	}

	public synchronized int getAlignment() {
		return alignment;
	}

	/**
	 * Both limits take effect at once through updateTransformBounds.
	 */
	public synchronized void setMaxZoom(double max_zoom_as_level2) {
		max_zoom = max_zoom_as_level2;
		updateTransformBounds();
	}

	public synchronized void setMinZoom(double min_zoom_as_level2) {
		min_zoom = min_zoom_as_level2;
		updateTransformBounds();
	}

	/** Pans the view: the transform's horizontal offset, in display pixels */
	public synchronized void setOffsetX(double offset_x) {
		// The double is truncated to an int offset.
		transform.setOffsetX((int) offset_x);
	}

	/** Pans the view: the transform's vertical offset, in display pixels */
	public synchronized void setOffsetY(double offset_y) {
		transform.setOffsetY((int) offset_y);
	}

	public synchronized SharedFISTfonts getFonts() {
		return fonts;
	}

	public synchronized void setFonts(SharedFISTfonts ff) {
		fonts = ff;
	}

	/**
	 * Subclass hooks; by default no extra refresh is forced and the notifications do nothing.
	 */
	protected boolean shouldRefresh() {
		return false;
	}

	protected void onChanged() {
	}

	protected void onSourceChanged() {
	}

	protected void onRasterChanged() {
	}

	protected void onDisplayChanged(FISTuiRasterDisplay old_rendering_toolkit,
			FISTuiRasterDisplay new_rendering_toolkit) {
	}

	/**
	 * Called for monitored objects. Transform changes refit a turned view, re-render and sync the
	 * secondary selection; map changes and the screen timer re-render; render tickets end a
	 * pending render; secondary selection changes re-render when the selection graphic was
	 * rebuilt.
	 */
	protected void onLevelChanged(FISTobj lev) {
		if (lev == transform) {
			if (turnFit())
				applyFit(fit_w, fit_h);
			requestRender();
			// keep the secondary selection in step with the view transform
			if (null != secondary_selection) {
				secondary_selection.setCount(transform.getDepth());
				secondary_selection.setScale(transform.getScale());
			}

			onChanged();
		} else if ((lev == raster_map_b) || (lev == raster_map)) {
			requestRender();
		} else if (lev instanceof FISTengineTicket) {
			final FISTengineTicket ticket = (FISTengineTicket) lev;
			unmonitor(ticket);
			if (!ticket.isDone()) {
				FISTobj rsp = null;
				final FISTengine eng = ticket.getEngine();
				if (null != eng)
					rsp = eng.takeResponse(ticket);

				// A response for an older ticket is released without touching the display or the
				// pending state.
				if (render_pending && (ticket == render_ticket)) {
					render_pending = false;
					if (null != display) {
						if (null != rsp)
							display.refreshImage();
						else
							display.showBlank();

					}
					// complete is true only for a DisplayFISTengineResponse that reports done.
					boolean complete = false;
					if (null != rsp) {
						if (rsp instanceof DisplayFISTengineResponse)
							complete = ((DisplayFISTengineResponse) rsp).isDone();
						rsp.release();
					}

					// a finished interactive render is followed by a full quality one
					if (complete && (null != eng) && interactive_display
							&& (!low_quality_magnification || (null == transform) || (transform.getResolution() >= 65536))) {
						DisplayFISTengineRequest req = null;
						if (null != raster) {
							req = new DisplayFISTengineRequest(raster, transform, source_raster);
						} else if (null != graphic) {
							req = createGraphicRequest();
						}
						if (null != req) {
							if (null != overlay)
								req.addOverlay(overlay, filter_opacity);
							if (null != selection_graphic)
								req.addOverlay(selection_graphic, 1.0);
							if (null != graphic_layer)
								req.addOverlay(graphic_layer, graphic_opacity);
							req.setAlign(alignment);
							req.setQuality(2);
							req.setImageMap(raster_map_b)
									.setDisplayMap(raster_map).setGraphic(screen_graphic).markComplete();
							// The follow-up uses submit with the request marked complete, where
							// requestRender uses submitAsync.
							final FISTengineTicket connection = eng.submit(
									(Object) this,
									(FISTengineRequest) req);

							if (null != connection) {
								if (null != display)
									display.markNeedsRefresh();
								this.propagateChanges();
								monitor(connection);
								eng.closeOnResponse(connection);
								// The new ticket replaces the old one, so only its response will
								// end the pending render.
								render_ticket = connection;
								render_pending = true;
							}
						}
					}
				} else if (null != rsp) {
					rsp.release();
				}
			}
		} else if (lev == screen_timer) {
			// Once the timer fires, requestRender finds the expiry passed and calls updateScreens
			// before building the request.
			requestRender();
		} else if ((lev == secondary_selection) && updateSelectionGraphic()) {
			requestRender();
		}

	}

	/**
	 * Drops the current and the secondary selection
	 */
	protected void resetSelection(boolean visible) {
		if (null != selection) {
			if (null != display) {
				display.setSelectMode(0);
				display.setNotifyClicks((null != point_position) || (null != menu));
			}
			selection.setData((Object) null);
			selection = null;
			visible = true;
		}

		if (secondary_selection != null) {
			secondary_selection.clear();
			unmonitor(secondary_selection);
			dereference(secondary_selection);
			secondary_selection = null;
			visible = true;
		}
		if (updateSelectionGraphic())
			requestRender();
		else if (visible)
			propagateChanges();
	}

	/**
	 * Invalidates both selections and rebuilds the selection graphic
	 */
	protected void clearSelections() {
		if (null != selection)
			selection.clear();
		if (null != secondary_selection)
			secondary_selection.clear();
		updateSelectionGraphic();
	}

	/**
	 * True when a selection graphic existed before or exists now. With no secondary selection
	 * before or after, it is false and no render is needed.
	 */
	protected boolean updateSelectionGraphic() {

		boolean refresh = false;
		if (null != selection_graphic) {
			dereference((FISTobj) selection_graphic);
			refresh = true;
		}
		selection_graphic = buildSelectionGraphic(secondary_selection);
		if (null != selection_graphic) {
			reference(selection_graphic);
			refresh = true;
		}
		return refresh;
	}

	/**
	 * Cells take precedence over bounds; null when the selection has neither, so no overlay is
	 * added.
	 */
	private FISTgraphic buildSelectionGraphic(FISTselection r) {
		StdFISTgraphic result = null;
		if (null != r) {
			final int[] simple_row = r.getBounds();
			final int[][] advanced_row = r.getCells();
			if ((simple_row != null) || (advanced_row != null)) {
				result = new StdFISTgraphic();
				result.setDrawMode(2);
				// The selection's index is used as the pen color.
				int index = r.getIndex();
				// A negative index falls back to the default selection color.
				if (index < 0)
					index = default_selection_color;
				result.setPenColor(1, index);
				if (null != advanced_row)
					result.drawRingPattern(advanced_row);
				else
					result.drawRect(simple_row[0], simple_row[1], simple_row[2], simple_row[3]);
			}
		}
		return result;

	}

	/**
	 * Swaps the monitored display map; true only when it is a different object.
	 */
	protected boolean updateRasterMap(FISTrasterMap rmp) {
		if (rmp != raster_map) {
			unmonitor(raster_map);
			dereference((FISTobj) raster_map);
			raster_map = rmp;
			reference(raster_map);
			monitor((FISTobj) raster_map);
			return true;
		}
		return false;
	}

	/**
	 * Swaps the extra graphic layer; true only when it is a different object.
	 */
	protected boolean updateGraphic(FISTgraphic ms) {
		if (ms != graphic_layer) {
			dereference((FISTobj) graphic_layer);
			graphic_layer = ms;
			reference(graphic_layer);
			return true;
		}
		return false;
	}

	/**
	 * Swaps the monitored image map; true only when it is a different object.
	 */
	protected boolean updateRasterMapB(FISTrasterMap rmp) {
		if (rmp != raster_map_b) {
			unmonitor(raster_map_b);
			dereference((FISTobj) raster_map_b);
			raster_map_b = rmp;
			reference(raster_map_b);
			monitor((FISTobj) raster_map_b);
			return true;
		}
		return false;
	}

	/**
	 * The source's resolution or graphic scale, 0.0 without a source.
	 */
	protected double getSourceSize() {
		if (null != raster)
			return raster.getResolution();
		else if (null != graphic)
			return graphic.getScale();
		return 0.0;
	}

	protected FISTuiRasterDisplay getDisplay() {
		return display;
	}

	/**
	 * True when the rectangle overlaps the source's width and height from the origin, edges
	 * excluded. Example: x -5 with width 5 ends at 0 and does not overlap.
	 */
	protected boolean isRectVisible(int x, int y, int w, int h) {
		int render_width = -1, render_height = -1;
		if (null != raster) {
			render_width = raster.getWidth();
			render_height = raster.getHeight();
		} else if (null != graphic) {
			render_width = graphic.getWidth();
			render_height = graphic.getHeight();
		}

		return (x < render_width) && (y < render_height) && ((x + w) > 0) && ((y + h) > 0);
	}

	protected boolean intersectsSource(int x, int y, int w, int h) {
		int render_width = -1, render_height = -1;
		if (null != raster) {
			render_width = raster.getWidth();
			render_height = raster.getHeight();
		} else if (null != graphic) {
			render_width = graphic.getWidth();
			render_height = graphic.getHeight();
		}
		return FISTgeomUtils.segmentIntersectsRect(x, y, w, h, 0, 0, render_width, render_height);
	}

	/**
	 * Without a source both sizes are -1, so no point is inside.
	 */
	protected boolean isInsideSource(int x, int y) {
		int render_width = -1, render_height = -1;
		if (null != raster) {
			render_width = raster.getWidth();
			render_height = raster.getHeight();

		} else if (null != graphic) {
			render_width = graphic.getWidth();
			render_height = graphic.getHeight();
		}
		return (x >= 0) && (y >= 0) && (x < render_width) && (y < render_height);
	}

	/**
	 * Maps a keypad position (1..9) through the rotation and mirroring of the view
	 */
	protected int transformIndex(int index) {
		int[] swap = null;

		switch (this.transform.getDepth()) {
			case 90:
				swap = new int[]{0,
						7,  4,  1,
						8,  5,  2,
						9,  6,  3};
				break;
			case 180:
				swap = new int[]{0,
						9,  8,  7,
						6,  5,  4,
						3,  2,  1};
				break;
			case 270:
				swap = new int[]{0,
						3,  6,  9,
						2,  5,  8,
						1,  4,  7};
				break;
			default:
				break;
		}
		if ((null != swap) && (index >= 0) && (index < swap.length))
			index = swap[index];

		if (transform.isRotated()) {
			final int[] hswap = new int[]{0,
					3,  2,  1,
					6,  5,  4,
					9,  8,  7};
			if ((index >= 0) && (index < hswap.length))
				index = hswap[index];
		}
		if (transform.isFlipped()) {
			final int[] vswap = new int[]{0,
					7,  8,  9,
					4,  5,  6,
					1,  2,  3};
			if ((index >= 0) && (index < vswap.length))
				index = vswap[index];
		}
		return index;
	}

	/**
	 * Maps a source point to display coordinates
	 */
	protected boolean mapToDisplay(int x, int y, int[] xy) {
		if (null == source_raster)
			return false;
		final int canvas_width = source_raster.getWidth();
		final int canvas_height = source_raster.getHeight();
		int render_width = -1, render_height = -1;
		double render_scale = -1;
		if (null != raster) {
			render_width = raster.getWidth();
			render_height = raster.getHeight();
			render_scale = raster.getAspectRatio();
		} else if (null != graphic) {
			x -= graphic.getLeft();
			y -= graphic.getTop();
			render_width = graphic.getWidth();
			render_height = graphic.getHeight();
		}

		if ((render_width > 0) && (render_height > 0) && (canvas_width > 0) && (canvas_height > 0)) {
			if (transform.isRotated())
				x = render_width - x;
			if (transform.isFlipped())
				y = render_height - y;

			int transform_res = transform.getResolution();
			int transform_res2 = transform_res;
			// A resolution that is not positive would divide by zero, so mapping fails.
			if ((transform_res <= 0) || (transform_res2 <= 0))
				return false;

			// correct for non-square source pixels
			if (!(render_scale <= 0)) {
				if (render_scale < 1.0) {
					transform_res2 *= render_scale;
				} else if (render_scale > 1.0) {
					transform_res /= render_scale;
				}
			}

			switch (transform.getDepth()) {
				case 90: {
					long xx = 0;
					int xpan = 0;
					switch (alignment) {
						case 1:
						case 4:
						case 7:
							xx = (long) render_height << 16;
							break;
						case 2:
						case 5:
						case 8:
							xx = (long) render_height << 15;
							xpan = canvas_width / 2;
							break;
						case 3:
						case 6:
						case 9:
							xpan = canvas_width;
							break;
						default:
							break;
					}
					long yy = 0;
					int ypan = 0;
					switch (alignment) {
						case 4:
						case 5:
						case 6:
							yy = (long) render_width << 15;
							ypan = canvas_height / 2;
							break;
						case 7:
						case 8:
						case 9:
							yy = (long) render_width << 16;
							ypan = canvas_height;
							break;
						default:
							break;
					}
					xy[0] = (int) (-(((long) y << 16) - xx) / transform_res2 + xpan);
					xy[1] = (int) ((((long) x << 16) - yy) / transform_res + ypan);
					break;
				}
				case 180: {
					long xx = 0;
					int xpan = 0;
					switch (alignment) {
						case 1:
						case 4:
						case 7:
							xx = (long) render_width << 16;
							break;
						case 2:
						case 5:
						case 8:
							xx = (long) render_width << 15;
							xpan = canvas_width / 2;
							break;
						case 3:
						case 6:
						case 9:
							xpan = canvas_width;
							break;
						default:
							break;
					}
					long yy = 0;
					int ypan = 0;
					switch (alignment) {
						case 1:
						case 2:
						case 3:
							yy = (long) render_height << 16;
							break;
						case 4:
						case 5:
						case 6:
							yy = (long) render_height << 15;
							ypan = canvas_height / 2;
							break;
						case 7:
						case 8:
						case 9:
							ypan = canvas_height;
							break;
						default:
							break;
					}
					xy[0] = (int) (-(((long) x << 16) - xx) / transform_res + xpan);
					xy[1] = (int) (-(((long) y << 16) - yy) / transform_res2 + ypan);
					break;
				}
				case 270: {
					long xx = 0;
					int xpan = 0;
					switch (alignment) {
						case 2:
						case 5:
						case 8:
							xx = (long) render_height << 15;
							xpan = canvas_width / 2;
							break;
						case 3:
						case 6:
						case 9:
							xx = (long) render_height << 16;
							xpan = canvas_width;
							break;
						default:
							break;
					}
					long yy = 0;
					int ypan = 0;
					switch (alignment) {
						case 1:
						case 2:
						case 3:
							yy = (long) render_width << 16;
							break;
						case 4:
						case 5:
						case 6:
							yy = (long) render_width << 15;
							ypan = canvas_height / 2;
							break;
						case 7:
						case 8:
						case 9:
							ypan = canvas_height;
							break;
						default:
							break;
					}
					xy[0] = (int) ((((long) y << 16) - xx) / transform_res2 + xpan);
					xy[1] = (int) (-(((long) x << 16) - yy) / transform_res + ypan);
					break;
				}
				default: {
					long xx = 0;
					int xpan = 0;
					switch (alignment) {
						case 2:
						case 5:
						case 8:
							xx = (long) render_width << 15;
							xpan = canvas_width / 2;
							break;
						case 3:
						case 6:
						case 9:
							xx = (long) render_width << 16;
							xpan = canvas_width;
							break;
						default:
							break;
					}
					long yy = 0;
					int ypan = 0;
					switch (alignment) {
						case 4:
						case 5:
						case 6:
							yy = (long) render_height << 15;
							ypan = canvas_height / 2;
							break;
						case 7:
						case 8:
						case 9:
							yy = (long) render_height << 16;
							ypan = canvas_height;
							break;
						default:
							break;
					}
					xy[0] = (int) ((((long) x << 16) - xx) / transform_res + xpan);
					xy[1] = (int) ((((long) y << 16) - yy) / transform_res2 + ypan);
					break;
				}
			}

			// apply the view pan
			xy[0] += transform.getOffsetX();
			xy[1] += transform.getOffsetY();

			return true;
		}
		return false;
	}

	/**
	 * Maps a display point to source coordinates
	 */
	protected boolean mapToSource(int x, int y, int[] xy) {
		if (null == source_raster)
			return false;
		// undo the view pan first
		final int x2 = x - transform.getOffsetX();
		final int y2 = y - transform.getOffsetY();
		final int canvas_width = source_raster.getWidth();
		final int canvas_height = source_raster.getHeight();
		int render_x = 0, render_y = 0, render_width = -1, render_height = -1;
		double render_scale = -1;
		if (null != raster) {
			render_width = raster.getWidth();
			render_height = raster.getHeight();
			render_scale = raster.getAspectRatio();
		} else if (null != graphic) {
			render_x = graphic.getLeft();
			render_y = graphic.getTop();
			render_width = graphic.getWidth();
			render_height = graphic.getHeight();
		}

		if ((render_width > 0) && (render_height > 0) && (canvas_width > 0) && (canvas_height > 0)) {
			int transform_res = transform.getResolution();
			int transform_res2 = transform_res;
			if ((transform_res <= 0) || (transform_res2 <= 0))
				return false;

			// correct for non-square source pixels
			if (!(render_scale <= 0)) {
				if (render_scale < 1.0) {
					transform_res2 *= render_scale;
				} else if (render_scale > 1.0) {
					transform_res /= render_scale;
				}
			}

			switch (transform.getDepth()) {
				case 90: {
					long xx = 0;
					long xoff = 0;
					switch (alignment) {
						case 4:
						case 5:
						case 6:
							xx = (long) canvas_height * transform_res / 2L;
							xoff = (long) render_width << 15;
							break;
						case 7:
						case 8:
						case 9:
							xx = (long) canvas_height * transform_res;
							xoff = (long) render_width << 16;
							break;
						default:
							break;
					}
					long yy = 0;
					long yoff = 0;
					switch (alignment) {
						case 1:
						case 4:
						case 7:
							yoff = (long) render_height << 16;
							break;
						case 2:
						case 5:
						case 8:
							yy = (long) canvas_width * transform_res2 / 2L;
							yoff = (long) render_height << 15;
							break;
						case 3:
						case 6:
						case 9:
							yy = (long) canvas_width * transform_res2;
							break;
						default:
							break;
					}
					// The shift applies to the whole sum and floors toward negative infinity,
					// where mapToDisplay's division truncates toward zero.
					xy[0] = render_x + (int) ((long) y2 * transform_res - xx + xoff >> 16);
					xy[1] = render_y + (int) (-((long) x2 * transform_res2 - yy) + yoff >> 16);
					break;
				}
				case 180: {
					long xx = 0;
					long xoff = 0;
					switch (alignment) {
						case 1:
						case 4:
						case 7:
							xoff = (long) render_width << 16;
							break;
						case 2:
						case 5:
						case 8:
							xx = (long) canvas_width * transform_res / 2L;
							xoff = (long) render_width << 15;
							break;
						case 3:
						case 6:
						case 9:
							xx = (long) canvas_width * transform_res;
							break;
						default:
							break;
					}
					long yy = 0;
					long yoff = 0;
					switch (alignment) {
						case 1:
						case 2:
						case 3:
							yoff = (long) render_height << 16;
							break;
						case 4:
						case 5:
						case 6:
							yy = (long) canvas_height * transform_res2 / 2L;
							yoff = (long) render_height << 15;
							break;
						case 7:
						case 8:
						case 9:
							yy = (long) canvas_height * transform_res2;
							break;
						default:
							break;
					}
					xy[0] = render_x + (int) (-((long) x2 * transform_res - xx) + xoff >> 16);
					xy[1] = render_y + (int) (-((long) y2 * transform_res2 - yy) + yoff >> 16);
					break;
				}
				case 270: {
					long xx = 0;
					long xoff = 0;
					switch (alignment) {
						case 1:
						case 2:
						case 3:
							xoff = (long) render_width << 16;
							break;
						case 4:
						case 5:
						case 6:
							xx = (long) canvas_height * transform_res / 2L;
							xoff = (long) render_width << 15;
							break;
						case 7:
						case 8:
						case 9:
							xx = (long) canvas_height * transform_res;
							break;
						default:
							break;
					}
					long yy = 0;
					long yoff = 0;
					switch (alignment) {
						case 2:
						case 5:
						case 8:
							yy = (long) canvas_width * transform_res2 / 2L;
							yoff = (long) render_height << 15;
							break;
						case 3:
						case 6:
						case 9:
							yy = (long) canvas_width * transform_res2;
							yoff = (long) render_height << 16;
							break;
						default:
							break;
					}
					xy[0] = render_x + (int) (-((long) y2 * transform_res - xx) + xoff >> 16);
					xy[1] = render_y + (int) ((long) x2 * transform_res2 - yy + yoff >> 16);
					break;
				}
				default: {
					long xx = 0;
					long xoff = 0;
					switch (alignment) {
						case 2:
						case 5:
						case 8:
							xx = (long) canvas_width * transform_res / 2L;
							xoff = (long) render_width << 15;
							break;
						case 3:
						case 6:
						case 9:
							xx = (long) canvas_width * transform_res;
							xoff = (long) render_width << 16;
							break;
						default:
							break;
					}
					long yy = 0;
					long yoff = 0;
					switch (alignment) {
						case 4:
						case 5:
						case 6:
							yy = (long) canvas_height * transform_res2 / 2L;
							yoff = (long) render_height << 15;
							break;
						case 7:
						case 8:
						case 9:
							yy = (long) canvas_height * transform_res2;
							yoff = (long) render_height << 16;
							break;
						default:
							break;
					}
					xy[0] = render_x + (int) ((long) x2 * transform_res - xx + xoff >> 16);
					xy[1] = render_y + (int) ((long) y2 * transform_res2 - yy + yoff >> 16);
					break;
				}
			}
			if (transform.isRotated())
				xy[0] = render_width - xy[0];
			if (transform.isFlipped())
				xy[1] = render_height - xy[1];
			return true;
		}
		return false;
	}

	/**
	 * Maps a display rectangle to a source rectangle {x, y, w, h}
	 */
	protected int[] toSourceRect(int x, int y, int w, int h) {
		int[] rect = new int[4];
		if (!mapToSource(x, y, rect))
			return null;
		int x2 = rect[0];
		int y2 = rect[1];
		if (!mapToSource(x + w - 1, y + h - 1, rect))
			return null;
		int x3 = rect[0];
		int y3 = rect[1];
		if (x2 > x3) {
			int xtmp = x2;
			x2 = x3;
			x3 = xtmp;
		}
		if (y2 > y3) {
			int ytmp = y2;
			y2 = y3;
			y3 = ytmp;
		}
		rect[0] = x2;
		rect[1] = y2;
		rect[2] = (x3 - x2 + 1);
		rect[3] = (y3 - y2 + 1);
		return rect;
	}

	/**
	 * Submits a render request to the engine, or just refreshes when none can be made
	 */
	protected void requestRender() {
		if (null != engine) {
			// The pan ranges are fitted to the current sizes before the transform goes into the
			// request.
			fitTransform();
			refreshMonitor(transform);
			// Quality 2 unless the display is interactive or a magnified view is rendered at low
			// quality.
			int fidelity = 2;
			if (interactive_display)
				fidelity = 1;
			else if (low_quality_magnification && (null != transform)
					&& (transform.getResolution() < 65536))
				fidelity = 1;

			refreshMonitor(raster_map_b);
			refreshMonitor(raster_map);

			// Both a passed expiry and the marker 1 rebuild the screens before they go into the
			// request.
			if ((screen_expiry != 0) && (screen_expiry <= System.currentTimeMillis()))
				updateScreens();

			DisplayFISTengineRequest req = null;
			// false when only the screens are drawn
			boolean complete = true;
			if (null != raster) {
				req = new DisplayFISTengineRequest(raster, transform, source_raster);
			} else if (null != graphic) {
				req = createGraphicRequest();
			} else if (null != screen_graphic) {
				req = new DisplayFISTengineRequest(source_raster);
				complete = false;
			}
			if (null != req) {
				if (complete) {
					if (null != overlay)
						req.addOverlay(overlay, filter_opacity);
					if (null != selection_graphic)
						req.addOverlay(selection_graphic, 1.0);
					if (null != graphic_layer)
						req.addOverlay(graphic_layer, graphic_opacity);
					req.setAlign(alignment);
					req.setQuality(fidelity);
					req.setImageMap(raster_map_b)
							.setDisplayMap(raster_map);
				}
				req.setGraphic(screen_graphic);
				final FISTengineTicket connection = engine.submitAsync(this, req);
				if (null != connection) {
					if ((null != display)) {
						display.markNeedsRefresh();
					}

					this.propagateChanges();

					monitor(connection);
					engine.closeOnResponse(connection);
					render_ticket = connection;
					render_pending = true;
					return;
				}
			}
		}
		// Reached without an engine, without anything to render, or when the engine gives no
		// ticket.
		render_pending = false;

		propagateChanges();
		if ((null != display))
			display.showBlank();
	}

	/**
	 * Graphic request carrying the hide-rasters setting and a layer filter for each category.
	 */
	private DisplayFISTengineRequest createGraphicRequest() {
		DisplayFISTengineRequest req = new DisplayFISTengineRequest(graphic, transform, source_raster);
		if (hide_rasters)
			req.hideRasters();
		if (null != graphic_filters) {
			Enumeration en = graphic_filters.keys();
			while (en.hasMoreElements()) {
				Object k = en.nextElement();
				req.putLayerFilter(k, (FISTgraphicFilter) graphic_filters.get(k));
			}
		}
		return req;
	}

	/**
	 * Limits the pan range of the transform to the part of the source outside the display
	 */
	protected void fitTransform() {
		if (null == source_raster)
			return;
		final int canvas_width = source_raster.getWidth();
		final int canvas_height = source_raster.getHeight();

		int render_width = -1, render_height = -1;
		double render_scale = -1;
		if (null != raster) {
			render_width = raster.getWidth();
			render_height = raster.getHeight();
			render_scale = raster.getAspectRatio();
		} else if (null != graphic) {
			render_width = graphic.getWidth();
			render_height = graphic.getHeight();
		}

		if ((render_width <= 0) || (render_height <= 0) || (canvas_width <= 0)
				|| (canvas_height <= 0)) {
			// Without sizes the zoom is reset and the ranges are cleared.
			transform.resetZoom();
			transform.clearRanges();
			return;
		}
		int zoom_resolution = transform.getResolution();
		int zoom_resolution2 = zoom_resolution;
		// A resolution that is not positive leaves the ranges untouched.
		if ((zoom_resolution <= 0) || (zoom_resolution2 <= 0))
			return;
		if (!(render_scale <= 0)) {
			if (render_scale < 1.0) {
				zoom_resolution2 *= render_scale;
			} else if (render_scale > 1.0) {
				zoom_resolution /= render_scale;
			}
		}
		// source size at the current zoom
		int level_w = (int) (((long) render_width << 16) / zoom_resolution);
		int level_h = (int) (((long) render_height << 16) / zoom_resolution2);
		switch (transform.getDepth()) {
			case 90:
			case 270: {
				int tmp = level_w;
				level_w = level_h;
				level_h = tmp;
				break;
			}
			default:
				break;
		}
		final int excess_w = level_w - canvas_width;
		final int excess_h = level_h - canvas_height;
		int min_x = 0;
		int min_y = 0;
		switch (alignment) {
			case 1:
			case 4:
			case 7:
				min_x = -excess_w;
				break;
			case 2:
			case 5:
			case 8:
				min_x = -excess_w / 2;
				break;
			default:
				break;
		}
		switch (alignment) {
			case 1:
			case 2:
			case 3:
				min_y = -excess_h;
				break;
			case 4:
			case 5:
			case 6:
				min_y = -excess_h / 2;
				break;
			default:
				break;
		}
		int max_x;
		if (excess_w > 0) {
			max_x = min_x + excess_w;
		} else {
			min_x = 0;
			max_x = 0;
		}
		int max_y;
		if (excess_h > 0) {
			max_y = min_y + excess_h;
		} else {
			min_y = 0;
			max_y = 0;
		}
		transform.setXRange(min_x, max_x);
		transform.setYRange(min_y, max_y);
		// The transform saved by setZoomLevel gets the same ranges.
		if (null != fit_transform) {
			fit_transform.setXRange(min_x, max_x);
			fit_transform.setYRange(min_y, max_y);
		}
	}

	/**
	 * Passes the current display size to the engine so that a new display raster is built
	 */
	protected void notifyDisplaySize() {
		if (null != source_raster && null != display) {
			int[] canvas_size = new int[2];
			canvas_size[0] = source_raster.getWidth();
			canvas_size[1] = source_raster.getHeight();

			if (null != engine) {
				engine.setIdleProc(this, canvas_size);
			} else {
				pending_size = canvas_size;
			}
		}
	}

	/**
	 * Installs the display raster and recomputes the view for its size. The zoom level is read
	 * before any fit, because applyFit changes the transform and getZoomLevel would then report 0.
	 */
	protected void applySourceRaster(FISTraster srr) {
		if (srr == source_raster)
			return;
		if (null != source_raster)
			dereference((FISTobj) source_raster);
		source_raster = srr;
		reference(source_raster);
		if (null != display)
			display.setRaster(source_raster);
		// recompute the screens on the next render
		if (null != screens) {
			// The marker 1 is already past, so the next requestRender rebuilds the screens against
			// the new size.
			screen_expiry = 1;
		}
		onRasterChanged();
		updateTransformBounds();
		final int zoom = getZoomLevel();
		// A pending fit wins; otherwise a fit still in effect is reapplied so it follows the new
		// display size.
		if (!pending_fit_w && !pending_fit_h) {
			if ((fit_w || fit_h) && transform.matches(zoom_transform, false))
				applyFit(fit_w, fit_h);
		} else
			applyFit(pending_fit_w, pending_fit_h);
		if (0 < zoom)
			setZoomLevel(zoom);
		requestRender();
	}

	/**
	 * Sets every default, creates the view transform with the zoom range 1 to 1600, then reads the
	 * display flags.
	 */
	public DisplayFISTclient() {
		super();
		pending_size = null;
		source_raster = null;
		display = null;
		displayWidth = 0.0;
		displayHeight = 1.0;
		raster = null;
		graphic = null;
		graphic_filters = null;
		raster_map_b = null;
		overlay = null;
		filter_opacity = 1.0;
		graphic_layer = null;
		graphic_opacity = 1.0;
		raster_map = null;
		user_data = null;
		screens = null;
		screen_graphic = null;
		screen_expiry = 0;
		screen_timer = null;
		render_pending = false;
		pending_fit_w = false;
		pending_fit_h = false;
		pending_scale = 0;
		pending_zoom = 0;
		fit_w = false;
		fit_h = false;
		zoom_transform = null;
		zoom_anchor = 0;
		fit_transform = null;
		fit_windows = false;
		reverse_view = false;
		zoom_factor = 200;
		default_selection_color = 0x8080;
		selection = null;
		secondary_selection = null;
		selection_graphic = null;
		right_position = null;
		point_position = null;
		menu = null;

		// The transform is referenced and monitored here, so transform changes reach
		// onLevelChanged from the start.
		transform = new StdFISTrasterTransform();
		transform.setZoomRange(1.0, 16.0 * 100);
		reference(transform);
		monitor(transform);

		min_zoom = 0;
		max_zoom = 0;
		alignment = 5; // centre

		clear_color = 64;
		// Each flag is read through getFlag from the base class.
		reverse_arrow_keys = getFlag("imaging.reverse_arrow_keys");
		bitmap_display = getFlag("imaging.bitmap_display");
		grayscale_display = getFlag("imaging.grayscale_display");
		rgb16_display = getFlag("imaging.rgb16_display");
		rgb565_display = getFlag("imaging.rgb565_display");
		low_quality_magnification = getFlag("imaging.low_quality_magnification");
		interactive_display = getFlag("imaging.interactive_display");
		hide_rasters = getFlag("imaging.hide_rasters");
	}
}
