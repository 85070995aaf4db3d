/*
 * A base screen object that tracks position, color, opacity, selection, visibility and mouse
 * interaction, and caches rasters built by subclass factory methods. toIntRaster and toShortRaster
 * create and reference a raster on demand, rebuild it when the requested channel count differs,
 * and keep it until releaseRasters drops both. Mouse input runs as a cycle: onMouseDown starts a
 * drag if the object is clickable, onMouseMove and onMouseDrag record movement, and onMouseUp ends
 * the drag, selecting focusable objects and possibly queuing a double click. setTransition sets a
 * target offset, and repeated stepTransition calls slide toward it. Changes reach listeners
 * through propagateChanges and through protected hooks that subclasses override.
 */
package sybeVel.imaging.screen;

import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;

public class BaseFISTscreenObj extends BaseFISTimaging implements FISTscreenGroupable,FISTscreenObj{
	private int userValue=0;
	private boolean fontSet;
	private FISTfontFamily fontFamily;
	private ShortFISTraster shortRaster;
	private IntFISTraster intRaster;
	private int offsetX;
	private int offsetY;
	private boolean hidden;
	private int color;
	private double opacity;
	private boolean selected;
	private boolean clickable;
	private boolean focusable;
	private boolean hoverEnabled;
	private long lastClickTime;
	private int lastTapX;
	private int lastTapY;
	private int transitionStep;
	private int targetX;
	private int targetY;
	private boolean hovered;
	private int clickCount;
	private boolean dragging;
	private boolean secondTap;
	private int lastDragX;
	private int lastDragY;
	private boolean moved;
	private boolean doubleClicked;
	private int width;
	private int height;
	private int maxWidth;
	
	protected void dispose(){
		fontFamily=null;
		shortRaster=null;
		intRaster=null;
		super.dispose();
	}

	public synchronized boolean takeDoubleClick(){
		// One-shot: a double click is reported once and then cleared.
		boolean ret=doubleClicked;
		doubleClicked=false;
		return ret;
	}
	public synchronized boolean isSelected(){
		return selected;
	}
	public synchronized void deselect(){
		if(selected){
			selected=false;
			onSelectionChanged();
			propagateChanges();
		}
	}
	public synchronized void select(){
		if(!selected){
			selected=true;
			onSelectionChanged();
			propagateChanges();
		}
	}
	/**
	 * Unlike hide or select, setOpacity and setColor only call their hook and do not propagate. An
	 * override, such as the alpha subclass, decides whether to redraw.
	 */
	public synchronized void setOpacity(double f){
		if(f!=opacity){
			opacity=f;
			onOpacityChanged();
		}
	}
	
	public synchronized void setColor(int c){
		if(c!=color){
			color=c;
			onColorChanged();
		}
	}
	public synchronized void hide(){
		if(!hidden){
			hidden=true;
			propagateChanges();
		}
	}
	public synchronized void show(){
		if(hidden){
			hidden=false;
			propagateChanges();
		}
	}
	public synchronized void setPosition(int x,int y){
		setOffset(x,y);
	}
	public synchronized int getHeight(){
		// The short raster is preferred. The result is -1 when neither raster exists, for example
		// before the first request or after releaseRasters.
		FISTraster t=shortRaster;
		if(t==null) t=intRaster;
		if(t!=null) return t.getHeight();
		return -1;
	}

	public synchronized int getWidth(){
		FISTraster t=shortRaster;
		if(t==null) t=intRaster;
		if(t!=null) return t.getWidth();
		return -1;
	}

	public synchronized void setMaxWidth(int i){
		if(i!=maxWidth){
			maxWidth=i;
			onMaxWidthChanged();
		}
	}
	public synchronized void setSize(int wd,int hr){
		if(wd!=width || hr!=height){
			width=wd;
			height=hr;
			onBoundsChanged();
		}
	}
	
	public synchronized int getUserValue(){
		return userValue;
	}
	
