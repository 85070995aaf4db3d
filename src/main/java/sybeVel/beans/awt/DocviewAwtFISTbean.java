/*
 * Puts a document list at the centre of a BorderLayout and a scrollbar and a progress panel on its
 * east or south edges, then hands the list and panel to a document-view client. The constructor
 * fixes the layout from eastMode, and setClient moves the list and panel from any old client to
 * the new one. The display engine and display client arrive later through onPropertyChanged and
 * are passed on to whichever client is attached. Once a document is loaded, onStateChanged swaps
 * the progress panel for a scrollbar on one edge. handleEvent routes scroll events from either
 * scrollbar to the list. onDispose detaches the client and disposes the parts, and setClient,
 * disable and enable lock on the bean while they touch the client.
 */
package sybeVel.beans.awt;

import sybeVel.FISTawtUtils;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiProgressPanel;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiProgressPanel;
import sybeVel.ui.awt.AwtFISTuiScrollbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Scrollbar;

/**
   A bean that shows the document list together with its scrollbar and progress panel
**/

public class DocviewAwtFISTbean extends BaseAwtFISTbean {
	/**
	 * Set by the "DisplayClient" property and forwarded to the attached client; it becomes null
	 * when that property holds any other type.
	 */
	private DisplayFISTclient displayClient;
	private DocviewFISTclient docviewClient;
	/**
	 * The constructor creates this only when eastMode is false; otherwise onStateChanged creates
	 * it the first time it is needed.
	 */
	private AwtFISTuiScrollbar eastScrollbar = null;

	/**
	 * The constructor creates this only when eastMode is true; otherwise onStateChanged creates it
	 * the first time it is needed.
	 */
	private AwtFISTuiScrollbar southScrollbar = null;
	private AwtFISTuiProgressPanel progressPanel;
	private AwtFISTuiList list;
	private DisplayFISTengine displayEngine;
	/**
	 * When true, the progress panel and the swappable scrollbar use East and the horizontal bar
	 * stays South; when false they use South and the vertical bar stays East.
	 */
	private boolean eastMode;

	/**
	 * Does nothing until a document is loaded and the list exists, which it no longer does after
	 * onDispose. Components are removed before a new one is added to the same region because
	 * BorderLayout keeps one component per region. Example: eastMode true and verticalMode false
	 * detaches and removes the east bar, sets scroll mode 2 and puts the progress panel back at
	 * East.
	 */
	public void onStateChanged(boolean docLoaded, boolean verticalMode)
	{
		if(docLoaded && list!=null)
		{
			if (eastMode)
			{
				if (verticalMode)
				{
					remove(progressPanel);
					if (eastScrollbar == null)
						eastScrollbar = new AwtFISTuiScrollbar(Scrollbar.VERTICAL);
					add("East", eastScrollbar);
					list.setVerticalScrollbar(eastScrollbar);
					list.setScrollMode(1);
				} else
				{
					list.detachVerticalScrollbar();
					if (eastScrollbar != null)
						remove(eastScrollbar);
					list.setScrollMode(2);
					add("East", progressPanel);
				}
			} else
			{
				if (verticalMode)
				{
					remove(progressPanel);
					if (southScrollbar == null)
						southScrollbar = new AwtFISTuiScrollbar(Scrollbar.HORIZONTAL);
					add("South", southScrollbar);
					list.setHorizontalScrollbar(southScrollbar);
					list.setScrollMode(1);
				} else
				{
					list.detachHorizontalScrollbar();
					if (southScrollbar != null)
						remove(southScrollbar);
					list.setScrollMode(0);
					add("South", progressPanel);
				}
			}
		}
	}

	public Component getList()
	{
		return list;
	}

	/**
	   This constructor prepares the list with client already assigned
	**/

	public DocviewAwtFISTbean(DocviewFISTclient client, boolean eastMode)
	{
		super();
		addExtraKey("DisplayEngine");
		FISTawtUtils.setComponent(this);
		this.eastMode = eastMode;
		setLayout(new BorderLayout());
		list = new AwtFISTuiList();
		add("Center", list);
		// The fixed scrollbar goes on the edge that the progress panel does not use.
		if (this.eastMode)
		{
			list.setScrollMode(2);
			list.setHorizontalLayoutMode(108);
			southScrollbar = new AwtFISTuiScrollbar(Scrollbar.HORIZONTAL);
			add("South", southScrollbar);
		} else
		{
			list.setLayoutMode(112);
			eastScrollbar = new AwtFISTuiScrollbar(Scrollbar.VERTICAL);
			add("East", eastScrollbar);
		}
		list.setBackgroundColor(new Color(0xf4f4f4));
		// Only one of the two bars exists at this point, so only one of these attach calls runs.
		if (eastScrollbar != null)
			list.setVerticalScrollbar(eastScrollbar);
		if (southScrollbar != null)
			list.setHorizontalScrollbar(southScrollbar);
		progressPanel = new AwtFISTuiProgressPanel();
		add(this.eastMode?"East":"South", progressPanel);
		// The wheel is wired only in south mode, the only case in which the vertical bar exists
		// here.
		if (!this.eastMode)
			enableWheel(eastScrollbar);
		addExtraKey("DisplayClient");
		// setClient runs last so the client gets the finished list and progress panel.
		setClient(client);
	}

