/*
 * Composites a stack of screen objects onto an int, short or byte pixel buffer and routes pointer
 * events to them. Two index-aligned vectors hold each object and the rectangle where it was last
 * drawn. The put methods draw in list order and record those rectangles. getPixel and isSet scan
 * the rectangles in reverse, so the object drawn last is hit first. Monitored objects, groups and
 * a lazily made 100 ms timer report back through onLevelChanged, which applies group edits or
 * steps transitions before propagating changes.
 */
package sybeVel.imaging.screen;

import sybeVel.FISTobj;
import sybeVel.FISTtimer;
import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTrasterLib;
import sybeVel.imaging.FISTrasterScreen;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;

import java.util.Vector;

public class StdFISTscreen extends BaseFISTimaging implements FISTrasterScreen {

	public StdFISTscreen() {
		hoverEnabled = true;
		color = 0x808080;
		opacity = 0.75;
		fontFamily = null;
		objects = new Vector<FISTscreenObj>();
		offsets = new Vector<StdFISTscreenO>();
		groups = null;
		hoveredObj = null;
		pressedObj = null;
		timer = null;
	}
	
	/**
	 * Once objects is null, the put methods, add, addGroup and onLevelChanged return without doing
	 * any work.
	 */
	protected void dispose() {
	    rootGroup = null;
		fontFamily = null;
		if(objects!=null) {
			objects.removeAllElements();
			objects = null;
		}
		if(offsets!=null) {
			offsets.removeAllElements();
			offsets = null;
		}
		if(groups!=null) {
			groups.removeAllElements();
			groups = null;
		}
		hoveredObj = null;
		pressedObj = null;
		timer = null;
		super.dispose();
	}
	
	/**
	 * Ends a press: the pressed object gets onMouseUp and receives no later drag or move.
	 */
	public synchronized void reset() {
		if(pressedObj!=null) {
			pressedObj.onMouseUp();
			pressedObj = null;
		}
	}
	
	/**
	 * Drag offsets are taken from the press point, so a press at (100,50) with the pointer now at
	 * (110,45) gives (10,-5). If onMouseDrag declines, onMouseMove gets the point relative to the
	 * object's last drawn origin, or nothing if the object was removed since the press.
	 */
	public synchronized void setPixel(int mx, int my) {
		if(pressedObj!=null) {
			if(!pressedObj.onMouseDrag(mx-pressX,my-pressY)) {
				int i = objects.indexOf(pressedObj);
				if(i>=0) {
					StdFISTscreenO o = offsets.elementAt(i);
					pressedObj.onMouseMove(mx-o.drawn_x,my-o.drawn_y);
				}
			}
		}
	}
	
	/**
	 * Clears hover and any earlier press, the latter without onMouseUp, then offers the point from
	 * the top of the stack down. An object that declines onMouseDown lets the point fall to those
	 * beneath. Returns true only if one accepted.
	 */
	public synchronized boolean getPixel(int mx, int my) {
		if(hoveredObj!=null) {
			hoveredObj.onMouseOut();
			hoveredObj = null;
		}
		pressedObj = null;
		for(int index=objects.size()-1;index>=0;--index) {
			StdFISTscreenO o = offsets.elementAt(index);
			int x = mx-o.drawn_x;
			int y = my-o.drawn_y;
			// An object drawn at (10,20) sized 30x40 turns (15,25) into local (5,5); a drawn_w of
			// -1 rejects every point.
			if(x>=0 && y>=0 && x<o.drawn_w && y<o.drawn_h) {
				FISTscreenObj obj = objects.elementAt(index);
				if(obj.onMouseDown(x, y)) {
					pressedObj = obj;
					pressX = mx;
					pressY = my;
					break;
				}
			}
		}
		return pressedObj!=null;
	}
	
	public synchronized void setInverted(boolean inverted) {
		if(hoveredObj!=null) {
			hoveredObj.onMouseOut();
			hoveredObj = null;
		}
		// The root group is hidden only when nothing is pressed, the flag is false and hover is
		// enabled.
		if(pressedObj==null) {
			if(!inverted && hoverEnabled && rootGroup!=null) rootGroup.hide();
		}
	}
	
