/*
 * A Reset button for one raster map, chosen at construction: the second map when useImageMap is
 * set, otherwise the main one. Each reset flag clears one setting on a StdFISTrasterMap:
 * resetInvert clears inversion, resetMin sets brightness to 0 and resetMax sets contrast to 0.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.ui.awt.AwtFISTuiButton;

public class ResetMapAwtFISTbean
extends BaseDisplayToolAwtFISTbean
{

	private boolean resetMax, resetMin, resetInvert, useImageMap;

	protected void writeToDisplayClient(DisplayFISTclient dclient)
	{
		FISTrasterMap rmap = getMap(dclient);
		if (rmap instanceof StdFISTrasterMap)
		{
			StdFISTrasterMap m = (StdFISTrasterMap)rmap;
			if (resetInvert)
			{
				m.setInverted(false);
			}
			if (resetMin)
			{
				m.setBrightness(0);
			}
			if (resetMax)
			{
				m.setContrast(0);
			}
		}
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient dclient)
	{
		FISTrasterMap rmap = getMap(dclient);
		if (rmap instanceof StdFISTrasterMap)
		{
			StdFISTrasterMap m = (StdFISTrasterMap)rmap;
			// Enabled only when at least one selected setting differs from its reset value, for
			// example resetMin with brightness 5. Any other map type keeps the button disabled.
			return ((resetInvert) && (m.isInverted())) ||
					((resetMin) && (m.getBrightness() != 0)) ||
					((resetMax) && (m.getContrast() != 0));
		}
		return false;
	}

	protected AwtFISTuiButton createButton()
	{
		return new AwtFISTuiButton("<B>Reset</B>");
	}

	protected FISTrasterMap getMap(DisplayFISTclient dclient)
	{
		if (useImageMap)
		{
			return dclient.getRasterMapB();
		}
		return dclient.getRasterMap();
	}

	public ResetMapAwtFISTbean(boolean useImageMap,
								boolean resetInvert, boolean resetMin,
								boolean resetMax)
	{
		this.useImageMap = useImageMap;
		this.resetInvert = resetInvert;
		this.resetMin = resetMin;
		this.resetMax = resetMax;
	}

}
