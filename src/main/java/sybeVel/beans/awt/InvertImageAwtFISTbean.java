/*
 * Toggles inversion of the display client's second raster map, reached through getRasterMapB, and
 * shows the inverted state as the button's active state. Only a StdFISTrasterMap can be read or
 * flipped; any other map type reads as not inverted, and a press leaves it unchanged.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiIcon;

public class InvertImageAwtFISTbean
extends BaseDisplayToolAwtFISTbean
{

	protected void loadFromDisplayClient(DisplayFISTclient dclient)
	{
		FISTrasterMap rmap = dclient.getRasterMapB();
		boolean active = (rmap instanceof StdFISTrasterMap) &&
						((StdFISTrasterMap)rmap).isInverted();
		setActive(active);
	}

	protected void writeToDisplayClient(DisplayFISTclient dclient)
	{
		FISTrasterMap rmap = dclient.getRasterMapB();
		boolean newmap = false;
		boolean val = false;
		// With no map yet, a fresh StdFISTrasterMap is flipped and then installed, so the first
		// press yields an inverted map.
		if (rmap == null)
		{
			rmap = new StdFISTrasterMap();
			newmap = true;
		}
		if (rmap instanceof StdFISTrasterMap)
		{
			val = ((StdFISTrasterMap)rmap).isInverted();
			((StdFISTrasterMap)rmap).setInverted(!val);
		}
		// An existing map is changed in place, so only a newly made one has to be passed to
		// setRasterMapB.
		if (newmap)
		{
			dclient.setRasterMapB(rmap);
		}
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient dclient)
	{
		return true;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton(
						new AwtFISTuiIcon("invertimage"))
				.withText("Invert Image");
	}

	public InvertImageAwtFISTbean()
	{
		setHelpKey("invertimage");
	}

}
