/*
 * Links a screen scroll bar to a display client's X offset. updateDisplay maps the transform's
 * width, minimum X and X offset, each negated, to the bar's range and value. onPositionChanged
 * negates the bar position back into the X offset, so a value set by updateDisplay comes back as
 * the same offset.
 */
package sybeVel.client.tools;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.screen.FISTscreenBarController;
import sybeVel.imaging.screen.FISTscreenObj;
import sybeVel.imaging.screen.StdFISTscreen;
import sybeVel.imaging.screen.VertBarFISTscreenObj;

public class VertPanScrollFISTclientTool extends BaseDisplayFISTclientTool implements FISTscreenBarController {
	// Private vars
	private VertBarFISTscreenObj 			vertBar;
	// Overrides
	protected void dispose() {
		vertBar=null;
		super.dispose();
	}
	// Interface FISTscreenBarController
	public void onPositionChanged(int n) {
		DisplayFISTclient client=getDisplayClient();
		if (client!=null) client.getTransformWriter().setOffsetX(-n);
	}
	// Public methods
	public void addBar(StdFISTscreen screen) {
		if (screen==null) return;
		// The bar is created once and shared, so each addBar call adds this one instance to the
		// given screen.
		if (vertBar==null) {
			vertBar=new VertBarFISTscreenObj(true);
			vertBar.setBarController((FISTscreenBarController)this);
		}
		screen.add((FISTscreenObj)vertBar);
	}
	// Overrides
	protected void updateDisplay(DisplayFISTclient client) {
		int minValue=0,maxValue=0,value=0;
		// Until addBar has created the bar this is null and updateDisplay does nothing.
		VertBarFISTscreenObj bar=getBar();
		if (bar!=null) {
			FISTrasterTransform transform=client.getTransform();
			if (transform!=null) {
				// Example: width 800 and minX 100 give the range -800 to -100, and offsetX 50
				// gives value -50.
				minValue=-transform.getWidth();
				maxValue=-transform.getMinX();
				value=-transform.getOffsetX();
				boolean showBar=true;
				// When the range is empty or reversed, for example width 0 and minX 0, the bar is
				// set to 0 within 0 to 0.
				if (minValue>=maxValue) {
					minValue=0;
					maxValue=0;
					value=0;
					showBar=false;
				}
				bar.setValueAndRange(value,minValue,maxValue);
			}
		}
	}
	// Protected methods
	protected VertBarFISTscreenObj getBar() {
		return vertBar;
	}
	// Constructor
	public VertPanScrollFISTclientTool(DisplayFISTclient client) {
		super(client,true);
	}
}
