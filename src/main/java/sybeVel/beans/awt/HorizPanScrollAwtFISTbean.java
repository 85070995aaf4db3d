/*
 * Keeps a horizontal scrollbar in step with a display client's pan offset and writes scrollbar
 * moves back as a new X offset. loadFromDisplayClient copies the transform into the scrollbar's
 * range and value. handleToolEvent turns scroll events from that same scrollbar into setOffsetX
 * calls on the client's transform writer. The scrollbar exists only after createFallback and is
 * disposed and nulled by releaseResources, so every reader goes through the synchronized
 * getScrollbar and checks for null.
 */
package sybeVel.beans.awt;

import sybeVel.client.DisplayFISTclient;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiScrollbar;

import java.awt.Event;

public class HorizPanScrollAwtFISTbean
extends BaseDisplayToolAwtFISTbean
{

	private AwtFISTuiScrollbar scrollbar;

	protected void loadFromDisplayClient(DisplayFISTclient dclient)
	{
		boolean enabled = false;
		AwtFISTuiScrollbar sbar = getScrollbar();
		if (sbar != null)
		{
			FISTrasterTransform tran = dclient.getTransform();
			if (tran != null)
			{
//				scrollbar values are the negated pan offsets
				int min = - tran.getHeight();
				int max = - tran.getMinX();
				int val = - tran.getOffsetX();
				// An empty or reversed range, such as min 0 with max 0, collapses the bar to all
				// zeros and leaves enabled false, so setSelected(true) follows.
				if (min >= max)
				{
					min = max = val = 0;
				} else
				{
					enabled = true;
				}
				sbar.setValues(val, min, max);
			}
		}
		setSelected(!enabled);
	}

	protected boolean isEnabledForDisplayClient(DisplayFISTclient dclient)
	{
		return true;
	}

	protected void releaseResources()
	{
		if (scrollbar != null)
		{
			scrollbar.dispose();
			scrollbar = null;
		}
	}

	protected boolean handleToolEvent(Event evt)
	{
		switch (evt.id)
		{
		case Event.SCROLL_LINE_UP:
		case Event.SCROLL_LINE_DOWN:
		case Event.SCROLL_PAGE_UP:
		case Event.SCROLL_PAGE_DOWN:
		case Event.SCROLL_ABSOLUTE:
		{
			FISTrasterTransformWriter tran = null;
			DisplayFISTclient dclient = getDisplayClient();
			AwtFISTuiScrollbar sbar = getScrollbar();
			if (dclient != null)
			{
				tran = dclient.getTransformWriter();
			}
			if (tran != null)
			{
				// Scroll events from any other component are not consumed here, so other handlers
				// can take them.
				if (evt.target != sbar)
				{
					return false;
				}
				// Negating again turns the scrollbar value back into a pan offset: a value of 40
				// sets offset -40.
				tran.setOffsetX(-sbar.getValue());
			}
			return true;
		}
		default:
			return false;
		}
	}

	protected void onCanvasEnabled(boolean flag)
	{
		AwtFISTuiCanvas sbar = getScrollbar();
		if (sbar != null)
		{
			if (flag)
			{
				sbar.enable();
			} else
			{
				sbar.disable();
			}
		}
	}

	protected boolean createFallback()
	{
		scrollbar = new AwtFISTuiScrollbar(0);
		this.add("Center", scrollbar);
		return true;
	}

	protected synchronized AwtFISTuiScrollbar getScrollbar()
	{
		return scrollbar;
	}

	public HorizPanScrollAwtFISTbean()
	{
		setSizeFixed(true);
		setHelpKey("horizpanscroll");
	}

}
