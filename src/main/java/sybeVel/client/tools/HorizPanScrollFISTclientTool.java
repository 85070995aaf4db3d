/*
 * Links a screen scroll bar to a display client's transform offset. updateDisplay reads the
 * transform into the bar's range and value. onPositionChanged writes a moved bar position back
 * into the Y offset, negated the same way, so the two mappings are inverses.
 */
package sybeVel.client.tools;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.screen.FISTscreenBarController;
import sybeVel.imaging.screen.FISTscreenObj;
import sybeVel.imaging.screen.HorizBarFISTscreenObj;
import sybeVel.imaging.screen.StdFISTscreen;

public class HorizPanScrollFISTclientTool extends BaseDisplayFISTclientTool implements FISTscreenBarController {
	// Private vars
	private HorizBarFISTscreenObj 			horizBar;
	// Overrides
	protected void dispose() {
		horizBar=null;
		super.dispose();
	}
	// Interface FISTscreenBarController
	public void onPositionChanged(int n) {
		DisplayFISTclient client=getDisplayClient();
		if (client!=null) client.getTransformWriter().setOffsetY(-n);
	}
	// Public methods
	public void addBar(StdFISTscreen screen) {
		if (screen==null) return;
		// The bar is created once and reused, so calling addBar with several screens adds the same
		// instance to each.
		if (horizBar==null) {
			horizBar=new HorizBarFISTscreenObj(true);
			horizBar.setBarController((FISTscreenBarController)this);
		}
		screen.add((FISTscreenObj)horizBar);
	}
	// Overrides
	protected void updateDisplay(DisplayFISTclient client) {
		int minValue=0,maxValue=0,value=0;
		// Until addBar has created the bar this is null and updateDisplay does nothing.
		HorizBarFISTscreenObj bar=getBar();
		if (bar!=null) {
			FISTrasterTransform transform=client.getTransform();
			if (transform!=null) {
				// Values are negated: height 1000 and minY 200 give the range -1000 to -200, and
				// offsetY 300 gives value -300, which onPositionChanged turns back into offset
				// 300.
				minValue=-transform.getHeight();
				maxValue=-transform.getMinY();
				value=-transform.getOffsetY();
				boolean showBar=true;
				// An empty or reversed range collapses value, minimum and maximum to 0.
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
	protected HorizBarFISTscreenObj getBar() {
		return horizBar;
	}
	// Constructor
	public HorizPanScrollFISTclientTool(DisplayFISTclient client) {
		super(client,true);
	}
}