	/**
	 * Uses the same top-down hit test as getPixel, with onMouseOver deciding acceptance.
	 */
	public synchronized boolean isSet(int mx, int my) {
		FISTscreenObj obj = null;
		for(int index=objects.size()-1;index>=0;--index) {
			StdFISTscreenO o = offsets.elementAt(index);
			int x = mx-o.drawn_x;
			int y = my-o.drawn_y;
			if(x>=0 && y>=0 && x<o.drawn_w && y<o.drawn_h) {
				FISTscreenObj obj2 = objects.elementAt(index);
				if(obj2.onMouseOver(x, y)) {
					obj = obj2;
					break;
				}
			}
		}
		// onMouseOut fires only when the hovered object actually changes, not on every move over
		// the same object.
		if(obj!=hoveredObj) {
			if(hoveredObj!=null) hoveredObj.onMouseOut();
			// The newly hovered object gets no separate enter call; its onMouseOver during the
			// scan is the only notice.
			hoveredObj = obj;
		}
		return hoveredObj!=null;
	}

	public synchronized void flush() {
		if(hoverEnabled && rootGroup!=null) rootGroup.show();
	}

	/**
	 * Each record is cleared first, so an object that gives no raster or no pixel array cannot be
	 * hit until a later draw succeeds. Alpha rasters are alpha-blitted; others go through intBlitC
	 * with the target's component sizes and shifts. The root group is resized to the buffer on
	 * each draw.
	 */
	public synchronized void putInts(int type, int[] pixels,
			int offset, int linestride, int cx, int cy) {
		FISTrasterLib lib = getRasterLib();
		if(pixels==null || lib==null || objects==null) {
			return;
		}
		if(rootGroup!=null) rootGroup.setSize(cx,cy);
		int dirty = 0;
		for(int i=0;i<objects.size();i++) {
			FISTscreenObj obj = objects.elementAt(i);
			StdFISTscreenO o = offsets.elementAt(i);
			o.drawn_revision = obj.size();
			o.drawn_w = -1;
			IntFISTraster r = obj.toIntRaster(FISTimagingUtils.toAlphaType(type));
			if(r!=null) {
				// An object's offsets give its x and y position in the target.
				int x = obj.getOffsetX();
				int y = obj.getOffsetY();
				int w = r.getWidth();
				int h = r.getHeight();
				int[] rpixels = r.intBuffer();
				if(rpixels!=null) {
					if(FISTimagingUtils.hasAlpha(r.getChannels())) {
						lib.intBlitA(rpixels,r.offset(),r.lineIncr(),w,h,pixels,offset,linestride,cx,cy,x,y);
					} else {
						lib.intBlitC(rpixels,r.offset(),r.lineIncr(),w,h,
								FISTimagingUtils.componentSizes(type),FISTimagingUtils.componentShifts(type),
								pixels,offset,linestride,cx,cy,x,y,
								null,0x0,32768);
					}
					o.drawn_x = x;
					o.drawn_y = y;
					o.drawn_w = w;
					o.drawn_h = h;
				}
			}
			// An object in transition keeps redrawing through the 100 ms timer.
			if(obj.isInTransition()) dirty = 1;
		}
		// One request per draw covers every object in transition.
		if(dirty>0) scheduleRedraw();
	}

	/**
	 * Unlike putInts, only rasters with alpha are drawn here, and only those get a hittable
	 * rectangle.
	 */
	public synchronized void putShorts(int type, short[] pixels,
			int offset, int linestride, int cx, int cy) {
		FISTrasterLib lib = getRasterLib();
		if(pixels==null || lib==null || objects==null) {
			return;
		}
		if(rootGroup!=null) rootGroup.setSize(cx,cy);
		int dirty = 0;
		for(int i=0;i<objects.size();i++) {
			FISTscreenObj obj = objects.elementAt(i);
			StdFISTscreenO o = offsets.elementAt(i);
			o.drawn_revision = obj.size();
			o.drawn_w = -1;
			IntFISTraster r = obj.toIntRaster(FISTimagingUtils.toAlphaType(type));
			if(r!=null) {
				int x = obj.getOffsetX();
				int y = obj.getOffsetY();
				int w = r.getWidth();
				int h = r.getHeight();
				int[] rpixels = r.intBuffer();
				if(rpixels!=null) {
					if(FISTimagingUtils.hasAlpha(r.getChannels())) {
						lib.shortBlitA(rpixels,r.offset(),r.lineIncr(),w,h,pixels,offset,linestride,cx,cy,x,y);
						o.drawn_x = x;
						o.drawn_y = y;
						o.drawn_w = w;
						o.drawn_h = h;
					}
				}
			}
			if(obj.isInTransition()) dirty = 1;
		}
		if(dirty>0) scheduleRedraw();
	}

