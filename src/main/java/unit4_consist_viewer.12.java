import sybeVel.FISTdateUtils;
import sybeVel.FISText;
import sybeVel.FISTlanguage;
import sybeVel.FISTnetUtils;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTuserPrefs;
import sybeVel.IntObjFISThashtable;
import sybeVel.beans.awt.FindTextAwtFISTbean;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiPanel;

import java.applet.Applet;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * Applet that implements the FIST client, queue, doc-load, layout and image-accessor interfaces
 * itself, so this one object is passed wherever any of those roles is needed.
 */
public class unit4_consist_viewer extends Applet implements FISText, FISTqueueFilter, FISTclientHelp, FISTclientResourceManager, FISTclientStorage, PrintFISTclientDest, FISTdocLoadNotify, FISTqueueRunnable, LayoutManager, AwtFISTuiImageAccessor {
	private Hashtable attrCache;
	private Hashtable components;
	private String errorText;
	private FISTlanguage language;
	private AwtFISTuiPanel uiPanel;
	private ZoomBackFISTclientTool zoomBackTool;
	private IntObjFISThashtable intKeyMap;
	private Hashtable beanCache;

	private int controlPanelCollapsedState;

	private FindTextAwtFISTbean findTextBean;
	private FISTuserPrefs userPrefs;
	private String activeUserPrefsParam;
	private PrintAwtFISTbean printBean;
	private String title;
	private boolean debugMode;
	private boolean initialized;
	private FISTdoc beforeDoc;
	private FISTdoc afterDoc;
	private boolean debugDatestamp;
	private int lastNumFilesSaved;
	private boolean viewerDebugging;