	public DocviewAwtFISTbean(DocviewFISTclient client)
	{
		// Defaults to south mode.
		this(client, false);
	}

	/**
	   A basic constructor for GUI builders tools
	**/

	public DocviewAwtFISTbean()
	{
		this(new DocviewFISTclient());
		}


	public void setClient(DocviewFISTclient client)
	{
		// The new client is referenced before the lock, and the replaced one is dereferenced only
		// after the swap.
		referenceObj(client);
		DocviewFISTclient oldClient = null;
		synchronized(this)
		{
			// On detach, the progress panel is cleared only if it is still this bean's panel, so a
			// panel that another owner has set stays in place.
			if (docviewClient != null)
			{
				if (displayClient != null)
					docviewClient.setDisplayClient((DisplayFISTclient)null);

docviewClient.setList((FISTuiList)null);
				if (docviewClient.getProgressPanel() == progressPanel)
					docviewClient.setProgressPanel((FISTuiProgressPanel)null);
			}
			oldClient = docviewClient;
			docviewClient = client;
			if (docviewClient != null)
			{
				docviewClient.setList(list);
				docviewClient.setProgressPanel(progressPanel);
				if (displayEngine != null)
					docviewClient.setDisplayEngine(displayEngine);
				if (displayClient != null)
					docviewClient.setDisplayClient(displayClient);
			}
			// Publishes the current client, which is null when null was passed in.
			putProperty("DocviewClient", docviewClient);
		}
		dereferenceObj(oldClient);
	}

	/**
	   Scrolls the list to the given position
	**/

	public void scrollTo(int x, int y)
	{
		// The list is null after onDispose, so these calls then do nothing.
		if (list != null)
			list.scrollTo(x, y);
	}
	public void setZoomMode(int mode)
	{
		if (list != null)
			list.setZoomMode(mode);
	}
	public void setLayoutMode(int mode)
	{
		if (list != null)
			list.setLayoutMode(mode);
	}
	public boolean handleEvent(Event event)
	{
		// Returns true only for scroll events whose target is one of this bean's scrollbars.
		// Example: SCROLL_PAGE_DOWN from eastScrollbar calls onVerticalScroll and returns true,
		// while an action event or a scroll event from another component returns false.
		boolean result = true;
				boolean scrollEvent = false;
		if (event.id == Event.ACTION_EVENT)
		{
			result = false;
						} else if (event.id == Event.SCROLL_LINE_UP)
		{
			scrollEvent = true;
		} else if (event.id == Event.SCROLL_LINE_DOWN)
		{
			scrollEvent = true;
		} else if (event.id == Event.SCROLL_PAGE_UP)
		{
			scrollEvent = true;
				} else if (event.id == Event.SCROLL_PAGE_DOWN)
		{
			scrollEvent = true;
		} else if (event.id == Event.SCROLL_ABSOLUTE)
		{
			scrollEvent = true;
		} else
			result = false;
		if (scrollEvent)
		{
			result = false;
			if (event.target == eastScrollbar)
			{
				list.onVerticalScroll();
				result = true;
					} else			  if (event.target == southScrollbar)
			{
				list.onHorizontalScroll();
				result = true;
			}
		}
		return result;
	}

	public void disable()
	{
		// The client is frozen before the superclass disables the bean; enable reverses this
		// order.
		synchronized(this)
		{
			if (docviewClient != null)
				docviewClient.setFrozen(true);
		}
		super.disable();
	}

	public void enable()
	{
		super.enable();
		synchronized(this)
		{
			if (docviewClient != null)
				docviewClient.setFrozen(false);
		}
	}

	protected void onDispose()
	{
		// Detaches the client in the same way setClient does, then drops the parts so that later
		// calls find null and skip their work.
		if (docviewClient != null)
		{
			if (displayClient != null)
				docviewClient.setDisplayClient((DisplayFISTclient)null);
							docviewClient.setList((FISTuiList)null);
			if (docviewClient.getProgressPanel() == progressPanel)
				docviewClient.setProgressPanel((FISTuiProgressPanel)null);
			docviewClient = null;
		}
		if (list != null)
		{
			list.dispose();
			list = null;
		}
		if (eastScrollbar != null)
		{
			eastScrollbar.dispose();
			eastScrollbar = null;
		}
		if (southScrollbar != null)
		{
			southScrollbar.dispose();
			southScrollbar = null;
		}
		displayEngine = null;
		displayClient = null;
		super.onDispose();
	}

	protected void onPropertyChanged(String name, Object value)
	{
		// A "DisplayEngine" value of the wrong type is ignored and the previous engine is kept,
		// but a "DisplayClient" value of the wrong type clears the display client.
		if (name.equals("DisplayEngine"))
		{
			if (value instanceof DisplayFISTengine)
			{
				displayEngine = (DisplayFISTengine)value;
				if (docviewClient != null)
					docviewClient.setDisplayEngine(displayEngine);
			}
		} else
			if (name.equals("DisplayClient"))
			{
				if (value instanceof DisplayFISTclient)
					displayClient = (DisplayFISTclient)value; else
					displayClient = null;
				if (docviewClient != null)
					docviewClient.setDisplayClient(displayClient);
			} else
				super.onPropertyChanged(name, value);
	}
};