	/**
	 * Objects are asked for a short raster here; as in putShorts, only alpha rasters are drawn and
	 * recorded.
	 */
	public synchronized void putBytes(int type, byte[] pixels,
			int offset, int linestride, int cx, int cy) {
		FISTrasterLib lib = getRasterLib();
		if(pixels==null || lib==null || objects==null) {
			return;
		}
		if(rootGroup!=null) rootGroup.setSize(cx,cy);
		int dirty = 0;
		for(int i=0;i<objects.size();i++) {
			FISTscreenObj obj = objects.elementAt(i);
			StdFISTscreenO o = offsets.elementAt(i);
			o.drawn_revision = obj.size();
			o.drawn_w = -1;
			ShortFISTraster r = obj.toShortRaster(FISTimagingUtils.toAlphaType(type));
			if(r!=null) {
				int x = obj.getOffsetX();
				int y = obj.getOffsetY();
				int w = r.getWidth();
				int h = r.getHeight();
				short[] rpixels = r.getPixels();
				if(rpixels!=null) {
					if(FISTimagingUtils.hasAlpha(r.getChannels())) {
						lib.byteBlitA(rpixels,r.getOffset(),r.getStride(),w,h,pixels,offset,linestride,cx,cy,x,y);
						o.drawn_x = x;
						o.drawn_y = y;
						o.drawn_w = w;
						o.drawn_h = h;
					}
				}
			}
			if(obj.isInTransition()) dirty = 1;
		}
		if(dirty>0) scheduleRedraw();
	}

	/**
	 * A groupable group also joins the root group's layout. Changes are propagated only when
	 * applyGroupChanges reports that objects moved.
	 */
	public synchronized void addGroup(BaseFISTscreenGroup gp) {
		if(gp==null || objects==null) return;
		if(gp instanceof FISTscreenGroupable) {
			ensureRootGroup();
			rootGroup.addChild((FISTscreenGroupable)gp);
		}
		reference(gp);
		if(groups==null) groups = new Vector<BaseFISTscreenGroup>();
		groups.addElement(gp);
		monitor(gp);
		gp.resetPendingAdditions();
		if(applyGroupChanges(gp)) propagateChanges();
	}

	/**
	 * The object goes on top of the stack with a fresh undrawn record, so it cannot be hit before
	 * its first draw. Adding the same object twice gives two entries.
	 */
	public synchronized void add(FISTscreenObj obj) {
		if(obj==null || objects==null) return;
		if(obj instanceof FISTscreenGroupable) {
			ensureRootGroup();
			rootGroup.addChild((FISTscreenGroupable)obj);
		}
		reference(obj);
		objects.addElement(obj);
		offsets.addElement(new StdFISTscreenO());
		monitor(obj);
		if(obj.usesFont() && fontFamily!=null) obj.setFont(fontFamily);
		propagateChanges();
	}
	
	/**
	 * Passing the same family again does nothing; otherwise the references are swapped and each
	 * font-using object gets the new family.
	 */
	public synchronized void setFontFamily(FISTfontFamily f) {
		if(f==fontFamily) return;
		dereference(fontFamily);
		fontFamily = f;
		reference(fontFamily);
		if(objects==null) return;
		for(int i=0;i<objects.size();i++) {
			FISTscreenObj o = objects.elementAt(i);
			if(o.usesFont()) o.setFont(fontFamily);
		}
	}
	
	public synchronized void setOpacity(double x) {
		if(x!=opacity) {
			opacity = x;
			if(rootGroup!=null) rootGroup.setOpacity(opacity);
		}
	}
	
