package sybeVel.imaging.screen;

import sybeVel.FISTobj;
import sybeVel.imaging.FISTfontFamily;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;

/**
 * An object that a screen draws over the display and hands the pointer's events to.
 */
public interface FISTscreenObj extends FISTobj {
	public boolean stepTransition();
	public boolean isInTransition();
	public void onMouseUp();
	public void onMouseMove(int x,int y);
	public boolean onMouseDrag(int x,int y);
	public boolean onMouseDown(int x,int y);
	public void onMouseOut();
	public boolean onMouseOver(int x,int y);
	public int getOffsetY();
	public int getOffsetX();
	public IntFISTraster toIntRaster(int bppOrClut);
	public ShortFISTraster toShortRaster(int bppOrClut);
	public void setFont(FISTfontFamily who);
	public boolean usesFont();
}
