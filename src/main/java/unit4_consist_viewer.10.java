import sybeVel.FISText;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTtextUtils;
import sybeVel.FISTuserPrefs;
import sybeVel.IntObjFISThashtable;
import sybeVel.LocalFISTenvironment;
import sybeVel.beans.awt.AnnotImageStampToolAwtFISTbean;
import sybeVel.beans.awt.AnnotTextStampToolAwtFISTbean;
import sybeVel.beans.awt.AnnotsListAwtFISTbean;
import sybeVel.beans.awt.BaseAnnotToolAwtFISTbean;
import sybeVel.beans.awt.BaseToolAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.DocviewAwtFISTbean;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiCollapsablePanel;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;
import sybeVel.ui.awt.AwtFISTuiViewerLayout;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Hashtable;

public class unit4_consist_viewer extends Applet implements
		FISText,
		FISTqueueFilter,
		FISTclientHelp,
		FISTclientResourceManager,
		FISTclientStorage,
		PrintFISTclientDest,
		FISTdocLoadNotify,
		FISTqueueRunnable,
		LayoutManager,
		AwtFISTuiImageAccessor {
	
	//--------------------------------------------------------------------------
	
	protected static final int PANEL_MASK_VIEWS = 1;
	/**
	 * Each panel has its own bit so that masks can be combined with |.
	 */
	protected static final int PANEL_MASK_ANNOTS = 1 << 1;
	protected static final int PANEL_MASK_NOTES = 1 << 2;
	protected static final int PANEL_MASK_BOOKMARKS = 1 << 3;
	protected static final int PANEL_MASK_HIDDENS = 1 << 4;
	
	//--------------------------------------------------------------------------
	
	private boolean _isReady;
	private FISTdocGroup _docGroup;
	private FISTdoc _beforeDoc;
	private FISTdoc _afterDoc;
	private boolean _initialized;
	private boolean _viewerDebugging;
	private FISTuserPrefs _userPrefs;
	private String _activeUserPrefsParam;
	private String _title;
	
	private ComponentLayoutAwtFISTbean _layoutBean;
	private PrintAwtFISTbean _printBean;
	private AwtFISTuiList _stampsList;
	
	private int _controlPanelCollapsedState;	// used to maintain toggle state
	private String _controlPanelLocation;
	private String _labelText;
	private AwtFISTuiButton _button;
	
	private IntObjFISThashtable _intKeyMap;
	private Hashtable _components;
	
	private ZoomBackFISTclientTool _zoomBackTool;
	private ProgressFISTscreenGroup _progressGroup;
	private DocviewFISTclient _docviewClient;
	private AwtFISTuiPanel _uiPanel;
	private boolean _isVisible;
	
	//--------------------------------------------------------------------------
	
	/**
	 * When the applet has not been given a size yet, it takes the size of
	 * its parent before the layout is done.
	 */
	public void layout() {
		
		Dimension size = size();
		if (size != null) {
			
			if (_viewerDebugging) {
				logMessage("layout: w="+size.width+", h="+size.height);
			}
			
			// An applet not yet sized reports 0 in a dimension. Resizing to the parent before
			// super.layout makes the children lay out at the parent's size. A parent that also has
			// a zero dimension leaves the size unchanged.
			if (size.width == 0 || size.height == 0) {
				
				Component parent = getParent();
				if (parent != null) {
					
					Dimension getSize = parent.size();
					if (getSize != null) {
						if (getSize.width > 0 &&
							getSize.height > 0) {
							
							if (_viewerDebugging) {
								logMessage("resize: w="+
									getSize.width+", h="+
									getSize.height);
							}
							
							resize(getSize.width, getSize.height);
						}
					}
				}
			}
		}

		super.layout();	
	}
	
	//--------------------------------------------------------------------------
	//---	Parse the panel names of a views parameter into a bit mask;
	//		all panels when none are given
	
	private int parsePanelMask(String viewsParam) {
		int panelsMask = 0;
		// Names match as substrings in any case, so "Views,Notes" gives 1|4 = 5. A null or empty
		// parameter selects all five panels (31), and text naming none of them gives 0.
		if (viewsParam != null && viewsParam.length() > 0) {
			String lcase = viewsParam.toLowerCase();
			if (lcase.indexOf("views") >= 0) {
				panelsMask |= PANEL_MASK_VIEWS;
			}
			if (lcase.indexOf("annots") >= 0) {
				panelsMask |= PANEL_MASK_ANNOTS;
			}
			if (lcase.indexOf("notes") >= 0) {
				panelsMask |= PANEL_MASK_NOTES;
			}
			if (lcase.indexOf("bookmarks") >= 0) {
				panelsMask |= PANEL_MASK_BOOKMARKS;
			}
			if (lcase.indexOf("hiddens") >= 0) {
				panelsMask |= PANEL_MASK_HIDDENS;
			}
		}
		else {
			panelsMask = PANEL_MASK_VIEWS |
				PANEL_MASK_ANNOTS |
				PANEL_MASK_NOTES |
				PANEL_MASK_BOOKMARKS |
				PANEL_MASK_HIDDENS;
		}
		
		return panelsMask;
	}
	
	//--------------------------------------------------------------------------
	//---	Configure a button for collapsing and expanding a control panel
	
	private void configureButton(
		AwtFISTuiButton button,
		String label,
		String controlPanelLocation,
		boolean initiallyExpanded,
		boolean offerAjax) {
		
		// maintain the current collapsed state
		
		_controlPanelCollapsedState = (initiallyExpanded ? 0 : 1);
		
		// Null arguments reuse the button, label and location from the previous call. Non-null
		// ones replace them for later calls.
		if (button == null) {
			button = _button;
		}
		else {
			_button = button;
		}
		if (button == null) {
			return;
		}
		
		if (label == null) {	// retain residual value if not provided
			label = _labelText;
		}
		else {
			_labelText = label;
		}
		
		if (controlPanelLocation == null) {
			controlPanelLocation = _controlPanelLocation;
		}
		else {
			_controlPanelLocation = controlPanelLocation;
		}
	
		// set the appearance of the button for the current state and
		// the location of the control panel
		
		int type = 0;
		if ("bottom".equalsIgnoreCase(controlPanelLocation)) {
			type = 3;
		}
		else if ("top".equalsIgnoreCase(controlPanelLocation)) {
			type = 1;
		}
		else if ("right".equalsIgnoreCase(controlPanelLocation)) {
			type = 2;
		}
		
		if (button instanceof AwtFISTuiChoice) {
			
			AwtFISTuiChoice choice = (AwtFISTuiChoice)button;
			choice.p();
	
			if (initiallyExpanded == false) {
				choice.l(0);
			}
			if (offerAjax == false) {
				choice.l(1);
			}
			// direction
			choice.l(3 + type);
		}
		
		// Without ajax the button type is 4, otherwise a collapsed panel gives 5. Only an expanded
		// panel with ajax keeps the direction value.
		if (offerAjax == false) {
			type = 4;
		}
		else if (initiallyExpanded == false) {
			type = 5;
		}
		button.c(type);
	}
	
	//--------------------------------------------------------------------------
	//---	Determine the component reported by the viewer layout of the
	//		ui panel, if any
	
	private Component getActiveComponent() {
		
		LayoutManager mgr = _uiPanel.getLayout();
		// Returns null unless the panel uses the viewer layout and that layout reports a
		// component.
		if (mgr instanceof AwtFISTuiViewerLayout) {
			AwtFISTuiViewerLayout viewerLayout = (AwtFISTuiViewerLayout)mgr;
			Component active = viewerLayout.a();
			if (active != null) {
				return active;
			}
		}
		
		return null;
	}
	
	//--------------------------------------------------------------------------
	//---	Construct and attach to the <_uiPanel> an instance of an
	//		AwtFISTuiCollapsablePanel for hosting docs and/or annotations
	//		in the specified location
	
	private AwtFISTuiCollapsablePanel createSidePanel(
		String controlPanelLocation,
		String flags,
		boolean withDocs,
		boolean withAnnots,
		String toolsSpecParam,
		boolean initiallyExpanded) {
		
		String location;
		int collapsedLoc;
		
		if ("bottom".equalsIgnoreCase(controlPanelLocation)) {
			location = "bottom";
			collapsedLoc = 2;
		}
		else if ("top".equalsIgnoreCase(controlPanelLocation)) {
			location = "top";
			collapsedLoc = 8;
		}
		else if ("right".equalsIgnoreCase(controlPanelLocation)) {
			location = "rightright";
			collapsedLoc = 4;
		}
		else {
			location = "left";
			collapsedLoc = 6;
		}
		
		//---
		//	flags controlling whether the panel is collapsable and/or
		//	maximizable
		
		boolean collapsable = true;
		boolean maximizable = true;
		
		// A null flags value allows both collapsing and maximizing, as does any value containing
		// "all". Otherwise only the features named are allowed, so "max" alone disables
		// collapsing.
		if (flags != null) {
			String flagsLower = flags.toLowerCase();
			if (flagsLower.indexOf("all") >= 0) {
				collapsable = true;
				maximizable = true;
			}
			else {
				if (flagsLower.indexOf("coll") >= 0 ||
					flagsLower.indexOf("exp") >= 0) {
					collapsable = true;
				}
				else {
					collapsable = false;
				}
				if (flagsLower.indexOf("max") >= 0) {
					maximizable = true;
				}
				else {
					maximizable = false;
				}
			}
		}
		else {
			collapsable = true;
			maximizable = true;
		}
		
		AwtFISTuiCollapsablePanel collPanel = null;
		DocviewAwtFISTbean docs = null;
		
		switch (collapsedLoc) {
		
		case 2:	// bottom
		case 8:	// top
		{
			// Top and bottom panels with docs and no tools spec get the doc view alone in an
			// enclosure, without tabs.
			if (withDocs && toolsSpecParam == null) {
				
				AwtFISTuiEnclosure contents = new AwtFISTuiEnclosure(
					docs = new DocviewAwtFISTbean(
						_docviewClient,
							true),
								10);
	
				collPanel = new AwtFISTuiCollapsablePanel(
					contents,
						collapsedLoc,
						collapsable,
						maximizable);
				break;
			}
			
			AwtFISTuiTabbedPanel tabPanel = new AwtFISTuiTabbedPanel(true);
			if (withDocs) {
				tabPanel.a(docs = new DocviewAwtFISTbean(_docviewClient, true), "Docs");
			}
			if (withAnnots) {
				tabPanel.a(new AnnotsListAwtFISTbean(), "Annots");
				_layoutBean.b(tabPanel, "Annots");
			}
			
			if (toolsSpecParam != null) {
				populateBar(tabPanel.a(), toolsSpecParam, false);
			}
			
			collPanel = new AwtFISTuiCollapsablePanel(
			tabPanel,
				collapsedLoc,
				collapsable,
				maximizable);

			break;
		}
			
		default:
		{
			AwtFISTuiTabbedPanel tabPanel = new AwtFISTuiTabbedPanel(true);
			if (withDocs) {
				tabPanel.a(docs = new DocviewAwtFISTbean(_docviewClient), "Docs");
		
				// The minimum and maximum thumbnail widths are read only for left and right
				// panels. Values that do not parse are ignored.
				String minParam = getParameter("thumbs_min_w");
				if (minParam != null) {
					try {
						docs.b(Integer.parseInt(minParam));
					}
					catch (NumberFormatException e) {
					}
				}
				String maxParam = getParameter("thumbs_max_w");
				if (maxParam != null) {
					try {
						docs.a(Integer.parseInt(maxParam));
					}
					catch (NumberFormatException e) {
					}
				}
			}
			if (withAnnots) {
				tabPanel.a(new AnnotsListAwtFISTbean(), "Annots");
				_layoutBean.b(tabPanel, "Annots");
			}
			
			if (toolsSpecParam != null) {
				populateBar(tabPanel.a(), toolsSpecParam, false);
			}
			
			collPanel = new AwtFISTuiCollapsablePanel(
			tabPanel,
				collapsedLoc,
				collapsable,
				maximizable);

			break;
		}
		}
		
		// dimensions for the thumbnails
		
		if (docs != null) {
			String impWidth = getParameter("pref_thumb_w");
			String impHeight = getParameter("pref_thumb_h");
			if (impWidth != null || impHeight != null) {
				try {
					int widthInt = -1;
					int heightInt = -1;
					// A width alone sets both dimensions and a height alone sets both, so
					// "pref_thumb_w=64" gives 64x64. Non-positive results and unparsable values
					// leave the thumbnails unchanged.
					if (impWidth != null) {
						widthInt = Integer.parseInt(impWidth);
						heightInt = Integer.parseInt(impWidth);
					}
					if (impHeight != null) {
						heightInt = Integer.parseInt(impHeight);
						if (widthInt < 0) {
							widthInt = heightInt;
						}
					}
					if (widthInt > 0 && heightInt > 0) {
						docs.a(widthInt, heightInt);
					}
				}
				catch (NumberFormatException e) {
				}
			}
		}
		
		// When the panel has no doc view, the "docslist" entry is set to null.
		setObjectComponent("docslist", docs != null ? docs.d() : null);
		
		if (initiallyExpanded) {
			collPanel.g();
		}
		
		// add the panel to the ui panel with "nvstretch" constraint
		
		_uiPanel.add(location+"-nvstretch", collPanel);
		
		return collPanel;
	}
	
	//--------------------------------------------------------------------------
	//---	Read an applet parameter of type flag (i.e. on or off).
	
	private boolean getFlagDefaultOn(
		String name) {
		return getFlag(name, true);
	}
	
	private boolean getFlagDefaultOff(
		String name) {
		return getFlag(name, false);
	}
	
	private boolean getFlag(
		String name,
		boolean defaultOn) {
		
		// The parsed applet parameter, or the default, is passed to the stored preference as its
		// fallback. A persisted preference overrides the parameter.
		boolean flag = parseFlag(getParameter(name), defaultOn);
		
		// override with user preference if persisted
		
		if (_userPrefs != null && isPersisted(name)) {
			flag = _userPrefs.a(name, flag);
		}
		
		return flag;
	}
	
	private String getStringParam(
		String name,
		String defaultValue) {
		
		String value = getParameter(name);
		if (value == null) {
			value = defaultValue;
		}
		if (_userPrefs != null && isPersisted(name)) {
			value = _userPrefs.a(name, value);
		}
		
		return value;
	}
	
	private boolean isPersisted(
		String name) {
		
		if (_activeUserPrefsParam != null) {
			// A name counts as persisted when it appears anywhere in the active prefs parameter
			// text, not only as a whole entry.
			return (_activeUserPrefsParam.indexOf(name) >= 0);
		}
		
		return false;
	}
	
	private boolean parseFlag(
		String flag,
		boolean defaultOn) {
		
		if (flag != null) {
			String flagLower = flag.toLowerCase();
			if (flagLower.equals("no") ||
				flagLower.equals("false") ||
				flagLower.equals("off")) {
				return false;
			}
			if (flagLower.equals("yes") ||
				flagLower.equals("true") ||
				 flagLower.equals("on")) {
				return true;
			}
			
			// conditional jvm; a leading '~' inverts the condition
			
			int jvmIndex = flagLower.indexOf("jvm");
			if (jvmIndex >= 0) {
				String version = flagLower.substring(jvmIndex+3).trim();
				
				int jvmMode = 0;
				if (jvmIndex == 0 ||
					flagLower.charAt(jvmIndex-1) != '~') {
					jvmMode = 1;
				}
				else {
					jvmMode = 2;
				}
				
				if (jvmMode > 0) {
					try {
						
						// version following 'jvm' is checked against the
						// current environment
						
						double minVer = Double.valueOf(version).doubleValue();
						if (minVer >= 1.2) {
							if (LocalFISTenvironment.b(minVer)) {
								return (jvmMode == 1 ? true : false);
							}
							return (jvmMode == 2 ? true : false);
						}
					}
					catch (NumberFormatException e) {
					}
				}
			}
			
			// conditional client os; a leading '~' inverts the condition
			
			int winIndex = flagLower.indexOf("win95");
			if (winIndex >= 0) {
				int winMode = 0;
				if (winIndex == 0 ||
					flagLower.charAt(winIndex-1) != '~') {
					winMode = 1;
				}
				else {
					winMode = 2;
				}
				
				if (winMode > 0) {
					String os = getSystemProperty("os.name");
					if (os != null) {
						boolean win95 = false;
						
						// The OS counts as Windows 95 when "95" occurs after "win" in os.name.
						// Once os.name is readable, the result no longer falls back to defaultOn.
						int osIndex = os.toLowerCase().indexOf("win");
						if (osIndex >= 0) {
							osIndex += 3;	// length of 'win'
							if (os.indexOf("95", osIndex) >= osIndex) {
								win95 = true;
							}
						}
	
						if (win95) {
							return (winMode == 1 ? true : false);
						}
						return (winMode == 2 ? true : false);
					}
				}
			}
		}
		
		return defaultOn;
	}
	
	private String getSystemProperty(
		String name) {
		
		String property = null;
		// System.getProperty can throw SecurityException under an applet security manager. That is
		// swallowed here, and null is returned.
		try {
			property = System.getProperty(name);
		}
		catch (Exception e) {
		}	
		return property;
	}
		
	//--------------------------------------------------------------------------
	//---	Position the window at the given point, or centered on the screen
	//		for a modal window without one, keeping it on the screen.
	
	private void positionWindow(
		Window window,
		Point relativeTo,
		boolean modal) {
			
		// This fallback is used unclamped only when either size is unavailable.
		int left = 150;	// if position could not be calculated
		int top = 100;
		
		if (relativeTo != null) {
			left = relativeTo.x;
			top = relativeTo.y;
		}
		
		Dimension windowSize = window.size();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			
		if (windowSize != null && screenSize != null) {
			
			// with no position given, a modal window is centered
			
			if (relativeTo == null && modal) {
				left = (screenSize.width - windowSize.width) / 2;
				top = (screenSize.height - windowSize.height) / 2;
			}
			
			// do not allow window to fall off of the right or bottom 
			// edges of the screen
			
			if (left + windowSize.width > screenSize.width) {
				left = screenSize.width - windowSize.width;
			}
			if (top + windowSize.height > screenSize.height) {
				top = screenSize.height - windowSize.height;
			}
		}
		
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}
		
		window.move(left, top);
	}
	
	//--------------------------------------------------------------------------
	//---	Overloads to permit a horizontal toolbar and/or vertical toolbar
	//		to be populated.
	
	void populateBar(
		AwtFISTuiVertToolbar bar,
		String bstr,
		boolean layoutDeferred) {
		
		parseToolbarSpec(null, bar, bstr, 0, layoutDeferred);
	}
	 	
	void populateBar(
		AwtFISTuiHorizToolbar bar,
		String bstr,
		boolean layoutDeferred) {
		
		parseToolbarSpec(bar, null, bstr, 0, layoutDeferred);
	}
	
	//--------------------------------------------------------------------------
	//---	Parse toolbar specification string and populate 
	
	private int parseToolbarSpec(
		AwtFISTuiHorizToolbar horizontalBar,
		AwtFISTuiVertToolbar verticalBar,
		String spec,
		int posParam,
		boolean layoutDeferred) {
		
		String newTypeParam;
		Component bean;
		boolean rightsAlignment = false;
		boolean newGroupHiddenLabel = false;
		boolean toolbarBreak = false;
		int alignInGroup = 0;
		int alignBetweenGroup = 1;
		
		int length = spec.length();
		int pos = posParam;

		while (pos < length) {
			
			switch (spec.charAt(pos)) {
			
			case ' ':
				
				rightsAlignment = true;
				break;	
				
			case 'H':

				if (horizontalBar != null) {
					horizontalBar.a(true);
				}
				if (verticalBar != null) {
					verticalBar.a(true);
				}
				break;
				
			case '^':
				
				newGroupHiddenLabel = true;
				break;
			
			case '_':
				
				if (horizontalBar != null) {
					horizontalBar.b(true);
				}
				break;
				
			case ';':
				
				toolbarBreak = true;
				break;
			
			case 'M':	// middle  | centered
			case 'C':	// center  |
				
				alignInGroup = 10;
				break;
			
			case 'R':	// right   | bottom
			case 'B':	// bottom  |
						
				alignInGroup = 20;
				break;
				
			case 'L':	// left    |
			case 'T':	// top     |	
				
				alignInGroup = 0;
				break;
			
			case 'm':
			case 'c':
				
				alignBetweenGroup = 1;
				break;
				
			case 'b':
			case 'r':
				
				alignBetweenGroup = 2;
				break;
				
			case 't':
			case 'l':
				
				alignBetweenGroup = 0;
				break;
			
			case '(':
			
				int endPos = spec.indexOf(')', pos+1);
				// indexOf gives -1 when no ')' follows, which is below pos, so an unclosed width
				// group aborts the whole parse with -1. A width that does not parse is ignored,
				// and a horizontal bar ignores the width.
				if (endPos < pos) {
					return -1;
				}
				String widthStr = spec.substring(pos+1, endPos);
				try {
					int width = Integer.parseInt(widthStr);
					if (verticalBar != null) {
						verticalBar.c(width);
					}
				}
				catch (NumberFormatException e) {
				}
				pos = endPos;
				break;
				
			case '[':
				
				// toolbar tag format: "name /shortcut options"

				endPos = spec.indexOf(']', pos+1);
				if (endPos < pos) {
					return -1;
				}

				newTypeParam = spec.substring(pos+1, endPos);
				if (newTypeParam != null) {
					
					if ("stamps".equalsIgnoreCase(newTypeParam)) {
						
						boolean first = true;
						// Up to ten stamps are read, from parameter prefixes "stamp", "stamp1" ..
						// "stamp9". An image URL takes precedence over text. If the image fails to
						// load, that stamp is skipped rather than falling back to text.
						for (int i = 0; i < 10; i++) {
							
							StringBuffer paramBuff = new StringBuffer();
							paramBuff.append("stamp");
							if (i > 0) {
								paramBuff.append(Integer.toString(i));
							}
							String param = paramBuff.toString();
							
							String label = getParameter(param+"_label");
							if (label == null) {
								label = param;
							}
							
							String options = getParameter(param+"_options");
							if (options != null) {
								options = options.toLowerCase();
							}
							
							String imgUrl = getParameter(param+"_image_url");
							String text = getParameter(param+"_text");
							
							BaseAnnotToolAwtFISTbean imgAnnotBean = null;
							
							if (imgUrl != null) {
								FISTraster img = loadRaster(imgUrl);
								if (img != null) {
									
									AnnotImageStampToolAwtFISTbean stampTool = 
										new AnnotImageStampToolAwtFISTbean();
									stampTool.b(label);
									stampTool.a(img);
									
									if (options != null) {
										stampTool.a(options.indexOf("constrain") >= 0);
										stampTool.b(options.indexOf("hilight") >= 0);
									}
									
									imgAnnotBean = stampTool;
								}
							}
							else if (text != null) {
								
								text = FISTtextUtils.h(text);
								AnnotTextStampToolAwtFISTbean stampTool =
									new AnnotTextStampToolAwtFISTbean(label, text);
									
								stampTool.e(
									getFlagDefaultOff(param+"_text_editable"));
								
								String color = getParameter(param+"_color");
								if (color != null) {
									int textColor = 
										parseColor(color);
									stampTool.d(textColor);
								}
								color = getParameter(param+"_2ndcolor");
								if (color != null) {
									int fillOrBorderColor = 
										parseColor(color);
									stampTool.a(fillOrBorderColor);
								}
								
								String value = getParameter(param+"_font_face");
								if (value != null) {
									stampTool.b(value);
								}
								value = getParameter(param+"_point_size");
								if (value != null) {
									try {
										stampTool.c(Integer.parseInt(value));
									}
									catch (NumberFormatException e) {
									}
								}
								
								if (options != null) {
									stampTool.b(options.indexOf("fill") >= 0);
									stampTool.a(options.indexOf("border") >= 0);
									stampTool.d(options.indexOf("hilight") >= 0);
									
									if (options.indexOf("pixel_point_units=96") >= 0) {
										stampTool.b(96);
									}
									else if (options.indexOf("pixel_point_units=72") >= 0) {
										stampTool.b(72);
									}
								}
								
								imgAnnotBean = stampTool;
							}
							
							if (imgAnnotBean != null) {
								
								// Only the first stamp created takes a pending right-alignment
								// marker.
								if (first) {
									addToToolbars(horizontalBar, verticalBar,
										rightsAlignment, false, false,
											imgAnnotBean);
									first = false;
								}
								else {
									addToToolbars(horizontalBar, verticalBar,
										false, false, false,
											imgAnnotBean);
								}
											
								// register the bean so that it can be used with an
								// event
								
								_components.put(param, imgAnnotBean);
								
								// register the bean with the layout bean
								
								if (layoutDeferred == false) {
									_layoutBean.b(imgAnnotBean);
								}
							}
						}						
					}
					else {
						bean = null;
						
						String name = null;
						String shortcut = null;
						String shortcutOptions = null;
						
						name = newTypeParam;
						
						// "zoom /F5 opts" splits into name "zoom", shortcut "F5" and options
						// "opts". Options not starting with '/' are all options, and a space at
						// index 0 is not treated as a separator.
						int shortcutIndex = name.indexOf(' ');
						if (shortcutIndex > 0) {
							shortcutOptions = name.substring(shortcutIndex+1);
							name = name.substring(0, shortcutIndex);
							
							if (shortcutOptions.startsWith("/")) {
								int shortCutEndIndex = shortcutOptions.indexOf(' ');
								if (shortCutEndIndex > 0) {
									shortcut = shortcutOptions.substring(
										1, shortCutEndIndex);
									shortcutOptions = shortcutOptions.substring(
										shortCutEndIndex+1);
								}
								else {	
									shortcut = shortcutOptions.substring(1);
									shortcutOptions = null;
								}
							}
						}
						
						bean = createComponent(name, verticalBar != null);
							
						if (bean != null) {
							
							// register the bean so that it can be used with an
							// event
							
							if (bean instanceof BaseToolAwtFISTbean) {
								_components.put(name, bean);
							}
							
							// determine the integer value of the lookup key for the specified
							// shortcut name
							
							if (shortcut != null) {
								int keyInt = -1;
								if (shortcut.startsWith("CTRL-")) {
									if (shortcut.length() == 6) {
										char ch = shortcut.charAt(5);
										if (ch >= 'A' && ch <= 'Z') {
											// Letters map case-insensitively to 1..26, so CTRL-C
											// and CTRL-c both give 3. Any other form, such as
											// CTRL-F1 or CTRL-AB, leaves keyInt at -1 and
											// registers nothing.
											keyInt = (ch - (int)'A') + 1;
										}
										else if (ch >= 'a' && ch <= 'z') {
											keyInt = (ch - (int)'a') + 1;
										}
									}
								}
								else if (shortcut.startsWith("F")) {
									try {
										int index = Integer.parseInt(
											shortcut.substring(1));
										// Only F1..F12 are accepted, so F5 gives 1012; F0, F13 or
										// a non-numeric suffix registers nothing.
										if (index >= 1 && index <= 12) {
											// function key codes start at 1008 for F1
											keyInt = 1007 + index;
										}
									}
									catch (NumberFormatException e) {
									}
								}
								if (keyInt >= 0) {
									
									IntObjFISThashtable map = _intKeyMap;
									// The key map is created lazily on the first valid shortcut.
									// Without one, _intKeyMap stays null.
									if (map == null) {
										map = new IntObjFISThashtable();
									}
									map.a(keyInt, bean);
									_intKeyMap = map;
								}
							}
							
							if (shortcutOptions != null &&
								bean instanceof BaseAnnotToolAwtFISTbean) {
									
								((BaseAnnotToolAwtFISTbean)bean).f(
									shortcutOptions);
							}
							
							addToToolbars(horizontalBar, verticalBar,
								rightsAlignment, newGroupHiddenLabel, 
									toolbarBreak,
										bean);
							
							if (layoutDeferred == false) {
								// Only tags whose spec starts with "annot" or "saveannots" are
								// registered with the layout bean here. When layout is deferred,
								// no bean is registered.
								if (newTypeParam.startsWith("annot") ||
									newTypeParam.startsWith("saveannots")) {
									
									if (bean != _layoutBean) {
										_layoutBean.b(bean);
									}
								}
							}
						}
					}
				}
				
				// The pending space, '^' and ';' markers apply only to the next tag or group and
				// are cleared after each one.
				rightsAlignment = false;
				newGroupHiddenLabel = false;
				toolbarBreak = false;
				pos = endPos;
				break;
				
			case '{':
				
				// toolbar group with optional prefix specifying direction
				
				AwtFISTuiHorizToolbar subHoriz = null;
				AwtFISTuiVertToolbar subVert = null;
				
				boolean horizFlag = false;
				boolean vertFlag = false;
				
				// A '{' as the last character makes charAt throw StringIndexOutOfBoundsException.
				switch (spec.charAt(pos+1)) {
				
				default:
					
					// retain direction of parent level
					
					if (horizontalBar != null) {
						horizFlag = true;
					}
					if (verticalBar != null) {
						vertFlag = true;
					}
					break;
					
				case '-':
					
					// horizontal
					
					horizFlag = true;
					break;
				
				case '|':
					
					// vertical
					
					vertFlag = true;
					break;
				}
				
				if (horizFlag) {
					subHoriz = new AwtFISTuiHorizToolbar();
				}
				if (vertFlag) {
					subVert = new AwtFISTuiVertToolbar();
				}
					
				// The nested call starts at the character after '{', so a '-' or '|' direction
				// prefix reaches the default case and is skipped. The call returns the index of
				// the matching '}', which the pos++ below steps past. It returns the spec length
				// when no '}' follows, and -1 when a bracket is left unclosed.
				pos = parseToolbarSpec(subHoriz, subVert, spec, pos+1,
					layoutDeferred);
				
				if (subHoriz != null) {
					addToToolbars(horizontalBar, verticalBar,
						rightsAlignment, 
							newGroupHiddenLabel, 
								toolbarBreak,
									subHoriz);
				}
				if (subVert != null) {
					addToToolbars(horizontalBar, verticalBar,
						rightsAlignment, 
							newGroupHiddenLabel, 
								toolbarBreak,
									subVert);
				}
	
				// The sub-toolbars are already attached to the parent when a nested -1 is detected
				// here. The -1 then propagates up through every enclosing level.
				if (pos < 0) {
					return -1;
				}
				
				rightsAlignment = false;
				newGroupHiddenLabel = false;
				toolbarBreak = false;
				break;
				
			case '}':
				
				// exit from subgroup
				
				return pos;
			
			default:
				
				break;
			}
			 
			pos++;
		}
				
		// Alignment is applied once, after the loop, so the last alignment letters seen at this
		// level win wherever they appear. In-group values 0/10/20 plus between-group values 0/1/2
		// form one code; "C" with "r" gives 12, and the defaults give 1.
		if (horizontalBar != null) {
			horizontalBar.a(
				alignInGroup + alignBetweenGroup);
		}
		if (verticalBar != null) {
			verticalBar.a(
				alignInGroup + alignBetweenGroup);
		}
		
		return pos;
	}
	
	//--------------------------------------------------------------------------
}
