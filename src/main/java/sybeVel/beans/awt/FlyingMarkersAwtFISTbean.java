package sybeVel.beans.awt;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.StdFISTloader;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.ListExportFISTclient;
import sybeVel.client.ListPrintFISTclient;
import sybeVel.client.MarkersListFISTclient;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;

/**
 * * A FIST bean that controls the marker list.
 **/

public class FlyingMarkersAwtFISTbean extends BaseDocviewToolAwtFISTbean {

	/**
	 * Client change count saved when the window was last closed; -1 until then.
	 */
	private int lastPage;
	private AwtFISTuiButton exportButton;
	private AwtFISTuiButton printButton;
	private AwtFISTuiButton deleteButton;
	private MarkersListFISTclient markersList;
	private FISTuiList list;
	private AwtFISTuiWindow window;
	private int height;
	private int width;
	private int top;
	private int left;
	/**
	 * True until the first open, when the loaded offsets are converted from the far edges.
	 */
	private boolean needsPlacement;
	private String title;
	private String exportFile;
	private SharedFISTfonts fonts;

	private String filterText;
	private boolean monospaced;
	private boolean autoOpen;

	/** null means the default window caption is used **/
	private String buttonLabel = (null);

	/**
	 * * Set title for exporting lists.
	 * 
	 * @param name
	 *            File name used when exporting the list, null for default.
	 **/
	public void setTitle(String name) {
		title = name;
	}

	/**
	 * * Set place to write data files from this bean.
	 * 
	 * @param filename
	 *            Custom directory name for exporting content, null for default.
	 **/
	public void setExportFile(String filename) {
		exportFile = filename;
	}

	/**
	 * * Set fonts for printing this display.
	 * 
	 * @param f
	 *            Font shared by a document display.
	 **/
	public void setFonts(SharedFISTfonts f) {
		fonts = f;
	}

	/**
	 * Position and size from the layout are stored as offsets; the first open measures them from
	 * the right and bottom edges.
	 */
	public void loadLayout(String resource, int containerWidth, int containerHeight) {
		FlyingMarkersAwtFISTbeanPL s;
		s = new FlyingMarkersAwtFISTbeanPL();

		StdFISTloader l;
		l = new StdFISTloader(resource);
		l.load(s);

		FISTposition p;
		p = s.takePos();
		
		if (p != null) {
			left = p.resolveX(1, containerWidth);
			top = p.resolveY(1, containerHeight);
		}

		FISTdimension d;
		d = s.takeDim();
		if (d != null) {
			width = d.resolveWidth(width, containerWidth);
			height = d.resolveHeight(height, containerHeight);
		}
	}

	/**
	 * * Set text to filter names in this list.
	 * 
	 * @param template
	 *            Exp template used to filter this list.
	 **/
	public void setFilterText(String template) {
		filterText = template;

		// With the window open the new filter applies at once; otherwise it is used when the list
		// is created.
		if (markersList != null) {
			markersList.setTemplate(filterText);
		}
	}

	/**
	 * * Set monospaced font option on the bean.
	 * 
	 * @param fixed
	 *            If true, the list is shown and printed in a fixed-width font; applied when the
	 *            window opens.
	 **/
	public void setMonospaced(boolean fixed) {
		monospaced = fixed;
	}

	/**
	 * * Set auto-open option on this bean.
	 * 
	 * @param open
	 *            If true, the window opens by itself when the documents change
	 *            and markers are present.
	 **/
	public void setAutoOpen(boolean open) {
		autoOpen = open;
	}

	/**
	 * * Set label name for button.
	 **/
	public void setButtonLabel(String label) {
		// The label also becomes the window title on the next open.
		buttonLabel = label;

		AwtFISTuiButton b;
		b = getButton();
		if (b != null) {
			b.withText(buttonLabel);
		}
	}

	/**
	 * * Handle button actions and the window being closed.
	 **/
	public boolean handleEvent(Event e) {

		if (e.id == Event.ACTION_EVENT) {

			// Consumed even when no docview client is available, so the click never reaches the
			// base class.
			if (e.target == deleteButton) {
				DocviewFISTclient d;
				d = getDocviewClient();
				
				if (d != null) {
					d.removeCurrentMarker();	
				}
				
				return (true);
			}

			if (e.target == printButton) {
				if (list != null) {
					ListPrintFISTclient p;
					p = new ListPrintFISTclient();
					
					if (fonts != null) {
						p.setFonts(fonts);
					}

					String n;
					n = null;
					
					DocviewFISTclient d;
					d = getDocviewClient();
					
					// The print title is only set when a docview client is available.
					if (d != null) {
						n = d.getMarkerSetName();
						p.setTitle(n);
					}

					p.printList(list);
					p.release();
				}
				return (true);
			}

			if (e.target == exportButton) {
				if (list != null) {
					ListExportFISTclient e2;
					e2 = new ListExportFISTclient();

					Component p;
					p = getParent();
					
					// Walks up to the nearest enclosing Frame to parent the export dialog; if none
					// is found, no parent frame is set.
					while (p != null) {
						if (p instanceof Frame) {
							e2.setParentFrame((Frame) p);
							break;
						}
						p = p.getParent();
					}

					if (exportFile != null) {
						e2.setExportDirectory(exportFile);
					}
					
					if (title != null) {
						e2.setFileName(title);
					}

					e2.exportList(list);

					String f;
					// The directory reported after exportList is kept for the next export.
					f = e2.getExportDirectory();
					if (f != null) {
						exportFile = f;
					}

					e2.release();
				}
				return (true);
			}
		} else if (e.id == Event.WINDOW_DESTROY && e.target == window) {
			closeWindow(getDocviewClient());
			return (true);
		}

		return (super.handleEvent(e));
	}