	// Maps a bean keyword (case-insensitive) to its bean class name.
	private String findBeanClass(String beanName) {
		// Index-aligned with beanClasses: entry i here maps to entry i there. Add, remove or
		// reorder entries in both arrays together, or names resolve to the wrong class.
		String beanNames[] = {"pagebuttons", "removecurrentdoc", 
			"removealldocs", "restorecurrentdoc", "restorealldocs", 
			"newemptydoc", "docnotes", "bookmark", "rotbuttons", 
			"horizpanscroll", "vertpanscroll", "zoommenu", 
			"zoomsupermenu", "zoomin", "zoomout", "zoomback", "zoomslider", 
			"dragzoom", "pan", "fittowidth", "fittoheight", 
			"fittowindow", "align", "bitmap", "grayscale", 
			"interactivequality", "viewpersistence", "rotdoc90", 
			"rotdoc180", "displaystatus", "hidelayers", "colorizelayer", 
			"transparentannots", "transparentoverlay", "invertimage", 
			"invertdisplay", "brightcontrast", "brightnessslider", "contrastslider", 
			"findprev", "findnext", "hidemarkers", "annotruntool", 
			"annotpointertool", "annotrecttool", "annotfilledrecttool", "annotovaltool", 
			"annotfilledovaltool", "annotlinetool", "annotopenpolytool", "annotclosedpolytool", 
			"annotfilledpolytool", "annotpencilpolytool", "annotpenciltool", "annothilightertool", 
			"annotrecthilightertool", "annotxtool", "annotarrowlinetool", "annotarrowpolytool", 
			"annotcloudtool", "annottexttool", "annotnotetool", "annotrgbcolorpaletteprop", 
			"annotrgbcolorsupermenuprop", "annotpencolorsupermenuprop", "annotfillcolorsupermenuprop", "annotlinewidthpaletteprop", 
			"annotlinewidthsupermenuprop", "annottextprop", "annotfontfacemenuprop", "annotpointsizemenuprop", 
			"annotdeleteop", "annotcutop", "annotcopyop", "annotpasteop", 
			"annotmovetobackop", "annotmovetofrontop", "annotundoop", "annotredoop", 
			"hidepageswithoutannots"
		};
		String beanClasses[] = {"fist.beans.awt.PageButtonsAwtFISTbean", 
			"fist.beans.awt.RemoveCurrentDocAwtFISTbean", "fist.beans.awt.RemoveAllDocsAwtFISTbean", "fist.beans.awt.RestoreCurrentDocAwtFISTbean", 
			"fist.beans.awt.RestoreAllDocsAwtFISTbean", "fist.beans.awt.NewEmptyDocAwtFISTbean", 
			"fist.beans.awt.DocNotesAwtFISTbean", "fist.beans.awt.BookmarkAwtFISTbean", "fist.beans.awt.RotButtonsAwtFISTbean", 
			"fist.beans.awt.HorizPanScrollAwtFISTbean", "fist.beans.awt.VertPanScrollAwtFISTbean", "fist.beans.awt.ZoomMenuAwtFISTbean", 
			"fist.beans.awt.ZoomSuperMenuAwtFISTbean", "fist.beans.awt.ZoomInAwtFISTbean", "fist.beans.awt.ZoomOutAwtFISTbean", 
			"fist.beans.awt.ZoomBackAwtFISTbean", "fist.beans.awt.ZoomSliderAwtFISTbean", "fist.beans.awt.DragZoomAwtFISTbean", "fist.beans.awt.PanAwtFISTbean", 
			"fist.beans.awt.FitToWidthAwtFISTbean", "fist.beans.awt.FitToHeightAwtFISTbean", "fist.beans.awt.FitToWindowAwtFISTbean", 
			"fist.beans.awt.AlignAwtFISTbean", "fist.beans.awt.BitmapAwtFISTbean", "fist.beans.awt.GrayscaleAwtFISTbean", 
			"fist.beans.awt.InteractiveQualityAwtFISTbean", "fist.beans.awt.ViewPersistenceAwtFISTbean", "fist.beans.awt.RotDoc90AwtFISTbean", 
			"fist.beans.awt.RotDoc180AwtFISTbean", "fist.beans.awt.DisplayStatusAwtFISTbean", "fist.beans.awt.HideLayersAwtFISTbean", "fist.beans.awt.ColorizeLayerAwtFISTbean", 
			"fist.beans.awt.TransparentOverlayAwtFISTbean", "fist.beans.awt.TransparentOverlayAwtFISTbean", "fist.beans.awt.InvertImageAwtFISTbean", 
			"fist.beans.awt.InvertDisplayAwtFISTbean", "fist.beans.awt.BrightContrastAwtFISTbean", "fist.beans.awt.BrightnessSliderAwtFISTbean", 
			"fist.beans.awt.ContrastSliderAwtFISTbean", "fist.beans.awt.FindPrevAwtFISTbean", "fist.beans.awt.FindNextAwtFISTbean", 
			"fist.beans.awt.HideMarkersAwtFISTbean", "fist.beans.awt.AnnotRunToolAwtFISTbean", 
			"fist.beans.awt.AnnotPointerToolAwtFISTbean", "fist.beans.awt.AnnotRectToolAwtFISTbean", 
			"fist.beans.awt.AnnotFilledRectToolAwtFISTbean", "fist.beans.awt.AnnotOvalToolAwtFISTbean", 
			"fist.beans.awt.AnnotFilledOvalToolAwtFISTbean", "fist.beans.awt.AnnotLineToolAwtFISTbean", 
			"fist.beans.awt.AnnotOpenPolyToolAwtFISTbean", "fist.beans.awt.AnnotClosedPolyToolAwtFISTbean", 
			"fist.beans.awt.AnnotFilledPolyToolAwtFISTbean", "fist.beans.awt.AnnotPencilPolyToolAwtFISTbean", 
			"fist.beans.awt.AnnotPencilToolAwtFISTbean", "fist.beans.awt.AnnotHilighterToolAwtFISTbean", 
			"fist.beans.awt.AnnotRectHilighterToolAwtFISTbean", "fist.beans.awt.AnnotXToolAwtFISTbean", 
			"fist.beans.awt.AnnotArrowLineToolAwtFISTbean", "fist.beans.awt.AnnotArrowPolyToolAwtFISTbean", 
			"fist.beans.awt.AnnotCloudToolAwtFISTbean", "fist.beans.awt.AnnotTextToolAwtFISTbean", 
			"fist.beans.awt.AnnotNoteToolAwtFISTbean", "fist.beans.awt.AnnotRGBcolorPalettePropAwtFISTbean", 
			"fist.beans.awt.AnnotRGBcolorSuperMenuPropAwtFISTbean", "fist.beans.awt.AnnotPenColorSuperMenuPropAwtFISTbean", 
			"fist.beans.awt.AnnotFillColorSuperMenuPropAwtFISTbean", "fist.beans.awt.AnnotLineWidthPalettePropAwtFISTbean", 
			"fist.beans.awt.AnnotLineWidthSuperMenuPropAwtFISTbean", "fist.beans.awt.AnnotTextPropAwtFISTbean", 
			"fist.beans.awt.AnnotFontFaceMenuPropAwtFISTbean", "fist.beans.awt.AnnotPointSizeMenuPropAwtFISTbean", 
			"fist.beans.awt.AnnotDeleteOpAwtFISTbean", "fist.beans.awt.AnnotCutOpAwtFISTbean", 
			"fist.beans.awt.AnnotCopyOpAwtFISTbean", "fist.beans.awt.AnnotPasteOpAwtFISTbean", 
			"fist.beans.awt.AnnotMoveToBackOpAwtFISTbean", "fist.beans.awt.AnnotMoveToFrontOpAwtFISTbean", 
			"fist.beans.awt.AnnotUndoOpAwtFISTbean", "fist.beans.awt.AnnotRedoOpAwtFISTbean", 
			"fist.beans.awt.HidePagesWithoutAnnotsAwtFISTbean"
		};
		// Linear scan that returns on the first match, so a duplicate keyword later in the list
		// would never be reached.
		for(int i = 0; i < beanNames.length; i++) {
			if(beanNames[i].equalsIgnoreCase(beanName)) {
				return beanClasses[i];
			}
		}
		// Unknown or null keyword yields null rather than an exception; callers must check.
		return null;
	}

