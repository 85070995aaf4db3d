/*
 * Supplies shared AWT helpers through one lazily created instance held in a static field. The
 * static entry points call getInstance, or peekInstance where they must not create one, and
 * forward to instance methods. Those methods own the image caches, the image accessor and provider
 * lists, the record of produced images, and a map from root containers to registered components.
 * Images are loaded by name, or rendered as supersampled frame and border images, box images or
 * run-length-coded images, and each one made through produceImage is recorded so destroy can flush
 * it. Tooltips keep separate static state under the class lock, and an id issued by showTooltip
 * must still match when a delayed display or a cancel arrives.
 */
package sybeVel.ui.awt;

import sybeVel.FISTmatrixUtils;
import sybeVel.FISTobj;
import sybeVel.FISTsystemUI;
import sybeVel.LocalFISTenvDestroyable;
import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.BaseFISTrasterZoom;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTgraphicRasterizer;
import sybeVel.imaging.StdFISTrasterTransform;
import sybeVel.imaging.awt.AwtFISTrasterImageProducer;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.image.FilteredImageSource;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The <code>sybeVel.ui.awt.AwtFISTuiUtils</code> is a carrier
 * for common AWT resources and methods.
 **/
public class AwtFISTuiUtils implements LocalFISTenvDestroyable, FISTsystemUI {
	/**
	 * Tooltip state is static and shared by every caller. tooltipId grows with each showTooltip so
	 * that stale ids can be told apart. tooltipState moves from IDLE to PENDING to REQUESTED to
	 * DISPLAYED, and a reset returns it to IDLE.
	 */
	static private AwtFISTuiTooltip tooltip = null;
	static private String tooltipText = null;
	static private int tooltipX = 0;
	static private int tooltipY = 0;
	static private Component tooltipComponent = null;
	static private Rectangle tooltipOffset = null;
	static private int tooltipId = 0;
	static private final int TOOLTIP_IDLE = 0;
	static private final int TOOLTIP_PENDING = 1;
	static private final int TOOLTIP_REQUESTED = 2;
	static private final int TOOLTIP_DISPLAYED = 3;
	static private int tooltipState = TOOLTIP_IDLE;

	/**
	 * Resets only when tid is the current id, so cancelling an id that a newer showTooltip has
	 * replaced leaves the newer tooltip alone.
	 */
	static synchronized public void cancelTooltip(int tid) {
		if (tid == tooltipId)
			resetTooltip();
	}

	/**
	 * Any earlier tooltip is removed first. A null component or empty text then returns -1 without
	 * issuing a new id. br, when given, replaces the component's size and shifts its origin in
	 * doTooltip, and cx, cy are made relative to br's origin there.
	 */
	static synchronized public int showTooltip(Component c, Rectangle br, int cx, int cy, String s) {
		resetTooltip();
		if (c == null || s == null || s.length() <= 0)
			return (-1);
		tooltipId++;
		tooltipState = TOOLTIP_PENDING;
		tooltipComponent = c;
		tooltipOffset = br;
		tooltipX = cx;
		tooltipY = cy;
		tooltipText = s;
		// The timer object gets the new id and 500. doTooltip acts only when given this same id
		// while the state is still PENDING.
		new AwtFISTuiUtilsTooltipTimer(tooltipId, 500);
		return (tooltipId);
	}

	/**
	 * Builds the tooltip rectangle in the coordinates of the nearest Window or Applet ancestor and
	 * attaches the tooltip to that container.
	 */
	static synchronized void doTooltip(int tid) {
		if (tid == tooltipId && tooltipState == TOOLTIP_PENDING) {
			// State becomes REQUESTED before any early return, so a failed lookup leaves no
			// PENDING id that could be shown later; the next reset just returns to IDLE.
			tooltipState = TOOLTIP_REQUESTED;
			if (tooltipComponent == null)
				return;
			Rectangle rr = tooltipComponent.bounds();
			if (rr == null)
				return;
			int tx = tooltipX;
			int ty = tooltipY;
			// With an offset, the rectangle moves by the offset's origin and takes its size, and
			// the point becomes relative to that origin. Example: bounds at (10,5) and offset
			// (2,3,40,12) give rr (12,8,40,12) and tx = cx - 2.
			if (tooltipOffset != null) {
				rr.x += tooltipOffset.x;
				rr.y += tooltipOffset.y;
				rr.width = tooltipOffset.width;
				rr.height = tooltipOffset.height;
				tx -= tooltipOffset.x;
				ty -= tooltipOffset.y;
			}
			// Each intermediate container's location is added until a Window or Applet is reached;
			// that ancestor's own location is not added. Example: rr at (12,8) in a panel at
			// (20,30) inside a Window becomes (32,38).
			Container cc = tooltipComponent.getParent();
			while (cc != null)
				if (cc instanceof Window || cc instanceof java.applet.Applet)
					break;
				else {
					Point lp = cc.location();
					if (lp != null) {
						rr.x += lp.x;
						rr.y += lp.y;
					}
					cc = cc.getParent();
				}
			// Without a Window or Applet ancestor there is nothing to attach to, so the state
			// stays REQUESTED and nothing is shown.
			if (cc == null)
				return;
			tooltip = new AwtFISTuiTooltip(cc, rr, tx, ty, tooltipText);
			tooltipState = TOOLTIP_DISPLAYED;
		}
	}

	/**
	 * Not synchronized itself, but both callers are static synchronized, so the class lock is
	 * held. Only a DISPLAYED tooltip is disposed, because in the other states none has been built.
	 */
	private static void resetTooltip() {
		switch (tooltipState) {
			case TOOLTIP_DISPLAYED:
				if (tooltip != null)
					tooltip.dispose();
		}
		tooltipState = TOOLTIP_IDLE;
		tooltip = null;
	}