	// check for sliding into position
	public synchronized boolean stepTransition(){
		boolean ret=false;
		// Example: with offsetX 0, targetX 10 and step 4, successive calls give 4, 8, then 10,
		// where the overshoot is clamped.
		if(transitionStep!=0){
			if(offsetX<targetX){
				offsetX+=transitionStep;
				if(offsetX>targetX)
					offsetX=targetX;
			} else {
				// This branch is also taken when the axis already equals its target. The clamp
				// below restores it, so a finished axis stays in place while the other one keeps
				// moving.
				offsetX-=transitionStep;
				if(offsetX<targetX)
					offsetX=targetX;
			}
			if(offsetY<targetY){
				offsetY+=transitionStep;
				if(offsetY>targetY)
					offsetY=targetY;
			} else {
				offsetY-=transitionStep;
				if(offsetY<targetY)
					offsetY=targetY;
			}
			// The slide ends only when both axes match. The call that lands on the target still
			// returns true.
			if(offsetX==targetX && offsetY==targetY)
				transitionStep=0;
			ret=true;
		}
		return ret;
	}
	
	public synchronized boolean isInTransition() {
		return transitionStep!=0;
	}
	
	// release the drag
	public synchronized void onMouseUp(){
		// Ending a drag makes a focusable object selected. A drag that began with a double tap and
		// never moved queues a double click for takeDoubleClick.
		if(dragging){
			dragging=false;
			onStateChanged(false,true);
			if(focusable && !selected){
				selected=true;
				onSelectionChanged();
			}
			// moved is reset on every press, so only a press and release with no movement between
			// them can queue the double click.
			if(!moved) if(secondTap) doubleClicked=true;
			propagateChanges();
		}
	}

	// drag mouse
	public synchronized void onMouseMove(int x,int y){
		if(dragging){
			if(x!=lastDragX || y!=lastDragY) moved=true;
			// if drop outside
			if(!containsPoint(x-lastDragX,y-lastDragY) && isOutOfBounds(x,y)){
				dragging=false;
				onStateChanged(false,true);
				propagateChanges();
			}
		}
	}
	
	public synchronized boolean onMouseDrag(int x,int y){
		// The base canDragTo returns false, so only subclasses accept drags.
		if(dragging && canDragTo(x,y)){
			// Any nonzero coordinates count as movement, which prevents the double click on
			// release.
			if(x!=0 || y!=0) moved=true;
			return true;
		}
		return false;
	}
	public synchronized boolean onMouseDown(int x,int y){
		// Returns true whenever clickable, even if a drag is already in progress, so the press is
		// consumed.
		if(clickable){
			if(!dragging){
				dragging=true;
				lastDragX=x;
				lastDragY=y;
				// secondTap is set only when hover is enabled and this is the second tap
				// at the same point within 350 ms.
				secondTap=hoverEnabled&&checkDoubleClick(lastDragX,lastDragY,2);
				moved=false;
				onStateChanged(false,true);
				propagateChanges();
			}
			return true;
		}
		return false;
	}
	
	public synchronized void onMouseOut(){
		if(hovered){
			hovered=false;
			onStateChanged(true,false);
			propagateChanges();
		}
	}
	
	public synchronized boolean onMouseOver(int x,int y){
		// Returns true whenever clickable, even when already hovered, so the move is consumed.
		if(clickable){
			if(!hovered){
				hovered=true;
				onStateChanged(true,false);
				propagateChanges();
			}
			return true;
		}
		return false;
	}

	public synchronized int getOffsetY(){
		return offsetY;
	}
	
	public synchronized int getOffsetX(){
		return offsetX;
	}

	public synchronized IntFISTraster toIntRaster(int bppOrClut){
		// A hidden object yields null but keeps its cache. If the factory returns null, the field
		// stays null and the next call tries again.
		if(hidden) return null;
		if(intRaster!=null)
			if(intRaster.getChannels()!=bppOrClut){
				dereference(intRaster);
				intRaster=null;
			}
		if(intRaster==null){
			intRaster=createIntRaster(bppOrClut);
			reference(intRaster);
		}
		return intRaster;
	}
	
	public synchronized ShortFISTraster toShortRaster(int bppOrClut){
		if(hidden) return null;
		if(shortRaster!=null)
			if(shortRaster.getChannels()!=bppOrClut){
				dereference(shortRaster);
				shortRaster=null;
			}
		if(shortRaster==null){
			shortRaster=createShortRaster(bppOrClut);
			reference(shortRaster);
		}
		return shortRaster;
	}
	
	public synchronized void setFont(FISTfontFamily who){
		// A null font is ignored. Rasters are released for a redraw only after a subclass has
		// called markFontSet.
		if(who!=null){
			dereference(fontFamily);
			fontFamily=who;
			reference(fontFamily);
			if(fontSet){
				releaseRasters();
				propagateChanges();
			}
		}
	}