	/**
	 * * Update state from the current client document display when it changes
	 * documents. Opens the window automatically if auto-open is set.
	 * 
	 * @param d
	 *            Docview client for the application.
	 **/
	protected void loadFromDocviewClient(DocviewFISTclient d) {

		if (window == null) {
			
			// Auto-open fires only when the change count differs from the one saved at close, so a
			// window the user closed stays closed until the documents change.
			if (autoOpen && d.getMarkerChangeCount() != lastPage) {
				if (d.hasMarkers()) {
					writeToDocviewClient(d);
				}
			}
		} else {
			if (markersList != null) {
				markersList.refresh(d);
			}
		}
	}

	/**
	 * * Open the markers window, or close it if it is open.
	 * 
	 * @param d
	 *            Supplies our interface back to viewer and environment.
	 **/
	protected void writeToDocviewClient(DocviewFISTclient d) {

		if (window == null) {

			window = new AwtFISTuiWindow(getWindowTitle(), this);
			window.setMinimumSize(128, 64);
			window.setPreferredSize(width, height);

			// Example: a 1024 by 768 area with left 20, top 20, width 250 and height 200 gives
			// left 754 and top 548, placing the window 20 pixels in from the right and bottom
			// edges. Done once only, because bounds saved on close are already absolute.
			if (needsPlacement) {
				needsPlacement = false;
				Dimension s;
				s = window.findWindowSize(this);
				if (s != null) {
					left = s.width - left - width;
					top = s.height - top - height;
				}
			}
			if (!isShiftDown()) {
				window.setInitialLocation(left, top);
			}

			Container content;
			content = window.getContent();
			// Without a content pane the window is dropped so a later click tries again.
			if (content == null) {
				window = null;
				return;
			}

			AwtFISTuiListPanel p;
			p = new AwtFISTuiListPanel().addToolbar();

			list = p.getList();
			if (monospaced) {
				list.setFixedFont(true);
			}

			markersList = new MarkersListFISTclient();
			// Registered here and removed in closeWindow; the two calls must stay paired.
			monitorObj(markersList);
			markersList.setList(list);
			markersList.setTemplate(filterText);

			content.setLayout(new BorderLayout());
			content.add("Center", new AwtFISTuiEnclosure(p, 10, 4));

			AwtFISTuiHorizToolbar h;
			h = new AwtFISTuiHorizToolbar().setAlignment(1);

			deleteButton = new AwtFISTuiButton(new AwtFISTuiIcon("deleteop"))
					.withText("Delete Selection");
			h.addGapped(deleteButton);

			printButton = new AwtFISTuiButton(new AwtFISTuiIcon("print"))
					.withText("Print");
			h.addGapped(printButton);

			exportButton = new AwtFISTuiButton(new AwtFISTuiIcon("savelocal"))
					.withText("Export");
			h.addGapped(exportButton);

			h.setMargin(4, 4, 0, 4);
			content.add("North", h);

			// The list is filled only if the window attached.
			if (window.attachToComponent(this)) {
				markersList.refresh(d);
			}

			setActive(true);
		}

		else {
			closeWindow(d);
		}
	}

	/**
	 * * Test the current top document in the client.
	 * 
	 * @param d
	 *            AWT UI docview client for the application.
	 * @return Always true.
	 **/
	protected boolean isEnabledForDocviewClient(DocviewFISTclient d) {
		return (true);
	}

	/**
	 * * Create a customized button.
	 * 
	 * @return A new button for this tool.
	 **/
	protected AwtFISTuiButton createButton() {
		AwtFISTuiButton b;

		b = new AwtFISTuiButton(new AwtFISTuiIcon("flyingindex"))
				.withText(getWindowTitle());
		return (b);
	}

	/**
	 * * Close the markers window, remembering its bounds and the client's
	 * change count.
	 * 
	 * @param d
	 *            Docview client for the application.
	 **/
	protected void closeWindow(DocviewFISTclient d) {
		if (window == null) {
			return;
		}

		// The list and markers client are released so the next open builds fresh ones.
		list = null;
		unmonitorObj(markersList);
		markersList = null;

		Rectangle bounds;

		bounds = window.bounds();
		if (bounds != null) {
			left = bounds.x;
			top = bounds.y;
			width = bounds.width;
			height = bounds.height;
		}

		window.dispose();
		window = null;
		if (d != null) {
			// Saving the change count stops auto-open from reopening the window for the same
			// documents.
			lastPage = d.getMarkerChangeCount();
		}
		setActive(false);
	}

	/**
	 * A custom button label doubles as the window caption.
	 */
	private String getWindowTitle() {
		if (buttonLabel != null) {
			return (buttonLabel);
		}
		return ("Flying Markers");
	}

	/**
	 * * Allocate factory button for the markers window tool.
	 **/
	public FlyingMarkersAwtFISTbean() {
		super();

		autoOpen = false;
		monospaced = false;
		filterText = null;
		fonts = null;
		exportFile = null;
		title = null;
		needsPlacement = true;
		left = 20;
		top = 20;
		width = 250;
		height = 200;

		window = null;
		lastPage = -1;

		setHelpKey("flyingindex");
	}
}