	/**
	 * Clears the singleton first, so later getInstance calls build a new instance instead of
	 * reusing this emptied one. Images in every cache and in loadedImages go through flushImage,
	 * and accessors are destroyed. Providers are destroyed only where already resolved to
	 * accessors; unresolved names are just dropped. Each field is left null, so cache-backed
	 * methods called afterwards return null and addImage records nothing.
	 */
	@Override
	synchronized public void destroy() {
		resetInstance();
		if (rootComponents != null) {
			rootComponents.clear();
			rootComponents = null;
		}
		if (imageCache != null) {
			Enumeration ee = imageCache.elements();
			while (ee.hasMoreElements())
				flushImage((Image) ee.nextElement());
			imageCache.clear();
			imageCache = null;
		}
		// tintedCache holds one table per tint colour, each mapping a source image to its tinted
		// copy, so both levels are walked.
		if (tintedCache != null) {
			Enumeration ee = tintedCache.elements();
			while (ee.hasMoreElements()) {
				Hashtable hh = (Hashtable) ee.nextElement();
				Enumeration ff = hh.elements();
				while (ff.hasMoreElements())
					flushImage((Image) ff.nextElement());
				hh.clear();
			}
			tintedCache.clear();
			tintedCache = null;
		}
		if (framedCache != null) {
			Enumeration ee = framedCache.elements();
			while (ee.hasMoreElements())
				flushImage((Image) ee.nextElement());
			framedCache.clear();
			framedCache = null;
		}
		if (simpleCache != null) {
			Enumeration ee = simpleCache.elements();
			while (ee.hasMoreElements())
				flushImage((Image) ee.nextElement());
			simpleCache.clear();
			simpleCache = null;
		}
		if (imageAccessors != null) {
			for (int xx = 0; xx < imageAccessors.size(); xx++) {
				AwtFISTuiImageAccessor ia = (AwtFISTuiImageAccessor) imageAccessors.elementAt(xx);
				if (ia != null)
					ia.destroy();
			}
			imageAccessors.removeAllElements();
			imageAccessors = null;
		}
		if (imageProviders != null) {
			for (int xx = 0; xx < imageProviders.size(); xx++) {
				Object ip = imageProviders.elementAt(xx);
				if (ip instanceof AwtFISTuiImageAccessor)
					((AwtFISTuiImageAccessor) ip).destroy();
			}
			imageProviders.removeAllElements();
			imageProviders = null;
		}
		if (loadedImages != null) {
			for (int xx = 0; xx < loadedImages.size(); xx++)
				flushImage((Image) loadedImages.elementAt(xx));
			loadedImages.removeAllElements();
			loadedImages = null;
		}
	}

	/**
	 * Each clipboard method gets a fresh wrapper from getClipboard and returns null, or does
	 * nothing, when no system clipboard is available.
	 */
	public FISTraster getClipboardImage() {
		AwtFISTuiClipboard clip = getClipboard();
		if (clip != null)
			return (clip.getImage());
		return (null);
	}

	public void setClipboardImage(FISTraster r) {
		AwtFISTuiClipboard clip = getClipboard();
		if (clip != null)
			clip.setImage(r);
	}

	public String getClipboardText() {
		AwtFISTuiClipboard clip = getClipboard();
		if (clip != null)
			return (clip.getText());
		return (null);
	}

	public void setClipboardText(String title) {
		AwtFISTuiClipboard clip = getClipboard();
		if (clip != null)
			clip.setText(title);
	}

	/**
	 * Only the two UI classes tested here are disposed; any other component is left untouched.
	 */
	static public void flushComponent(Component c) {
		if (c instanceof AwtFISTuiCanvas)
			((AwtFISTuiCanvas) c).dispose();
		else if (c instanceof AwtFISTuiPanel)
			((AwtFISTuiPanel) c).dispose();
	}

	/**
	 * Any Exception, such as a SecurityException where the system clipboard is denied, ends in
	 * null. So does NoSuchMethodError, which is not an Exception and needs its own catch.
	 */
	static public AwtFISTuiClipboard getClipboard() {
		try {
			Toolkit tk = Toolkit.getDefaultToolkit();
			if (tk != null) {
				Clipboard cb = tk.getSystemClipboard();
				if (cb != null)
					return (new AwtFISTuiClipboard(cb));
			}
		}catch (NoSuchMethodError ex) {
		}catch (Exception ex) {
		}
		return (null);
	}

	/**
	 * c must be non-null, since only NoSuchMethodError is caught.
	 */
	static public void beep(Component c) {
		try {
			Toolkit tk = c.getToolkit();
			if (tk != null)
				tk.beep();
		}catch (NoSuchMethodError ex) {
		}
	}

	/**
	 * Reports false when the runtime lacks isFocusTraversable.
	 */
	static public boolean isFocusable(Component c) {
		try {
			return (c.isFocusTraversable());
		}catch (NoSuchMethodError ex) {
		}
		return (false);
	}

	/**
	 * The component that keeps the focus other than c, or null; used to hand the focus back.
	 */
	static public Component getPreviousFocus(Component c) {
		try {
			// Null both when c is itself the permanent focus owner and when the focus manager
			// method is missing.
			Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			return (owner == c) ? null : owner;
		}catch (NoSuchMethodError ex) {
		}
		return (null);
	}

	/**
	 * Falls back to c itself as the lock object, so callers always have something to synchronize
	 * on.
	 */
	static public Object getTreeLock(Component c) {
		try {
			return (c.getTreeLock());
		}catch (NoSuchMethodError ex) {
		}
		return (c);
	}

	/**
	 * Returns 0 when countItems is missing.
	 */
	static public int countChoiceItems(Choice ch) {
		try {
			return (ch.countItems());
		}catch (NoSuchMethodError ex) {
		}
		return (0);
	}

	static public void setFieldText(TextField tf, String tt) {
		try {
			tf.setText(tt);
		}catch (NoSuchMethodError ex) {
		}
	}

	/**
	 * The environment flag picks a separate repainter object or AWT's own repaint(delay), where
	 * delay is the longest time in milliseconds before the update.
	 */
	static public void repaintDelayed(Component c, int delay) {
		if (LocalFISTenvironment.useRepaintThread())
			new AwtFISTuiUtilsRepainter(c, delay);
		else
			c.repaint(delay);
	}

	/**
	 * Only direct children are checked. The first child whose size differs from its preferred size
	 * triggers one revalidate of cc, and later children are not examined.
	 */
	static public void revalidateChildren(Container cc) {
		if (cc == null)
			return;
		Component[] cc2 = cc.getComponents();
		if (cc2 == null)
			return;
		for (int xx = 0; xx < cc2.length; xx++)
			if (isSizeChanged(cc2[xx])) {
				revalidate(cc);
				return;
			}
	}

	/**
	 * Invalidating first forces validate to lay cc out again; validate alone skips a container
	 * still marked valid.
	 */
	static public void revalidate(Container cc) {
		invalidateComponent(cc);
		cc.validate();
	}