	public synchronized boolean usesFont(){
		return fontSet;
	}

	protected void onSelectionChanged(){}
	protected void onOpacityChanged(){}
	protected void onColorChanged(){}
	protected void onMaxWidthChanged(){}
	protected void onBoundsChanged(){}
	protected boolean containsPoint(int x,int y){return false;}
	protected boolean canDragTo(int x,int y){return false;}
	protected void onStateChanged(boolean over,boolean pressed){}
	protected IntFISTraster createIntRaster(int bppOrClut){return null;}
	protected ShortFISTraster createShortRaster(int channels){return null;}

	/**
	 * Example: a tap at (5,5) sets the count to 1. A tap at (5,5) 200 ms later raises it to 2,
	 * returns true and resets the count to 0. A third tap soon after only reaches 1. A tap at
	 * another point, or one 350 ms or more later, restarts the count at 1.
	 */
	protected boolean checkDoubleClick(int x,int y,int count){
		boolean ret=false;
		long now=System.currentTimeMillis();
		if(x!=lastTapX || y!=lastTapY || (now-lastClickTime)>=350)
			clickCount=1; 
		else {
			clickCount++;
			if(clickCount>=count){
				clickCount=0;
				ret=true;
			}
		}
		lastTapX=x;
		lastTapY=y;
		lastClickTime=now;
		return ret;
	}
	
	protected boolean isSelectedFlag(){
		return selected;
	}
	
	protected double getOpacity(){
		return opacity;
	}

	protected int getColor(){
		return color;
	}

	protected int getMaxWidth(){
		return maxWidth;
	}
	
	protected int getSizeHeight(){
		return height;
	}
	
	protected int getSizeWidth(){
		return width;
	}

	protected boolean isOutOfBounds(int x,int y){
		FISTraster t=shortRaster;
		if(t==null) t=intRaster;
		if(t!=null)
			return (x<0 || y<0 || x>=t.getWidth() || y>=t.getHeight());
		// With no raster cached, no point counts as outside, so onMouseMove never drops the drag.
		return false;
	}

	protected boolean isDragging(){
		return dragging;
	}

	protected boolean isHovered(){
		return hovered;
	}

	protected void setHoverEnabled(boolean i){
		hoverEnabled=i;
	}

	protected void setFocusable(boolean i){
		focusable=i;
	}
	
	protected void setClickable(boolean i){
		clickable=i;
	}
	
	protected void setTransition(int x,int y,int step){
		// Only the magnitude is kept. stepTransition picks the direction per axis.
		if(step<0) step=-step;
		// A step of 0 stops a running slide at once, leaving the offsets where they are.
		if(x!=targetX || y!=targetY || step!=transitionStep){
			targetX=x;
			targetY=y;
			transitionStep=step;
			propagateChanges();
		}
	}
	
	protected void offsetBy(int x,int y){
		setOffset(offsetX+x,offsetY+y);
	}
	
	protected void setOffset(int x,int y){
		if(x!=offsetX || y!=offsetY){
			offsetX=x;
			offsetY=y;
			propagateChanges();
		}
	}
	
	protected void releaseRasters(){
		// No propagateChanges here. Callers that need a redraw notify on their own, as setFont and
		// setAlpha do.
		if(shortRaster!=null){
			dereference(shortRaster);
			shortRaster=null;
		}
		if(intRaster!=null){
			dereference(intRaster);
			intRaster=null;
		}
	}

	protected FISTfontFamily getFontFamily(){
		return fontFamily;
	}

	protected void markFontSet(){
		fontSet=true;
	}

	protected void setUserValue(int i){
		userValue=i;
	}

	public BaseFISTscreenObj() {
		super();
		fontSet=false;
		fontFamily=null;
		shortRaster=null;
		intRaster=null;
		// Offsets, sizes and maxWidth start at -1.
		offsetX=-1;
		offsetY=-1;
		hidden=false;
		color=0x808080;
		opacity=1.0;
		selected=false;
		lastClickTime=0l;
		transitionStep=0;
		clickable=false;
		focusable=false;
		hoverEnabled=false;
		hovered=false;
		dragging=false;
		secondTap=false;
		moved=false;
		doubleClicked=false;
		width=height=maxWidth=-1;
	}
}