	// Loads the document at the given location and returns the first image raster found in it.
	private FISTraster loadRaster(String paramName) {
		// The argument is resolved directly as a location, not looked up as an applet parameter
		// first.
		URL url = resolveUrl(paramName);
		if(url != null) {
			FISTdoc tempDoc = FISTdocLoadUtils.loadDoc(url, null, null);
			if(tempDoc != null) {
				// Parts are scanned in order and the first image part with a non-null raster wins.
				// Image parts without a raster are skipped, not treated as failure.
				for(int i = 0; i < tempDoc.getPartCount(); i++) {
					FISTdocPart part = tempDoc.getPart(i);
					if(part instanceof FISTdocImage) {
						FISTraster raster = ((FISTdocImage)part).getRaster();
						if(raster != null) {
							return raster;
						}
					}
				}
			}
		}
		// Null covers three cases: unresolvable location, failed load, or no usable image part.
		return null;
	}

	private AwtFISTuiIcon createIcon(String paramName, int width, int height) {
		URL url = resolveUrl(getParameter(paramName));
		if(url != null) {
			AwtFISTuiIcon icon = new AwtFISTuiIcon(Toolkit.getDefaultToolkit().getImage(url));
			// "<param>_w" and "<param>_h" override the passed-in size. For example, with param
			// "logo" and logo_w=32, the width becomes 32. A non-numeric value keeps the passed-in
			// size.
			String paramValue = getParameter(new StringBuffer().append(paramName).append("_w").toString());
			if(paramValue != null) {
				try {
					width = Integer.parseInt(paramValue);
				} catch(NumberFormatException e) {
				}
			}
			paramValue = getParameter(new StringBuffer().append(paramName).append("_h").toString());
			if(paramValue != null) {
				try {
					height = Integer.parseInt(paramValue);
				} catch(NumberFormatException e) {
				}
			}
			// The size is applied only when both dimensions are positive, so 0 or a negative value
			// in either leaves the icon unsized.
			if(width > 0 && height > 0) {
				icon.setSize(width, height);
			}
			return icon;
		} else {
			return null;
		}
	}

