import sybeVel.AppletJavascript;
import sybeVel.CharFISTbuffer;
import sybeVel.FISText;
import sybeVel.FISTposition;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTtextUtils;
import sybeVel.FISTuserPrefs;
import sybeVel.beans.FISTbeanUtils;
import sybeVel.beans.awt.AwtFISTbeanUtils;
import sybeVel.beans.awt.BaseToolAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.client.SaveNotesFISTclient;
import sybeVel.client.tools.AnnotNewNoteIconFISTclientTool;
import sybeVel.client.tools.AnnotNewTextStampFISTclientTool;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecSaver;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.awt.AwtFISTuiCollapsablePanel;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiPanel;

import java.applet.Applet;
import java.awt.Component;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applet viewer for FIST documents.
 */
public class unit4_consist_viewer extends Applet
	implements FISText, FISTqueueFilter, FISTclientHelp, FISTclientResourceManager, FISTclientStorage, PrintFISTclientDest, FISTdocLoadNotify,
		FISTqueueRunnable, LayoutManager, AwtFISTuiImageAccessor {
	/**
	 * The number of files saved by a SaveAnnots or SaveNotes client.
	 */
	private int lastNumFilesSaved;
	
	private FISTdoc currentDoc;
	
	private FISTdocGroup docGroup;
	
	private FISTdoc afterDoc;
	
	private boolean initialized;
	
	/**
	 * Whether debugging messages are logged.
	 */
	private boolean viewerDebugging;
	
	private FISTuserPrefs userPrefs;
	
	private String title;
	
	/**
	 * The queue that commands are run on.
	 */
	private FISTqueue queue;
	
	private unit4_consist_viewerTM consistModel;
	
	/**
	 * If set, hide (deactivate) the annotations when the annotate layout is active.
	 */
	private boolean annotLayoutHidesAnnots;
	
	/**
	 * The layout component providing our UI's layout functionality.
	 */
	private ComponentLayoutAwtFISTbean layoutBean;
	
	/**
	 * The bean for printing.
	 */
	private PrintAwtFISTbean printBean;
	
	private String controlPanelLocation;
	
	/**
	 * Hashtable for easy component lookup.
	 */
	private Hashtable components;

	/**
	 * A shared instance of the zoomback tool.
	 */
	private ZoomBackFISTclientTool zoomBackTool;
	
	/**
	 * The group of screens for reporting progress.
	 */
	private ProgressFISTscreenGroup progressGroup;
	
	/**
	 * The client which is currently managing *all* documents.
	 */
	private DocviewFISTclient docviewClient;
	
	private SharedFISTfonts sharedFonts;
	
	/**
	 * The single panel which contains the AV's user interface.
	 */
	private AwtFISTuiPanel uiPanel;
	
	private boolean busy;
	
	/**
	 * Runs a single viewer command such as "[next]" or "[setvar]...".
	 */
	private void processCommand(String s) {
		if (viewerDebugging)
			logMessage(new StringBuffer().append("ProcessCmd: ").append(s).toString());
		// Each keyword includes its closing bracket and is matched ignoring case, so no keyword is
		// a prefix of another; "[savecurrent]" does not match "[savecurrentdocnotes]". The length
		// passed to regionMatches and the later substring offset must both equal the keyword's
		// length.
		if (s.regionMatches(true, 0, "[define]", 0, 8)) {
			s = stripBrackets(s.substring(8));
			// splitName fills namePart[0]. Java evaluates arguments left to right, so namePart[0]
			// is read only after splitName has run. Swapping the two arguments would read it
			// before it is set.
			String[] namePart = new String[1];
			if (s.regionMatches(true, 0, "group=", 0, 6))
				createDocGroup(splitName(s.substring(6), namePart), namePart[0]);
			else if (s.regionMatches(true, 0, "content=", 0, 8)) {
				String value = null;
				// The name is the text before the separator and the value the text after its two
				// characters. Without a separator the whole text is the name and the value is
				// null.
				int i = indexOfSeparator(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setBytes(splitName(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "cookies=", 0, 8)) {
				String value = null;
				int i = indexOfSeparator(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setParamTable(splitName(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "params=", 0, 7)) {
				String value = null;
				int i = indexOfSeparator(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setStateTable(splitName(s.substring(7), namePart), namePart[0], value);
			}
		} else if (s.regionMatches(true, 0, "[add]", 0, 5)) {
			s = stripBrackets(s.substring(5));
			String[] namePart = new String[1];
			if (s.regionMatches(true, 0, "content=", 0, 8)) {
				String value = null;
				int i = indexOfSeparator(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				appendBytes(splitName(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "cookies=", 0, 8)) {
				String value = null;
				int i = indexOfSeparator(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setParamValue(splitName(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "params=", 0, 7)) {
				String value = null;
				int i = indexOfSeparator(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setStateValue(splitName(s.substring(7), namePart), namePart[0], value);
			}
		} else if (s.regionMatches(true, 0, "[flushqueue]", 0, 12)) {
			FISTqueue queue;
			// The queue field is read under the lock into a local, and the local is used after the
			// lock is released.
			synchronized (this) {
				queue = this.queue;
			}
			if (queue != null)
				queue.clear();
		} else if (s.regionMatches(true, 0, "[command]", 0, 9)) {
			s = stripBrackets(s.substring(9));
			FISTqueue queue;
			synchronized (this) {
				queue = this.queue;
			}
			if (s == null || queue == null)
				return;
			URL url = resolveUrl(s);
			if (url == null)
				return;
			try {
				InputStream in = url.openStream();
				if (in == null)
					return;
				DataInputStream din = new DataInputStream(in);
				Vector v = new Vector();
				while ((s = din.readLine()) != null)
					v.addElement(s);
				// Lines are handed on from last to first. If the third argument puts each command
				// ahead of those already queued, this keeps the file's order; a forward loop would
				// then run them reversed. Nothing is queued until the whole file has been read.
				for (int i = v.size() - 1; i >= 0; i--)
					executeQueueCommand((String)v.elementAt(i), queue, true);
				v.removeAllElements();
				din.close();
			} catch (IOException ex) {
			}
		} else if (s.regionMatches(true, 0, "[restorealldocs]", 0, 16)) {
			// The display client and the docview client are stopped before the documents are
			// restored. [removealldocs] and [clear] below differ only in the flag passed to
			// removeAllDocs.
			BaseFISTclient client = getDisplayClient();
			if (client != null)
				client.stop();
			if (docviewClient != null) {
				docviewClient.stop();
				docviewClient.restoreAllDocs();
			}
		} else if (s.regionMatches(true, 0, "[removealldocs]", 0, 15)) {
			BaseFISTclient client = getDisplayClient();
			if (client != null)
				client.stop();
			if (docviewClient != null) {
				docviewClient.stop();
				docviewClient.removeAllDocs(false);
			}
		} else if (s.regionMatches(true, 0, "[clear]", 0, 7)) {
			BaseFISTclient client = getDisplayClient();
			if (client != null)
				client.stop();
			if (docviewClient != null) {
				docviewClient.stop();
				docviewClient.removeAllDocs(true);
			}
		} else if (s.regionMatches(true, 0, "[resetalldocspecschanges]", 0, 25)) {
			if (docviewClient != null)
				docviewClient.resetAllDocSpecChanges();
		} else if (s.regionMatches(true, 0, "[resetcurdocspecchanges]", 0, 24)) {
			if (docviewClient != null)
				docviewClient.resetCurrentDocSpecChanges();
		} else if (s.regionMatches(true, 0, "[resetdocspecchanges]", 0, 21)) {
			s = stripBrackets(s.substring(21));
			if (s == null)
				return;
			URL url = resolveUrl(s);
			if (url == null)
				return;
			if (docviewClient == null)
				return;
			// A URL that matches no open document does nothing.
			FISTdoc doc = docviewClient.findDoc(url);
			if (doc != null)
				docviewClient.resetDocSpecChanges(doc);
		} else if (s.regionMatches(true, 0, "[first]", 0, 7)) {
			if (docviewClient != null)
				docviewClient.showFirst();
		} else if (s.regionMatches(true, 0, "[prev]", 0, 6)) {
			if (docviewClient != null)
				docviewClient.showPrevious();
		} else if (s.regionMatches(true, 0, "[next]", 0, 6)) {
			if (docviewClient != null)
				docviewClient.showNext();
		} else if (s.regionMatches(true, 0, "[last]", 0, 6)) {
			if (docviewClient != null)
				docviewClient.showLast();
		} else if (s.regionMatches(true, 0, "[selectcurdocpart]", 0, 18)) {
			s = stripBrackets(s.substring(18));
			if (s == null || docviewClient == null)
				return;
			try {
				int i = Integer.parseInt(s);
				FISTdoc doc = docviewClient.getCurrentDoc();
				if (doc == null)
					return;
				// The number is passed straight to getPart. A non-numeric value or a missing part
				// does nothing.
				FISTdocPart part = doc.getPart(i);
				if (part == null)
					return;
				docviewClient.selectPart(part);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[selectcurdocpage]", 0, 18)) {
			s = stripBrackets(s.substring(18));
			if (s == null || docviewClient == null)
				return;
			try {
				int i = Integer.parseInt(s);
				FISTdoc doc = docviewClient.getCurrentDoc();
				if (doc == null)
					return;
				// The page number counts across all views of the document.
				for (int j = 0; j < doc.getViewCount(); j++) {
					FISTdocView view = doc.getView(j);
					int k = view.getPageCount();
					if (i < k) {
						FISTdocViewPage page = view.getPage(i);
						if (page == null)
							return;
						docviewClient.selectPage(page);
						return;
					}
					i -= k;
				}

			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[fitdisplay]", 0, 12)) {
			s = stripBrackets(s.substring(12));
			DisplayFISTclient client = getDisplayClient();
			if (client == null)
				return;
			// With no argument, or any text containing "window", both dimensions are fitted.
			// Otherwise each dimension is fitted only if its word appears, so text naming neither
			// passes false for both.
			boolean fitWidth = true;
			boolean fitHeight = true;
			if (s != null) {
				String lower = s.toLowerCase();
				if (lower.indexOf("window") < 0) {
					fitWidth = lower.indexOf("width") >= 0;
					fitHeight = lower.indexOf("height") >= 0;
				}
			}
			client.fitSize(fitWidth, fitHeight);
		} else if (s.regionMatches(true, 0, "[setdisplaypan]", 0, 15)) {
			s = stripBrackets(s.substring(15));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			int j = indexOfSeparator(s);
			// A result of 0 or less means there is no separator or the x part is empty, and the
			// command does nothing.
			if (j <= 0)
				return;
			try {
				int x = Integer.parseInt(s.substring(0, j));
				int y = Integer.parseInt(s.substring(j + 2));
				writer.setPan(x, y);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[pandisplay]", 0, 12)) {
			s = stripBrackets(s.substring(12));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			int k = indexOfSeparator(s);
			if (k <= 0)
				return;
			try {
				int dx = Integer.parseInt(s.substring(0, k));
				int dy = Integer.parseInt(s.substring(k + 2));
				writer.panBy(dx, dy);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[setdisplayzoom]", 0, 16)) {
			s = stripBrackets(s.substring(16));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			// A trailing "%" is dropped, so "150%" and "150" give the same zoom of 150.
			if (s.endsWith("%"))
				s = s.substring(0, s.length() - 1);
			try {
				double zoom = Double.valueOf(s).doubleValue();
				writer.setZoom(zoom);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[zoomdisplay]", 0, 13)) {
			s = stripBrackets(s.substring(13));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			try {
				double factor = Double.valueOf(s).doubleValue();
				writer.zoomBy(factor);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[setdisplayrotation]", 0, 20)) {
			s = stripBrackets(s.substring(20));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			try {
				int rotation = Integer.parseInt(s);
				writer.setRotation(rotation);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[rotatedisplay]", 0, 15)) {
			s = stripBrackets(s.substring(15));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			try {
				int angle = Integer.parseInt(s);
				writer.rotateBy(angle);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[setdisplayinverted]", 0, 20)) {
			s = stripBrackets(s.substring(20));
			DisplayFISTclient client = getDisplayClient();
			if (client == null)
				return;
			// When the client has no raster map, a new one is set up first and installed
			// afterwards. An existing map is changed in place, and a map of another type is left
			// as it is.
			boolean created = false;
			FISTrasterMap rasterMap = client.getRasterMap();
			if (rasterMap == null) {
				rasterMap = new StdFISTrasterMap();
				created = true;
			}
			if (rasterMap instanceof StdFISTrasterMap)
				((StdFISTrasterMap)rasterMap).setInverted(parseFlag(s, true));
			if (created)
				client.setRasterMap(rasterMap);
		} else if (s.regionMatches(true, 0, "[invertdisplay]", 0, 15)) {
			DisplayFISTclient client = getDisplayClient();
			if (client == null)
				return;
			boolean created = false;
			FISTrasterMap rasterMap = client.getRasterMap();
			if (rasterMap == null) {
				rasterMap = new StdFISTrasterMap();
				created = true;
			}
			// A newly created map is toggled from its initial state.
			if (rasterMap instanceof StdFISTrasterMap)
				((StdFISTrasterMap)rasterMap).setInverted(!((StdFISTrasterMap)rasterMap).isInverted());
			if (created)
				client.setRasterMap(rasterMap);
		} else if (s.regionMatches(true, 0, "[tool_apply]", 0, 12)) {
			s = stripBrackets(s.substring(12));
			// The entry under this name must be a BaseToolAwtFISTbean. An unknown name does
			// nothing.
			BaseToolAwtFISTbean bean = (BaseToolAwtFISTbean)components.get(s);
			if (bean != null)
				bean.apply();
		} else if (s.regionMatches(true, 0, "[zoomback]", 0, 10)) {
			if (zoomBackTool != null)
				zoomBackTool.refresh2();
		} else if (s.regionMatches(true, 0, "[collapseControlPanel]", 0, 22)) {
			Component comp = getActiveComponent();
			if (comp instanceof AwtFISTuiCollapsablePanel)
				((AwtFISTuiCollapsablePanel)comp).collapse();
		} else if (s.regionMatches(true, 0, "[openControlPanel]", 0, 18)) {
			Component comp = getActiveComponent();
			if (comp instanceof AwtFISTuiCollapsablePanel)
				((AwtFISTuiCollapsablePanel)comp).expandIfCollapsed();
		} else if (s.regionMatches(true, 0, "[hideannottools]", 0, 16)) {
			if (layoutBean != null) {
				layoutBean.setActive2(false);
				AnnotateFISTclient annotateClient = (AnnotateFISTclient)layoutBean.getProperty("AnnotateClient");
				if (annotateClient != null)
					annotateClient.applyMode(0);
				// Markers are shown or hidden with the annotate tools only when
				// annotLayoutHidesAnnots is set. Otherwise their visibility is left alone.
				if (annotLayoutHidesAnnots) {
					DocviewFISTclient client = docviewClient;
					if (client != null)
						client.setMarkersVisible(true);
				}
			}
		} else if (s.regionMatches(true, 0, "[showannottools]", 0, 16)) {
			if (layoutBean != null) {
				layoutBean.setActive2(true);
				if (annotLayoutHidesAnnots) {
					DocviewFISTclient client = docviewClient;
					if (client != null)
						client.setMarkersVisible(false);
				}
			}
		} else if (s.regionMatches(true, 0, "[annot_copy]", 0, 12)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient == null)
				return;
			FISTannotElem elem = annotateClient.getSelectedElem();
			if (elem == null)
				return;
			// A copy is stored, so later edits to the selected annotation do not change what is
			// pasted.
			elem = elem.copy();
			if (elem == null)
				return;
			FISTbeanUtils.setGlobalValue("AnnotElem", elem);
		} else if (s.regionMatches(true, 0, "[annot_delete]", 0, 14)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient == null)
				return;
			annotateClient.deleteSelected();
		} else if (s.regionMatches(true, 0, "[annot_cut]", 0, 11)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient == null)
				return;
			FISTannotElem elem = annotateClient.getSelectedElem();
			if (elem == null)
				return;
			elem = elem.copy();
			if (elem == null)
				return;
			FISTbeanUtils.setGlobalValue("AnnotElem", elem);
			annotateClient.deleteSelected();
		} else if (s.regionMatches(true, 0, "[annot_paste]", 0, 13)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient == null)
				return;
			Object obj = FISTbeanUtils.getGlobalValue("AnnotElem");
			if (obj instanceof FISTannotElem) {
				// Every paste copies the stored element again, so one copy can be pasted several
				// times as separate annotations.
				FISTannotElem elem = ((FISTannotElem)obj).copy();
				if (elem == null)
					return;
				FISTannotElem elems[] = annotateClient.getElems();
				if (elems != null) {
					// Shift the pasted copy until it no longer sits on an existing annotation.
					boolean moved = true;
					// The copy is shifted by 16,16 each time its start matches an existing
					// annotation's start, and the scan restarts from the first element because the
					// new spot may match one already passed. The loop ends after a full pass with
					// no match. With annotations at 0,0 and 16,16, a copy pasted at 0,0 ends at
					// 32,32. The end position moves by the same amount, so the shape is kept.
					do {
						if (!moved)
							break;
						moved = false;
						FISTposition position = elem.getPosition();
						if (position != null) {
							for (int n = 0; n < elems.length; n++) {
								FISTposition otherPosition = elems[n].getPosition();
								if (position.equals(otherPosition)) {
									position.translate(16, 16);
									FISTposition endPosition = elem.getEndPosition();
									if (endPosition != null)
										endPosition.translate(16, 16);
									moved = true;
									break;
								}
							}

						}
					} while (true);
				}
				annotateClient.addElem(elem);
				annotateClient.setSelection(1, elem);
			}
		} else if (s.regionMatches(true, 0, "[annot_undo]", 0, 12)) {
			BaseFISTclient client = getAnnotateClient();
			if (client != null)
				client.undo();
		} else if (s.regionMatches(true, 0, "[annot_redo]", 0, 12)) {
			BaseFISTclient client = getAnnotateClient();
			if (client != null)
				client.redo();
		} else if (s.regionMatches(true, 0, "[annot_newnoteicon]", 0, 19)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient != null) {
				AnnotNewNoteIconFISTclientTool tool = new AnnotNewNoteIconFISTclientTool(annotateClient);
				if (getFlagDefaultOff("noteicon_single_mode"))
					tool.setReuseExisting(true);
				if (getFlagDefaultOff("noteicon_deletewhenempty"))
					tool.setInitiallyOpen(true);
				String before = getParameter("noteicon_addbefore");
				if (before != null)
					tool.setIconName(FISTtextUtils.normalizeText(before));
				String after = getParameter("noteicon_addafter");
				if (after != null)
					tool.setSubject(FISTtextUtils.normalizeText(after));
				tool.refresh2();
			}
		} else if (s.regionMatches(true, 0, "[annot_newtextstamp]", 0, 20)) {
			s = stripBrackets(s.substring(20));
			String template = null;
			int sep = indexOfSeparator(s);
			if (sep >= 0) {
				template = s.substring(sep + 2);
				s = s.substring(0, sep);
			}
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient != null) {
				AnnotNewTextStampFISTclientTool tool = new AnnotNewTextStampFISTclientTool(annotateClient);
				if (template != null)
					tool.setTemplate(template);
				if (s != null)
					tool.setPropsPath(s);
				tool.refresh2();
			}
		} else if (s.regionMatches(true, 0, "[printall]", 0, 10)) {
			// The text after the keyword is passed as it stands, without stripping brackets.
			printPage(1, s.substring(10));
		} else if (s.regionMatches(true, 0, "[printcurrent]", 0, 14)) {
			printPage(3, s.substring(14));
		} else if (s.regionMatches(true, 0, "[uiprint]", 0, 9)) {
			// The print bean is created on first use and reused by later commands.
			if (printBean == null)
				printBean = createPrintBean();
			printBean.startPrinting(docviewClient, uiPanel);
		} else if (s.regionMatches(true, 0, "[saveall]", 0, 9)) {
			if (docviewClient == null)
				return;
			FISTdocSpec specs[] = docviewClient.getDocSpecs();
			if (specs == null)
				return;
			String name = null;
			URL specUrl = null;
			// A name and URL are passed only when exactly one spec is saved. With several specs
			// both stay null.
			if (specs.length == 1) {
				name = specs[0].getName();
				specUrl = specs[0].getUrl();
			}
			CharFISTbuffer buf = FISTdocSpecSaver.toBuffer(specs);
			if (buf == null)
				return;
			saveChars(null, buf, name, specUrl, null);
		} else if (s.regionMatches(true, 0, "[savecurrent]", 0, 13)) {
			if (docviewClient == null)
				return;
			FISTdocSpec docspec = docviewClient.getCurrentDocSpec();
			if (docspec == null)
				return;
			CharFISTbuffer buf = FISTdocSpecSaver.toBuffer(docspec);
			if (buf == null)
				return;
			saveChars(null, buf, docspec.getName(), docspec.getUrl(), null);
		} else if (s.regionMatches(true, 0, "[savecurrentdocannotsmodca]", 0, 27)) {
			// The count stays -1 when no docview client exists, and a later
			// "%%LASTNUMFILESSAVED%%" argument reports that -1.
			int count = -1;
			if (docviewClient != null) {
				SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
				count = saveClient.saveCurrentDoc(docviewClient, "MODCA", this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savealldocsannotsmodca]", 0, 24)) {
			int count = -1;
			if (docviewClient != null) {
				SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
				count = saveClient.saveAllDocs(docviewClient, "MODCA", this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savechangeddocsannotsmodca]", 0, 28)) {
			int count = -1;
			if (docviewClient != null) {
				SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
				count = saveClient.saveChangedDocs(docviewClient, "MODCA", this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savedocannotsmodca]", 0, 20)) {
			// The count stays -1 when the text is missing, the URL does not resolve or no open
			// document matches it.
			int count = -1;
			s = stripBrackets(s.substring(20));
			if (s != null) {
				URL docUrl = resolveUrl(s);
				if (docUrl != null && docviewClient != null) {
					FISTdoc doc = docviewClient.findDoc(docUrl);
					if (doc != null) {
						SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
						count = saveClient.saveDoc(doc, docviewClient, "MODCA", this, null);
					}
				}
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savecurrentdocnotes]", 0, 21)) {
			int count = -1;
			if (docviewClient != null) {
				SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
				count = saveClient.saveCurrentDoc(docviewClient, this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savealldocsnotes]", 0, 18)) {
			int count = -1;
			if (docviewClient != null) {
				SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
				count = saveClient.saveAllDocs(docviewClient, this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savechangeddocsnotes]", 0, 22)) {
			int count = -1;
			if (docviewClient != null) {
				SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
				count = saveClient.saveChangedDocs(docviewClient, this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savedocnotes]", 0, 14)) {
			int count = -1;
			s = stripBrackets(s.substring(14));
			if (s != null) {
				URL docUrl = resolveUrl(s);
				if (docUrl != null && docviewClient != null) {
					FISTdoc doc = docviewClient.findDoc(docUrl);
					if (doc != null) {
						SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
						count = saveClient.saveDoc(doc, docviewClient, this, null);
					}
				}
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[javascript]", 0, 12)) {
			s = stripBrackets(s.substring(12));
			if (s == null)
				return;
			// The first item is the function name, the rest are its arguments.
			String function = null;
			Vector vector = null;
			while (s != null) {
				String arg = null;
				int sep = indexOfSeparator(s);
				if (sep < 0) {
					arg = s;
					s = null;
				} else {
					arg = s.substring(0, sep);
					s = s.substring(sep + 2);
				}
				if (function == null) {
					function = arg;
				} else {
					// Each argument is tried in turn as a boolean word (any case), the saved-file
					// count placeholder, an Integer, a Double, and finally parseValue. So "3"
					// passes an Integer, "2.5" a Double and "TRUE" a Boolean.
					Object value = null;
					if (arg.equalsIgnoreCase("true"))
						value = new Boolean(true);
					else if (arg.equalsIgnoreCase("false"))
						value = new Boolean(false);
					else if (arg.equals("%%LASTNUMFILESSAVED%%"))
						value = new Integer(lastNumFilesSaved);
					if (value == null)
						try {
							value = Integer.valueOf(arg);
						} catch (NumberFormatException ex) {
						}
					if (value == null)
						try {
							value = Double.valueOf(arg);
						} catch (NumberFormatException ex) {
						}
					if (value == null)
						value = parseValue(arg);
					if (vector == null)
						vector = new Vector();
					vector.addElement(value);
				}
			}
			if (function == null)
				return;
			// A function given no arguments is invoked with null rather than an empty array.
			Object args[] = null;
			if (vector != null) {
				args = new Object[vector.size()];
				vector.copyInto(args);
			}
			AppletJavascript.invokeJavascript(this, function, args);
		} else if (s.regionMatches(true, 0, "[alert]", 0, 7)) {
			showMessage(stripBrackets(s.substring(7)));
		} else if (s.regionMatches(true, 0, "[delay]", 0, 7)) {
			try {
				// The value is in seconds and may have a fraction: "1.5" sleeps 1500 ms. A
				// non-numeric value is ignored, and an interrupt ends the delay early.
				Thread.sleep((long)(Double.valueOf(stripBrackets(s.substring(7))).doubleValue() * 1000D));
			} catch (NumberFormatException ex) {
			} catch (InterruptedException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[focus]", 0, 7)) {
			focusComponent(stripBrackets(s.substring(7)));
		} else if (s.regionMatches(true, 0, "[refreshviewerui]", 0, 17)) {
			if (uiPanel != null) {
				// The layout is refreshed twice, with 4-pixel insets and then with none, so the
				// panel always ends with zero insets.
				uiPanel.setInsets(4, 4, 4, 4);
				AwtFISTbeanUtils.refreshLayout(uiPanel);
				uiPanel.setInsets(0, 0, 0, 0);
				AwtFISTbeanUtils.refreshLayout(uiPanel);
			}
		} else if (s.regionMatches(true, 0, "[setvar]", 0, 8)) {
			s = stripBrackets(s.substring(8));
			// Without a separator the variable is set to "true". [clearvar] passes null instead.
			String value = "true";
			int sep = indexOfSeparator(s);
			if (sep >= 0) {
				value = s.substring(sep + 2);
				s = s.substring(0, sep);
			}
			setSetting(s, value);
		} else if (s.regionMatches(true, 0, "[clearvar]", 0, 10)) {
			setSetting(stripBrackets(s.substring(10)), null);
		}
	}
}