	static public void invalidateComponent(Component c) {
		try {
			c.invalidate();
		}catch (NoSuchMethodError ex) {
		}
	}

	/**
	 * A null component or null dimensions count as unchanged. Example: size 100x20 with preferred
	 * size 120x20 gives true.
	 */
	static public boolean isSizeChanged(Component c) {
		if (c == null)
			return (false);
		Dimension rs = c.size();
		Dimension ps = c.preferredSize();
		return (rs != null
			&& ps != null
			&& (ps.width != rs.width
				|| ps.height != rs.height));
	}

	/**
	 * Maps the topmost ancestor of a registered component to that component, so one component is
	 * kept per root and a later registration under the same root replaces the earlier one.
	 */
	private Hashtable rootComponents = null;

	/**
	 * Returns the component registered under the same root as c, so any component in a window
	 * reaches the one registered for it.
	 */
	public Component getComponent(Component c) {
		if (c == null)
			return (null);
		return ((Component) rootComponents.get(rootOf(c)));
	}

	static public Component findComponent(Component c) {
		AwtFISTuiUtils u = getInstance();
		return (u.getComponent(c));
	}

	public void putComponent(Component c) {
		if (c == null)
			return;
		rootComponents.put(rootOf(c), c);
	}

	static public void registerComponent(Component c) {
		AwtFISTuiUtils u = getInstance();
		u.putComponent(c);
	}

	/**
	 * Walks getParent to the top; a component without a parent is its own root.
	 */
	private Object rootOf(Component c) {
		Component r = c;
		Component p = c.getParent();
		while (p != null) {
			r = p;
			p = p.getParent();
		}
		return (r);
	}

	/**
	 * Linear search over the even slots of the table. The value right after the first match is
	 * returned, and a code not in the table gives -1.
	 */
	static public int mapCode(int kc) {
		// pairs of AWT key code and the matching toolkit key code
		int kcc[] = {
			1006,	3,
			1007,	4,
			1004,	1,
			1005,	2,
			1025,	6,
			1002,	11,
			1003,	12,
			1000,	21,
			1001,	22,
			1024,	31,
			1020,	32,
			1021,	33,
			1008,	51,
			1009,	52,
			1010,	53,
			1011,	54,
			1012,	55,
			1013,	56,
			1014,	57,
			1015,	58,
			1016,	59,
			1017,	60,
			1018,	61,
			1019,	62,
			1022,	101,
			1023,	102
		};

		for (int x = 0; x < kcc.length; x += 2)
			if (kc == kcc[x])
				return (kcc[x + 1]);
		return (-1);
	}

	/**
	 * Not cached. sc2 serves as both the background and the base colour, boulder is painted behind
	 * the bevel shifted by originX and originY, and scale applies to the bevel drawing.
	 */
	static public Image createFrameImage(FISTraster boulder, int originX, int originY, double scale, Color sc2, int w, int h, int bevel, double ex, boolean up, boolean disabled) {
		int sc = sc2.getRGB();
		return (renderBorderImage(1, sc, boulder, originX, originY, scale, sc, w, h, bevel, ex, up, disabled));
	}

	/**
	 * Cached in simpleCache under a key of both RGB values, size, bevel, ex and one letter per
	 * flag, upper case when set. Example: white on white, 20x10, bevel 1, ex 0.0, up and not
	 * disabled gives "-1,-1,20,10,1,0.0Ph". The cached path never uses a boulder or scale, so the
	 * key needs neither.
	 */
	public Image cachedBorderImage(Color sc2, Color bc2, int w, int h, int bevel, double ex, boolean up, boolean disabled) {
		Hashtable imCache = getSimpleCache();
		if (imCache == null)
			return (null);
		int sc = sc2.getRGB();
		int bc = bc2.getRGB();
		String iid = "" + sc + "," + bc + "," + w + "," + h + "," + bevel + "," + ex
			 + (up ? "P" : "p")
			 + (disabled ? "H" : "h");
		Image im = (Image) imCache.get(iid);
		if (im == null) {
			im = renderBorderImage(1, sc, null, 0, 0, 1.0, bc, w, h, bevel, ex, up, disabled);
			if (im != null)
				imCache.put(iid, im);
		}
		return (im);
	}

