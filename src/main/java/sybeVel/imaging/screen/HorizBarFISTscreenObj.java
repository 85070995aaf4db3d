/*
 * Places and sizes the bar's thumb from a value within a range, and turns thumb positions from
 * clicks and drags back into values sent to the bar controller.
 */
package sybeVel.imaging.screen;

/**
 * The horizontal scroll bar along the bottom edge; VertBarFISTscreenObj turned on its side.
 */
public class HorizBarFISTscreenObj extends BaseBarFISTscreenObj {

	protected void dispose() {
		super.dispose();
	}

	public void setValueAndRange(int value, int minValue, int maxValue) {
		if(minValue!=this.minValue || maxValue!=this.maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		this.value = value;
		// A hovered bar that cannot be dragged keeps its thumb where it is, though the value and
		// range are still stored.
		if(!draggable && isHovered()) return;
		int w = getSizeWidth();
		int sh = getSizeHeight();
		int height = 16, t = 0;
		int barWidth = w-t*2;
		if(barWidth>0 && maxValue>minValue) {
			// Thumb width shrinks as the range grows, but never below 24: for w=200 and range 100,
			// 40000/300 gives 133, and value 50 puts the thumb at (200-133)*50/100 = 33.
			int dragWidth = barWidth*barWidth/(barWidth+maxValue-minValue);
			if(dragWidth<24) dragWidth = 24;
			int xofs = t + (w-dragWidth)*(value-minValue)/(maxValue-minValue);
			setOffset(xofs,sh-height);
			setThumbSize(dragWidth,height);
		} else {
			setThumbSize(0,0);
		}
	}

	protected void onStateChanged(boolean selected, boolean pressed) {
		super.onStateChanged(selected,pressed);
		if(pressed) {
			if(!isHovered()) setValueAndRange(value,minValue,maxValue);
			else dragStart = getOffsetX();
		}
	}

	protected boolean containsPoint(int x, int y) {
		offsetBy(x,0);
		applyPosition(getOffsetX());
		return true;
	}

	protected boolean canDragTo(int x, int y) {
		if(draggable) {
			applyPosition(dragStart+x);
			return true;
		} else return false;
	}

	private void applyPosition(int x) {
		FISTscreenBarController c = getBarController();
		if(c!=null) {
			// Free travel is the bar width less the thumb width; if that is zero or less, the
			// controller is not told.
			int width = getSizeWidth()-getWidth();
			if(width>0) {
				c.onPositionChanged(minValue+x*(maxValue-minValue)/width);
			}
		}
	}

	protected void onBoundsChanged() {
		setValueAndRange(value,minValue,maxValue);
	}

	public HorizBarFISTscreenObj(boolean isDrag) {
		super(true);
		minValue = 0;
		maxValue = 100;
		value = 50;
		setUserValue(8);
		setClickable(true);
		draggable = isDrag;
	}

	private int dragStart;
	private boolean draggable;
	private int value;
	private int maxValue;
	private int minValue;
}