	public synchronized void setColor(int aarrggbb) {
		if(aarrggbb!=color) {
			color = aarrggbb;
			if(rootGroup!=null) rootGroup.setColor(color);
		}
	}
	
	/**
	 * Turning auto-hide off shows the group at once, since only setInverted hides it and only
	 * while auto-hide is on.
	 */
	public synchronized void setAutoHide(boolean f) {
		if(f!=hoverEnabled) {
			hoverEnabled = f;
			if(!hoverEnabled && rootGroup!=null) rootGroup.show();
		}
	}
	
	/**
	 * An owned object's notice propagates at once, a registered group's notice applies its pending
	 * edits first, and the timer's notice steps every transition.
	 */
	protected void onLevelChanged(FISTobj obj) {
		if(objects==null) return;
		int refresh = 0;
		if(obj instanceof FISTscreenObj) {
			if(objects.contains(obj)) refresh = 1;
		} else if(obj instanceof BaseFISTscreenGroup) {
			if(groups!=null && groups.contains(obj)) {
				if(applyGroupChanges((BaseFISTscreenGroup)obj)) refresh = 1;
			}
		} else if(obj==timer) {
			// The loop has no early exit, so each object's transition advances on every tick.
			for(int i=0;i<objects.size();i++) {
				FISTscreenObj o = objects.elementAt(i);
				if(o.stepTransition()) refresh = 1;
			}
		}
		if(refresh>0) propagateChanges();
	}
	
	/**
	 * The timer is made, referenced and monitored once, then pushed 100 ms ahead on each call.
	 */
	protected void scheduleRedraw() {
		if(timer==null) {
			timer = new FISTtimer();
			reference(timer);
			monitor(timer);
		}
		timer.schedule(100L);
	}
	
	/**
	 * Removals run before additions, and only FISTscreenObj entries count. A removal counts as a
	 * change only if the object was present, while each addition always counts. Unlike add,
	 * inserted objects get no font family and no root-group placement.
	 */
	protected boolean applyGroupChanges(BaseFISTscreenGroup gp) {
		boolean changed = false;
		FISTscreenGroupable[] objs = gp.takePendingRemovals();
		if(objs!=null) for(int i=0;i<objs.length;i++) {
			if(objs[i] instanceof FISTscreenObj) {
				if(removeObj((FISTscreenObj)objs[i])) changed = true;
			}
		}
		objs = gp.takePendingAdditions();
		if(objs!=null) for(int i=0;i<objs.length;i++) {
			if(objs[i] instanceof FISTscreenObj) {
				insertObj((FISTscreenObj)objs[i]);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Removes the first occurrence from both vectors at one index, which keeps them aligned.
	 */
	protected boolean removeObj(FISTscreenObj obj) {
		int i = objects.indexOf(obj);
		if(i<0) return false;
		unmonitor(obj);
		objects.removeElementAt(i);
		offsets.removeElementAt(i);
		dereference(obj);
		return true;
	}
	
	protected void insertObj(FISTscreenObj obj) {
		reference(obj);
		objects.addElement(obj);
		offsets.addElement(new StdFISTscreenO());
		monitor(obj);
	}
	
	/**
	 * The group starts with the current color and opacity, so setColor and setOpacity only forward
	 * later changes.
	 */
	protected void ensureRootGroup() {
		if(rootGroup==null) {
			rootGroup = new StdFISTscreenG();
			reference(rootGroup);
			rootGroup.setColor(color);
			rootGroup.setOpacity(opacity);
		}
	}
	
    private FISTtimer timer;
    private int pressY;
	private int pressX;
	private FISTscreenObj pressedObj;
	private FISTscreenObj hoveredObj;
	/**
	 * offsets.elementAt(i) holds where objects.elementAt(i) was last drawn; both vectors are null
	 * after dispose.
	 */
	private Vector<FISTscreenObj> objects;
	private Vector<StdFISTscreenO> offsets;
	private Vector<BaseFISTscreenGroup> groups;
	
    private StdFISTscreenG rootGroup = null;
	private boolean hoverEnabled;
	private int color;
	private double opacity;
	private FISTfontFamily fontFamily;
}
