import sybeVel.FISText;
import sybeVel.FISTobj;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTuserPrefs;
import sybeVel.IntObjFISThashtable;
import sybeVel.LocalFISTenvironment;
import sybeVel.beans.awt.AwtFISTbeanUtils;
import sybeVel.beans.awt.BaseToolAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.FindTextAwtFISTbean;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiCollapsablePanel;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiUtils;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Class unit4_consist_viewer
* 
* Main applet of the viewer.
*/

public class unit4_consist_viewer extends Applet implements
		FISText, FISTqueueFilter, FISTclientHelp,
		FISTclientResourceManager, FISTclientStorage, PrintFISTclientDest,
		FISTdocLoadNotify, FISTqueueRunnable, LayoutManager, AwtFISTuiImageAccessor {

	private static final String ICON_LOGO = "logo.gif";

	private static final String ICON_ENGLISH = "usenglish.gif";

	private static final String ICON_GERMAN = "german.gif";

	private static final String ICON_DUTCH = "dutch.gif";

	private static Vector instances = new Vector();

	private boolean isReady;

	private FISTdocGroup docGroup;

	private FISTdoc afterDoc;

	private int docIndex;

	private boolean initialized;

	private FindTextAwtFISTbean findTextBean;

	private FISTuserPrefs userPrefs;

	private String docName;

	private FISTqueue queue;

	private IntObjFISThashtable intKeyMap;

	private Hashtable components;

	private Hashtable attrCache;

	private ZoomBackFISTclientTool zoomBackTool;

	private DocviewFISTclient docviewClient;

	private SharedFISTfonts sharedFonts;

	private AwtFISTuiPanel uiPanel;

	private Frame parentFrame;

	private Hashtable lookupTable;

	private Hashtable beanCache;

	private Hashtable actionMap;

	private Hashtable docGroups;

	private Hashtable byteBuffers;

	private unit4_consist_viewerDM dataModel;

	private unit4_consist_viewerAM actionModel;

	private boolean annotLayoutHidesAnnots;

	private ComponentLayoutAwtFISTbean layoutBean;

	private PrintAwtFISTbean printBean;

	private AwtFISTuiList list;

	private int controlPanelCollapsedState;

	private String controlPanelLocation;

	private String labelText;

	private AwtFISTuiButton button;

	/**
	 * The command ends at the first space outside quotes, and the rest goes to options[0]. A quote
	 * opens only as the first character. Example: "\"a b\" c" gives options[0] = "c" and returns
	 * "a b".
	 */
	private String splitCommand(String s, String[] options) {
		char quoteChar;
		// scan for unquoted spaces
		quoteChar = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ' ') {
				if (quoteChar == 0) {
					// unquoted space
					if (options != null && i + 1 < s.length()) {
						options[0] = s.substring(i + 1);
					}
					s = s.substring(0, i);
					break;
				}
			} else if (c == quoteChar) {
				// closing quote
				quoteChar = 0;
			} else if (i == 0 && (c == '\"' || c == '\'')) {
				// open quoted string
				quoteChar = c;
			}
		}
		// stripQuotes removes only double quotes, so a head wrapped in single quotes comes back
		// with its quotes.
		return (stripQuotes(s));
	}

	/**
	 * Quotes are stripped only when the string starts and ends with a double quote. Null and
	 * strings shorter than 2 come back unchanged.
	 */
	private String stripQuotes(String s) {
		// remove quotes around command args if present
		if (s != null) {
			int len = s.length();
			if (len >= 2) {
				char c = s.charAt(0);
				char cLast = s.charAt(len - 1);
				if (c == '\"' && cLast == '\"') {
					s = s.substring(1, len - 1);
				}
			}
		}
		return (s);
	}

	// Returns the index just before the first '[' outside of quotes
	// that comes after a ']', or -1 if there is none
	private int findBracket(String s) {
		boolean inSingleQuote = false;
		boolean inDoubleQuote = false;
		boolean lastBracket = false;
		// lastBracket is never reset, so any earlier ']' counts, even one inside quotes or one
		// separated from the '[' by other text. Example: "x]y[z" returns 2. Only the '[' itself
		// must be outside quotes.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '[':
				if (lastBracket && !inSingleQuote && !inDoubleQuote) {
					return i - 1;
				}
				break;
			case ']':
				lastBracket = true;
				break;
			// A quote character inside the other kind of quote is literal and does not toggle.
			case '\'':
				if (!inDoubleQuote) {
					inSingleQuote = !inSingleQuote;
				}
				break;
			case '\"':
				if (!inSingleQuote) {
					inDoubleQuote = !inDoubleQuote;
				}
				break;
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * Nothing to do on destroy.
	 */
	public void destroy() {
	}

	/**
	 * Returns a built-in icon decoded from embedded pixel data,
	 * or null for an unknown name.
	 */
	public Image loadIcon(String name) {
		// Names must match exactly, including case. Null or any other name gives null.
		if (name != null) {
			if (name.equals(ICON_LOGO)) {
				int w = 24;
				int h = 24;
				int[] pixels = { -11992833, 167902981, 65794, 16974853, 101123591,
						134810113, 201261824, -16776948, 219025168, 285672968,
						151650571, 33489408, 16843026, 320083222, 387450631,
						134810113, 184680194, 65817, 437984285, 505356305,
						101189898, 17498623, 33554689, 555885348, 623257384,
						101058569, 167840513, -16646143, 690629420, 758001409,
						808521992, 151650571, 33489408, 20067124, 892155393,
						20387846, 134810113, 184680194, 79929, 976567100,
						16858384, 285739274, 17498623, 33554750, 960446529,
						21102915, 272893961, 1157711361, -16646143, 1195919690,
						1263291726, 1328612872, 1347506770, 33489408, 22230100,
						1431721816, 1499072049, 101077083, 1543634690, 89438,
						1600151906, 1667523857, 285607431, 140902911, 33554791,
						1747806570, 1801022573, 117835270, 409890561, -16646143,
						1886417206, 1920169077, 1980106248, 1870099832, 33489408,
						-16449240, 101058670, 167840513, -16580606, 41484665,
						2033975674, 101779566, 1157725183, 83951370, 33507584 };
				int[] colors = { 16777215, -1, -197124, -1509907, -9331302,
						-14730896, -14473861, -14407813, -14210691, -15460751,
						-8684369, -263171, -2363944, -13657527, -16749512,
						-15511459, -14602379, -14276995, -1576233, -9784261,
						-13198293, -15430087, -16159415, -14990232, -14867850,
						-66059, -4992422, -8274894, -10243784, -13460426,
						-16548298, -16100017, -12891515, -1512030, -4008639,
						-6042811, -8734150, -12213459, -14511808, -4597301,
						-2500120, -533, -1185161, -2761125, -4664759,
						-7421902, -9915325, -2561061, -2696220, -14538376,
						-1332, -397702, -2104473, -3942838, -3808584,
						-2695708, -67151, -331648, -1710484, -5517480,
						-394245, -2629916, -1883, -1841813, -4271036,
						-4532106, -459785, -2958367, -14408324, -8815954,
						-526342, -3181, -857226, -2498464, -4533433,
						-6961848, -8930736, -12278450, -14120104, -13738127,
						-14605447, -13750143, -12500340, -791169, -3483054,
						-5649085, -8603081, -11688147, -15430097, -16750535,
						-15450525, -14999947, -14737032, -2104210, -3155114,
						-4795831, -7224512, -9653191, -12672712, -15890116,
						-15572139, -14534285, -14013314, -4336567, -5912010,
						-10178517, -12870104, -15890391, -16237479, -15196302,
						-15460752, -15197581, -2561349, -3152198, -4793416,
						-5647175, -5650495, -4407850, -6645054, -10658148,
						-5131824, -262660, -2697498, -460549 };
				// The pixel array is expected to describe a w x h image using the colors table.
				return AwtFISTuiUtils.buildImage(w, h, pixels, colors);
			}
			if (name.equals(ICON_ENGLISH)) {
				int w = 28;
				int h = 20;
				int[] pixels = { -9437183, 50266371, 67438086, -16513272,
						-16515063, 67043850, 201262860, -16515063, 34409997,
						235802127, 269549316, 286457604, 69139, 336794644,
						353107718, 370671364, 590349, 235736590, 236519174,
						421199620, 596739, 33751554, 35397119, 85860351,
						67117089, 572596769, 572728575, 103096319, 67118631,
						-16635863, -16373205, -16515028, 402590998, 402588672,
						758054669, 271515396, 3092735, 221327615, 67121672,
						-15923448, -9437184 };
				int[] colors = { 16777215, -9208932, -14601852, -14075516,
						-14599796, -10861957, -1612966, -1612957, -1615270,
						-9735268, -13548916, -10857844, -543307, -13551220,
						-14075508, -11386245, -1082509, -1082501, -1084557,
						-13022572, -13024628, -13548908, -547419, -547428,
						-11386236, -1076084, -553844, -15193733, -11910524,
						-1074028, -549732, -551788, -5919299, -7562042,
						-7037754, -7562034, -5399363, -549740, -2710116,
						-31621, -29564, -553852, -1078140, -1080188, -2708051,
						-3236708, -1084565, -2703939, -541259, -541251,
						-3238764 };
				return AwtFISTuiUtils.buildImage(w, h, pixels, colors);
			}
			if (name.equals(ICON_GERMAN)) {
				int w = 28;
				int h = 20;
				int[] pixels = { -9436929, 268566276, 16715777, -16514817,
						268566276, 16715777, -16514817, 268631812, 16715778,
						-16514817, 268631812, 16715778, -16514817, 268697348,
						16715779, -16514817, 268697348, 16715779, -9437184 };
				int[] colors = { 16777215, -16777216, -2416112, -16370 };
				return AwtFISTuiUtils.buildImage(w, h, pixels, colors);
			}
			if (name.equals(ICON_DUTCH)) {
				int w = 28;
				int h = 20;
				int[] pixels = { -9436929, 268566276, 16715777, -16514817,
						268566276, 16715777, -16514817, 268631812, 16715778,
						-16514817, 268631812, 16715778, -16514817, 268697348,
						16715779, -16514817, 268697348, 16715779, -9437184 };
				int[] colors = { 16777215, -2219760, -1, -16764516 };
				return AwtFISTuiUtils.buildImage(w, h, pixels, colors);
			}
		}
		return (null);
	}

	/**
	 * Receives events from system.
	 */
	public boolean handleEvent(Event e) {
		boolean ret = false;
		switch (e.id) {
		case Event.WINDOW_DESTROY:
			if (parentFrame != null && parentFrame.isVisible()) {
				parentFrame.hide();
				repaint();
			}
			break;
		case Event.KEY_PRESS:
		case Event.KEY_ACTION:
			// The field is read once into a local, so the null check and the calls use the same
			// client even if stop() clears the field.
			DocviewFISTclient dc = docviewClient;
			if (dc != null && !dc.isNavigationLocked()) {
				switch (e.key) {
				case Event.PGUP:
					dc.setListViewTwo();
					ret = true;
					break;
				case Event.PGDN:
					dc.setListViewThree();
					ret = true;
					break;
				case Event.F3:
					// next/prev markers
					if ((e.modifiers & Event.SHIFT_MASK) != 0) {
						dc.selectNextMarker();
					} else {
						dc.selectPrevMarker();
					}
					ret = true;
					break;
				}
			}
			// Keys the navigation switch did not handle fall through to the custom accelerators.
			// This includes every key while navigation is locked.
			if (!ret && intKeyMap != null) {
				// custom accelerators
				Object obj = intKeyMap.get(e.key);
				if (obj != null) {
					if (obj instanceof BaseToolAwtFISTbean) {
						BaseToolAwtFISTbean tool = (BaseToolAwtFISTbean) obj;
						if (tool.canActivate()) {
							tool.activate();
						}
					}
					// A mapped key is consumed even when its value is not a tool or the tool
					// cannot activate.
					ret = true;
				}
			}
			break; // KEY_PRESS,KEY_ACTION
		// While the viewer has its own frame, the applet acts as a toggle button. isReady drives
		// the pressed look in paint().
		case Event.MOUSE_DOWN:
			if (parentFrame != null) {
				isReady = true;
				repaint();
			}
			ret = true;
			break;
		case Event.MOUSE_UP:
			if (parentFrame != null) {
				// Only a release inside the applet's bounds toggles the frame. Releasing outside
				// just clears the pressed look.
				if (inside(e.x, e.y)) {
					// click
					if (parentFrame.isVisible()) {
						parentFrame.hide();
					} else {
						parentFrame.show();
					}
				}
				isReady = false;
				repaint();
			}
			ret = true;
			break;
		case Event.ACTION_EVENT:
			if (e.target != null) {
				if (e.target instanceof AwtFISTuiChoice
						&& e.target == button) {
					int selectedIndex = ((AwtFISTuiChoice) e.target)
							.getSelectedIndex();
					Component active = getActiveComponent();
					// Index 2 and indexes above 6 do nothing.
					switch (selectedIndex) {
					case 0: // Collapse
						if (active instanceof AwtFISTuiCollapsablePanel) {
							AwtFISTuiCollapsablePanel panel = (AwtFISTuiCollapsablePanel) active;
							if (panel.isHidingSiblings()) {
								panel.toggleSiblings();
								syncControlPanelState((AwtFISTuiChoice) e.target,
										null, null, true, true);
							} else if (!panel.isCollapsed()) {
								panel.toggle();
								syncControlPanelState((AwtFISTuiChoice) e.target,
										null, null, false, true);
							}
						}
						break;
					case 1: // Restore
						if (active instanceof AwtFISTuiCollapsablePanel) {
							AwtFISTuiCollapsablePanel panel = (AwtFISTuiCollapsablePanel) active;
							if (panel.isCollapsed()) {
								panel.toggle();
								syncControlPanelState((AwtFISTuiChoice) e.target,
										null, null, true, true);
							} else if (!panel.isHidingSiblings()) {
								panel.toggleSiblings();
								syncControlPanelState((AwtFISTuiChoice) e.target,
										null, null, true, false);
							}
						}
						break;
					case 3: // Dock Left
					case 4: // Dock Top
					case 5: // Dock Right
					case 6: // Dock Bottom
						// Indexes 3 to 6 map to the four locations, e.g. 5 - 3 = 2 gives "right".
						String location = new String[] { "left", "top",
								"right", "bottom" }[selectedIndex - 3];
						Component[] excludedComponents = null;
						boolean toolsUI;
						if (active != null) {
							toolsUI = false;
							// The old panel's exclusions are saved and its hidden components
							// restored before it is removed, so the exclusions can be reapplied to
							// the new panel.
							if (active instanceof AwtFISTuiCollapsablePanel) {
								AwtFISTuiCollapsablePanel panel = (AwtFISTuiCollapsablePanel) active;
								excludedComponents = panel.getExcludedComponents();
								panel.restoreHidden();
							}
							// The old panel is removed and released before the replacement is
							// created, so only one control panel is ever in uiPanel.
							uiPanel.remove(active);
							AwtFISTuiUtils.releaseComponent(active);
						} else {
							toolsUI = false;
						}
						// create and activate new component
						AwtFISTuiCollapsablePanel panel = createControlPanel(
								location, getParameter("cp_buttons"),
								getFlagDefaultOn("cp_docs"),
								getFlagDefaultOn("cp_annots"),
								getParameter("cp_tools_ui"), toolsUI);
						if (panel != null) {
							// restore exclusions
							if (excludedComponents != null) {
								for (int i = 0; i < excludedComponents.length; i++) {
									panel.addExcluded(excludedComponents[i]);
								}
							}
							// The layout is redone only when a new panel was created. Otherwise
							// the old one is already gone.
							AwtFISTbeanUtils.relayoutBeans(uiPanel);
							syncControlPanelState((AwtFISTuiChoice) e.target,
									null, location, true, true);
						}
						break;
					}
				} else if (e.target instanceof AwtFISTuiCollapsablePanel
						&& e.target == getActiveComponent()) {
					// collapse/restore active panel
					AwtFISTuiCollapsablePanel target = (AwtFISTuiCollapsablePanel) e.target;
					syncControlPanelState(null, null, null, !target.isCollapsed(),
							!target.isHidingSiblings());
				} else if (e.target == layoutBean) {
					boolean active = layoutBean.isActive2();
					// Leaving the layout tool resets annotation mode to 0.
					if (!active) {
						// turn off annotation mode
						AnnotateFISTclient annotateClient = (AnnotateFISTclient) layoutBean
								.getProperty("AnnotateClient");
						if (annotateClient != null) {
							annotateClient.applyMode(0);
						}
					}
					// When enabled, markers are hidden while the layout tool is active and shown
					// again when it is not.
					if (annotLayoutHidesAnnots) {
						dc = docviewClient;
						if (dc != null) {
							dc.setMarkersVisible(!active);
						}
					}
					ret = true;
				}
			}
			break;
		default:
			break;
		}
		return (ret);
	}

	/**
	 * Paints the applet as a button while the viewer has its own frame.
	 */
	public void paint(Graphics g) {
		if (parentFrame != null) {
			Dimension dim = size();
			g.setColor(Color.black);
			// The outer rect is black and the inner one light gray. Both are drawn raised when
			// isReady is false and sunken while the button is held.
			g.fill3DRect(0, 0, dim.width - 1, dim.height - 1, !isReady);
			g.setColor(Color.lightGray);
			g.fill3DRect(1, 1, dim.width - 2, dim.height - 2, !isReady);
		}
	}

	/**
	 * Saves user preferences and releases all resources.
	 */
	public void stop() {
		// The models are detached first, before any field they might use is cleared.
		if (dataModel != null) {
			dataModel.detachModel();
			dataModel = null;
		}
		if (actionModel != null) {
			actionModel.detachActions();
			actionModel = null;
		}
		// Preferences are written before the beans and clients are released, because their values
		// are read from the display client, the find-text bean and the layout bean.
		if (userPrefs != null) {
			// persist user preferences
			if (controlPanelLocation != null
					&& isPersisted("cp_location")) {
				userPrefs.putString("cp_location",
						controlPanelLocation);
			}
			// A negative state means nothing to store. 1 is saved as collapsed, and any other
			// non-negative value as not collapsed.
			if (controlPanelCollapsedState >= 0
					&& isPersisted("cp_collapsed")) {
				userPrefs.putBoolean("cp_collapsed",
						controlPanelCollapsedState == 1);
			}
			DisplayFISTclient dc = getDisplayClient();
			if (dc != null) {
				if (isPersisted("default_zoom")) {
					if (dc.isZoomSet()) {
						// The cast truncates, e.g. 150.7 is stored as "150%".
						userPrefs.putString("default_zoom", ""
								+ (int) (dc.getZoomPercent()) + "%");
					} else {
						userPrefs.remove("default_zoom");
					}
				}
				if (isPersisted("default_fit")) {
					if (dc.isZoomSet()) {
						boolean vert = dc.isFitHeight();
						// Both fits give "both", width alone gives "width", height alone gives
						// "height", otherwise "none".
						String fit = dc.isFitWidth() ? (vert ? "both" : "width")
								: (vert ? "height" : "none");
						userPrefs.putString("default_fit", fit);
					} else {
						userPrefs.remove("default_fit");
					}
				}
			}
			if (findTextBean != null) {
				if (isPersisted("findtext_text")) {
					String text = findTextBean.getSearchText();
					if (text != null) {
						userPrefs.putString("findtext_text", text);
					} else {
						userPrefs.remove("findtext_text");
					}
				}
				findTextBean = null;
			}
			if (layoutBean != null) {
				if (isPersisted("annottools_hidden")) {
					userPrefs.putBoolean("annottools_hidden",
							!layoutBean.isActive2());
				}
			}
			userPrefs.save();
			userPrefs = null;
		}
		// The close and the null store happen together under the applet's monitor.
		synchronized (this) {
			if (queue != null) {
				queue.close();
				queue = null;
			}
		}
		if (docGroups != null) {
			for (Enumeration en = docGroups.elements(); en.hasMoreElements();) {
				FISTobj docGroup = (FISTdocGroup) en.nextElement();
				if (docGroup != null) {
					// Each group gets release(1) before the table is cleared. The value is first
					// cast to FISTdocGroup, so any other kind of value would throw.
					docGroup.release(1);
				}
			}
			docGroups.clear();
			docGroups = null;
		}
		if (byteBuffers != null) {
			byteBuffers.clear();
			byteBuffers = null;
		}
		if (actionMap != null) {
			actionMap.clear();
			actionMap = null;
		}
		if (beanCache != null) {
			beanCache.clear();
			beanCache = null;
		}
		// Destroy all maps
		if (lookupTable != null) {
			Hashtable map;
			// The nested maps are cleared one by one before the outer table is dropped.
			for (Enumeration en = lookupTable.elements(); en.hasMoreElements();) {
				map = (Hashtable) en.nextElement();
				if (map != null)
					map.clear();
			}
			lookupTable.clear();
			lookupTable = null;
		}
		// Remove all beans
		if (printBean != null) {
			printBean.disposeBean();
			printBean = null;
		}
		if (zoomBackTool != null) {
			zoomBackTool.detach();
			zoomBackTool = null;
		}
		if (docviewClient != null) {
			docviewClient.release(1);
			docviewClient = null;
		}
		if (sharedFonts != null) {
			sharedFonts.releaseFonts();
			sharedFonts = null;
		}
		attrCache.clear();
		components.clear();
		if (intKeyMap != null) {
			intKeyMap.clear();
			intKeyMap = null;
		}
		button = null;
		labelText = null;
		controlPanelLocation = null;
		// Remove frame
		if (uiPanel != null) {
			uiPanel.disposePanel();
			uiPanel = null;
		}
		if (parentFrame != null) {
			parentFrame.dispose();
			parentFrame = null;
		}
		// instances is static and shared by every viewer applet loaded by this class. The shared
		// environment is destroyed only when the last one stops. Removing an instance that is not
		// listed changes nothing.
		instances.removeElement(this);
		if (instances.size() <= 0) {
			LocalFISTenvironment.destroy2();
		}

	}
}
