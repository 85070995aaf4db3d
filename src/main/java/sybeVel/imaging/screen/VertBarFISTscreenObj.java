/*
 * Implements a vertical scrollbar thumb pinned to the right edge. It is sized and placed from a
 * value range, and it turns pointer positions back into values for its bar controller.
 */
package sybeVel.imaging.screen;

public class VertBarFISTscreenObj extends BaseBarFISTscreenObj {
    
	protected void dispose() {
		super.dispose();
	}
	
	/**
	 * The thumb is 16 wide and at least 24 tall. With height 200, range 0..100 and value 50, it is
	 * 40000/300 = 133 tall at y = 67*50/100 = 33. An empty range or zero height hides it. When the
	 * bar is not draggable and is hovered, only the fields are updated.
	 */
	public void setValueAndRange(int value, int minValue, int maxValue) {
		if(minValue!=this.minValue || maxValue!=this.maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		this.value = value;
		if(!draggable && isHovered()) return;
		int h = getSizeHeight();
		int sw = getSizeWidth();
		int width = 16, t = 0;
		int barHeight = h-t*2;
		if(barHeight>0 && maxValue>minValue) {
			int dragHeight = barHeight*barHeight/(barHeight+maxValue-minValue);
			if(dragHeight<24) dragHeight = 24;
			int yofs = t + (h-dragHeight)*(value-minValue)/(maxValue-minValue);
			setOffset(sw-width,yofs);
			setThumbSize(width,dragHeight);
		} else {
			setThumbSize(0,0);
		}
	}
	
    protected void onStateChanged(boolean selected, boolean pressed) {
    	super.onStateChanged(selected,pressed);
    	if(pressed) {
    		if(!isHovered()) setValueAndRange(value,minValue,maxValue);
    		else dragStart = getOffsetY();
    	}
    }
    
    /**
     * Every point counts as inside; the thumb is moved down by y and the new position is reported.
     */
    protected boolean containsPoint(int x, int y) {
        offsetBy(0,y);
        applyPosition(getOffsetY());
        return true;
    }
    
    protected boolean canDragTo(int x, int y) {
    	if(draggable) {
    		applyPosition(dragStart+y);
    		return true;
    	} else return false;
    }
    
    // Maps a thumb position along the track to a value and passes it to the controller
    private void applyPosition(int y) {
        FISTscreenBarController c = getBarController();
    	if(c!=null) {
    	    int py = y;
    	    int ry = getHeight();
    	    int ty = 0;
	        int height = getSizeHeight()-ry;
	        if(height>0) {
	        	// With size height 200, getHeight() 133 and range 0..100, y 33 maps to 33*100/67 =
	        	// 49, because the integer division truncates.
	        	c.onPositionChanged(minValue+(py-ty)*(maxValue-minValue)/height);
	        }
    	}
    }

    protected void onBoundsChanged() {
    	setValueAndRange(value,minValue,maxValue);
    }
    
	public VertBarFISTscreenObj(boolean isDrag) {
		super(false);
		minValue = 0;
		maxValue = 100;
		value = 50;
		setUserValue(6);
		setClickable(true);
		draggable = isDrag;
	}
	
	private int dragStart;
	private boolean draggable;
	private int value;
	private int maxValue;
	private int minValue;
}
