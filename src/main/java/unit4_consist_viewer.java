import sybeVel.FISText;
import sybeVel.FISTlanguage;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTuserPrefs;
import sybeVel.IntObjFISThashtable;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.FindTextAwtFISTbean;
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
import sybeVel.doc.load.FISTdocLoader;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiPanel;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class unit4_consist_viewer extends Applet
implements FISText, FISTqueueFilter, FISTclientHelp,
FISTclientResourceManager, FISTclientStorage, PrintFISTclientDest,
FISTdocLoadNotify, FISTqueueRunnable, LayoutManager, AwtFISTuiImageAccessor
{
	private int lastNumFilesSaved;

	private boolean isReady;

	private FISTdoc currentDoc;

	private FISTdocGroup docGroup;

	private FISTdoc afterDoc;

	private FISTdoc beforeDoc;

	/**
	 * A negative value means no insert position, which sends onDocLoaded to the neighbour or
	 * append branches.
	 */
	private int docIndex;

	private DocviewFISTclient docviewClient2;

	private URL baseUrl;

	private boolean debugMode;

	private boolean initialized;

	private boolean debugDatestamp;

	private boolean viewerDebugging;

	private FindTextAwtFISTbean findTextBean;

	private FISTuserPrefs userPrefs;

	private String activeUserPrefsParam;

	private String title;

	private FISTqueue queue;

	private Hashtable lookupTable;

	private Hashtable beanCache;

	private Hashtable actionMap;

	private Hashtable byteBuffers;

	private Hashtable docGroups;

	private unit4_consist_viewerAM actionModel;

	private unit4_consist_viewerDM dataModel;

	private unit4_consist_viewerTM consistModel;

	private boolean annotLayoutHidesAnnots;

	private ComponentLayoutAwtFISTbean layoutBean;

	private PrintAwtFISTbean printBean;

	private AwtFISTuiList list;

	private int controlPanelCollapsedState;

	private String controlPanelLocation;

	private String labelText;

	private AwtFISTuiButton button;

	private IntObjFISThashtable intKeyMap;

	private Hashtable components;

	private Hashtable attrCache;

	private ZoomBackFISTclientTool zoomBackTool;

	private ProgressFISTscreenGroup progressGroup;

	private DocviewFISTclient docviewClient;

	private SharedFISTfonts sharedFonts;

	private AwtFISTuiPanel uiPanel;

	private Frame parentFrame;

	private FISTlanguage language;

	private String contextHelpTarget;

	private String contextHelpUrl;

	private String errorText;

	private String helpFile = "help.html";

	private boolean busy;

	private boolean isVisible;

	private boolean cacheInitialized;

	private boolean autoCacheResources;

	private boolean dontCacheStreams;

	/**
	 * Because this is static, one Vector is shared by every applet instance of this class in the
	 * same class loader.
	 */
	private static Vector instances = new Vector<>();

	/**
	 * Places a loaded document into the second docview client and makes it the current document.
	 * When that client or the document is null, nothing happens and currentDoc keeps its old
	 * value.
	 */
	public void onDocLoaded(FISTdocLoader loader, FISTdoc doc)
	{
	    DocviewFISTclient client = docviewClient2;
	    if ((client != null) && (doc != null))
	    {
	        // insert by index if one is set, else relative to a neighbour doc, else just add
	        if (docIndex >= 0) {
	        	// Index 0 counts as set. Only a negative docIndex falls through to the neighbour
	        	// checks, so an index overrides beforeDoc and afterDoc.
	        	client.insertDocAt(doc, docGroup, docIndex);
	        } else if (beforeDoc != null) {
	        	// If both neighbours are set, beforeDoc wins over afterDoc.
	        	client.insertDocBefore(doc, docGroup, beforeDoc);
	        } else if (afterDoc != null) {
	        	client.insertDocAfter(doc, docGroup, afterDoc);
	        } else {
	        	client.addDoc(doc, docGroup);
	        }
	        // This runs only after the document has been placed in the group.
	        currentDoc = doc;
	        return;
	    }
	}

}