	static public Image getBorderImage(Color sc, Color bc, int w, int h, int bevel, double ex, boolean up, boolean disabled) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.cachedBorderImage(sc, bc, w, h, bevel, ex, up, disabled));
	}

	static public Image getBorderImageForColor(Color cc, int w, int h, int bevel, double ex, boolean up, boolean disabled) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.cachedBorderImage(cc, cc, w, h, bevel, ex, up, disabled));
	}

	/**
	 * Supersamples by drawing on a work raster three times larger with a one-pixel margin on every
	 * side, then shrinking it by a third into the w by h result. Example: w 20 and h 10 give a
	 * 66x36 work raster, with ee 7 and shh 1. Only bevel 1 draws anything; any other value leaves
	 * just the background and boulder.
	 */
	static private Image renderBorderImage(int imageType, int sc, FISTraster boulder, int originX, int originY, double scale, int bc, int w, int h, int bevel, double ex, boolean up, boolean disabled) {
		FISTraster r = null;
		BaseFISTrasterZoom tr = null;
		Image result = null;
		final int zoomFactor = 3;
		int ew = (w + 2) * zoomFactor;
		int eh = (h + 2) * zoomFactor;
		int ee = (zoomFactor + zoomFactor / 2) + zoomFactor;
		int shh = zoomFactor / 2;
		int bs = zoomFactor * 4;
		int sh = FISTimagingUtils.lighten(imageType, bc, 50);
		int sh0 = FISTimagingUtils.darken(imageType, bc, 10);
		// The face colour is bc darkened by 10 when up, lightened by 50 when disabled and not up,
		// and bc itself otherwise; the line colours below all derive from it.
		int fc = up ? sh0 : disabled ? sh : bc;
		int hc = FISTimagingUtils.lighten(imageType, fc, 25);
		int hc2 = FISTimagingUtils.lighten(imageType, fc, 50);
		int sc2 = FISTimagingUtils.darken(imageType, fc, 5);
		int sc3 = FISTimagingUtils.darken(imageType, fc, 10);
		int sc4 = FISTimagingUtils.darken(imageType, fc, 33);
		StdFISTgraphic gr = new StdFISTgraphic();
		gr.setResolution(96.0);
		gr.setFillColor(imageType, fc);
		int sp[] = null;
		// Bevel 1 fills the triangle whose corners are the bottom-left, top-right and bottom-right
		// of the work raster.
		switch (bevel) {
			case 1:
				sp = new int[6];
				sp[0] = 0;
				sp[1] = eh - 1;
				sp[2] = ew - 1;
				sp[3] = 0;
				sp[4] = ew - 1;
				sp[5] = eh - 1;
				break;
		}
		if (sp != null)
			gr.fillPolygon(sp);
		// The first line runs diagonally ee in from the corner, and the later sc4 line runs along
		// the triangle's hypotenuse, shh from the edge.
		gr.setStroke(0, zoomFactor);
		gr.setPenColor(imageType, up ? sc2 : hc2);
		switch (bevel) {
			case 1:
				gr.moveTo(ee, eh - 1);
				gr.setPenDown();
				gr.moveTo(ew - 1, ee);
				gr.setPenUp();
				break;
		}
		gr.setPenColor(imageType, up ? hc : sc3);
		gr.setPenColor(imageType, sc4);
		switch (bevel) {
			case 1:
				gr.moveTo(shh, eh - 1);
				gr.setPenDown();
				gr.moveTo(ew - 1, shh);
				gr.setPenUp();
				break;
		}
		// The work raster starts filled with sc. When boulder is given, it is zoomed by zoomFactor
		// and shifted by the origin onto the work raster before the bevel is drawn over it.
		r = FISTrasterUtils.createRaster(imageType, ew, eh, sc);
		if (boulder != null) {
			tr = FISTrasterUtils.createZoom();
			tr.setAlign(1);
			tr.setInput(boulder);
			tr.setSource(r, true);
			StdFISTrasterTransform trf = new StdFISTrasterTransform();
			trf.setScale(100.0 * zoomFactor);
			trf.translate(-zoomFactor * (originX - 1), -zoomFactor * (originY - 1));
			tr.setTransform(trf);
			tr.renderScaled();
			tr.release();
		}
		// The bevel is rasterized through the extra scale matrix, then a second zoom shrinks the
		// work raster by 1/3 into r2. The Image comes from produceImage and so is recorded in
		// loadedImages.
		StdFISTgraphicRasterizer rast = new StdFISTgraphicRasterizer();
		rast.setRaster(r);
		rast.concatMatrix(FISTmatrixUtils.scaleMatrix(scale, scale));
		rast.drawGraphic(gr, 1.0, true);
		gr.release();
		FISTraster r2 = FISTrasterUtils.createRaster(imageType, w, h);
		tr = FISTrasterUtils.createZoom();
		tr.setAlign(5);
		tr.setInput(r);
		tr.setSource(r2, true);
		StdFISTrasterTransform trf = new StdFISTrasterTransform();
		trf.setScale(100.0 / zoomFactor);
		tr.setTransform(trf);
		tr.renderScaled();
		result = produceImage(new AwtFISTrasterImageProducer(r2));
		r2.release();
		r.release();
		rast.release();
		tr.release();
		return (result);
	}

	/**
	 * Uncached form of getStyledFrameImage that also paints boulder behind the frame and scales
	 * the drawing; sc2 serves as both background and base colour.
	 */
	static public Image createStyledFrameImage(FISTraster boulder, int originX, int originY, double scale, Color sc2, int w, int h, boolean tt, boolean ll, boolean bb, boolean rr, boolean up, boolean checked, boolean disabled) {
		int sc = sc2.getRGB();
		return (renderStyledFrameImage(1, sc, boulder, originX, originY, scale, sc, w, h, tt, ll, bb, rr, up, checked, disabled));
	}

	/**
	 * Cached in framedCache; the key adds one letter per side and state flag, upper case when set.
	 * Example: a 20x10 frame on white with all four sides, up, unchecked and enabled has key
	 * "-1,-1,20,10,TLBRPkh".
	 */
	public Image cachedStyledFrameImage(Color sc2, Color bc2, int w, int h, boolean tt, boolean ll, boolean bb, boolean rr, boolean up, boolean checked, boolean disabled) {
		Hashtable imCache = getFramedCache();
		if (imCache == null)
			return (null);
		int sc = sc2.getRGB();
		int bc = bc2.getRGB();
		String iid = "" + sc + "," + bc + "," + w + "," + h
			 + "," + (tt ? "T" : "t") + (ll ? "L" : "l") + (bb ? "B" : "b") + (rr ? "R" : "r")
			 + (up ? "P" : "p")
			 + (checked ? "K" : "k")
			 + (disabled ? "H" : "h");
		Image im = (Image) imCache.get(iid);
		if (im == null) {
			im = renderStyledFrameImage(1, sc, null, 0, 0, 1.0, bc, w, h, tt, ll, bb, rr, up, checked, disabled);
			if (im != null)
				imCache.put(iid, im);
		}
		return (im);
	}

	static public Image getStyledFrameImage(Color sc, Color bc, int w, int h, boolean tt, boolean ll, boolean bb, boolean rr, boolean up, boolean checked, boolean disabled) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.cachedStyledFrameImage(sc, bc, w, h, tt, ll, bb, rr, up, checked, disabled));
	}

	static public Image getStyledFrameImageForColor(Color cc, int w, int h, boolean tt, boolean ll, boolean bb, boolean rr, boolean up, boolean checked, boolean disabled) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.cachedStyledFrameImage(cc, cc, w, h, tt, ll, bb, rr, up, checked, disabled));
	}

	/**
	 * Follows the same supersampled flow as renderBorderImage but draws up to three rounded
	 * outlines: a thick one at ee3 when checked, a two-tone ring at ee2 and an outer ring at ee.
	 * Where a side flag is off, that side is not drawn and the neighbouring sides run out to shh
	 * from that border. With zoomFactor 3, ee is 4, ee2 7, ee3 10, shh 1 and bs 12, the corner
	 * rounding in work units.
	 */
	static private Image renderStyledFrameImage(int imageType, int sc, FISTraster boulder, int originX, int originY, double scale, int bc, int w, int h, boolean tt, boolean ll, boolean bb, boolean rr, boolean up, boolean checked, boolean disabled) {
		FISTraster r = null;
		BaseFISTrasterZoom tr = null;
		Image result = null;
		final int zoomFactor = 3;
		int ew = (w + 2) * zoomFactor;
		int eh = (h + 2) * zoomFactor;
		int ee = zoomFactor + zoomFactor / 2;
		int ee2 = ee + zoomFactor;
		int ee3 = ee2 + zoomFactor;
		int shh = zoomFactor / 2;
		int bs = zoomFactor * 4;
		int sh = FISTimagingUtils.lighten(imageType, bc, 50);
		int sh0 = FISTimagingUtils.darken(imageType, bc, 10);
		int fc = up ? sh0 : disabled ? sh : bc;
		int hc = FISTimagingUtils.lighten(imageType, fc, 25);
		int hc2 = FISTimagingUtils.lighten(imageType, fc, 50);
		int sc2 = FISTimagingUtils.darken(imageType, fc, 5);
		int sc3 = FISTimagingUtils.darken(imageType, fc, 10);
		int sc4 = FISTimagingUtils.darken(imageType, fc, 33);
		int sc5 = FISTimagingUtils.darken(imageType, fc, 66);
		StdFISTgraphic gr = new StdFISTgraphic();
		gr.setResolution(96.0);
		gr.setFillColor(imageType, fc);
		// The face is inset by ee2 on each side that is on and reaches the edge where a side is
		// off. Example: on a 66x36 work raster with every side on, it fills from (7,7) at 52x22;
		// with ll off, it starts at x 0 and is 59 wide.
		gr.fillRect(ll ? ee2 : 0, tt ? ee2 : 0, ew - ((ll ? 1 : 0) + (rr ? 1 : 0)) * ee2, eh - ((tt ? 1 : 0) + (bb ? 1 : 0)) * ee2);
		// The thick checked stroke takes the same side-by-side path as the rings below, at inset
		// ee3, without a colour change.
		if (checked) {
			gr.setStroke(0, zoomFactor * 3);
			gr.setPenColor(imageType, sc3);
			gr.moveTo(ee3, ee3 + bs);
			if (ll)
				gr.setPenDown();
			if (tt) {
				if (ll) {
					gr.arcTo(ee3 + bs, ee3 + bs, -90);
				}else{
					gr.moveTo(shh, ee3);
					gr.setPenDown();
				}
				if (rr) {
					gr.moveTo(ew - 1 - ee3 - bs, ee3);
					gr.arcTo(ew - 1 - ee3 - bs, ee3 + bs, -45);
				}else
					gr.moveTo(ew - 1 - shh, ee3);
				if (rr)
					gr.arcTo(ew - 1 - ee3 - bs, ee3 + bs, -45);
				else
					gr.setPenUp();
			}else{
				gr.moveTo(ee3, shh);
				gr.setPenUp();
				gr.moveTo(ew - 1 - ee3, shh);
				if (rr)
					gr.setPenDown();
			}
			if (rr) {
				if (bb) {
					gr.moveTo(ew - 1 - ee3, eh - 1 - ee3 - bs);
					gr.arcTo(ew - 1 - ee3 - bs, eh - 1 - ee3 - bs, -90);
				}else{
					gr.moveTo(ew - 1 - ee3, eh - 1 - shh);
					gr.setPenUp();
				}
			}else{
				gr.moveTo(ew - 1 - shh, eh - 1 - ee3);
				if (bb)
					gr.setPenDown();
			}
			if (bb) {
				if (ll) {
					gr.moveTo(ee3 + bs, eh - 1 - ee3);
					gr.arcTo(ee3 + bs, eh - 1 - ee3 - bs, -45);
				}else
					gr.moveTo(shh, eh - 1 - ee3);
				if (ll)
					gr.arcTo(ee3 + bs, eh - 1 - ee3 - bs, -45);
				else
					gr.setPenUp();
			}else{
				gr.moveTo(ee3, eh - 1 - shh);
				if (ll)
					gr.setPenDown();
			}
			if (ll)
				gr.moveTo(ee3, ee3 + bs);
			gr.setPenUp();
		}
		gr.setStroke(0, zoomFactor);
		gr.setPenColor(imageType, up ? sc2 : hc2);
		// The ring starts on the left side just below the top-left corner, and the pen goes down
		// only when ll is set, so a missing left side stays undrawn.
		gr.moveTo(ee2, ee2 + bs);
		if (ll)
			gr.setPenDown();
		if (tt) {
			if (ll) {
				gr.arcTo(ee2 + bs, ee2 + bs, -90);
			}else{
				gr.moveTo(shh, ee2);
				gr.setPenDown();
			}
			// With rr set, the top-right corner is two -45 arcTo calls around the same point with
			// the pen colour switched between them, so the corner's halves take the top and right
			// colours.
			if (rr) {
				gr.moveTo(ew - 1 - ee2 - bs, ee2);
				gr.arcTo(ew - 1 - ee2 - bs, ee2 + bs, -45);
			}else
				gr.moveTo(ew - 1 - shh, ee2);
			gr.setPenColor(imageType, up ? hc : sc3);
			if (rr)
				gr.arcTo(ew - 1 - ee2 - bs, ee2 + bs, -45);
			else
				gr.setPenUp();
		}else{
			gr.moveTo(ee2, shh);
			gr.setPenUp();
			gr.moveTo(ew - 1 - ee2, shh);
			gr.setPenColor(imageType, up ? hc : sc3);
			if (rr)
				gr.setPenDown();
		}
		if (rr) {
			if (bb) {
				gr.moveTo(ew - 1 - ee2, eh - 1 - ee2 - bs);
				gr.arcTo(ew - 1 - ee2 - bs, eh - 1 - ee2 - bs, -90);
			}else{
				gr.moveTo(ew - 1 - ee2, eh - 1 - shh);
				gr.setPenUp();
			}
		}else{
			gr.moveTo(ew - 1 - shh, eh - 1 - ee2);
			if (bb)
				gr.setPenDown();
		}
		if (bb) {
			if (ll) {
				gr.moveTo(ee2 + bs, eh - 1 - ee2);
				gr.arcTo(ee2 + bs, eh - 1 - ee2 - bs, -45);
			}else
				gr.moveTo(shh, eh - 1 - ee2);
			// The colour switches back halfway round the bottom-left corner, so left and top share
			// one colour while right and bottom share the other.
			gr.setPenColor(imageType, up ? sc2 : hc2);
			if (ll)
				gr.arcTo(ee2 + bs, eh - 1 - ee2 - bs, -45);
			else
				gr.setPenUp();
		}else{
			gr.setPenColor(imageType, up ? sc2 : hc2);
			gr.moveTo(ee2, eh - 1 - shh);
			if (ll)
				gr.setPenDown();
		}
		if (ll)
			gr.moveTo(ee2, ee2 + bs);
		gr.setPenUp();
		// The outer ring is darker when checked and uses full -90 arcs at every corner, so it
		// keeps one colour all round.
		gr.setPenColor(imageType, checked ? sc5 : sc4);
		gr.moveTo(ee, ee + bs);
		if (ll)
			gr.setPenDown();
		if (tt) {
			if (ll) {
				gr.arcTo(ee + bs, ee + bs, -90);
			}else{
				gr.moveTo(shh, ee);
				gr.setPenDown();
			}
			if (rr) {
				gr.moveTo(ew - 1 - ee - bs, ee);
				gr.arcTo(ew - 1 - ee - bs, ee + bs, -90);
			}else{
				gr.moveTo(ew - 1 - shh, ee);
				gr.setPenUp();
			}
		}else{
			gr.moveTo(ee, shh);
			gr.setPenUp();
			gr.moveTo(ew - 1 - ee, shh);
			if (rr)
				gr.setPenDown();
		}
		if (rr) {
			if (bb) {
				gr.moveTo(ew - 1 - ee, eh - 1 - ee - bs);
				gr.arcTo(ew - 1 - ee - bs, eh - 1 - ee - bs, -90);
			}else{
				gr.moveTo(ew - 1 - ee, eh - 1 - shh);
				gr.setPenUp();
			}
		}else{
			gr.moveTo(ew - 1 - shh, eh - 1 - ee);
			if (bb)
				gr.setPenDown();
		}
		if (bb) {
			if (ll) {
				gr.moveTo(ee + bs, eh - 1 - ee);
				gr.arcTo(ee + bs, eh - 1 - ee - bs, -90);
			}else{
				gr.moveTo(shh, eh - 1 - ee);
				gr.setPenUp();
			}
		}else{
			gr.moveTo(ee, eh - 1 - shh);
			if (ll)
				gr.setPenDown();
		}
		if (ll)
			gr.moveTo(ee, ee + bs);
		gr.setPenUp();
		// From here the steps match renderBorderImage: background and optional boulder,
		// rasterizing at scale, shrinking by 1/3 and producing a recorded Image.
		r = FISTrasterUtils.createRaster(imageType, ew, eh, sc);
		if (boulder != null) {
			tr = FISTrasterUtils.createZoom();
			tr.setAlign(1);
			tr.setInput(boulder);
			tr.setSource(r, true);
			StdFISTrasterTransform trf = new StdFISTrasterTransform();
			trf.setScale(100.0 * zoomFactor);
			trf.translate(-zoomFactor * (originX - 1), -zoomFactor * (originY - 1));
			tr.setTransform(trf);
			tr.renderScaled();
			tr.release();
		}
		StdFISTgraphicRasterizer rast = new StdFISTgraphicRasterizer();
		rast.setRaster(r);
		rast.concatMatrix(FISTmatrixUtils.scaleMatrix(scale, scale));
		rast.drawGraphic(gr, 1.0, true);
		gr.release();
		FISTraster r2 = FISTrasterUtils.createRaster(imageType, w, h);
		tr = FISTrasterUtils.createZoom();
		tr.setAlign(5);
		tr.setInput(r);
		tr.setSource(r2, true);
		StdFISTrasterTransform trf = new StdFISTrasterTransform();
		trf.setScale(100.0 / zoomFactor);
		tr.setTransform(trf);
		tr.renderScaled();
		result = produceImage(new AwtFISTrasterImageProducer(r2));
		r2.release();
		r.release();
		rast.release();
		tr.release();
		return (result);
	}

	/**
	 * Works on the packed RGB with image type 1, as the renderers do. new Color(int) is opaque, so
	 * any alpha in cc is dropped; lightenColor behaves the same way.
	 */
	static public Color darkenColor(Color cc, int shade) {
		int col = cc.getRGB();
		col = FISTimagingUtils.darken(1, col, shade);
		return (new Color(col));
	}

	static public Color lightenColor(Color cc, int shine) {
		int col = cc.getRGB();
		col = FISTimagingUtils.lighten(1, col, shine);
		return (new Color(col));
	}

	/**
	 * Only images held as values in imageCache, from getCachedImage or getBoxImage, can be tinted;
	 * any other image gives null. Copies are kept per colour and then per source image, so
	 * repeated calls return the same Image. Example: getGrayImage on a named icon filters it once
	 * with lightGray and caches it in the lightGray table.
	 */
	public Image getDisabledImage(Image im, Color cc) {
		if (im == null || cc == null)
			return (null);
		Hashtable imCache = getImageCache();
		if (imCache == null || !imCache.contains(im))
			return (null);
		Hashtable imCache2 = getTintedCache(cc);
		if (imCache2 == null)
			return (null);
		Image im2 = (Image) imCache2.get(im);
		if (im2 == null) {
			im2 = produceImage(new FilteredImageSource(im.getSource(), new AwtFISTuiDisableImageFilter(cc)));
			if (im2 != null)
				imCache2.put(im, im2);
		}
		return (im2);
	}

	static public Image disableImage(Image im, Color cc) {
		AwtFISTuiUtils instance= getInstance();
		return (instance.getDisabledImage(im, cc));
	}

	static public Image getGrayImage(Image im) {
		return (disableImage(im, Color.lightGray));
	}

	/**
	 * A miss loads through loadImageFromSources and caches whatever comes back under the name,
	 * including the placeholder box, so a failed name keeps returning that placeholder.
	 */
	public Image getCachedImage(String imgName) {
		if (imgName == null)
			return (null);
		Hashtable imCache = getImageCache();
		if (imCache == null)
			return (null);
		Image im = (Image) imCache.get(imgName);
		if (im == null) {
			im = loadImageFromSources(imgName);
			if (im != null)
				imCache.put(imgName, im);
		}
		return (im);
	}

	static public Image getNamedImage(String imgName) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.getCachedImage(imgName));
	}

	/**
	 * Search order: registered accessors newest first, then providers in list order, then a class
	 * resource under images/, and finally a 16x16 placeholder box with a 4-pixel transparent
	 * margin.
	 */
	public Image loadImageFromSources(String iconName) {
		Image im = null;
		Vector ia = getAccessors();
		if (ia != null) {
			for (int x = ia.size() - 1; x >= 0; x--) {
				AwtFISTuiImageAccessor aa = (AwtFISTuiImageAccessor) ia.elementAt(x);
				if (aa != null) {
					im = aa.getImage(iconName);
					if (im != null)
						break;
				}
			}
			if (im != null)
				return (im);
		}
		Vector ip = getImageProviders();
		if (ip != null) {
			for (int x = 0; x < ip.size(); x++) {
				AwtFISTuiImageAccessor ia2 = null;
				Object p = ip.elementAt(x);
				// A String provider is resolved once through the environment and replaced in the
				// vector by the accessor, or by null when the object is not one. Later lookups
				// skip the resolution, and null entries are passed over.
				if (p instanceof AwtFISTuiImageAccessor)
					ia2 = (AwtFISTuiImageAccessor) p;
				else if (p instanceof String) {
					Object ob = LocalFISTenvironment.getObject((String) p);
					if (ob instanceof AwtFISTuiImageAccessor)
						ia2 = (AwtFISTuiImageAccessor) ob;
					ip.setElementAt(ia2, x);
				}
				if (ia2 != null) {
					im = ia2.getImage(iconName);
					if (im != null)
						break;
				}
			}
			if (im != null)
				return (im);
		}
		// Either catch leaves im null, which falls through to the placeholder.
		try {
			URL u = this.getClass().getResource("images/" + iconName);
			im = Toolkit.getDefaultToolkit().getImage(u);
		}catch (NoSuchMethodError ex) {
		}catch (NullPointerException ex) {
		}
		if (im != null)
			return (im);
		return (createBoxImage(16, 16, 4, null, null));
	}

	public static Image loadImage(String iconName) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.loadImageFromSources(iconName));
	}

	/**
	 * Colours are cut to 24-bit RGB so that -1 can mark an absent colour. Example: 16x16, border
	 * 4, black fill and no border colour give key "16,16,4,0,-1". Box images share imageCache with
	 * named images, so getDisabledImage accepts them as well.
	 */
	public Image getBoxImage(int w, int h, int bw, Color fc2, Color bc2) {
		Hashtable imCache = getImageCache();
		if (imCache == null)
			return (null);
		int fc = -1;
		if (fc2 != null)
			fc = fc2.getRGB() & 0x00FFFFFF;
		int bc = -1;
		if (bc2 != null)
			bc = bc2.getRGB() & 0x00FFFFFF;
		String iid = "" + w + "," + h + "," + bw + "," + fc + "," + bc;
		Image im = (Image) imCache.get(iid);
		if (im == null) {
			im = createBoxImage(w, h, bw, fc2, bc2);
			if (im != null)
				imCache.put(iid, im);
		}
		return (im);
	}

	static public Image boxImage(int w, int h, int bw, Color fc2, Color bc2) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.getBoxImage(w, h, bw, fc2, bc2));
	}

	/**
	 * Not cached. Pixels in the outer bw band are transparent. When bc is given, the one-pixel
	 * ring just inside is bc; the interior is fc when given, otherwise a value taken from the
	 * running pixel counter. Example: 16x16 with bw 4 leaves rows and columns 0-3 and 12-15
	 * transparent, puts the ring at 4 and 11 and fills 5-10. Every non-transparent pixel is
	 * opaque.
	 */
	static public Image createBoxImage(int w, int h, int bw, Color fc2, Color bc2) {
		int scan[] = new int[w * h];
		int fc = -1;
		if (fc2 != null)
			fc = fc2.getRGB() & 0x00FFFFFF;
		int bc = -1;
		if (bc2 != null)
			bc = bc2.getRGB() & 0x00FFFFFF;
		int p = 0;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (y < bw || y >= h - bw || x < bw || x >= w - bw)
					scan[p++] = 0;
				else if (bc >= 0 && (y == bw || y == h - bw - 1 || x == bw || x == w - bw - 1))
					scan[p++] = 0xFF000000 | bc;
				else if (fc >= 0)
					scan[p++] = 0xFF000000 | fc;
				else
					scan[p++] = 0xFF000000 | p;
		return (produceImage(new AwtFISTuiImageProducer(scan, 0, w, w, h)));
	}

	/**
	 * Colour entries are used as they are, so alpha comes from the colors table.
	 */
	static public Image createIndexedImage(int w, int h, int rleImageData[], int colors[]) {
		int scan[] = decodeRle(w, h, rleImageData, colors);
		if (scan != null)
			return (produceImage(new AwtFISTuiImageProducer(scan, 0, w, w, h)));
		return (null);
	}

	/**
	 * Reads colour-index bytes packed four per int, highest byte first. A byte below 255 paints
	 * one pixel with that entry. 255 is an escape followed by a count byte n and an index byte,
	 * and it paints n + 4 pixels. Example: bytes 255, 2, 7 give six pixels of colors[7]. A run
	 * stops at w*h. Running out of data or indexing past colors throws
	 * ArrayIndexOutOfBoundsException, and rleImageData needs at least one element even when w*h is
	 * 0.
	 */
	static public int[] decodeRle(int w, int h, int rleImageData[], int colors[]) {
		int scan[] = new int[w * h];
		int rlep = 0;
		int rpl = 0;
		int rply = -1;
		int rledata = 0;
		int rlesc = 24;
		rledata = rleImageData[rlep];
		for (int x = 0; x < scan.length; x++) {
			// rpl counts the pixels still owed to the current run. It goes negative after single
			// pixels, which does no harm because only rpl > 0 repeats.
			if (rpl > 0) {
				scan[x] = colors[rply];
			}else{
				// rlesc is the shift of the next byte, stepping 24, 16, 8 and 0 before the next
				// int is fetched.
				if (rlesc < 0) {
					rledata = rleImageData[++rlep];
					rlesc = 24;
				}
				rply = (rledata >> rlesc) & 0x000000FF;
				rlesc -= 8;
				if (rply == 255) {
					if (rlesc < 0) {
						rledata = rleImageData[++rlep];
						rlesc = 24;
					}
					rpl = 4 + ((rledata >> rlesc) & 0x000000FF);
					rlesc -= 8;
					if (rlesc < 0) {
						rledata = rleImageData[++rlep];
						rlesc = 24;
					}
					rply = (rledata >> rlesc) & 0x000000FF;
					rlesc -= 8;
				}
				scan[x] = colors[rply];
			}
			rpl--;
		}
		return (scan);
	}

	public void unregisterImage(Image im) {
		Vector vi = getLoadedImages();
		if (vi != null && im != null)
			vi.removeElement(im);
	}

	/**
	 * Uses peekInstance, so disposing never creates the singleton, and the image is flushed even
	 * when no instance exists.
	 */
	static public void disposeImage(Image im) {
		flushImage(im);
		AwtFISTuiUtils instance = peekInstance();
		if (instance != null)
			instance.unregisterImage(im);
	}

	/**
	 * The producer is read before flush and then released when it is a FISTobj.
	 */
	static private void flushImage(Image im) {
		if (im != null) {
			java.awt.image.ImageProducer prod = im.getSource();
			im.flush();
			if (prod instanceof FISTobj)
				((FISTobj) prod).release();
		}
	}

	public int countImages() {
		Vector vi = getLoadedImages();
		if (vi != null)
			return (vi.size());
		return (0);
	}

	/**
	 * Reports 0 without creating an instance.
	 */
	static public int getImageCount() {
		AwtFISTuiUtils instance = peekInstance();
		if (instance != null)
			return (instance.countImages());
		return (0);
	}

	public void addImage(Image im) {
		Vector vi = getLoadedImages();
		if (vi != null && im != null)
			vi.addElement(im);
	}

	static public void registerImage(Image im) {
		AwtFISTuiUtils instance = getInstance();
		instance.addImage(im);
	}

	/**
	 * Every produced image is recorded in loadedImages, so countImages and destroy cover it. A
	 * null image is not recorded.
	 */
	public Image createImage(java.awt.image.ImageProducer prod) {
		Image im = null;
		Toolkit tk = Toolkit.getDefaultToolkit();
		if (tk != null)
			im = tk.createImage(prod);
		// After destroy, loadedImages is null and nothing is recorded.
		addImage(im);
		return (im);
	}

	static public Image produceImage(java.awt.image.ImageProducer prod) {
		AwtFISTuiUtils instance = getInstance();
		return (instance.createImage(prod));
	}

	/**
	 * The providers vector holds class-name Strings until each is resolved to an accessor, and
	 * accessors are searched newest first. imageCache maps names and box keys to images,
	 * tintedCache maps colours to per-image tables, and framedCache and simpleCache map rendering
	 * keys to frames and borders.
	 */
	private Vector imageProviders = null;
	private Vector imageAccessors = null;
	private Vector loadedImages = new Vector();
	private Hashtable imageCache = null;
	private Hashtable tintedCache = null;
	private Hashtable framedCache = null;
	private Hashtable simpleCache = null;

	public void removeAccessor(AwtFISTuiImageAccessor ia) {
		Vector ii = getAccessors();
		if (ii == null)
			return;
		if (ia != null)
			ii.removeElement(ia);
	}

	static public void unregisterAccessor(AwtFISTuiImageAccessor ia) {
		AwtFISTuiUtils instance = getInstance();
		instance.removeAccessor(ia);
	}

	public void addAccessor(AwtFISTuiImageAccessor ia) {
		Vector ii = getAccessors();
		if (ii == null)
			return;
		if (ia != null)
			ii.addElement(ia);
	}

	static public void registerAccessor(AwtFISTuiImageAccessor ia) {
		AwtFISTuiUtils instance = getInstance();
		instance.addAccessor(ia);
	}

	/**
	 * Each getter reads its field under the instance lock; the returned table is then used without
	 * that lock, relying on Hashtable and Vector locking each call.
	 */
	synchronized private Hashtable getSimpleCache() {
		return (simpleCache);
	}

	synchronized private Hashtable getFramedCache() {
		return (framedCache);
	}

	/**
	 * Creates the per-colour table on first use. Returns null once destroy has run.
	 */
	synchronized private Hashtable getTintedCache(Color cc) {
		if (tintedCache == null)
			return (null);
		Hashtable h = (Hashtable) tintedCache.get(cc);
		if (h == null) {
			h = new Hashtable();
			tintedCache.put(cc, h);
		}
		return (h);
	}

	synchronized private Hashtable getImageCache() {
		return (imageCache);
	}

	synchronized private Vector getImageProviders() {
		return (imageProviders);
	}

	synchronized private Vector getAccessors() {
		return (imageAccessors);
	}

	synchronized private Vector getLoadedImages() {
		return (loadedImages);
	}

	/**
	 * Package-private, so outside code reaches the instance through the static helpers. It
	 * registers itself for destroy and as the system UI, and seeds the provider list with four
	 * class names that loadImageFromSources resolves on first use.
	 */
	AwtFISTuiUtils() {
		imageAccessors = new Vector();
		imageProviders = new Vector();
		imageCache = new Hashtable();
		tintedCache = new Hashtable();
		framedCache = new Hashtable();
		simpleCache = new Hashtable();
		rootComponents = new Hashtable();
		LocalFISTenvironment.addDestroyable((LocalFISTenvDestroyable) this);
		String[] names = new String[] {
			"sybeVel.ui.awt.AwtFISTuiStdIcons",
			"sybeVel.ui.awt.AwtFISTuiToolbarIcons",
			"sybeVel.ui.awt.AwtFISTuiTextIcons",
			"sybeVel.ui.awt.AwtFISTuiAnnotIcons"
		};
		for (int x = 0; x < names.length; x++)
			imageProviders.addElement(names[x]);
		LocalFISTenvironment.setSystemUI(this);
	}

	/**
	 * Guarded by the class lock in the three methods below: getInstance creates the instance on
	 * demand, and peekInstance never does.
	 */
	static private AwtFISTuiUtils instance = null;

	static private synchronized void resetInstance() {
		instance = null;
	}

	static private synchronized AwtFISTuiUtils peekInstance() {
		return (instance);
	}

	static private synchronized AwtFISTuiUtils getInstance() {
		if (instance == null)
			instance = new AwtFISTuiUtils();
		return (instance);
	}
}