	// Returns 1..9 for the known alignment keywords, 0 otherwise.
	private int parseAlignment(String paramValue) {
		// Index-aligned with alignmentValues, numbered row by row from topleft=1 to bottomright=9.
		// paramValue must be non-null.
		String alignmentText[] = {"topleft", "top", "topright", "left", 
			"center", "right", "bottomleft", "bottom", 
			"bottomright"
		};
		int alignmentValues[] = {1, 2, 3, 4, 
			5, 6, 7, 8, 
			9
		};
		for(int i = 0; i < alignmentText.length; i++) {
			if(paramValue.equalsIgnoreCase(alignmentText[i])) {
				return alignmentValues[i];
			}
		}
		// 0 means unrecognised, outside the 1..9 range.
		return 0;
	}

	// Accepts a color name, "#rrggbb" or a decimal value; defaults to white.
	private int parseColor(String paramValue) {
		// Index-aligned with colorValues, which hold 0xRRGGBB ints, e.g. orange = 0xFFC800.
		String colorText[] = {"black", "white", "red", "green", 
			"blue", "cyan", "magenta", "yellow", 
			"orange", "pink", "gray", "lightgray", 
			"darkgray"
		};
		int colorValues[] = {0, 0xFFFFFF, 0xFF0000, 0xFF00, 
			0xFF, 0xFFFF, 0xFF00FF, 0xFFFF00, 
			0xFFC800, 0xFFAFAF, 0x808080, 0xC0C0C0, 
			0x404040
		};
		if(paramValue != null) {
			for(int i = 0; i < colorText.length; i++) {
				if(paramValue.equalsIgnoreCase(colorText[i])) {
					return colorValues[i];
				}
			}
			int cursor;
			try {
				// A leading '#' means hex and anything else means decimal: "#FF8000" gives
				// 0xFF8000, and "255" gives 0xFF (blue).
				if(paramValue.charAt(0) == '#')
					cursor = Integer.parseInt(paramValue.substring(1), 16);
				else
					cursor = Integer.parseInt(paramValue);
			} catch(NumberFormatException e) {
				// Unparseable text falls back to white, the same result as a null value.
				cursor = 0xFFFFFF;
			}
			return cursor;
		} else {
			return 0xFFFFFF;
		}
	}

	/**
	 * Returns the text unchanged when there is no panel, no language or no entry for it, so the
	 * result is never null for non-null input.
	 */
	private String translate(String text) {
		if(uiPanel != null) {
			FISTlanguage tempLanguage = uiPanel.getLanguage();
			if(tempLanguage != null) {
				String str2 = tempLanguage.lookup(text);
				if(str2 != null) {
				    return str2;
				}
			}
		}
		return text;
	}

	private URL resolveUrl(String paramValue) {
		if(paramValue == null) {
			return null;
		} else {
			// Relative values resolve against the page's document base.
			return FISTnetUtils.makeUrl(getDocumentBase(), paramValue);
		}
	}

	private void logMessage(String message) {
		String prefix = "VIEWER ";
		// One Date is taken so the date and time parts share the same instant. The date is added
		// only with debugDatestamp; the time is added only after initialization. With both set,
		// the line reads "VIEWER <date> <time> <message>".
		if(debugDatestamp || initialized) {
			Date date = new Date();
			if(debugDatestamp) {
				prefix = new StringBuffer().append(prefix)
					.append(FISTdateUtils.formatDate(date, "yyyymmdd"))
					.append(' ')
					.toString();
			}
			if(initialized) {
				prefix = new StringBuffer().append(prefix)
					.append(FISTdateUtils.formatTime(date, "hhmmssmms"))
					.append(' ')
					.toString();
			}
		}
		System.out.println(new StringBuffer().append(prefix)
			.append(message)
			.toString());
	}

	public unit4_consist_viewer() {
		errorText = "_new";
		language = null;
		zoomBackTool = null;
		attrCache = new Hashtable();
		components = new Hashtable();
		intKeyMap = null;
		// -1 keeps these apart from any real state or count, including 0.
		controlPanelCollapsedState = -1;
		printBean = null;
		activeUserPrefsParam = null;
		userPrefs = null;
		findTextBean = null;
		viewerDebugging = false;
		debugDatestamp = false;
		initialized = false;
		debugMode = false;
		lastNumFilesSaved = -1;
	}
}
