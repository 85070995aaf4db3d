/*
 * Four page buttons (first, previous, next and last) laid out in one row and tied to a docview
 * client. loadFromDocviewClient sets each button's active state from canFirst, canPrev, canNext
 * and canLast. handleToolEvent sends action events from the buttons to the matching show call.
 * getButton numbers the buttons 1 to 4 in that order, which the loops in onCanvasEnabled and
 * initFallback rely on. The buttons exist only after createFallback and are nulled by
 * releaseResources, so each access checks for null.
 */
package sybeVel.beans.awt;

import sybeVel.client.DocviewFISTclient;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiIcon;

import java.awt.Event;
import java.awt.GridLayout;

public class PageButtonsAwtFISTbean
extends BaseDocviewToolAwtFISTbean
{

	private AwtFISTuiButton lastButton;
	private AwtFISTuiButton nextButton;
	private AwtFISTuiButton prevButton;
	private AwtFISTuiButton firstButton;

	protected void loadFromDocviewClient(DocviewFISTclient dclient)
	{
		AwtFISTuiButton btn = getButton(1);
		if (btn != null)
		{
			btn.setActive(dclient.canFirst());
		}
		btn = getButton(2);
		if (btn != null)
		{
			btn.setActive(dclient.canPrev());
		}
		btn = getButton(3);
		if (btn != null)
		{
			btn.setActive(dclient.canNext());
		}
		btn = getButton(4);
		if (btn != null)
		{
			btn.setActive(dclient.canLast());
		}
	}

	protected boolean isEnabledForDocviewClient(DocviewFISTclient dclient)
	{
		return true;
	}

	/**
	 * The bean itself has a null help key. Each button instead gets its own help text by matching
	 * the target by identity, and any other target gets null.
	 */
	protected String getHelpText(Object targ)
	{
		if (targ == firstButton)
		{
			return "firstpage";
		} else if (targ == prevButton)
		{
			return "prevpage";
		} else if (targ == nextButton)
		{
			return "nextpage";
		} else if (targ == lastButton)
		{
			return "lastpage";
		}
		return null;
	}

	protected void releaseResources()
	{
		if (firstButton != null)
		{
			firstButton.dispose();
			firstButton = null;
		}
		if (prevButton != null)
		{
			prevButton.dispose();
			prevButton = null;
		}
		if (nextButton != null)
		{
			nextButton.dispose();
			nextButton = null;
		}
		if (lastButton != null)
		{
			lastButton.dispose();
			lastButton = null;
		}
	}

	/**
	 * First, previous, next and last select the first, previous, next and last item of the docs list;
	 * other targets are not handled.
	 */
	protected boolean handleToolEvent(Event evt)
	{
		if (evt.id == Event.ACTION_EVENT)
		{
			DocviewFISTclient dclient = getDocviewClient();
			// Without a client the event is not consumed.
			if (dclient != null)
			{
				if (evt.target == firstButton)
				{
					dclient.showFirst();
				} else if (evt.target == prevButton)
				{
					dclient.showPrevious();
				} else if (evt.target == nextButton)
				{
					dclient.showNext();
				} else if (evt.target == lastButton)
				{
					dclient.showLast();
				} else
				{
					return false;
				}
				return true;
			}
		}
		return false;
	}

	protected void onCanvasEnabled(boolean flag)
	{
		for (int i = 1; i <= 4; i++)
		{
			AwtFISTuiButton btn = getButton(i);
			if (btn != null)
			{
				btn.setActive(flag);
			}
		}
	}

	protected void initFallback()
	{
		for (int i = 1; i <= 4; i++)
		{
			AwtFISTuiCanvas btn = getButton(i);
			if (btn != null)
			{
				// Registering the bean as the help source routes each button's help request to
				// getHelpText.
				btn.setHelp(this);
			}
		}
	}

	protected boolean createFallback()
	{
		firstButton = new AwtFISTuiButton(
						new AwtFISTuiIcon("firstpage"), "First")
				.withText("First Image");
		prevButton = new AwtFISTuiButton(
						new AwtFISTuiIcon("prevpage"), "Prev")
				.withText("Previous Image");
		nextButton = new AwtFISTuiButton(
						new AwtFISTuiIcon("nextpage"), "Next")
				.withText("Next Image");
		lastButton = new AwtFISTuiButton(
						new AwtFISTuiIcon("lastpage"), "Last")
				.withText("Last Image");
		// One row with as many columns as components, so the four buttons share the width equally.
		this.setLayout(new GridLayout(1, 0));
		this.add(firstButton);
		this.add(prevButton);
		this.add(nextButton);
		this.add(lastButton);
		return true;
	}

	protected synchronized AwtFISTuiButton getButton(int num)
	{
		switch (num)
		{
		case 1:
			return firstButton;
		case 2:
			return prevButton;
		case 3:
			return nextButton;
		case 4:
			return lastButton;
		}
		// Any number outside 1 to 4 gives null, which every caller skips.
		return null;
	}

	public PageButtonsAwtFISTbean()
	{
		setHelpKey((String)null);
	}

}
