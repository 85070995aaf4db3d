/*
 * Runs a document viewer as an applet. start reads the applet parameters, copies many of them into
 * LocalFISTenvironment properties, builds the AWT user interface around one uiPanel, and posts the
 * startup resources, documents, specs and commands to a FISTqueue. runOn then drains that queue on
 * the queue's own thread: it loads single or compound documents, applies specs, places documents
 * into the docview client, reports load failures and runs plain string commands through
 * processCommand. ExtQuery answers page-script queries at once from the current client state,
 * while ExtCmd and server save responses feed new commands in through executeQueueCommand. The
 * applet is also its own layout manager, help, resource manager, storage, print destination and
 * queue filter, so this one instance is passed to the clients and beans it creates; stop saves
 * chosen preferences and releases everything.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import netscape.security.PrivilegeManager;
import sybeVel.AppletJavascript;
import sybeVel.BaseFISTpropsLoader;
import sybeVel.ByteFISTbuffer;
import sybeVel.CharFISTbuffer;
import sybeVel.CrcFISTbyteProcessor;
import sybeVel.FIST214Utils;
import sybeVel.FISTcombo;
import sybeVel.FISTdateUtils;
import sybeVel.FISText;
import sybeVel.FISTlanguage;
import sybeVel.FISTmemoryManager;
import sybeVel.FISTmemoryPolicy;
import sybeVel.FISTnetUtils;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTsysUtils;
import sybeVel.FISTtextUtils;
import sybeVel.FISTuserPrefs;
import sybeVel.FISTutfUtils;
import sybeVel.HashtableFISTloader;
import sybeVel.IntObjFISThashtable;
import sybeVel.Java2FISTuserPrefs;
import sybeVel.LocalFISTenvironment;
import sybeVel.SettingsLoader;
import sybeVel.StdCharFISTreader;
import sybeVel.StdFISTextQuerier;
import sybeVel.StdFISTfileCache;
import sybeVel.StdFISTmenuExt;
import sybeVel.StdFISTprogress;
import sybeVel.StringCharFISTreader;
import sybeVel.beans.FISTbeanPrintSpec;
import sybeVel.beans.FISTbeanUtils;
import sybeVel.beans.awt.AnnotImageStampToolAwtFISTbean;
import sybeVel.beans.awt.AnnotNewNoteIconAwtFISTbean;
import sybeVel.beans.awt.AnnotTextStampToolAwtFISTbean;
import sybeVel.beans.awt.AnnotateAwtFISTbean;
import sybeVel.beans.awt.AnnotsListAwtFISTbean;
import sybeVel.beans.awt.AwtFISTbeanUtils;
import sybeVel.beans.awt.BaseAnnotToolAwtFISTbean;
import sybeVel.beans.awt.BaseToolAwtFISTbean;
import sybeVel.beans.awt.ComponentLayoutAwtFISTbean;
import sybeVel.beans.awt.DocviewAwtFISTbean;
import sybeVel.beans.awt.FindTextAwtFISTbean;
import sybeVel.beans.awt.FlyingMagAwtFISTbean;
import sybeVel.beans.awt.FlyingMarkersAwtFISTbean;
import sybeVel.beans.awt.HelpAwtFISTbean;
import sybeVel.beans.awt.HorizSystemInfoAwtFISTbean;
import sybeVel.beans.awt.InfoLogoAwtFISTbean;
import sybeVel.beans.awt.LanguageAwtFISTbean;
import sybeVel.beans.awt.PageMenuAwtFISTbean;
import sybeVel.beans.awt.PageSuperMenuAwtFISTbean;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.beans.awt.SaveAllAwtFISTbean;
import sybeVel.beans.awt.SaveAnnotsAwtFISTbean;
import sybeVel.beans.awt.SaveAwtFISTbean;
import sybeVel.beans.awt.SaveExportFileAwtFISTbean;
import sybeVel.beans.awt.SaveNotesAwtFISTbean;
import sybeVel.beans.awt.SelectImageAwtFISTbean;
import sybeVel.beans.awt.SelectTextAwtFISTbean;
import sybeVel.beans.awt.VertSystemInfoAwtFISTbean;
import sybeVel.client.AnnotDocviewFISTclient;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.BaseFISTclient;
import sybeVel.client.DisplayClientXformWriter;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientPrintSpec;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclient;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.SaveAnnotsFISTclient;
import sybeVel.client.SaveNotesFISTclient;
import sybeVel.client.tools.AnnotNewNoteIconFISTclientTool;
import sybeVel.client.tools.AnnotNewTextStampFISTclientTool;
import sybeVel.client.tools.FISTclientToolAnnotProcessor;
import sybeVel.client.tools.HorizPanScrollFISTclientTool;
import sybeVel.client.tools.OpenIconFISTclientTool;
import sybeVel.client.tools.VertPanScrollFISTclientTool;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.CompoundFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewPlacement;
import sybeVel.doc.FISTdocViewPlacementLoader;
import sybeVel.doc.StdFISTdocGroup;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.doc.load.FISTdocLoader;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecLoader;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocSpecSaver;
import sybeVel.doc.spec.FISTdocSpecUtils;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.doc.spec.FISTdocViewableSpecLoader;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DocexportFISTengine;
import sybeVel.imaging.FISTgraphicUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.awt.AwtFISTrasterFactory;
import sybeVel.imaging.screen.IconsFISTscreenGroup;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.imaging.screen.StdFISTscreen;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import sybeVel.ui.FISTuiRasterDisplay;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCanvas;
import sybeVel.ui.awt.AwtFISTuiChoice;
import sybeVel.ui.awt.AwtFISTuiChoiceTool;
import sybeVel.ui.awt.AwtFISTuiCollapsablePanel;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiFrame;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiPanel;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;
import sybeVel.ui.awt.AwtFISTuiTextEditor;
import sybeVel.ui.awt.AwtFISTuiUtils;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;
import sybeVel.ui.awt.AwtFISTuiViewerLayout;
import sybeVel.ui.awt.AwtFISTuiWindow;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class implements a combination applet. Behavior is controlled by parameters.
 *
 * Applet viewer that answers state queries synchronously through ExtQuery, while commands from
 * ExtCmd are run through a queue. It also acts as its own layout manager.
 *
 * Applet viewer for FIST documents.
 *
 * Class unit4_consist_viewer
 *
 * Main applet of the viewer.
 *
 * Applet hosting the viewer, which also acts as its own layout manager, storage, help, print
 * destination and queue callbacks.
 *
 * Applet that implements the FIST client, queue, doc-load, layout and image-accessor interfaces
 * itself, so this one object is passed wherever any of those roles is needed.
 */
public class unit4_consist_viewer extends Applet
implements FISText, FISTqueueFilter, FISTclientHelp,
FISTclientResourceManager, FISTclientStorage, PrintFISTclientDest,
FISTdocLoadNotify, FISTqueueRunnable, LayoutManager, AwtFISTuiImageAccessor
{
	/**
	 * The number of files saved by a SaveAnnots or SaveNotes client.
	 */
	private int lastNumFilesSaved;

	/**
	 * Set true on mouse down and false on mouse up, but only in popup mode; paint draws the applet
	 * as a sunken button while it is true and a raised one otherwise.
	 */
	private boolean isReady;

	/**
	 * Marks a document that onLoaded has already placed during the current load attempt. runOn
	 * clears it before each attempt, skips its own add when it finds it set, and regroups the
	 * document when the load still ends with no result.
	 */
	private FISTdoc currentDoc;

	// TARGET OF THE DOCUMENT BEING LOADED, SEE setLoadContext.
	private FISTdocGroup docGroup;

	/**
	 * Neighbour document recorded by setLoadContext; onLoaded inserts after it only when docIndex
	 * is negative and beforeDoc is null.
	 */
	private FISTdoc afterDoc;

	/**
	 * Neighbour document recorded by setLoadContext; onLoaded inserts before it when docIndex is
	 * negative.
	 */
	private FISTdoc beforeDoc;

	/**
	 * A negative value means no insert position, which sends onLoaded to the neighbour or
	 * append branches.
	 */
	private int docIndex;

	/**
	 * Docview client captured by setLoadContext for the loader callback; onLoaded does nothing
	 * while it is null, and it is only ever set for URL document loads.
	 */
	private DocviewFISTclient docviewClient2;

	//The URL of the document currently being loaded.
	private URL baseUrl;

	/**
	 * Read from the debug_threads parameter; together with viewerDebugging it turns on the RUN
	 * QUEUE START and END lines in runOn.
	 */
	private boolean debugMode;

	private boolean initialized;

	/**
	 * From debug_datestamp; logMessage prefixes each line with the date while it is set.
	 */
	private boolean debugDatestamp;

	/**
	 * Whether debugging messages are logged.
	 */
	private boolean viewerDebugging;

	/**
	 * Set when createComponent builds a findtext bean; stop saves its search text to the user
	 * preferences and then drops the reference.
	 */
	private FindTextAwtFISTbean findTextBean;

	/**
	 * Created in start only when active_local_userprefs is given and the environment reports
	 * version 1.42 or later. getFlag and getStringParam read overrides from it, and stop saves the
	 * persisted values and sets it to null.
	 */
	private FISTuserPrefs userPrefs;

	/**
	 * Text listing the parameter names whose values persist in userPrefs; isPersisted matches
	 * names against it with a substring test.
	 */
	private String activeUserPrefsParam;

	/**
	 * The queue that commands are run on.
	 */
	//The queue used to queue up calls to this class.
	private FISTqueue queue;

	/**
	 * Created in each start. runOn stores every document's extparams table here under the
	 * document's referrer name and under its URL, and getLookupTable reads it back for saves and
	 * for the getdocextparam query.
	 */
	private Hashtable lookupTable;         // of Hashtable, by name or by URL

	/**
	 * State tables keyed by instance label, such as "save", "saveannots", "savenotes" or a name
	 * from a [define] params= command; mergeStateTable lays extra fields over a clone of them when
	 * saving.
	 */
	private Hashtable beanCache;

	//--------------------------------------------------------------
	//
	// accessor methods
	//
	//--------------------------------------------------------------
	private Hashtable actionMap;

	/**
	 * Content bytes keyed by id, filled from the content parameters and from [define] and [add]
	 * content= commands; runOn loads a String key of a load request from here through getBytes.
	 */
	private Hashtable byteBuffers;

	/**
	 * Document groups keyed by id, filled from the group parameters in start, from [define] group=
	 * and from getDocGroup with forced creation; stop sets each to level 1 and clears the table.
	 */
	private Hashtable docGroups;

	/**
	 * Released and set to null by stop when it is non-null.
	 */
	private unit4_consist_viewerAM actionModel;

	/**
	 * Released and set to null by stop when it is non-null.
	 */
	private unit4_consist_viewerDM dataModel;

	private unit4_consist_viewerTM consistModel;

	/**
	 * If set, hide (deactivate) the annotations when the annotate layout is active.
	 */
	private boolean annotLayoutHidesAnnots;

	/**
	 * The layout component providing our UI's layout functionality.
	 */
	//The bean used to manage the layout of the applet.
	private ComponentLayoutAwtFISTbean layoutBean;

	/**
	 * The bean for printing.
	 */
	private PrintAwtFISTbean printBean;

	/**
	 * Collects errors from the print callbacks onPageNames and onError; printPage shows it in a
	 * dialog after the job and then sets it back to null so each job starts empty.
	 */
	private AwtFISTuiList list;

	/**
	 * Control panel state recorded by configureButton: -1 until the first call, then 0 for
	 * expanded and 1 for collapsed. ExtQuery and stop fall back to the cp_collapsed parameter
	 * while it is negative.
	 */
	private int controlPanelCollapsedState;

	/**
	 * Location last given to configureButton; null until then, so ExtQuery falls back to the
	 * cp_location parameter and stop skips saving it.
	 */
	private String controlPanelLocation;

	/**
	 * Label kept by configureButton for later calls that pass a null label.
	 */
	private String labelText;

	/**
	 * Control panel layout control last passed to configureButton; handleEvent compares action
	 * event targets with it and configureButton falls back to it when called with null.
	 */
	private AwtFISTuiButton button;

	/**
	 * Maps key codes of toolbar shortcuts to beans. It stays null until parseToolbarSpec meets the
	 * first valid shortcut, and handleEvent checks it only when the built-in keys did not handle
	 * the event.
	 */
	private IntObjFISThashtable intKeyMap;

	/**
	 * Hashtable for easy component lookup.
	 */
	private Hashtable components;

	/**
	 * Holds the "display" and "docslist" registrations from registerComponent, which
	 * focusComponent looks up for the [focus] command and the default_focus parameter.
	 */
	private Hashtable attrCache;       // of Component by handle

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

	/**
	 * Created in start and shared by the docview client, the annotate client, the flying markers
	 * bean and every load in runOn; stop releases it.
	 */
	private SharedFISTfonts sharedFonts;

	/**
	 * The single panel which contains the AV's user interface.
	 */
	private AwtFISTuiPanel uiPanel;

	/**
	 * Non-null only in popup mode, where the interface lives in its own frame; then the applet
	 * paints itself as a button and a click on it shows or hides the frame.
	 */
	private Frame parentFrame;

	/**
	 * Set through setLanguage; setTopic inserts its language code as a path segment of the help
	 * URL.
	 */
	private FISTlanguage language;

	//--------------------------------------------------------------
	//
	// FISTclientHelp interface
	//
	//--------------------------------------------------------------
	private String contextHelpTarget;

	/**
	 * From contexthelp_url. When it is set, start registers this object as help for both clients,
	 * and setTopic builds topic URLs from it; without it setTopic does nothing.
	 */
	private String contextHelpUrl;

	/**
	 *  Name of the help file.
	 */
	private String helpFile = "help.html";

	/**
	 * createLoadStatus attaches progress indicators to a load only while this is true.
	 */
	private boolean busy;

	private boolean isVisible;

	/**
	 * Reset to false in start; runOn sets it on its first pass so the file cache is installed once
	 * per start.
	 */
	private boolean cacheInitialized;

	/**
	 * From autocache_resources; enables the file cache in runOn and sends resource loads to the
	 * "resources" cache in createLoadStatus.
	 */
	private boolean autoCacheResources;

	/**
	 * From dont_cache_streams; copied onto the status of every load by createLoadStatus.
	 */
	private boolean dontCacheStreams;

	/**
	 * Started applets on this page; start adds the instance and stop removes it, destroying the
	 * shared LocalFISTenvironment only when the list becomes empty.
	 */
	private static Vector instances = new Vector<>();

	/**
	 * Loader callback registered by setLoadContext. It places the document in the captured docview
	 * client by index, before a neighbour, after a neighbour, or at the end of the group, then
	 * sets currentDoc so that runOn, seeing the marker after loadDoc returns, does not add the
	 * same document again. Without a captured client or a document nothing happens. Example: a
	 * load with "at index=0" and a before uid inserts at index 0, because the index test comes
	 * first.
	 */
	public void onLoaded(FISTdocLoader loader, FISTdoc doc)
	{
	    DocviewFISTclient client = docviewClient2;
	    if ((client != null) && (doc != null))
	    {
	        // insert by index if one is set, else relative to a neighbour doc, else just add
	        if (docIndex >= 0) {
	        	client.insertDoc(doc, docGroup, docIndex);
	        } else if (beforeDoc != null) {
	        	client.insertDocBefore(doc, docGroup, beforeDoc);
	        } else if (afterDoc != null) {
	        	client.insertDocAfter(doc, docGroup, afterDoc);
	        } else {
	        	client.addDocToGroup(doc, docGroup);
	        }
	        currentDoc = doc;
	        return;
	    }
	}

  private boolean optionEnabled;
  private String paramName;
  private Hashtable paramTable;
  private AwtFISTuiList docList;
  private String statusText;
  private Hashtable docTable;
  private Frame frame;
  private boolean stateFlag;

  // ///////////////////////////////
  // SUPPORT for CALL QUEUE.
  // ///////////////////////////////
  public void runOn(FISTqueue queue) {
    // runOn is the queue's runnable, installed at the end of start. Each pass of the outer loop
    // takes one key with its value, dispatches on their types, places any loaded document or
    // reports the failure, and then takes the next; it ends when the queue is empty or no docview
    // client is left. Progress displays are cleared when it returns.
    if (viewerDebugging && debugMode) logMessage("RUN QUEUE START");
    // The file cache is installed once, on the first run after start reset cacheInitialized, and
    // only with autocache_resources on; the cache is named after the applet class.
    if (autoCacheResources && !cacheInitialized) {
      cacheInitialized = true;
      LocalFISTenvironment.setFileCache(new StdFISTfileCache("unit4_consist_viewer"));
    }
    // PREVENT SECURITY EXCEPTION FOR LOADING FILES FROM URLS.
    String vendor = System.getProperty("java.vendor");
    // The vendor string is lowercased so the substring tests match any capitalization; each
    // privilege request is wrapped so a failure only prints a line and loading goes on.
    if (vendor != null) {
      vendor = vendor.toLowerCase();
      if (vendor.indexOf("netscape") >= 0) {
        try { netscape.security.PrivilegeManager.enablePrivilege("UniversalConnect"); }
        catch (Exception e) { System.out.println("UniversalConnect EXCEPTION"); }
      }
      else
      if (vendor.indexOf("microsoft") >= 0) {
        try { com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.NETIO); }
        catch (Exception e) { System.out.println("NETIO EXCEPTION"); }
      }
    }
    // Created on the first queued item and locked, then shared by every load in this run; it stays
    // null when the queue is empty from the start.
    FISTmemoryPolicy memoryPolicy = null;
    //
    DocviewFISTclient docview = docviewClient; // necessary in case new docview applied.
    // Fonts are read once per run; loads during the run use this copy even if the field changes.
    SharedFISTfonts fonts = sharedFonts;
    // The loop also stops when docview becomes null; it is re-read from docviewClient at the end
    // of each item, and stop sets that field to null.
    while (queue != null && docview != null) {
      Object item;
      Object info;
      // SYNCHRONIZE EVENT HANDLING...
      synchronized (queue) {
        baseUrl = null;
        // The key is taken first and the value posted with it is read right after, both under the
        // lock, so the pair stays together.
        item = queue.poll();
        if (item == null)
          break;
        info = queue.get();
        //
        if (item instanceof URL && (info == null || info instanceof unit4_consist_viewerL)) {
          // Only a document load, a URL key with no value or with a load request, is published as
          // baseUrl; resource loads, specs and commands on the same URL are not.
          baseUrl = (URL) item;
        }
      }
      // Created lazily so an empty queue builds no policy; it is kept for every later item of this
      // run.
      if (memoryPolicy == null) {
        memoryPolicy = new FISTmemoryPolicy().lock();
      }
      boolean needsResourceLoad;
      boolean resourceFlag;
      // Set once when the status asks for a single buffer, so that reason retries the attempt at
      // most once; the dialog's Try Again can retry any number of times and keeps the flag as it
      // is.
      boolean tryAgain = false;
      // Each pass is one load attempt: continue starts a retry with fresh locals, and the break at
      // the end finishes the item.
      while (true) {
        // ALLOW FOR INNER LOOP TO TRY LOADING AGAIN IF NECESSARY.
        FISTdoc doc = null;
        needsResourceLoad = false;
        resourceFlag = false;
        FISTdocGroup group = null;
        int index = -1;
        FISTdoc before = null;
        FISTdoc after = null;
        FISTdocLoadStatus loadStatus = null;
        String name = null;
        URL url = null;
        byte[] bytes = null;
        Hashtable extparams = null;
        FISTdocSpec docspec = null;
        int docSpecStates = -1;
        FISTdocViewableSpec dspec = null;
        // Cleared so that a value left by onLoaded can only come from this attempt.
        currentDoc = null; // regrouped if the load fails.
        // A URL key is a load; a String key counts as a load only with a load request as value,
        // and then it names stored content rather than a command.
        if (item instanceof URL || (item instanceof String && info instanceof unit4_consist_viewerL)) {
          if (info instanceof unit4_consist_viewerL) {
            unit4_consist_viewerL docloadudata = (unit4_consist_viewerL) info;
            FISTdocLoadConfig config = docloadudata.config;
            extparams = docloadudata.extparams;
            Vector vec = docloadudata.vec;
            // Force-created so that a group named only in the load request still exists; a null
            // group name gives a null group, which the client receives as is.
            group = getDocGroup(docloadudata.group, true);
            index = docloadudata.index;
            FISTdoc relDoc = null;
            // The neighbour is found by uid, or by URL when the reference has no uid; when it is
            // not loaded, before and after both stay null and the document is appended.
            if (docloadudata.relativeDoc != null)
              relDoc = findDoc(docview, docloadudata.relativeDoc);
            if (relDoc != null) {
              if (docloadudata.before)
                before = relDoc;
              else
                after = relDoc;
            }
            // Document loads never select the resources cache; tryAgain turns on single-buffer
            // mode for the retry.
            loadStatus = createLoadStatus(docview, false, tryAgain);
            // The referrer is the uid given by a uid= term or a doc_uid parameter; it names the
            // compound document and keys the extparams in lookupTable.
            if (config != null)
              name = config.getReferrer();

            // For a String key, bytes is null when no content was stored under that id, so no
            // loadDoc call is made and the failure path runs with no URL.
            if (item instanceof URL)
              url = (URL) item;
            else
            if (item instanceof String)
              bytes = getBytes((String) item);
            // LOAD EXTRA DOCS IF ANY.
            if (vec != null) {
              // vec holds a Boolean hide-pages flag first, then pairs: a URL with 10
              // (annotations), 20 (note), 1 or 2 (appended document, 2 hiding its pages) or a
              // placement (overlay); or an Integer code with its value, 1 with a null page count,
              // 2 with an annotation type, 3 with a note. Example: "[load][url=a.tif][annots
              // url=b.xml]" gives false, b.xml, 10.
              CompoundFISTdoc compound = new CompoundFISTdoc();
              if (config != null) {
                // The config's cookies, the metadata text, become the compound's title.
                String s = config.getCookies();
                if (s != null)
                  compound.setTitle(s);
              }
              if (name != null)
                compound.setName(name);
              // Once set, the remaining parts are skipped, and the compound is released after its
              // views are rebuilt.
              boolean error = false;
              long startTime = 0;
              if (viewerDebugging) {
                logMessage("LoadDoc: " + url);
                startTime = System.currentTimeMillis();
              }
              // LOAD MAIN DOCUMENT.
              FISTdoc mdoc = null;
              // The main document is loaded without the request's config; a failure sets error and
              // skips every extra part.
              if (url != null)
                mdoc = FISTdocLoadUtils.loadDoc(url, loadStatus, memoryPolicy, fonts);
              else
              if (bytes != null)
                mdoc = FISTdocLoadUtils.loadDoc(bytes, 0, bytes.length, loadStatus, memoryPolicy, fonts);
              // The hide-pages flag from the first element of vec applies to the main document.
              if (mdoc != null)
                compound.addDoc(mdoc,((Boolean) vec.elementAt(0)).booleanValue());
              else
                error = true;
              //
              for (int i = 1; error == false && i < vec.size(); i++) {
                // Elements are read in pairs starting at index 1: each branch consumes its second
                // element with ++i, so the loop's own increment lands on the next pair.
                int dloc;
                Object obj;
                Object next;
                obj = vec.elementAt(i);
                // For a URL the paired value chooses how the file is used; any pairing that
                // matches no case adds nothing.
                if (obj instanceof URL) {
                  next = vec.elementAt(++i);
                  // Annotation files are loaded as a group and attached with their URL; a load
                  // failure ends the compound.
                  if (next instanceof Integer && ((Integer) next).intValue() == 10) {
                    Vector newgroup = FISTdocLoadUtils.loadDocAnnots((URL) obj, loadStatus);
                    if (newgroup != null)
                      compound.addGroup(newgroup,(URL) obj);
                    else
                      error = true;
                  }
                  else
                  if (next instanceof Integer && ((Integer) next).intValue() == 20) {
                    FISTdocSpecNote note = FISTdocLoadUtils.loadNote((URL) obj, loadStatus);
                    if (note != null)
                      compound.addNote(note);
                    else
                      error = true;
                  }
                  else {
                    // Appended and overlay documents are loaded with the run's shared memory
                    // policy and fonts.
                    if (viewerDebugging) logMessage("LoadDoc(extra): " + (URL) obj);
                    FISTdoc doc0 = FISTdocLoadUtils.loadDoc((URL) obj, loadStatus, memoryPolicy, fonts);
                    // dloc stays 0 when the paired value is not an Integer, which sends placements
                    // to the default case.
                    dloc = 0;
                    if (next instanceof Integer)
                      dloc = ((Integer) next).intValue();
                    // 1 adds the document showing its pages and 2 hides them, the same flag that
                    // [load] and doc_append_hidepages produce.
                    switch (dloc) {
                      case 1:
                      case 2:
                        if (doc0 != null)
                          compound.addDoc(doc0,(dloc == 2));
                        else
                          error = true;
                        break;
                      // A placement pairs the document as an overlay; a failed overlay load ends
                      // the compound.
                      default:
                        if (next instanceof FISTdocViewPlacement) {
                          if (doc0 != null)
                            compound.addPlacedDoc(doc0,(FISTdocViewPlacement) next);
                          else
                            error = true;
                        }
                    }
                  }
                }
                else
                if (obj instanceof Integer) {
                  // Code entries: 1 adds a null page count, 3 an inline note, and 2 an annotation
                  // slot, where type 1 ("extend") adds a URL slot and anything else a group
                  // without URL.
                  next = vec.elementAt(++i);
                  switch (((Integer) obj).intValue()) {
                    case 1:
                      if (next instanceof Integer)
                        compound.addRepeat((Integer) next);
                      break;
                    case 3:
                      if (next instanceof FISTdocSpecNote)
                        compound.addNote((FISTdocSpecNote) next);
                      break;
                    case 2:
                      if (next instanceof Integer) {
                        switch (((Integer) next).intValue()) {
                          case 1:
                            compound.addUrlSlot();
                            break;
                          default:
                            compound.addGroupWithoutUrl(null);
                        }
                      }
                      break;
                  }
                }
              }
              // Views are rebuilt after all parts so they reflect everything added, even when an
              // error follows and the compound is then released.
              compound.rebuildViews(true);
              // Example: 1234 ms elapsed logs "time elapsed: 1.234 secs."; startTime is non-zero
              // only when debugging was on.
              if (startTime != 0)
                logMessage("time elapsed: " + ((System.currentTimeMillis() - startTime) / 1000.0) + " secs.");
              // On error the partial compound is released and doc stays null, which leads to the
              // failure report below.
              if (error) {
                compound.release();
              }
              else {
                doc = compound;
              }
            }
            else {
              // Single document: only URL loads get prepareConfig and the load context, so
              // onLoaded can place only URL loads; content loads are placed after loadDoc returns.
              long startTime = 0;
              if (viewerDebugging) {
                logMessage("LoadDoc: " + url);
                startTime = System.currentTimeMillis();
              }
              if (url != null) {
                // setLoadContext must come before loadDoc so the loader can call onLoaded during
                // the load.
                config = prepareConfig(config);
                setLoadContext(loadStatus, docview, index, before, after, group);
                doc = FISTdocLoadUtils.loadDoc(url, loadStatus, config, memoryPolicy, fonts);
                if (startTime != 0)
                  logMessage("time elapsed: " + ((System.currentTimeMillis() - startTime) / 1000.0) + " secs.");
              }
              else
              if (bytes != null) {
                // Content from byteBuffers is loaded from the whole array with the request's
                // config as given.
                doc = FISTdocLoadUtils.loadDoc(bytes, 0, bytes.length, loadStatus, config,memoryPolicy, fonts);
              }
            } // if (vec != null)
          } // if (info instanceof unit4_consist_viewerL)
          else
          if (info instanceof FISTcombo) {
            // A FISTcombo value comes from resource_name, from a second [loadresource] term, or
            // from hasResource; its first part is the name string.
            FISTcombo combo = (FISTcombo) info;
            Object val1 = combo.getFirst();
            Object val2 = combo.getSecond();
            // Only a Boolean second part makes this a resource load; otherwise the name is used as
            // cookies for an ordinary document load.
            if (val1 instanceof String) {
              if (val2 instanceof Boolean) {
                needsResourceLoad = true;
            	 resourceFlag = ((Boolean) val2).booleanValue();
              }
            	//
              loadStatus = createLoadStatus(docview, needsResourceLoad, tryAgain);
              //
              url = (URL) item;
              long startTime = 0;
              if (viewerDebugging) {
                if (needsResourceLoad)
                  logMessage("LoadRes: " + url);
                else
                  logMessage("LoadDoc: " + url);
                startTime = System.currentTimeMillis();
              }
              // The name is passed as the config's cookies for both kinds.
              FISTdocLoadConfig config = new FISTdocLoadConfig().setCookies((String) val1);
              // Resource loads skip prepareConfig and the load context, so they never go through
              // onLoaded and are placed by addDocFlagged below.
              if (!needsResourceLoad) {
                config = prepareConfig(config);
                setLoadContext(loadStatus, docview, index, before, after, group);
              }
              doc = FISTdocLoadUtils.loadDoc(url, loadStatus, config, memoryPolicy, fonts);
              if (startTime != 0)
                logMessage("time elapsed: " + ((System.currentTimeMillis() - startTime) / 1000.0) + " secs.");
            }
          }
          else {
            // CHECK IF LOADING A RESOURCE.
            if (info instanceof Boolean) {
              // A Boolean value marks a resource load, with its value as the flag passed to
              // addDocFlagged; any other value is an ordinary document load without config.
              needsResourceLoad = true;
              resourceFlag = ((Boolean) info).booleanValue();
            }
            loadStatus = createLoadStatus(docview, needsResourceLoad, tryAgain);
            //
            url = (URL) item;
            long startTime = 0;
            if (viewerDebugging) {
              if (needsResourceLoad)
                logMessage("LoadRes: " + url);
              else
                logMessage("LoadDoc: " + url);
              startTime = System.currentTimeMillis();
            }
            // Resource loads keep a null config; document loads get one only with
            // load_always_make_pages on.
            FISTdocLoadConfig config = null;
            if (!needsResourceLoad) {
              config = prepareConfig(config);
              setLoadContext(loadStatus, docview, index, before, after, group);
            }
            doc = FISTdocLoadUtils.loadDoc(url, loadStatus, config, memoryPolicy, fonts);
            if (startTime != 0)
              logMessage("time elapsed: " + ((System.currentTimeMillis() - startTime) / 1000.0) + " secs.");
          }
        }
        else
        if (item instanceof unit4_consist_viewerD) {
          // A document reference built by parseDocRef; an Integer value is an action and a spec
          // value is applied to that one document.
          unit4_consist_viewerD docref = (unit4_consist_viewerD) item;
          if (info instanceof Integer) {
            switch (((Integer) info).intValue()) {
              case 1:
                // Selection prefers the uid and uses the URL only when the reference has none.
                String docName = docref.getUid();
                if (docName != null)
                  docview.selectByName(docName);
                else {
                  URL docUrl = docref.getUrl();
                  if (docUrl != null)
                    docview.selectByUrl(docUrl);
                }
                break;
              case 5:
                FISTdoc mdoc = findDoc(docview, docref);
                if (mdoc != null) {
                  docview.refreshDoc(mdoc);
                }
                break;
              // Code 10 comes from [removedoc]; like resolveName's entries it calls regroupDoc.
              case 10:
                mdoc = findDoc(docview, docref);
                if (mdoc != null) {
                  docview.regroupDoc(mdoc);
                }
                break;
            }
          }
          else
          if (info instanceof unit4_consist_viewerS) {
            // The spec file is read from its URL on this thread; any I/O error is swallowed and
            // nothing is applied.
            unit4_consist_viewerS spec = (unit4_consist_viewerS) info;
            if (spec.url != null) {
              InputStream specIn = null;
              try {
                specIn = spec.url.openStream();
                // The stream is decoded as UTF-8 before the specs are parsed.
                FISTdocSpec[] docspecs = FISTdocSpecLoader.parseDocSpecs(new StdCharFISTreader(specIn).enableUtf8());
                if (docspecs != null) {
                  doc = findDoc(docview, docref);
                  if (doc != null) {
                    // A single spec applies to the referenced document without any match test;
                    // with several, matchesDoc picks the first whose uid, or base URL when the
                    // reference has no uid, matches.
                    if (docspecs.length == 1) {
                      docspec = docspecs[0];
                    }
                    else {
                      // LOOK FOR DOC SPEC MATCHING UID OR URL.
                      for (int i = 0; i < docspecs.length; i++) {
                        if (matchesDoc(docref,docspecs[i])) {
                          docspec = docspecs[i];
                          break;
                        }
                      }
                    }
                    // Without a matching spec doc is cleared, so nothing is applied and, with no
                    // load status, nothing is reported.
                    if (docspec == null)
                      doc = null;
                  }
                }
              }
              catch (IOException ex) {
              }
              finally {
                FISTnetUtils.closeQuietly(specIn);
              }
            }
            // The panel mask from subsets= or doc_spec_subsets, -1 when none was given, is passed
            // to applySpec as the states.
            docSpecStates = spec.states;
          }
          else
          if (info instanceof FISTdocViewableSpec) {
            // A viewable spec is applied only when the referenced document is found.
            doc = findDoc(docview, docref);
            if (doc != null)
              dspec = (FISTdocViewableSpec) info;
          }
        }
        else
        if (item instanceof unit4_consist_viewerS) {
          // A spec key alone comes from docs_specs_url or a one-document [apply]; each parsed spec
          // is matched to a loaded document on its own.
          unit4_consist_viewerS spec = (unit4_consist_viewerS) item;
          if (spec.url != null) {
            InputStream specIn = null;
            try {
              specIn = spec.url.openStream();
              FISTdocSpec[] docspecs = FISTdocSpecLoader.parseDocSpecs(new StdCharFISTreader(specIn).enableUtf8());
              if (docspecs != null) {
                // Each spec is matched to a loaded document, by uid first and then by
                // base URL. Specs with no match are ignored.
                for (int i = 0; i < docspecs.length; i++) {
                  FISTdoc mdoc = null;
                  String uid = docspecs[i].getUid();
                  if (uid != null)
                    mdoc = docview.findDocByName(uid);
                  if (mdoc == null) {
                    URL docUrl = docspecs[i].getBaseUrl();
                    if (docUrl != null)
                      mdoc = docview.findDocByUrl(docUrl);
                  }
                  if (mdoc != null) {
                    // Annotations in the spec are processed before the spec is applied.
                    FISTdocSpecUtils.processAnnots(docspecs[i],new FISTclientToolAnnotProcessor());
                    docview.applySpec(mdoc, docspecs[i], spec.states);
                  }
                }
              }
            }
            catch (IOException ex) {
            }
            finally {
              FISTnetUtils.closeQuietly(specIn);
            }
          }
        }
        else
        if (item instanceof String) {
          // A plain String key is a command, run now on the queue thread.
          processCommand((String) item);
        }
        else
        if (item instanceof FISTdoc && info instanceof Integer) {
          // A document key with an action code, as posted by resolveName with 10.
          switch (((Integer) info).intValue()) {
            case 1:
              docview.selectDoc((FISTdoc) item);
              break;
            case 5:
              docview.refreshDoc((FISTdoc) item);
              break;
            case 10:
              docview.regroupDoc((FISTdoc) item);
              break;
          }
        }
        // A result is placed by priority: a matched spec, then a viewable spec, then a resource,
        // and otherwise as a newly loaded document.
        if (doc != null) {
          if (docspec != null) {
            FISTdocSpecUtils.processAnnots(docspec, new FISTclientToolAnnotProcessor());
            docview.applySpec(doc,docspec, docSpecStates);
          }
          else
          if (dspec != null) {
            docview.applyViewableSpec(doc, dspec);
          }
          else
          if (needsResourceLoad) {
            // Resources are added with their flag and get no group, position or extparams.
            docview.addDocFlagged(doc, resourceFlag);
          }
          else {
            // When onLoaded already placed the document, only the marker is cleared; the extparams
            // below are recorded either way.
            if (currentDoc != null) {
              currentDoc = null;
            }
            else
            if (index >= 0) {
              docview.insertDoc(doc, group, index);
            }
            else
            if (before != null) {
              docview.insertDocBefore(doc,group,before);
            }
            else
            if (after != null) {
              docview.insertDocAfter(doc,group,after);
            }
            else {
              docview.addDocToGroup(doc,group);
            }
            // SET EXTERNAL PROPERTY.
            if (extparams != null) {
              // The same table is stored under the referrer name and under the URL, so a lookup by
              // either finds it; a content load has no URL and is found only by name.
              Hashtable table = lookupTable;
              if (table != null) {
                if (name != null)
                  table.put(name, extparams);
                if (url != null)
                  table.put(url, extparams);
              }
            }
          }
        }
        else
        if (loadStatus != null) {
          // Failure handling runs only when a load was attempted; spec and command items have no
          // load status.
          int status = loadStatus.getStatusCode();
          String statusMsg = loadStatus.getContentType();
          String[] errMessages = loadStatus.getIoErrors();
          boolean needSingleBuffer = loadStatus.isNeedsSingleBuffer();
          boolean outOfMemory = loadStatus.isOutOfMemory();
          // A document that onLoaded already placed is regrouped when the load still returns
          // nothing.
          if (currentDoc != null) {
            docview.regroupDoc(currentDoc);
            currentDoc = null;
          }
          // The first request for a single buffer retries silently; a second one on the retry is
          // reported like any other failure.
          if (needSingleBuffer && !tryAgain) {
            tryAgain = true;
            continue;
          }
          else
          if (url != null || errMessages != null || outOfMemory) {
            // Reports need a URL, I/O errors or an out-of-memory state; a content load without
            // errors reports nothing. The event name picks the parameters, e.g. docloadfaildialog
            // or resloadfail_extcmd.
            String eventName = needsResourceLoad ? "resloadfail" : "docloadfail";
            // The dialog is on by default; a docloadfaildialog or resloadfaildialog parameter set
            // off suppresses it.
            if (getFlagDefaultOn(eventName + "dialog")) {
              boolean tryAgainOption = getFlagDefaultOn(eventName + "dialog_tryagain");
              boolean results = true;
              // Out of memory without I/O errors hides the Try Again button.
              if (outOfMemory && errMessages == null) {
                tryAgainOption = false;
              }
              AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(results,tryAgainOption,results);
              AwtFISTuiListPanel panel = new AwtFISTuiListPanel();
              dialog.setContent(new AwtFISTuiEnclosure(panel, 10));
              if (tryAgainOption)
                dialog.setOkText("Try Again");
              dialog.setPlainHeader("<B>" + (needsResourceLoad ? "RESOURCE" : "DOCUMENT") + " FAILED TO LOAD</B>");
              AwtFISTuiList list = panel.getList();
              list.setWrapAll(true);
              if (url != null)
                list.addRootItem("Doc URL: " + url);
              boolean showErrMessages = errMessages != null;
              // A status line appears only for a known code or message. Example: 404 with message
              // "Not Found" shows "404: Not Found" and hides the I/O errors, while 200 with a
              // message keeps them.
              if (status >= 0) {
                if (statusMsg != null) {
                  list.addRootItem(status + ": " + statusMsg);
                  if (status != 200) // ONLY A 200 RESPONSE STILL SHOWS THE I/O ERRORS.
                    showErrMessages = false;
                }
                else
                  list.addRootItem(status + "");
              }
              else
              if (statusMsg != null)
                list.addRootItem(statusMsg);
              // A negative byte count means unknown and is not shown.
              int bytesRead = loadStatus.getBytesRead();
              if (bytesRead >= 0) {
                list.addRootItem(bytesRead + " bytes read.");
              }
              if (showErrMessages) {
                for (int i = 0; i < errMessages.length; i++) {
                  list.addRootItem(errMessages[i]);
                }
              }
              if (outOfMemory) {
                list.addRootItem("OUT OF MEMORY");
              }
              // Result 1 retries the whole attempt in the inner loop with tryAgain unchanged; any
              // other answer goes on to the handlers.
              int dialogResult = dialog.showModal(this, true);
              if (dialogResult == 1) {
                continue;
              }
            }
            // Either spelling, _extcmd_immed or _extcmds_immed, makes the handlers run at once
            // instead of being queued.
            boolean executeNow = getFlagDefaultOff(eventName + "_extcmd_immed")
                || getFlagDefaultOff(eventName + "_extcmds_immed");
            // CHECK FOR EVENT HANDLERS.
            for (int i = 0; i < 100; i++) {
              // Handler parameters are named like docloadfail_extcmd, docloadfail_extcmd1 and so
              // on, up to 100; the search stops at the first missing name from index 2 on, so
              // index 0 or 1 may be absent.
              String extcmdname = eventName + "_extcmd";
              if (i > 0)
                extcmdname = extcmdname + ("" + i);
              String template = getParameter(extcmdname);
              if (template != null) {
                // The keyword table gives each handler template the document uid and URL, response
                // code, message and content, joined I/O errors and the out-of-memory state, where
                // present.
                Hashtable keywords = new Hashtable();
                if (name != null)
                  keywords.put("DOCUID", name);
                if (url != null)
                  keywords.put("DOCURL", url.toString());
                if (status >= 0)
                  keywords.put("RESPONSECODE", status + "");
                if (statusMsg != null)
                  keywords.put("RESPONSEMESSAGE", statusMsg + "");
                // The buffered response text is included only when the status kept one.
                String bufferContent = loadStatus.getBufferText();
                if (bufferContent != null)
                  keywords.put("RESPONSECONTENT", bufferContent + "");
                if (errMessages != null) {
                  StringBuffer buffer = new StringBuffer();
                  for (int j = 0; j < errMessages.length; j++) {
                    if (j != 0)
                      buffer.append("\n");
                    buffer.append(errMessages[j]);
                  }
                  keywords.put("IOERRORS", new String(buffer));
                }
                keywords.put("OUTOFMEMORY", outOfMemory ? "yes" : "no");
                // FISTtextUtils.replaceVariables fills the keywords into the template, and the
                // table is cleared for the next handler.
                String cmd = FISTtextUtils.replaceVariables(template, keywords, null);
                keywords.clear();
                // Immediate handlers run on this thread before the next item; others go to the
                // back of the queue, after everything already waiting.
                if (executeNow)
                  processCommand(cmd);
                else
                  executeQueueCommand(cmd, queue, false);
              }
              else
              if (i >= 2)
                break;
            }
          }
        }

        // Re-read after each item so that a client cleared by stop ends the outer loop.
        docview = docviewClient; // REDETERMINE BECAUSE CAN CHANGE.
        break;
      }
    } // while
    //
    if (progressGroup != null) {
      // Progress is cleared on the screen group when glass UI set one up, otherwise in the
      // client's progress panel.
      progressGroup.setProgress((FISTprogress) null);
    }
    else
    if (docview != null) {
      FISTuiProgressPanel panel = docview.getProgressPanel();
      if (panel != null)
        panel.setProgress(null);
    }
    if (viewerDebugging && debugMode) logMessage("RUN QUEUE END");
  }

  /**
   * Arms the loader callback for one URL document load by recording the client, position and group
   * that onLoaded will use and making this object the status's notify target. Nothing is armed
   * when the status or client is missing or the client is not unfrozen; runOn then places the
   * document itself after loadDoc returns. The values live in fields, so each call replaces the
   * previous load's context, which is fine because loads run one at a time on the queue thread.
   */
  private void setLoadContext(FISTdocLoadStatus loadStatus, DocviewFISTclient docview, int index, FISTdoc before, FISTdoc after, FISTdocGroup group) {
    if (loadStatus == null || docview == null)
      return;
    if (!docview.isUnfrozen())
      return;
    loadStatus.setNotify(this);
    this.docviewClient2 = docview;
    this.docIndex = index;
    this.beforeDoc = before;
    this.afterDoc = after;
    this.docGroup = group;
  }

  /**
   * With load_always_make_pages the config asks the loader to build one page per part when the
   * document brings no view of its own. Otherwise the argument is returned as is, which may be null.
   */
  private FISTdocLoadConfig prepareConfig(FISTdocLoadConfig config) {
    if (loadAlwaysMakePages) {
      if (config == null)
        config = new FISTdocLoadConfig();
      config.enableDontCacheStreams();
    }
    return config;
  }

	private Hashtable extraTables;

    /**
     * [add] params=: parses more name/value text into an existing state table in place. Nothing
     * happens unless a table exists for the label, so a [define] params= for the same label must
     * come first.
     */
    private void setStateValue(String instanceLabel, String key, String value)
    {
        if((instanceLabel != null)&&(value != null)&&(beanCache != null))
        {
            Hashtable stateTable = (Hashtable)beanCache.get(instanceLabel);
            if(stateTable != null)
            {
                fillTableFromText(stateTable, value);
            }
        }
    }

    /**
     * Returns the fields sent with a save: a clone of the label's state table with extraTable's
     * entries put over it, so the stored table is never changed. Without a stored table extraTable
     * is returned as is, possibly null; with a stored table and no extraTable the stored table
     * itself is returned. Example: stored {a=1, b=2} and extra {b=9} give {a=1, b=9}.
     */
    private Hashtable mergeStateTable(String stateInstance, Hashtable extraTable)
    {
        if((stateInstance != null)&&(beanCache != null))
        {
            Hashtable stateTable = (Hashtable)beanCache.get(stateInstance);
            if(stateTable != null)
            {
                if(extraTable == null)return stateTable;

                // A shallow clone: new keys go into the copy while the stored table stays as
                // configured for the next save.
                Hashtable combinedTable = (Hashtable)stateTable.clone();
                Object key, value;

                for(Enumeration e = extraTable.keys();e.hasMoreElements();)
                {
                    key = e.nextElement();
                    value = extraTable.get(key);
                    if((key != null)&&(value != null))
                    {
                        combinedTable.put(key, value);
                    }
                }//end for

                return combinedTable;
            }
        }
        return extraTable;
    }

    /**
     * [define] params=: replaces the label's state table with one parsed from value, or removes it
     * when value is null.
     */
    private void setStateTable(String instanceLabel, String key, String value)
    {
        Hashtable outTable = null;

        if(value != null)
        {
            outTable = new Hashtable();
            fillTableFromText(outTable, value);
        }

        putStateTable(instanceLabel, outTable);
    }

    /**
     * Stores or removes the label's state table, creating beanCache on first use; start uses it
     * for the save_param, saveannots_param and savenotes_param pairs.
     */
    private void putStateTable(String instanceLabel, Hashtable outTable)
    {
        if(beanCache == null)
        {
            beanCache = new Hashtable();
        }
        else if(beanCache.get(instanceLabel) != null)
        {
        }

        if(outTable != null)
        {
            beanCache.put(instanceLabel, outTable);
        }
        else
        {
            beanCache.remove(instanceLabel);
        }
    }

    /**
     * The text format is whatever HashtableFISTloader.load accepts; entries are added to outTable.
     */
    private void fillTableFromText(Hashtable outTable, String value)
    {
        HashtableFISTloader.load(value, outTable);
    }

    /**
     * [add] cookies=: parses more entries into an existing param table; nothing happens if the
     * label has none yet.
     */
    private void setParamValue(String instanceLabel, String key, String value)
    {
        if((instanceLabel != null)&&(value != null)&&(actionMap != null))
        {
            Hashtable actionSubTable = (Hashtable)actionMap.get(instanceLabel);
            if(actionSubTable != null)
            {
                fillTable(actionSubTable, value);
            }
        }
    }

    /**
     * Returns the cookies for a label layered over the "shared" table: a clone of shared with the
     * label's entries on top, so label entries win. It returns shared alone when the label has no
     * table, the label's table alone when there is no shared one, and null when actionMap was
     * never created. Example: shared {lang=en}, label {lang=de, id=7} give {lang=de, id=7}.
     */
    private Hashtable mergeParamTable(String instanceLabel)
    {
        if((instanceLabel != null)&&(actionMap != null))
        {
            Hashtable sharedTable = (Hashtable)actionMap.get("shared");
            Hashtable paramTable = (Hashtable)actionMap.get(instanceLabel);
            if(paramTable != null)
            {
                // For the label "shared" both lookups give the same table, which is returned
                // without cloning.
                if(paramTable == sharedTable)return sharedTable;
                if(sharedTable == null)return paramTable;

                Hashtable combinedTable = (Hashtable)sharedTable.clone();
                Object key, value;

                for(Enumeration e = paramTable.keys();e.hasMoreElements();)
                {
                    key = e.nextElement();
                    value = paramTable.get(key);
                    if((key != null)&&(value != null))
                    {
                        combinedTable.put(key, value);
                    }
                }//end for

                return combinedTable;
            }
            else
            {
                return sharedTable;
            }
        }
        return null;
    }

    /**
     * [define] cookies= and the cookies parameters: replace the label's table with one parsed from
     * value. A null value leaves any existing table in place, unlike setStateTable, which removes
     * it.
     */
    private void setParamTable(String instanceLabel, String key, String value)
    {
        if(actionMap == null)
        {
            actionMap = new Hashtable();
        }
        else if(actionMap.get(instanceLabel) != null)
        {
        }

        if(value != null)
        {
            Hashtable actionSubTable = new Hashtable();
            fillTable(actionSubTable, value);

            actionMap.put(instanceLabel, actionSubTable);
        }
    }

    private void fillTable(Hashtable destTable, String value)
    {
        HashtableFISTloader.load(value, destTable);
    }

    /**
     * [add] content=: appends the value's characters to content already defined for the label,
     * keeping only the low 8 bits of each char. Nothing happens unless content exists. Example: 3
     * stored bytes plus "ab" make a new 5-byte array, which replaces the old one in the table.
     */
    private void appendBytes(String instanceLabel, String tag, String value)
    {
        if((instanceLabel != null)&&(value != null)&&(byteBuffers != null))
        {
            byte []origBytes = (byte[])byteBuffers.get(instanceLabel);
            if(origBytes != null)
            {
                byte []newBytes = new byte[origBytes.length + value.length()];
                System.arraycopy(origBytes, 0, newBytes, 0, origBytes.length);

                for(int i = 0;i < value.length();i++)
                {
                    newBytes[origBytes.length + i] = (byte)value.charAt(i);
                }

                // replace
                byteBuffers.put(instanceLabel, newBytes);
            }
        }
    }

    /**
     * Returns the stored content for the label, or null when there is none or no table yet; runOn
     * uses it for String keys of load requests.
     */
    private byte [] getBytes(String instanceLabel)
    {
        if((instanceLabel != null)&&(byteBuffers != null))
        {
            return (byte[])byteBuffers.get(instanceLabel);
        }
        return null;
    }

    /**
     * [define] content=: stores the value's chars as bytes, low 8 bits each, replacing earlier
     * content for the label; a null value leaves existing content as it was.
     */
    private void setBytes(String instanceLabel, String tag, String value)
    {
        if(byteBuffers == null)
        {
            byteBuffers = new Hashtable();
        }
        else if(byteBuffers.get(instanceLabel) != null)
        {
        }

        if(value != null)
        {
            byte []newBytes = new byte[value.length()];

            for(int i = 0;i < newBytes.length;i++)
            {
                newBytes[i] = (byte)value.charAt(i);
            }

            // store new or replace old
            byteBuffers.put(instanceLabel, newBytes);
        }
    }

    /**
     * Stores bytes that are already decoded, as start does for the content parameters after
     * FISTtextUtils.decodeContent; the array itself is kept in the table.
     */
    private void storeContent(String instanceLabel, String tag, byte[] value)
    {
        if(byteBuffers == null)
        {
            byteBuffers = new Hashtable();
        }
        if(value != null)
        {
            byteBuffers.put(instanceLabel, value);
        }
    }

    /**
     * Returns the group for a label; with fForceCreate a missing group is made through
     * createDocGroup without properties. A null label always gives null, which runOn passes on as
     * no group.
     */
    private FISTdocGroup getDocGroup(String instanceLabel, boolean fForceCreate)
    {
        FISTdocGroup docGrp = null;

        if(instanceLabel != null)
        {
            if(docGroups != null)
            {
                docGrp = (FISTdocGroup)docGroups.get(instanceLabel);
            }
            if((docGrp == null)&&(fForceCreate))
            {
                docGrp = createDocGroup(instanceLabel, null);
            }
        }

        return docGrp;
    }

	/**
	 * Returns the standard group for a label, reusing an existing StdFISTdocGroup so its
	 * properties can be updated. A group of another type under the label gets setLevel(1) and is
	 * replaced by a new group named after the label. [define] group= passes the text after the
	 * first unquoted space as props, e.g. "[define][group=g1 name=Docs]".
	 */
	private FISTdocGroup createDocGroup(String instanceLabel, String props)
	{
		StdFISTdocGroup docGrp = null;

		if(docGroups == null)
		{
			docGroups = new Hashtable();
		}
		else
		{
			FISTobj oldDocGrp = (FISTdocGroup)docGroups.get(instanceLabel);
			if(oldDocGrp != null)
			{
				if(oldDocGrp instanceof StdFISTdocGroup)
				{
					docGrp = (StdFISTdocGroup)oldDocGrp;
				}
                else oldDocGrp.setLevel(1);
			}
		}

		if(docGrp == null)
		{
			docGrp = new StdFISTdocGroup();
            docGrp.setName(instanceLabel);
		}

		// Properties are loaded only when given, into the reused or new group.
		if((props != null)&&(docGrp instanceof FISTpropsObj))
		{
			BaseFISTpropsLoader.loadProps(props, docGrp);
		}

        // put new or replace old
		docGroups.put(instanceLabel, docGrp);

		return docGrp;
	}


    /**
     * A reference with a uid matches only on the uid, even when its URL would match; without a uid
     * it matches the spec's base URL; with neither it never matches.
     */
    private boolean matchesDoc(unit4_consist_viewerD file, FISTdocSpec spec)
	{
		if((file == null)||(spec == null))
		{
			return false;
		}
		String uid = file.getUid();
		if(uid != null)
		{
			return uid.equals(spec.getUid());
		}
		URL url = file.getUrl();
		if(url != null)
		{
			return url.equals(spec.getBaseUrl());
		}
		return false;
	}

	/**
	 * Finds a loaded document by the reference's uid, or by its URL when it has no uid; returns
	 * null when the client or reference is missing or nothing matches. It does not fall back to
	 * the URL when the uid lookup fails.
	 */
	private FISTdoc findDoc(DocviewFISTclient dvClient, unit4_consist_viewerD fileinfo)
	{
		FISTdoc doc = null;

		if(dvClient != null)
		{
			if(fileinfo != null)
			{
				String uidStr = fileinfo.getUid();
				if(uidStr != null)
				{
					doc = dvClient.findDocByName(uidStr);
				}
				else
				{
					URL url = fileinfo.getUrl();
					if(url != null)
					{
						doc = dvClient.findDocByUrl(url);
					}
				}
			}
		}
		return doc;
	}

    // information status for document load
	private FISTdocLoadStatus createLoadStatus(DocviewFISTclient dvClient, boolean fCached, boolean fSingleBuffer)
	{
        // Builds the status that accompanies one load: the stream caching switch, the resources
        // cache for resource loads, cookies from the "doc_load" param table, single-buffer mode
        // for retries, and, while busy, a Page progress that reports into a parent percent
        // progress.
        FISTdocLoadStatus fileStatus = new FISTdocLoadStatus();

        fileStatus.setDontCacheStreams(dontCacheStreams);

		// The resources cache is used only for resource loads and only with autocache_resources
		// on.
		if((fCached)&&(autoCacheResources))
		{
			fileStatus.setCache("resources");
		}
        // Cookies for the request come from the doc_load label merged over the shared cookies.
        Hashtable docLoadTbl = mergeParamTable("doc_load");
        if(docLoadTbl != null)
        {
            fileStatus.addCookies(docLoadTbl);
        }

        if(fSingleBuffer)
        {
        	fileStatus.enableSingleBuffer();
        }

        if(busy)
        {
        //busy monitor
            if(progressGroup != null)
            {
                //'% complete' progress indicator shared (with parent) by 'page' progress indicator
                StdFISTprogress docInfo = new StdFISTprogress("%", false, 100);
                StdFISTprogress pageInfo = new StdFISTprogress("Page", true);

                // forward page progress to main % complete progress
                docInfo.addChild(pageInfo);

                // monitor document loading
                fileStatus.setProgress(pageInfo);

                // show progress in the progress group
                progressGroup.addProgress((FISTprogress)pageInfo);
            }
            else if(dvClient != null)
            {
                FISTuiProgressPanel uiProgress = dvClient.getProgressPanel();
                if(uiProgress != null)
                {
                    //'% complete' progress indicator shared (with parent) by 'page' progress indicator
                    StdFISTprogress docInfo = new StdFISTprogress("%", false, 100);
                    StdFISTprogress pageInfo = new StdFISTprogress("Page", true);

                    // forward page progress to main % complete progress
                    docInfo.addChild(pageInfo);

                    // monitor document loading
                    fileStatus.setProgress(pageInfo);

                    // show progress in the client's progress panel
                    uiProgress.setProgress(pageInfo);
                }
            }
        }

		return fileStatus;
	}

    /**
     * Layout manager callback: the component from getLayoutComponent is stretched over the
     * parent's whole area under the AWT tree lock; nothing is moved when that gives null.
     */
    public void layoutContainer(Container parent)
    {
        synchronized(AwtFISTuiUtils.getTreeLock(parent))
        {
            /* Total parent dimensions */
            Dimension pd = parent.size();
		    if (pd != null)
            {
                Component compLayout = getLayoutComponent(parent);
                if(compLayout != null)
                {
                    compLayout.reshape(0, 0, pd.width, pd.height);
                }
            }
        }
    }

    /**
     * Reports the managed panel's minimum size, or the parent's own when there is nothing to lay
     * out.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        synchronized(AwtFISTuiUtils.getTreeLock(parent))
        {
            Component compLayout = getLayoutComponent(parent);
            if(compLayout != null)
            {
                return compLayout.minimumSize();
            }
            else
            {
                return parent.minimumSize();
            }
        }
    }

    /**
     * Reports the managed panel's preferred size, or the parent's own when there is nothing to lay
     * out.
     */
    public Dimension preferredLayoutSize(Container parent) {

        synchronized(AwtFISTuiUtils.getTreeLock(parent))
        {
            Component compLayout = getLayoutComponent(parent);
            if(compLayout != null)
            {
                return compLayout.preferredSize();
            }
            else
            {
                return parent.preferredSize();
            }
        }
    }

    /**
     * Only this applet maps to uiPanel; any other container gets null, which the three layout
     * methods treat as having nothing to lay out.
     */
    private Component getLayoutComponent(Container parent)
    {
        if(parent == this)
        {
            return uiPanel;
        }
        return null;
    }


    /**
     * The managed component is always uiPanel, so there is nothing to track when components are
     * removed.
     */
    public void removeLayoutComponent(Component component)
    {

    }

    /**
     * The managed component is always uiPanel, so there is nothing to track when components are
     * added.
     */
    public void addLayoutComponent(String name, Component component)
    {

    }


    /**
     * Queue filter passed by ExtQuery [queueddoc] to containsMatchFor. It accepts exactly the
     * entries runOn treats as document loads, a URL key with no value or a load request, or a
     * content id with a load request, so resources, specs and commands on the same URL do not
     * count.
     */
    public boolean accept(FISTqueue exec, Object obj1, Object obj2)
    {
        if(obj1 instanceof URL)
        {
            return (obj2 == null)||(obj2 instanceof unit4_consist_viewerL);
        }
        else if(obj1 instanceof String)
        {
            return obj2 instanceof unit4_consist_viewerL;
        }
        return false;
    }

    /**
     * Opens the help page for a topic in a browser window. The URL is contexthelp_url, the
     * language code and a slash when a language is set, then "docview_applet/top_<topic>.htm"; no
     * slash is added after the base, so it needs its own. Example: a base ending in "help/",
     * language "de" and topic "zoom" give a URL ending in "help/de/docview_applet/top_zoom.htm".
     * The window name defaults to unit4_consist_viewer_help, and a malformed URL is ignored.
     */
    public void setTopic(String topic)
    {
        String baseUrl = contextHelpUrl;
        if(baseUrl == null)return;

        String langCode = null;

        if(language != null)
        {
            langCode = language.getLanguageCode();
        }
        if(langCode != null)
        {
            langCode += "/";
        }
        else
        {
            langCode = "";
        }
        String sb = baseUrl + langCode + "docview_applet/" + "top_" + topic + ".htm";

        String target = contextHelpTarget;
        if(target == null)
        {
            target = "unit4_consist_viewer_help";
        }

        try
        {
            getAppletContext().showDocument(new URL(sb), target);
        }
        catch(MalformedURLException mex)
        {
        }
    }

    /**
     * Records the language used by setTopic.
     */
    public void setLanguage(FISTlanguage language)
    {
        this.language = language;
    }


    //--------------------------------------------------------------
    //
    // FISTclientResourceManager interface
    //
    //--------------------------------------------------------------

    public String resolveName(FISTclient client, Object key)
    {
        // Called by the docview client: for a document key it posts the document with code 10,
        // which runOn turns into regroupDoc later on the queue thread, and returns the document's
        // key at once. Other keys, or no queue after stop, give null.
        FISTqueue queue;
        synchronized(this)
        {
            // The queue is read under this object's lock because start, ExtCmd and stop create or
            // clear it under the same lock.
            queue = this.queue;
        }
        FISTdoc doc = null;
        if(key instanceof FISTdoc)
        {
        	doc = (FISTdoc)key;
        }
        if((queue != null)&&(doc != null))
        {
            queue.add(doc, new Integer(10));

            return doc.getKey();
        }

        return null;
    }

    public boolean hasResource(FISTclient client, String refName)
    {
        // Posts a load for refName built from resource_var_url, paired with a FISTcombo of the
        // name and false, so runOn loads it as a named resource with its flag off.
        FISTqueue queue;
        synchronized(this)
        {
            queue = this.queue;
        }
        // Set in start from resource_var_url; only then is this object registered as the client's
        // resource manager.
        String myTitle = resourceVarUrl;
        if((queue != null)&&(myTitle != null)&&(refName != null))
        {
        	int resIndex = myTitle.indexOf("$RES$");
            if(resIndex >= 0)
            {
                // Only the first "$RES$" in resource_var_url is replaced; 5 is the marker's length.
                // For example, "res/$RES$.dat" with refName "a1" gives "res/a1.dat". A url
                // without the marker is used unchanged for every resource.
                myTitle = myTitle.substring(0, resIndex)+refName+myTitle.substring(resIndex+5);
            }

            URL resUrl = resolveUrl(myTitle);
            if(resUrl != null)
            {
                queue.add(resUrl, new FISTcombo(refName, new Boolean(false)));
            }
            // This returns true whenever queue, url and refName are all present, even if the
            // url does not resolve and nothing is queued.
            return true;
        }

        return false;
    }


    //--------------------------------------------------------------
    //
    // FISTclientStorage interface
    //
    //--------------------------------------------------------------

    public boolean saveText(FISTclient source, String text, URL currentUrl,
                          String currentDocId, URL currentDocUrl, StringBuffer errorsOut)
    {
        // Storage for notes: a null source or a SaveNotesFISTclient is accepted. The text is
        // encoded as UTF-8 and either uploaded as a multipart request to savenotes_url with extra
        // fields or, without that parameter, PUT to the current URL. Response lines become
        // messages in errorsOut or, in command mode, commands queued back on the viewer. Returns
        // the result after the responses are read.
        if((source != null)&&(!(source instanceof SaveNotesFISTclient)))
        {
            //cannot handle this request
            return false;
        }

    //use UTF-8 for data
        SaveNotesFISTclient srcClient = (SaveNotesFISTclient)source;
        // buffer stays null for null text and is passed on that way.
        ByteFISTbuffer buffer = null;

        if(text != null)
        {
            buffer = new ByteFISTbuffer();
            FISTutfUtils.encodeUtf8(new StringCharFISTreader(text), buffer);
        }

        // Parameter names are this prefix plus a suffix, e.g. savenotes_url or savenotes_crc_name.
        String instName = "savenotes_";

        // save target URL
        String location = getParameter(instName+"url");

        String vendorName = System.getProperty("java.vendor");
        if(vendorName != null)
        {
            vendorName = vendorName.toLowerCase();
            if(vendorName.indexOf("netscape") >= 0)
            {
            //grant connect permission under Netscape
                try
                {
                    PrivilegeManager.enablePrivilege("UniversalConnect");
                }
                catch(Exception ex)
                {
                    System.out.println("UniversalConnect EXCEPTION");
                }
            }
            else if(vendorName.indexOf("microsoft") >= 0)
            {
                try
                {
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                }
                catch(Exception ex)
                {
                    System.out.println("NETIO EXCEPTION");
                }
            }
        }

        Vector outList = new Vector();

        // 0 reports responses only when the save fails; bit 1 reads responses as commands and bit
        // 2 reports them as messages.
        int cmd_type = 0;
        final int CMD_TYPE_COMMAND = 0x01;
        final int CMD_TYPE_MESSAGE = 0x02;
        boolean fSave = false;

        // The savenotes cookies, merged over the shared ones, go with either kind of request.
        Hashtable paramTable = mergeParamTable("savenotes");

        if(location != null)
        {
            // A relative location resolves against the document base.
            URL url = resolveUrl(location);
            if(url != null)
            {
                String filename = null;

                Hashtable paramTableMerge = null;

                // add reserved parameters
                // source url
                if(currentUrl != null)
                {
                    // The multipart file name is the file part of the current URL, its path and
                    // query.
                    filename = currentUrl.getFile();

                    // Each reserved value is sent only when a field name for it is configured,
                    // e.g. savenotes_doc_uid_name=docid sends the uid in a field "docid".
                    String varName = getParameter(instName+"ref_url_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        paramTableMerge.put(varName, currentUrl);
                    }
                }

                if(currentDocId != null)
                {
                    String varName = getParameter(instName+"doc_uid_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        paramTableMerge.put(varName, currentDocId);
                    }
                }
                if(currentDocUrl != null)
                {
                    String varName = getParameter(instName+"doc_url_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        paramTableMerge.put(varName, currentDocUrl);
                    }
                }
                // add CRC
                if(buffer != null)
                {
                    String varName = getParameter(instName+"crc_name");
                    if(varName != null)
                    {
                        // add variable (custom) parameter
                        if(paramTableMerge == null)
                        {
                            paramTableMerge = new Hashtable();
                        }
                        // The checksum covers the UTF-8 bytes being sent and is sent as decimal
                        // text.
                        CrcFISTbyteProcessor crc = new CrcFISTbyteProcessor();
                        buffer.process(crc);

                        paramTableMerge.put(varName, crc.getChecksum()+"");
                    }
                }

                // With savenotes_include_doc_extparams on, the document's extparams from load time
                // are added; the uid is looked up first, and an extparam with the same name as a
                // reserved field replaces it.
                if(getFlagDefaultOff(instName+"include_doc_extparams"))
                {
                    if((currentDocId != null)||(currentDocUrl != null))
                    {
                        Hashtable extParamTable = getLookupTable(currentDocId, currentDocUrl);
                        if(extParamTable != null)
                        {
                            if(paramTableMerge == null)
                            {
                                paramTableMerge = new Hashtable();
                            }

                            // add entries
                            String key;
                            for(Enumeration e = extParamTable.keys();e.hasMoreElements();)
                            {
                                key = (String)e.nextElement();
                                paramTableMerge.put(key, (String)extParamTable.get(key));
                            }
                        }
                    }
                }

                // The savenotes state table from the savenotes_param pairs is cloned and these
                // fields put over it, so per-call fields win.
                Hashtable mergedTable = mergeStateTable("savenotes", paramTableMerge);

                // response handling mode
                String cmd = getParameter(instName+"response");
                if(cmd != null)
                {
                    if(cmd.equalsIgnoreCase("command"))
                    {
                        cmd_type = CMD_TYPE_COMMAND;
                    }
                    else if(cmd.equalsIgnoreCase("message"))
                    {
                        cmd_type = CMD_TYPE_MESSAGE;
                    }
                }

                // Response lines of the upload are collected in outList for the loop below.
                fSave = FISTnetUtils.uploadMultipart(url, paramTable, filename, buffer, mergedTable, outList);
            }
        }
        else if(currentUrl != null)
        {
        //no save URL parameter: send to the current URL
            cmd_type = CMD_TYPE_MESSAGE;

            fSave = FISTnetUtils.putData(currentUrl, paramTable, buffer, outList);
        }

        FISTqueue commandQueue = null;
        // The queue is fetched only for a successful save in command mode; otherwise command lines
        // in the response are not run.
        if((fSave)&&((cmd_type & CMD_TYPE_COMMAND) > 0))
        {
            synchronized(this)
            {
                commandQueue = queue;
            }
        }

        // collect response lines
        String cmdStr, line;
        boolean firstLine = true;
        // On failure every line is reported. In command mode "[failure]" turns the result false,
        // so later lines are reported as errors; "[message]" and "[msg]" report their bracketed
        // text; any other line is queued as a command. In message mode every line is reported.
        // Example: "[msg][Saved]" then "[next]" put "Saved" in errorsOut and queue [next].
        for(int i = 0;i < outList.size();i++)
        {
            cmdStr = (String)outList.elementAt(i);
            if(cmdStr == null)
            {
                continue;
            }

            line = null;

        //process command
            if(fSave == false)
            {
            //save failed: report the line
                line = cmdStr;
            }
            else if((cmd_type & CMD_TYPE_COMMAND) > 0)
            {
                // Tags match ignoring case, so "[FAILURE]" counts too.
                if(cmdStr.regionMatches(true, 0, "[failure]", 0, 9))
                {
                    fSave = false;
                }
                else if(cmdStr.regionMatches(true, 0, "[message]", 0, 9))
                {
                    line = stripBrackets(cmdStr.substring(9));
                }
                else if(cmdStr.regionMatches(true, 0, "[msg]", 0, 5))
                {
                    line = stripBrackets(cmdStr.substring(5));
                }
                else if(commandQueue != null)
                {
                    executeQueueCommand(cmdStr, commandQueue, false);
                }
            }
            else if((cmd_type & CMD_TYPE_MESSAGE) > 0)
            {
                line = cmdStr;
            }

            if(line != null)
            {
                if(errorsOut != null)
                {
                    // Reported lines are joined with newlines and none is added before the first.
                    if(firstLine == false)
                    {
                        errorsOut.append('\n');
                    }
                    errorsOut.append(line);
                }
                firstLine = false;
            }
        }

        outList.removeAllElements();

        return fSave;
    }

	// save annotations to URL ============================================================================

	private static final String SAVE_ANNOTS_INIT	  = "saveannots";
	/**
	 * Annotation save parameters are this prefix plus one of the suffixes below, e.g.
	 * saveannots_url; the param and state tables use the label without the underscore.
	 */
	private static final String SAVE_ANNOTS_APP		  = "saveannots_";

	private static final String SAVE_ANNOTS_URL		    = "url";
	private static final String SAVE_ANNOTS_REF_PAGE    = "ref_url_name";
	private static final String SAVE_ANNOTS_DOC_UID     = "doc_uid_name";
	private static final String SAVE_ANNOTS_DOC_URL	    = "doc_url_name";
	private static final String SAVE_ANNOTS_CRC		    = "crc_name";
	private static final String SAVE_ANNOTS_SIMPLE_NAME = "simple_name";
	private static final String SAVE_ANNOTS_DOC_PARAMS  = "include_doc_extparams";
	private static final String SAVE_ANNOTS_RESPONSE	= "response";

	/**
	 * Storage for annotation data from a null source or a SaveAnnotsFISTclient. It follows
	 * saveText, except that saveannots_simple_name sends the data as an ordinary form field of
	 * that name instead of a multipart file. Without saveannots_url the data is PUT to the
	 * reference page and responses are reported as messages; without either nothing is sent and
	 * false is returned.
	 */
	public boolean saveBytes(FISTclient source, ByteFISTbuffer buffer, URL refPageUrl, String docUid,
		URL docUrl, StringBuffer errorMsg)
	{
		// only the default client (null) or a save-annotations client is handled here
		if (!((source == null) || (source instanceof SaveAnnotsFISTclient))) return false;
		SaveAnnotsFISTclient sourceAs = (SaveAnnotsFISTclient)source;

		// the URL to save the data to
		String url = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_URL);

		// request network-connect privileges from the Netscape or Microsoft VM
		String jvendor = System.getProperty("java.vendor");
		if (jvendor != null) {
			jvendor = jvendor.toLowerCase();
			if (jvendor.indexOf("netscape") >= 0) {
				try {
					PrivilegeManager.enablePrivilege("UniversalConnect");
				} catch (Exception e) {System.out.println("UniversalConnect EXCEPTION");}
			} else if (jvendor.indexOf("microsoft") >= 0) {
				try {
					PolicyEngine.assertPermission(PermissionID.NETIO);
				} catch (Exception e) {System.out.println("NETIO EXCEPTION");}
			}
		}

		// make a list of responses
		Vector responseVector = new Vector();

		boolean isCommand = false;
		boolean isMessage = false;
		boolean success = false;

		// get the states
		Hashtable states = mergeParamTable(SAVE_ANNOTS_INIT);

		if (url != null) {
			URL servlet = resolveUrl(url);
			if (servlet != null) {
				String ref_filename = null;

				// put the data into the format for the servlet
				Hashtable table = null;
				if (refPageUrl != null) {
					String refPage_param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_REF_PAGE);
					if (refPage_param_key != null) {
						if (table == null) table = new Hashtable();
						table.put(refPage_param_key, refPageUrl);
					}
					// The reference page's file part names the multipart file even when no field
					// name for the page is configured.
					ref_filename = refPageUrl.getFile();
				}


				if (docUid != null) {
					String param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_DOC_UID);
					if (param_key != null) {
						if (table == null) table = new Hashtable();
						table.put(param_key, docUid);
					}
				}
				if (docUrl != null) {
					String param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_DOC_URL);
					if (param_key != null) {
						if (table == null) table = new Hashtable();
						table.put(param_key, docUrl);
					}
				}
				if (buffer != null) {
					String param_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_CRC);
					if (param_key != null) {
						CrcFISTbyteProcessor crcProc = new CrcFISTbyteProcessor();
						buffer.process(crcProc);
						if (table == null) table = new Hashtable();
						table.put(param_key, ""+crcProc.getChecksum());
					}
				}

				// include the document's extra params if requested
				if (getFlagDefaultOff(SAVE_ANNOTS_APP+SAVE_ANNOTS_DOC_PARAMS) && ((docUid != null) || (docUrl != null))) {
					Hashtable doc_table = getLookupTable(docUid, docUrl);
					if (doc_table != null) {
						if (table == null) table = new Hashtable();
						Enumeration keys = doc_table.keys();
						while (keys.hasMoreElements()) {
							String key = (String)keys.nextElement();
							table.put(key, (String)doc_table.get(key));
						}
					}
				}

				// determine if the data should be sent as simple params
				boolean isSimpleCase = false;
				String simpleParam = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_SIMPLE_NAME);
				if (simpleParam != null) {
					String simpleData_asString = "";
					if (buffer != null) {
						byte[] simpleData = buffer.toByteArray();
						if (simpleData != null) {
							// This String constructor makes each byte a char with a zero high
							// byte, so byte 0xE9 becomes U+00E9.
							simpleData_asString = new String(simpleData, 0);
						}
					}
					if (table == null) table = new Hashtable();
					// Without data an empty string is still sent, so the form field is always
					// present.
					table.put(simpleParam, simpleData_asString);
					isSimpleCase = true;
				}

				// add state table to message table
				table = mergeStateTable(SAVE_ANNOTS_INIT, table);

				// handle the response
				String response_key = getParameter(SAVE_ANNOTS_APP+SAVE_ANNOTS_RESPONSE);
				// Without saveannots_response both flags stay false, and responses are reported
				// only when the save fails.
				if (response_key != null) {
					if (response_key.equalsIgnoreCase("command")) {
						isCommand = true;
					} else if (response_key.equalsIgnoreCase("message")) {
						isMessage = true;
					}
				}

				if (isSimpleCase) {
					// The simple case posts a plain form with the cookies and the merged fields
					// and no file.
					success = FISTnetUtils.postForm(servlet, states, (String[]) null, table, responseVector);
				} else {
					success = FISTnetUtils.uploadMultipart(servlet, states, ref_filename, buffer, table, responseVector);
				}
			}
		} else if (refPageUrl != null) {
			// Without a save URL the data goes to the reference page with a PUT, and every
			// response line is reported.
			isMessage = true;
			success = FISTnetUtils.putData(refPageUrl, states, buffer, responseVector);
		}

		// get queue for use in execute
		FISTqueue queue = null;
		if (success && isCommand) {
			synchronized (this) {
				queue = this.queue;
			}
		}

		// possibly put out message to message destination, possibly execute client commands
		boolean firstTime = true;
		for (int i = 0; i < responseVector.size(); i++) {
			String str = (String)responseVector.elementAt(i);
			if (str != null) {
				// on failure every response is a message; in command mode responses are parsed;
				// in message mode they are passed on as they are
				String message = null;
				if (!success/*error*/) {
					message = str;
				} else if (isCommand) {
					if (str.regionMatches(true/*ignoreCase*/, 0, "[failure]", 0, 9)) {
						success = false;
					} else if (str.regionMatches(true/*ignoreCase*/, 0, "[message]", 0, 9)) {
						message = str.substring(9);
						message = stripBrackets(message);
					} else if (str.regionMatches(true/*ignoreCase*/, 0, "[msg]", 0, 5)) {
						message = str.substring(5);
						message = stripBrackets(message);
					} else {
						if (queue != null) this.executeQueueCommand(str, queue, false);
					}
				} else if (isMessage) {
					message = str;
				}

				if (message != null) {
					if (errorMsg != null) {
						if (!firstTime) errorMsg.append('\n');
						errorMsg.append(message);
					}
					firstTime = false;
				}
			}
		}

		responseVector.removeAllElements();

		return (success);
	}
    // save characters to URL ==================================================================================
    private static final String SAVE_CHAR_INIT	 = "save";
    /**
     * Spec saves use parameters save_url, save_filename, save_include_doc_extparams and
     * save_response, and the "save" tables.
     */
    private static final String SAVE_CHAR_APP	 = "save_";
    private static final String SAVE_CHAR_URL	      = "url";
    private static final String SAVE_CHAR_FILENAME   = "filename";
    private static final String SAVE_CHAR_DOC_PARAMS = "include_doc_extparams";
    private static final String SAVE_CHAR_RESPONSE			 = "response";

    /**
     * Saves spec text for [saveall] and [savecurrent]. Only a null source with save_url set is
     * handled; anything else returns false without a request. The characters are encoded as UTF-8
     * and uploaded as multipart with save_filename as file name, the save cookies and state
     * fields, and the document's extparams when asked; responses are handled as in saveText.
     * buffer must not be null.
     */
    public boolean saveChars(FISTclient source, CharFISTbuffer buffer, String docUid, URL docUrl, StringBuffer errorMsg) {

        if (source == null) {
	        // the URL to save the data to
            String url = getParameter(SAVE_CHAR_APP+SAVE_CHAR_URL);
            if (url != null) {
        // request network-connect privileges from the Netscape or Microsoft VM
        String jvendor = System.getProperty("java.vendor");
        if (jvendor != null) {
		jvendor = jvendor.toLowerCase();
		if (jvendor.indexOf("netscape") >= 0) {
			try {
			PrivilegeManager.enablePrivilege("UniversalConnect");
			} catch (Exception e) {System.out.println("UniversalConnect EXCEPTION");}
		} else if (jvendor.indexOf("microsoft") >= 0) {
			try {
			PolicyEngine.assertPermission(PermissionID.NETIO);
			} catch (Exception e) {System.out.println("NETIO EXCEPTION");}
		}
		}

                URL servlet = resolveUrl(url);
                if (servlet != null) {
		            Hashtable params = mergeParamTable(SAVE_CHAR_INIT);
		            String filename = getParameter(SAVE_CHAR_APP+SAVE_CHAR_FILENAME);
                    // include the document's extra params if requested
                    Hashtable table = null;
                    // With save_include_doc_extparams on, the document's extparams table is used
                    // directly, not copied, as the extra fields; mergeStateTable only reads it.
                    if (getFlagDefaultOff(SAVE_CHAR_APP+SAVE_CHAR_DOC_PARAMS) && ((docUid != null) || (docUrl != null))) {
                        table = getLookupTable(docUid, docUrl);
                    }

                    // add state table to message table
                    table = mergeStateTable(SAVE_CHAR_INIT, table);

                    // make a list of responses
                    Vector responseVector = new Vector();

                    // handle the response
                    boolean isCommand = false;
                    boolean isMessage = false;
                    String response_key = getParameter(SAVE_CHAR_APP+SAVE_CHAR_RESPONSE);
                    if (response_key != null) {
                        if (response_key.equalsIgnoreCase("command")) {
                            isCommand = true;
                        } else if (response_key.equalsIgnoreCase("message")) {
                            isMessage = true;
                        }
                    }

		    // chars -> byte buffer
                    ByteFISTbuffer byteBuffer = new ByteFISTbuffer();
		    FISTutfUtils.encodeUtf8(buffer.reader(), byteBuffer);

                    // send the data
                    boolean success = FISTnetUtils.uploadMultipart(servlet, params, filename, byteBuffer, table, responseVector);

        // get queue for use in execute
        FISTqueue queue = null;
        if (success && isCommand) {
            synchronized (this) {
                queue = this.queue;
            }
        }

        // possibly put out message to message destination, possibly execute client commands
        boolean firstTime = true;
        for (int i = 0; i < responseVector.size(); i++) {
            String str = (String)responseVector.elementAt(i);
            if (str != null) {
                // on failure every response is a message; in command mode responses are parsed;
                // in message mode they are passed on as they are
                String message = null;
                if (!success/*error*/) {
                    message = str;
                } else if (isCommand) {
                    if (str.regionMatches(true/*ignoreCase*/, 0, "[failure]", 0, 9)) {
                        success = false;
                    } else if (str.regionMatches(true/*ignoreCase*/, 0, "[message]", 0, 9)) {
                        message = str.substring(9);
                        message = stripBrackets(message);
                    } else if (str.regionMatches(true/*ignoreCase*/, 0, "[msg]", 0, 5)) {
                        message = str.substring(5);
                        message = stripBrackets(message);
                    } else {
                        if (queue != null) this.executeQueueCommand(str, queue, false);
                    }
                } else if (isMessage) {
                    message = str;
                }

                if (message != null) {
                    if (errorMsg != null) {
                        if (!firstTime) errorMsg.append('\n');
                        errorMsg.append(message);
                    }
                    firstTime = false;
                }
            }
        }

		responseVector.removeAllElements();

                    return (success);
                }
            }
        }

        return (false);
    }


  private String lastText;


  /**
   * Answers a bracketed query from the page script at once on the calling thread, without the
   * queue, so queued commands may not have run yet. Each request is matched by its leading tag
   * ignoring case, and any argument follows as a bracketed term, e.g. "[containsdoc][docs/a.tif]".
   * Yes/no answers are "yes" or "no"; an unknown tag, a missing client or no value gives an empty
   * string, never null.
   */
  public String ExtQuery(String request) {
    //Queries the viewer and returns its current state.

    String result = null;

    if ((request != null) && (request.length() > 0))
    {
        if (request.regionMatches(true, 0, "[getviewerdebugging]", 0,
            "[getviewerdebugging]".length())) {
      		
      		if (viewerDebugging)
      		  result = "on";
      		else 
      		  result = "off";
        }
        else if (request.regionMatches(true, 0, "[getcontrolpanellocation]", 0,
            "[getcontrolpanellocation]".length())) {
          String location;

          // The recorded location exists once configureButton ran; before that the cp_location
          // parameter, or a stored preference, is used with "left" as default.
          if (controlPanelLocation != null)
            location = controlPanelLocation;
          else
            location = getStringParam("cp_location", "left");

          result = location.toLowerCase();
        }
        else if (request.regionMatches(true, 0, "[getcontrolpanelcollapsed]", 0,
            "[getcontrolpanelcollapsed]".length())) {
          boolean collapsed;

          // While the state is -1 the cp_collapsed parameter answers.
          if (controlPanelCollapsedState >= 0)
            collapsed = controlPanelCollapsedState == 1;
          else
            collapsed = getFlagDefaultOff("cp_collapsed");

          result = (collapsed) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[getannottoolshidden]", 0,
            "[getannottoolshidden]".length())) {
          boolean hidden;

          // Annotation tools count as hidden while the layout bean's layout is inactive.
          if (layoutBean != null)
            hidden = !layoutBean.isLayoutActive();
          else
            hidden = getFlagDefaultOff("annottools_hidden");

          result = (hidden) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[containsdoc]", 0,
            "[containsdoc]".length())) {
          result = "no";

          // stripBrackets gives null when the argument is not bracketed, and the answer stays
          // "no".
          String docLocation = stripBrackets(
            request.substring("[containsdoc]".length()));

          if (docLocation != null) {
            if (docviewClient != null) {
              // The location resolves against the document base, so the same relative path as in
              // [load] matches.
              URL docUrl =  resolveUrl(docLocation);
              
              if (docviewClient.findDocByUrl(docUrl) != null)
                result =  "yes";
            }
          }
        }
        else if (request.regionMatches(true, 0, "[loadingdoc]", 0,
            "[loadingdoc]".length())) {
          result = "no";

          String docLocation = stripBrackets(
            request.substring("[loadingdoc]".length()));

          FISTqueue queueLocal;

          synchronized (this) {
            queueLocal = queue;
          }

          if ((docLocation != null) && (queueLocal != null)) {
            // Compared with baseUrl under the queue lock, so the answer is yes only for the
            // document load in progress, not for one finished or still waiting.
            synchronized (queueLocal) {
              URL docUrl =  resolveUrl(docLocation);

              if ((baseUrl != null) && (baseUrl.equals(docUrl))) {
                result = "yes";
              }
            }
          }
        }
        else if (request.regionMatches(true, 0, "[queueddoc]", 0,
            "[queueddoc]".length())) {
          result = "no";

          String docLocation = stripBrackets(
            request.substring("[queueddoc]".length()));

          FISTqueue queueLocal;

          synchronized (this) {
            queueLocal = queue;
          }

          if ((docLocation != null) && (queueLocal != null)) {
            URL docUrl =  resolveUrl(docLocation);

            // The queue is asked for a waiting entry that this object's accept method takes as a
            // document load of that URL.
            if (queueLocal.containsMatchFor(docUrl, this))
              result = "yes";
          }
        }
        else if (request.regionMatches(true, 0, "[getalldocspecs]", 0,
            "[getalldocspecs]".length())) {

          if (docviewClient != null) {
            FISTdocSpec[] docSpecs = docviewClient.getSpecs();

            if (docSpecs != null) {
              // All specs are written to a buffer, copied to text, and the buffer is released.
              CharFISTbuffer buffer =
                FISTdocSpecSaver.toBuffer(docSpecs);

              if (buffer != null) {
                result = buffer.toText();
                buffer.release();
              }
            }
          }

        }
        else if (request.regionMatches(true, 0, "[getalldocspecschanged]", 0,
            "[getalldocspecschanged]".length())) {
          // The argument names panels, e.g. "[getalldocspecschanged][annots]" is yes when the
          // combined flags of all documents include the annots bit; no argument means all panels.
          result = checkDocSpecFlags(
                               stripBrackets(request.substring(
                "[getalldocspecschanged]".length())),
                               null,
                               false);
        }
        else if (request.regionMatches(true, 0, "[getalldocnames]", 0,
            "[getalldocnames]".length())) {

          if (docviewClient != null) {
            FISTdoc[] docs = docviewClient.getDocs();

            if (docs != null) {
              String nameString = null;

              for (int i = 0; i < docs.length; i++) {
                if (docs[i] != null) {
                  // Names are joined by newlines; a document without a name adds an empty line.
                  nameString = ((nameString == null) ? "" :
                                (nameString + "\n")) + (docs[i].getDocName() == null ? "" : docs[i].getDocName());
                }
              }

              result = nameString;
            }
          }

        }
        else if (request.regionMatches(true, 0, "[getalldocurls]", 0,
            "[getalldocurls]".length())) {

          if (docviewClient != null) {
            FISTdoc[] docs = docviewClient.getDocs();

            if (docs != null) {
              String urlString = null;

              for (int i = 0; i < docs.length; i++) {
                if (docs[i] != null) {
                  URL docUrl = docs[i].getUrl();

                  if (docUrl != null) {
                    // Documents without a URL are left out, unlike the name list.
                    urlString = ((urlString == null) ? "" :
                                  (urlString + "\n")) + docUrl.toExternalForm();
                  }
                }
              }

              result = urlString;
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocspec]", 0,
            "[getcurdocspec]".length())) {

          if (docviewClient != null) {
            FISTdocSpec docSpec =  docviewClient.getDocSpec();

            if (docSpec != null) {
              CharFISTbuffer buffer =
                FISTdocSpecSaver.toBuffer(docSpec);

              if (buffer != null) {
                result = buffer.toText();
                buffer.release();
              }
            }
          }

        }
        else if (request.regionMatches(true, 0, "[getcurdocspecchanged]", 0,
            "[getcurdocspecchanged]".length())) {
          result = checkDocSpecFlags(
                               stripBrackets(request.substring(
                "[getcurdocspecchanged]".length())),
                               null,
                               true);
        }
        else if (request.regionMatches(true, 0, "[getcurdocname]", 0,
            "[getcurdocname]".length())) {

          if (docviewClient != null) {
            FISTdoc doc = docviewClient.getCurrentDoc();

            if (doc != null)
              result = doc.getDocName();
          }
        }

        else if (request.regionMatches(true, 0, "[getcurdocurl]", 0,
            "[getcurdocurl]".length())) {

          if (docviewClient != null) {
            FISTdoc doc = docviewClient.getCurrentDoc();

            if (doc != null){
              URL url = doc.getUrl();

              if (url != null) {
                result = url.toExternalForm();
              }
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocnumparts]", 0,
            "[getcurdocnumparts]".length())) {

          if (docviewClient != null) {
            FISTdoc doc = docviewClient.getCurrentDoc();

            if (doc != null)
              result = "" + doc.getPartCount();
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpartindex]", 0,
            "[getcurdocpartindex]".length())) {

          if (docviewClient != null) {
            FISTdocPartSpec partSpec = docviewClient.getCurrentPartSpec();

            if (partSpec != null) {
              result = "" + partSpec.getIndex();
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpartaggindex]", 0,
            "[getcurdocpartaggindex]".length())) {

          if (docviewClient != null) {
            FISTdocPartSpec partSpec = docviewClient.getCurrentPartSpec();

            if (partSpec != null) {
              // The client's part offset is added to the index within the current document, e.g.
              // offset 5 and index 2 give 7.
              result = "" + (docviewClient.getPartIndexOffset() + partSpec.getIndex());
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocnumpages]", 0,
            "[getcurdocnumpages]".length())) {

          if (docviewClient != null) {
            FISTdoc doc = docviewClient.getCurrentDoc();

            if (doc != null) {
              int count = 0;

              // Pages are summed over all parts of the current document.
              for (int i = 0; i < doc.getPartCount(); i++)
                count += doc.getPart(i).getNumPages();

              result = "" + count;
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpageindex]", 0,
            "[getcurdocpageindex]".length())) {

          if (docviewClient != null) {
            FISTdocViewPageSpec pageSpec = docviewClient.getCurrentPageSpec();

            if (pageSpec != null) {
              result = "" + pageSpec.getIndex();
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpageaggindex]", 0,
            "[getcurdocpageaggindex]".length())) {

          if (docviewClient != null) {
            FISTdocViewPageSpec pageSpec = docviewClient.getCurrentPageSpec();

            if (pageSpec != null) {
              result = "" + (docviewClient.getPageIndexOffset() + pageSpec.getIndex());
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getdocspecchanged]", 0,
            "[getdocspecchanged]".length())) {
          // "error" stays for a missing argument or an unknown document, but a found document gets
          // "yes" or "no".
          result = "error";

          String docAndFlags = stripBrackets(
            request.substring("[getdocspecchanged]".length()));

          if (docAndFlags != null) {
            String docLocation = docAndFlags;
            String flags = null;

            // findBracket splits the two terms: for "a.tif][notes" it returns 5, the flags start
            // at 7 and the document is "a.tif".
            int sepIndex = findBracket(docLocation);

            if (sepIndex >= 0) {
              flags = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            URL docUrl =  resolveUrl(docLocation);

            if ((docUrl != null) && (docviewClient != null)) {
              FISTdoc doc = docviewClient.findDocByUrl(docUrl);
              if (doc != null)
                result = checkDocSpecFlags(flags, doc, false);
            }
          }

        }
        else if (request.regionMatches(true, 0, "[canfirst]", 0,
            "[canfirst]".length())) {

          if (docviewClient != null)
            result = (docviewClient.canFirst()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[canprev]", 0,
            "[canprev]".length())) {

          if (docviewClient != null)
            result = (docviewClient.canPrev()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[cannext]", 0,
            "[cannext]".length())) {

          if (docviewClient != null)
            result = (docviewClient.canNext()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[canlast]", 0,
            "[canlast]".length())) {

          if (docviewClient != null)
            result = (docviewClient.canLast()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[getdisplayzoom]", 0,
            "[getdisplayzoom]".length())) {

          DisplayFISTclient displayClient = getDisplayClient();

          if (displayClient != null) {
            result = "" + displayClient.getZoom();
          }
        }
        else if (request.regionMatches(true, 0, "[canzoomback]", 0,
            "[canzoomback]".length())) {

          // Yes only when a zoomback tool was created for a display menu item and it reports
          // active.
          result = ((zoomBackTool != null) && (zoomBackTool.isActive())) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[isbusy]", 0,
            "[isbusy]".length())) {

          if (docviewClient != null)
            result = (docviewClient.isBusy()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[getbuildversion]", 0,
            "[getbuildversion]".length())) {

          result = "fistu4c2013D3";
        }
        else if (request.regionMatches(true, 0, "[getbuilddate]", 0,
            "[getbuilddate]".length())) {

          result = "2013/10/30";
        }
        else if (request.regionMatches(true, 0, "[annot_cancopy]", 0,
            "[annot_cancopy]".length())) {

          AnnotateFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.getSelectedElem() != null) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_candelete]", 0,
            "[annot_candelete]".length())) {

          AnnotateFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.hasSelection()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_cancut]", 0,
            "[annot_cancut]".length())) {

          AnnotateFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.hasSelection()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_canpaste]", 0,
            "[annot_canpaste]".length())) {

          //Pasting depends on the annotation elements held by the beans,
          //not on the annotate client itself.
          if (getAnnotateClient() != null) {
            // The clipboard is the global "AnnotElem" value set by [annot_copy] and [annot_cut];
            // an annotate client must exist for any answer.
            int elemCount = FISTbeanUtils.hasGlobalValue("AnnotElem");

            result = ((elemCount > 0) ? "yes" : "no");
          }
        }
        else if (request.regionMatches(true, 0, "[annot_canundo]", 0,
            "[annot_canundo]".length())) {

          // Undo and redo use the BaseFISTclient interface of the annotate client.
          BaseFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.canUndo()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_canredo]", 0,
            "[annot_canredo]".length())) {

          BaseFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.canRedo()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[savecurrentdocannotsmodca]",
                                  0, "[savecurrentdocannotsmodca]".length())) {
          if (docviewClient != null) {
            // The save queries run the save at once; an argument "[messages]" returns the
            // collected messages instead of the count.
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savecurrentdocannotsmodca]".length()));

            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            // This applet is passed as storage, so the upload goes through saveBytes.
            int saveCount = new SaveAnnotsFISTclient().saveCurrentAnnotations(
              docviewClient, "MODCA",
              this, messages);

            if (messages != null) {
              result = new String(messages);
            }
            else
              result = "" + saveCount;

          }
        }
        else if (request.regionMatches(true, 0, "[savealldocsannotsmodca]",
                                  0, "[savealldocsannotsmodca]".length())) {
          if (docviewClient != null) {
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savealldocsannotsmodca]".length()));

            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            int saveCount = new SaveAnnotsFISTclient().saveAllAnnotations(
              docviewClient, "MODCA",
              this, messages);

            if (messages != null) {
              result = new String(messages);
            }
            else
              result = "" + saveCount;

          }
        }
        else if (request.regionMatches(true, 0, "[savechangeddocsannotsmodca]",
                                  0, "[savechangeddocsannotsmodca]".length())) {
          if (docviewClient != null) {
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savechangeddocsannotsmodca]".length()));

            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            int saveCount = new SaveAnnotsFISTclient().saveDirtyAnnotations(
              docviewClient, "MODCA",
              this, messages);

            if (messages != null) {
              result = new String(messages);
            }
            else
              result = "" + saveCount;

          }
        }
        else if (request.regionMatches(true, 0, "[savedocannotsmodca]",
                                  0, "[savedocannotsmodca]".length())) {
          // Example: "[savedocannotsmodca][docs/a.afp][messages]" saves that document's
          // annotations and returns the messages.
          String docAndFilename = stripBrackets(
            request.substring("[savedocannotsmodca]".length()));

          if (docAndFilename != null) {
            String docLocation = docAndFilename;
            String filename = null;

            int sepIndex = findBracket(docLocation);

            if (sepIndex >= 0) {
              filename = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            URL docUrl =  resolveUrl(docLocation);

            if ((docUrl != null) && (docviewClient != null)) {
              FISTdoc doc = docviewClient.findDocByUrl(docUrl);

              if (doc != null) {
                StringBuffer messages = null;

                if ((filename != null) &&
                    filename.equalsIgnoreCase("messages")) {

                  messages = new StringBuffer();
                }

                int saveCount = new SaveAnnotsFISTclient().saveDocAnnotations(
                  doc, docviewClient, "MODCA",
                  this, messages);

                if (messages != null) {
                  result = new String(messages);
                }
                else
                  result = "" + saveCount;
              }
            }
          }
        }
        else if (request.regionMatches(true, 0, "[savecurrentdocnotes]",
                                  0, "[savecurrentdocnotes]".length())) {
          if (docviewClient != null) {
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savecurrentdocnotes]".length()));

            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            // Notes saves go through saveText for the upload.
            int saveCount = new SaveNotesFISTclient().saveCurrentNotes(
              docviewClient, this, messages);

            if (messages != null) {
              result = new String(messages);
            }
            else
              result = "" + saveCount;
          }
        }
        else if (request.regionMatches(true, 0, "[savealldocsnotes]",
                                  0, "[savealldocsnotes]".length())) {
          if (docviewClient != null) {
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savealldocsnotes]".length()));

            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            int saveCount = new SaveNotesFISTclient().saveAllNotes(
              docviewClient, this, messages);

            if (messages != null) {
              result = new String(messages);
            }
            else
              result = "" + saveCount;
          }
        }
        else if (request.regionMatches(true, 0, "[savechangeddocsnotes]",
                                  0, "[savechangeddocsnotes]".length())) {
          if (docviewClient != null) {
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savechangeddocsnotes]".length()));

            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            int saveCount = new SaveNotesFISTclient().saveDirtyNotes(
              docviewClient, this, messages);

            if (messages != null) {
              result = new String(messages);
            }
            else
              result = "" + saveCount;
          }
        }
        else if (request.regionMatches(true, 0, "[savedocnotes]",
                                  0, "[savedocnotes]".length())) {
          String docAndFilename = stripBrackets(
            request.substring("[savedocnotes]".length()));

          if (docAndFilename != null) {
            String docLocation = docAndFilename;
            String filename = null;

            int sepIndex = findBracket(docLocation);

            if (sepIndex >= 0) {
              filename = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            URL docUrl =  resolveUrl(docLocation);

            if ((docUrl != null) && (docviewClient != null)) {
              FISTdoc doc = docviewClient.findDocByUrl(docUrl);

              if (doc != null) {
                StringBuffer messages = null;

                if ((filename != null) &&
                    filename.equalsIgnoreCase("messages")) {

                  messages = new StringBuffer();
                }

                int saveCount = new SaveNotesFISTclient().saveDocNotes(
                  doc, docviewClient, this, messages);

                if (messages != null) {
                  result = new String(messages);
                }
                else
                  result = "" + saveCount;
              }
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getdocextparam]",
                                  0, "[getdocextparam]".length())) {
          // Example: "[getdocextparam][uid=A7][account]" returns the value stored under "account"
          // when document A7 was loaded; parseDocRef accepts uid=, url= or a bare URL.
          String docAndParamValue = stripBrackets(
            request.substring("[getdocextparam]".length()));

          if (docAndParamValue != null) {
            String docLocation = docAndParamValue;
            String paramValueString = null;

            int sepIndex = findBracket(docLocation);

            if (sepIndex >= 0) {
              paramValueString = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            unit4_consist_viewerD docSec = parseDocRef(docLocation);

            if ((docSec != null) && (paramValueString != null)) {
              Hashtable docExtParamTable = getLookupTable(docSec.getUid(),
                                                            docSec.getUrl());

              if (docExtParamTable != null) {
                result = (String)(docExtParamTable.get(paramValueString));
              }
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getlastnumfilessaved]", 0,
           "[getlastnumfilessaved]".length())) {
          // -1 until a save command runs, and also after one found no client or document.
          result = "" + lastNumFilesSaved;
        }
    }

    if (result == null) 
      result = "";

    return result;
  }

  /**
   * Answers whether any bit of the panel mask from flags is set in the change flags of one
   * document, of the current document, or of all documents combined. "error" comes back when the
   * client reports -1 and "no" without a client. Example: "annots,notes" gives mask 6; document
   * flags 4 give "yes" and flags 1 give "no".
   */
  private String checkDocSpecFlags(String flags,
                                   FISTdoc doc,
                                   boolean currentDoc) {
    String result = "no";

    int flagValue = parsePanelMask(flags);

    if (docviewClient != null) {
      int docFlags = 0;

      if (doc != null)
        docFlags = docviewClient.getDocFlags(doc);
      else if (currentDoc)
        docFlags = docviewClient.getCurrentDocFlags();
      else
        docFlags = docviewClient.combinedDocFlags();

      if (docFlags == -1) {
        result = "error";
      }
      else if ((docFlags & flagValue) != 0) {
        result =  "yes";
      }
    }

    return result;
  }

  /**
   * Entry for page-script commands: the queue is created on first use under this object's lock,
   * then the command is parsed and posted to the back of the queue; the call returns before it
   * runs. Null or empty commands are ignored.
   */
  public void ExtCmd(String cmd) {

    //Queues the received external command for execution.

    FISTqueue executionQueue;

    if ((cmd != null) && (cmd.length() > 0))
    {
        synchronized (this) {
          if (queue == null)
            queue = new FISTqueue();
        
          executionQueue = queue;
        }

        executeQueueCommand(cmd, executionQueue, false);
    }
  }

	
	/**
	 * Runs a single viewer command such as "[next]" or "[setvar]...".
	 */
	private void processCommand(String s) {
		// Runs one command on the queue thread, or on the calling thread for immediate failure
		// handlers. Tags are tested in order by prefix ignoring case; the text after a tag is a
		// bracketed argument, often split into terms by findBracket. Unknown commands do nothing.
		// s must not be null.
		if (viewerDebugging)
			logMessage(new StringBuffer().append("ProcessCmd: ").append(s).toString());
		// Forms: "[define][group=id props]", "[define][content=id][data]",
		// "[define][cookies=id][text]" and "[define][params=id][text]". Example:
		// "[define][cookies=login][user=a]" stores a param table "login" parsed from "user=a".
		if (s.regionMatches(true, 0, "[define]", 0, 8)) {
			s = stripBrackets(s.substring(8));
			String[] namePart = new String[1];
			if (s.regionMatches(true, 0, "group=", 0, 6))
				createDocGroup(splitCommand(s.substring(6), namePart), namePart[0]);
			else if (s.regionMatches(true, 0, "content=", 0, 8)) {
				String value = null;
				int i = findBracket(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setBytes(splitCommand(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "cookies=", 0, 8)) {
				String value = null;
				int i = findBracket(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setParamTable(splitCommand(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "params=", 0, 7)) {
				String value = null;
				int i = findBracket(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setStateTable(splitCommand(s.substring(7), namePart), namePart[0], value);
			}
		} else if (s.regionMatches(true, 0, "[add]", 0, 5)) {
			s = stripBrackets(s.substring(5));
			String[] namePart = new String[1];
			if (s.regionMatches(true, 0, "content=", 0, 8)) {
				String value = null;
				int i = findBracket(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				appendBytes(splitCommand(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "cookies=", 0, 8)) {
				String value = null;
				int i = findBracket(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setParamValue(splitCommand(s.substring(8), namePart), namePart[0], value);
			} else if (s.regionMatches(true, 0, "params=", 0, 7)) {
				String value = null;
				int i = findBracket(s);
				if (i >= 0) {
					value = s.substring(i + 2);
					s = s.substring(0, i);
				}
				setStateValue(splitCommand(s.substring(7), namePart), namePart[0], value);
			}
		} else if (s.regionMatches(true, 0, "[flushqueue]", 0, 12)) {
			// Drops everything waiting in the queue, including entries posted after this command.
			FISTqueue queue;
			synchronized (this) {
				queue = this.queue;
			}
			if (queue != null)
				queue.clear();
		} else if (s.regionMatches(true, 0, "[command]", 0, 9)) {
			// Fetches a command file and pushes its lines to the front in reverse, so they run in
			// file order before anything already waiting: lines A, B, C are pushed C, B, A. An
			// unresolved URL or a read error runs nothing.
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
			InputStream in = null;
			try {
				in = url.openStream();
				if (in == null)
					return;
				DataInputStream din = new DataInputStream(in);
				Vector v = new Vector();
				while ((s = din.readLine()) != null)
					v.addElement(s);
				for (int i = v.size() - 1; i >= 0; i--)
					executeQueueCommand((String)v.elementAt(i), queue, true);
				v.removeAllElements();
				din.close();
			} catch (IOException ex) {
			} finally {
				FISTnetUtils.closeQuietly(in);
			}
		} else if (s.regionMatches(true, 0, "[restorealldocs]", 0, 16)) {
			// The display client and docview client are stopped before the documents are
			// refreshed.
			BaseFISTclient client = getDisplayClient();
			if (client != null)
				client.stop();
			if (docviewClient != null) {
				docviewClient.stop();
				docviewClient.refreshAllDocs();
			}
		} else if (s.regionMatches(true, 0, "[removealldocs]", 0, 15)) {
			BaseFISTclient client = getDisplayClient();
			if (client != null)
				client.stop();
			if (docviewClient != null) {
				docviewClient.stop();
				docviewClient.rebuildDocs(false);
			}
		} else if (s.regionMatches(true, 0, "[clear]", 0, 7)) {
			BaseFISTclient client = getDisplayClient();
			if (client != null)
				client.stop();
			if (docviewClient != null) {
				docviewClient.stop();
				docviewClient.rebuildDocs(true);
			}
		} else if (s.regionMatches(true, 0, "[resetalldocspecschanges]", 0, 25)) {
			if (docviewClient != null)
				docviewClient.clearAllDocFlags();
		} else if (s.regionMatches(true, 0, "[resetcurdocspecchanges]", 0, 24)) {
			if (docviewClient != null)
				docviewClient.clearCurrentDocFlags();
		} else if (s.regionMatches(true, 0, "[resetdocspecchanges]", 0, 21)) {
			// Clears the change flags of one document given by its URL; an unknown URL does
			// nothing.
			s = stripBrackets(s.substring(21));
			if (s == null)
				return;
			URL url = resolveUrl(s);
			if (url == null)
				return;
			if (docviewClient == null)
				return;
			FISTdoc doc = docviewClient.findDocByUrl(url);
			if (doc != null)
				docviewClient.clearAllFlags(doc);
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
			// The index is passed straight to getPart of the current document; a non-number or a
			// missing part does nothing.
			s = stripBrackets(s.substring(18));
			if (s == null || docviewClient == null)
				return;
			try {
				int i = Integer.parseInt(s);
				FISTdoc doc = docviewClient.getCurrentDoc();
				if (doc == null)
					return;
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
				// The page number counts through all views in order, e.g. views of 3 and 5 pages
				// with 4 select page 1 of the second view.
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
			// No argument, or one containing "window", fits both ways; otherwise "width" and
			// "height" choose each, so "[fitdisplay][none]" turns both off.
			boolean fitWidth = true;
			boolean fitHeight = true;
			if (s != null) {
				String lower = s.toLowerCase();
				if (lower.indexOf("window") < 0) {
					fitWidth = lower.indexOf("width") >= 0;
					fitHeight = lower.indexOf("height") >= 0;
				}
			}
			client.applyFit(fitWidth, fitHeight);
		} else if (s.regionMatches(true, 0, "[setdisplaypan]", 0, 15)) {
			s = stripBrackets(s.substring(15));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			// Example: "[setdisplaypan][10][20]" splits at 2 into 10 and 20; a first term that is
			// empty gives 0 and is rejected.
			int j = findBracket(s);
			if (j <= 0)
				return;
			try {
				int x = Integer.parseInt(s.substring(0, j));
				int y = Integer.parseInt(s.substring(j + 2));
				writer.setOffset(x, y);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[pandisplay]", 0, 12)) {
			s = stripBrackets(s.substring(12));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			int k = findBracket(s);
			if (k <= 0)
				return;
			try {
				int dx = Integer.parseInt(s.substring(0, k));
				int dy = Integer.parseInt(s.substring(k + 2));
				writer.translate(dx, dy);
			} catch (NumberFormatException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[setdisplayzoom]", 0, 16)) {
			s = stripBrackets(s.substring(16));
			FISTrasterTransformWriter writer = getTransformWriter();
			if (s == null || writer == null)
				return;
			// A trailing percent sign is dropped, so "150%" and "150" set the same zoom.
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
				// The factor multiplies the current zoom, e.g. 2 doubles it.
				double factor = Double.valueOf(s).doubleValue();
				writer.scaleBy(factor);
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
			// A raster map is created only when the client has none, and installed only in that
			// case; the argument goes through parseFlag with default true, so no argument inverts.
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
			if (rasterMap instanceof StdFISTrasterMap)
				((StdFISTrasterMap)rasterMap).setInverted(!((StdFISTrasterMap)rasterMap).isInverted());
			if (created)
				client.setRasterMap(rasterMap);
		} else if (s.regionMatches(true, 0, "[tool_apply]", 0, 12)) {
			s = stripBrackets(s.substring(12));
			// Runs the action of a toolbar bean registered under that name by parseToolbarSpec.
			BaseToolAwtFISTbean bean = (BaseToolAwtFISTbean)components.get(s);
			if (bean != null)
				bean.onAction();
		} else if (s.regionMatches(true, 0, "[zoomback]", 0, 10)) {
			if (zoomBackTool != null)
				zoomBackTool.refreshTool();
		} else if (s.regionMatches(true, 0, "[collapseControlPanel]", 0, 22)) {
			Component comp = getActiveComponent();
			if (comp instanceof AwtFISTuiCollapsablePanel)
				((AwtFISTuiCollapsablePanel)comp).collapse();
		} else if (s.regionMatches(true, 0, "[openControlPanel]", 0, 18)) {
			Component comp = getActiveComponent();
			if (comp instanceof AwtFISTuiCollapsablePanel)
				((AwtFISTuiCollapsablePanel)comp).expandIfCollapsed();
		} else if (s.regionMatches(true, 0, "[hideannottools]", 0, 16)) {
			// Turns annotation tools off, puts the annotate client back to mode 0 and, with
			// annotlayout_hides_annots, shows the markers again.
			if (layoutBean != null) {
				layoutBean.setLayoutActive(false);
				AnnotateFISTclient annotateClient = (AnnotateFISTclient)layoutBean.getProperty("AnnotateClient");
				if (annotateClient != null)
					annotateClient.applyMode(0);
				if (annotLayoutHidesAnnots) {
					DocviewFISTclient client = docviewClient;
					if (client != null)
						client.setMarkersVisible(true);
				}
			}
		} else if (s.regionMatches(true, 0, "[showannottools]", 0, 16)) {
			// With annotlayout_hides_annots, showing the tools hides the markers.
			if (layoutBean != null) {
				layoutBean.setLayoutActive(true);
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
			// A copy goes on the clipboard so later edits of the selected element do not change
			// it.
			elem = elem.copy();
			if (elem == null)
				return;
			FISTbeanUtils.setGlobalValue("AnnotElem", elem);
		} else if (s.regionMatches(true, 0, "[annot_delete]", 0, 14)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient == null)
				return;
			annotateClient.deleteSelectedElem();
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
			annotateClient.deleteSelectedElem();
		} else if (s.regionMatches(true, 0, "[annot_paste]", 0, 13)) {
			AnnotateFISTclient annotateClient = getAnnotateClient();
			if (annotateClient == null)
				return;
			Object obj = FISTbeanUtils.getGlobalValue("AnnotElem");
			if (obj instanceof FISTannotElem) {
				FISTannotElem elem = ((FISTannotElem)obj).copy();
				if (elem == null)
					return;
				FISTannotElem elems[] = annotateClient.getElems();
				if (elems != null) {
					// Shift the pasted copy until it no longer sits on an existing annotation.
					boolean moved = true;
					do {
						if (!moved)
							break;
						moved = false;
						FISTposition position = elem.getPosition();
						if (position != null) {
							for (int n = 0; n < elems.length; n++) {
								FISTposition otherPosition = elems[n].getPosition();
								if (position.equals(otherPosition)) {
									position.moveBy(16, 16);
									FISTposition endPosition = elem.getSecondPosition();
									if (endPosition != null)
										endPosition.moveBy(16, 16);
									moved = true;
									break;
								}
							}

						}
					} while (true);
				}
				annotateClient.addElem(elem);
				// Mode 1 is the mode start applies for initial_annotate_mode=select, with the
				// pasted element selected.
				annotateClient.applyModeAndElem(1, elem);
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
				tool.refreshTool();
			}
		} else if (s.regionMatches(true, 0, "[annot_newtextstamp]", 0, 20)) {
			// Form "[annot_newtextstamp][props][template]"; both terms are optional.
			s = stripBrackets(s.substring(20));
			String template = null;
			int sep = findBracket(s);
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
				tool.refreshTool();
			}
		} else if (s.regionMatches(true, 0, "[printall]", 0, 10)) {
			// Device 1 for all pages and 3 for the current one; an argument containing "nodialogs"
			// prints without dialogs.
			printPage(1, s.substring(10));
		} else if (s.regionMatches(true, 0, "[printcurrent]", 0, 14)) {
			printPage(3, s.substring(14));
		} else if (s.regionMatches(true, 0, "[uiprint]", 0, 9)) {
			if (printBean == null) {
				printBean = createPrintBean();
				// Not in the toolbar, so it is bound to the client here, as a tool is: its dialog counts
				// the pages of the source chosen in it.
				printBean.setValue("DocviewClient", docviewClient);
			}
			printBean.startPrinting(docviewClient, uiPanel);
		} else if (s.regionMatches(true, 0, "[saveall]", 0, 9)) {
			if (docviewClient == null)
				return;
			// With exactly one spec its title and base URL are passed as the document uid and URL
			// for the extparam lookup; with several both stay null.
			FISTdocSpec specs[] = docviewClient.getSpecs();
			if (specs == null)
				return;
			String name = null;
			URL specUrl = null;
			if (specs.length == 1) {
				name = specs[0].getTitle();
				specUrl = specs[0].getBaseUrl();
			}
			CharFISTbuffer buf = FISTdocSpecSaver.toBuffer(specs);
			if (buf == null)
				return;
			saveChars(null, buf, name, specUrl, null);
		} else if (s.regionMatches(true, 0, "[savecurrent]", 0, 13)) {
			if (docviewClient == null)
				return;
			FISTdocSpec docspec = docviewClient.getDocSpec();
			if (docspec == null)
				return;
			CharFISTbuffer buf = FISTdocSpecSaver.toBuffer(docspec);
			if (buf == null)
				return;
			saveChars(null, buf, docspec.getTitle(), docspec.getBaseUrl(), null);
		} else if (s.regionMatches(true, 0, "[savecurrentdocannotsmodca]", 0, 27)) {
			// -1 stays when there is no client, which [getlastnumfilessaved] and
			// %%LASTNUMFILESSAVED%% then report.
			int count = -1;
			if (docviewClient != null) {
				SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
				count = saveClient.saveCurrentAnnotations(docviewClient, "MODCA", this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savealldocsannotsmodca]", 0, 24)) {
			int count = -1;
			if (docviewClient != null) {
				SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
				count = saveClient.saveAllAnnotations(docviewClient, "MODCA", this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savechangeddocsannotsmodca]", 0, 28)) {
			int count = -1;
			if (docviewClient != null) {
				SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
				count = saveClient.saveDirtyAnnotations(docviewClient, "MODCA", this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savedocannotsmodca]", 0, 20)) {
			int count = -1;
			s = stripBrackets(s.substring(20));
			if (s != null) {
				URL docUrl = resolveUrl(s);
				if (docUrl != null && docviewClient != null) {
					FISTdoc doc = docviewClient.findDocByUrl(docUrl);
					if (doc != null) {
						SaveAnnotsFISTclient saveClient = new SaveAnnotsFISTclient();
						count = saveClient.saveDocAnnotations(doc, docviewClient, "MODCA", this, null);
					}
				}
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savecurrentdocnotes]", 0, 21)) {
			int count = -1;
			if (docviewClient != null) {
				SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
				count = saveClient.saveCurrentNotes(docviewClient, this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savealldocsnotes]", 0, 18)) {
			int count = -1;
			if (docviewClient != null) {
				SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
				count = saveClient.saveAllNotes(docviewClient, this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savechangeddocsnotes]", 0, 22)) {
			int count = -1;
			if (docviewClient != null) {
				SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
				count = saveClient.saveDirtyNotes(docviewClient, this, null);
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[savedocnotes]", 0, 14)) {
			int count = -1;
			s = stripBrackets(s.substring(14));
			if (s != null) {
				URL docUrl = resolveUrl(s);
				if (docUrl != null && docviewClient != null) {
					FISTdoc doc = docviewClient.findDocByUrl(docUrl);
					if (doc != null) {
						SaveNotesFISTclient saveClient = new SaveNotesFISTclient();
						count = saveClient.saveDocNotes(doc, docviewClient, this, null);
					}
				}
			}
			lastNumFilesSaved = count;
		} else if (s.regionMatches(true, 0, "[javascript]", 0, 12)) {
			// Example: "[javascript][fn][true][12][3.5][\"x\"]" calls fn with Boolean true,
			// Integer 12, Double 3.5 and String x.
			s = stripBrackets(s.substring(12));
			if (s == null)
				return;
			// The first item is the function name, the rest are its arguments.
			String function = null;
			Vector vector = null;
			while (s != null) {
				String arg = null;
				int sep = findBracket(s);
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
					Object value = null;
					if (arg.equalsIgnoreCase("true"))
						value = new Boolean(true);
					else if (arg.equalsIgnoreCase("false"))
						value = new Boolean(false);
					else if (arg.equals("%%LASTNUMFILESSAVED%%"))
						value = new Integer(lastNumFilesSaved);
					// Integer is tried before Double, so "12" stays an Integer and "12.0" becomes
					// a Double; anything else is passed as text with double quotes removed.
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
						value = stripQuotes(arg);
					if (vector == null)
						vector = new Vector();
					vector.addElement(value);
				}
			}
			if (function == null)
				return;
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
				// Seconds with fractions, e.g. "[delay][1.5]" sleeps 1500 ms on the queue thread,
				// holding back every later item; an interrupt ends the command.
				Thread.sleep((long)(Double.valueOf(stripBrackets(s.substring(7))).doubleValue() * 1000D));
			} catch (NumberFormatException ex) {
			} catch (InterruptedException ex) {
				return;
			}
		} else if (s.regionMatches(true, 0, "[focus]", 0, 7)) {
			focusComponent(stripBrackets(s.substring(7)));
		} else if (s.regionMatches(true, 0, "[refreshviewerui]", 0, 17)) {
			// The margin is changed and then restored, with a validation each time, so the panel
			// is laid out again even when nothing else changed.
			if (uiPanel != null) {
				uiPanel.setMargin(4, 4, 4, 4);
				AwtFISTbeanUtils.validateContainer(uiPanel);
				uiPanel.setMargin(0, 0, 0, 0);
				AwtFISTbeanUtils.validateContainer(uiPanel);
			}
		} else if (s.regionMatches(true, 0, "[setvar]", 0, 8)) {
			// "[setvar][name][value]" sets a LocalFISTenvironment property, with "true" when no
			// value is given; "[clearvar][name]" sets it to null.
			s = stripBrackets(s.substring(8));
			String value = "true";
			int sep = findBracket(s);
			if (sep >= 0) {
				value = s.substring(sep + 2);
				s = s.substring(0, sep);
			}
			setSetting(s, value);
		} else if (s.regionMatches(true, 0, "[clearvar]", 0, 10)) {
			setSetting(stripBrackets(s.substring(10)), null);
		}
	}


  // will set value in env (formatting as needed)
  private void setSetting(String name, String value) {
    boolean bool = false;
    boolean text = false;

    // bools are normalized to true|false
    if (value != null) {
      if (bool) {
        value = parseFlag(value, false) ? "true" : "false";
      } else if (text) {
        value = FISTtextUtils.unescape(value);
      }
    }
    // A null name, e.g. from an unbracketed argument, sets nothing.
    if (name != null) {
      LocalFISTenvironment.setProperty(name, value);
    }
  }

  // resolve the table registered under the given name, else under the given url
  private Hashtable getLookupTable(String theName, URL theUrl) {
    // The name wins: when one is given only it is looked up, even if nothing is stored under it
    // and the URL would match.
    Hashtable table = this.lookupTable;
    if (table == null) {
      return null;
    }
    if (theName != null) {
      return (Hashtable) table.get(theName);
    }
    return (Hashtable) table.get(theUrl);
  }
/**
 * Print callbacks from PrintFISTclient; only page errors and errors are collected, into list,
 * which printPage shows after the job.
 */
public void onPrintBegin(PrintFISTclient thePrinter) {}
  /**
   * Adds a bold root item "PAGE <token> ERRORS:" with its fixed parts translated and each error as
   * a child; calls without errors add nothing.
   */
  public void onPageNames(PrintFISTclient thePrinter, String pageToken, String[] theErrors) {
    if (list == null) {
      list = new AwtFISTuiList();
    }
    if (theErrors != null) {
      if (pageToken == null) {
        pageToken = "";
      }
      FISTuiListItem root = list.addRootItem(
        translate("<B>PAGE ") + pageToken + translate(" ERRORS:</B>"));
      for (int i = 0; i < theErrors.length; i++) {
        list.addChildItemNamed(root, theErrors[i]);
      }
    }
  }
  /**
   * The list is created lazily so the report dialog appears only after an error.
   */
  public void onError(PrintFISTclient thePrinter, String theMsg) {
    if (list == null) {
      list = new AwtFISTuiList();
    }
    list.addRootItem(theMsg);
  }
  public void onProgress(PrintFISTclient thePrinter, String theMsg) {}
  public void onPrintEnd(PrintFISTclient thePrinter) {}
  public void onJobReady(PrintFISTclient thePrinter) {}
  public void onJobInfo(PrintFISTclient thePrinter, String theNoticeMsg, String theRedirectToUrl) {}
  /**
   * Prints through a new PrintFISTclient using the client's last print spec, then shows any
   * collected errors in a modal dialog. theDevice is passed through unchanged.
   */
  private void printPage(int theDevice, String theSpec) {
    FISTclientPrintSpec spec = null;
    // pull any leading/trailing brackets from the passed spec
    String specArg = stripBrackets(theSpec);
    // spec can be planted to opt out of UI
    boolean autoPrint = (specArg != null && specArg.toLowerCase().indexOf("nodialogs") >= 0);
    // not sure in which cases docviewClient would ever be null on a print request, but we'll check
    if (docviewClient != null) {
      PrintFISTclient printer = new PrintFISTclient();
      // errors will be reported to user at end...
      if (autoPrint) {
        printer.setNoDialogs(true);
      }
      // spec is always null here, so the client's last print spec is used.
      if (spec == null) {
        // use last-spec
        spec = docviewClient.getPrintSpec();
      }
      // may display UI...
      printer.print(docviewClient, theDevice, null, spec, true, this);
      // The printer is released after the job; errors are already in list.
      printer.release();
    }
    // auto-report errors if any
    if (list != null) {
      AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(true, true, true);
      AwtFISTuiListPanel listPanel = new AwtFISTuiListPanel(list);
      // note: pad looks better
      dialog.setContent(new AwtFISTuiEnclosure(listPanel, 10));
      dialog.setPlainHeader("<B>DOCUMENT FAILED TO PRINT</B>");
      dialog.showModal(this, true);
      // all used up
      list = null;
    }
  }
  
  /**
   * The display client counts as the annotate client only when it is an AnnotateFISTclient;
   * otherwise null, and annotation commands and queries do nothing.
   */
  private AnnotateFISTclient getAnnotateClient() {
    DisplayFISTclient client = getDisplayClient();
    return ((client instanceof AnnotateFISTclient)
      ? ((AnnotateFISTclient) client) : null);
  }
  /**
   * A new writer per call around the current display client; pan, zoom and rotation commands
   * change the view through it.
   */
  private FISTrasterTransformWriter getTransformWriter() {
    DisplayFISTclient client = getDisplayClient();
    return ((client != null) ? new DisplayClientXformWriter(client) : null);
  }
  private DisplayFISTclient getDisplayClient() {
    return ((docviewClient != null) ? docviewClient.getDisplayClient() : null);
  }

  // handle a string on queue; parses the command and posts it to the queue,
  // at the front if theJumpQueueFlag is set
  private void executeQueueCommand(String theStr, FISTqueue theQueue, boolean theJumpQueueFlag) {
    // switches debug logging of queued commands on/off
    if (theStr.regionMatches(true, 0, "[setviewerdebugging]", 0, 20)) {
      // Handled right here on the caller's thread and never queued, so it takes effect before any
      // waiting item runs.
      viewerDebugging = parseFlag(stripBrackets(theStr.substring(20)), true);
      return;
    }
    // for debugging, report instruction...
    if (viewerDebugging) {
      logMessage((theJumpQueueFlag ? "QueueCmd(front): " : "QueueCmd: ") + theStr);
    }
    // The key and value decide how runOn handles the entry: [load] gives a URL or content id with
    // a load request, [loadresource] a URL with a Boolean or FISTcombo, [apply] a document
    // reference with a spec or a spec alone, [applyview] a reference with a viewable spec, and
    // [select], [restoredoc], [removedoc] a reference with 1, 5 or 10. Anything else is posted as
    // the raw string.
    Object key = null;
    Object val = null;
    if (theStr.regionMatches(true, 0, "[load]", 0, 6)) {
      // load a doc; first term is url=[url-spec] or content=[data], then any of:
      // metadata= uid= compound, append url=, overlay url=, overlay null_pages=,
      // annots url=, annots type=, note url=, note text=, extparam name=value,
      // group=, at index=, after uid=|url=, before uid=|url=
      String s = stripBrackets(theStr.substring(6));
      // Terms are separated by "][", e.g. "[load][url=a.tif hidepages][uid=A1][group=g1][at
      // index=0]"; the first term is always the URL or content.
      if (s != null && theQueue != null) {
        String url = null;
        boolean isContent = false; // loaded data vs url
        boolean hidePages = false;
        String metadata = null;
        String group = null;       // unrecognized term, passed on to the load config
        String uid = null;
        boolean isCompound = false;
        Vector appendUrls = null;  // of String (url) + Integer (display options)
        Vector overlayUrls = null; // of Either (String url + String placement) or Integer (null pg)
        Vector annotFiles = null;  // of String (url) or Integer (type)
        Vector notes = null;       // of Either (String of url to .note file) or FISTdocSpecNote
        Hashtable extParams = null; // of String keyed hashtable
        // The load request that runOn reads for group, index, neighbour, config, extparams and
        // parts.
        unit4_consist_viewerL info = new unit4_consist_viewerL();
        while (s != null) {
          // split off the next term; the separator takes two characters
          int ix = findBracket(s);
          String next;
          if (ix < 0) {
            next = s;
            s = null;
          } else {
            next = s.substring(0, ix);
            s = s.substring(ix + 2);
          }
          // The first term may be prefixed url= or content= or be a bare URL; only prefixed values
          // are checked for quotes and trailing options.
          if (url == null) {
            // first term is the url or content
            boolean delayUrlParse = false;
            if (next.regionMatches(true, 0, "url=", 0, 4)) {
              next = next.substring(4);
              delayUrlParse = true;
            }
            else if (next.regionMatches(true, 0, "content=", 0, 8)) {
              next = next.substring(8);
              delayUrlParse = true;
              isContent = true;
            }
            if (delayUrlParse) {
              String trailing = null;
              char quoteChar = 0;
              // A value that starts with a quote may hold spaces; the first unquoted space ends it
              // and the rest is trailing options. Example: url="my doc.tif" hidepages gives "my
              // doc.tif" with pages hidden.
              for (int i = 0; i < next.length(); i++) {
                char c = next.charAt(i);
                if (c == ' ') {
                  if (quoteChar == 0) {
                    // has space and no quoting, so (e.g.) has a trailing string
                    if (i + 1 < next.length()) {
                      trailing = next.substring(i + 1);
                    }
                    next = next.substring(0, i);
                    break;
                  }
                }
                else if (c == quoteChar) {
                  // un-quoting
                  quoteChar = 0;
                }
                else if (i == 0
                &&        (c == '"' || c == '\'')) {
                  quoteChar = c;
                }
              }
              // see if any trailing is pattern we handle...
              if (trailing != null
              &&  trailing.indexOf("hidepages") >= 0) {
                hidePages = true;
              }
              next = stripQuotes(next);
            }
            // For content= the value is an id of bytes stored by [define] content= or a content
            // parameter, not the data itself.
            url = next;
            continue;
          }
          // have accounted for url...
          if (next.regionMatches(true, 0, "metadata=", 0, 9)) {
            metadata = stripQuotes(next.substring(9));
            continue;
          }
          if (next.regionMatches(true, 0, "uid=", 0, 4)) {
            uid = stripQuotes(next.substring(4));
            continue;
          }
          if (next.equalsIgnoreCase("compound")) {
            isCompound = true;
            continue;
          }
          // if gets here, check other options that can be listed after url at any time...
          // url + display spec
          if (next.regionMatches(true, 0, "append url=", 0, 11)) {
            String nextNext = stripQuotes(next.substring(11));
            boolean hidePage = false; // display option 1 unless hidepages follows
            // note: if this supports other terms then parsing will also need to change
            char quoteChar = 0;
            String trailing = null;
            for (int i = 0; i < nextNext.length(); i++) {
              char c = nextNext.charAt(i);
              if (c == ' ') {
                if (quoteChar == 0) {
                  // has space and no quoting, so (e.g.) has a trailing string
                  if (i + 1 < nextNext.length()) {
                    trailing = nextNext.substring(i + 1);
                  }
                  nextNext = nextNext.substring(0, i);
                  break;
                }
              }
              else if (c == quoteChar) {
                // un-quoting
                quoteChar = 0;
              }
              else if (i == 0
              &&        (c == '"' || c == '\'')) {
                quoteChar = c;
              }
            }
            // see if any trailing is pattern we handle...
            if (trailing != null
            &&  trailing.toLowerCase().indexOf("hidepages") >= 0) {
              hidePage = true;
            }
            if (appendUrls == null) {
              appendUrls = new Vector();
            }
            next = stripQuotes(nextNext);
            appendUrls.addElement(next);
            appendUrls.addElement(new Integer((hidePage) ? 2 : 1));
            continue;
          }
          // overlay url + placement spec
          if (next.regionMatches(true, 0, "overlay url=", 0, 12)) {
            // Text after the first unquoted space is the placement, parsed later by
            // FISTdocViewPlacementLoader; without it a default placement is used.
            String nextNext = next.substring(12);
            String trailing = null;
            char quoteChar = 0;
            for (int i = 0; i < nextNext.length(); i++) {
              char c = nextNext.charAt(i);
              if (c == ' ') {
                if (quoteChar == 0) {
                  // has space and no quoting, so (e.g.) has a trailing string
                  if (i + 1 < nextNext.length()) {
                    trailing = nextNext.substring(i + 1);
                  }
                  nextNext = nextNext.substring(0, i);
                  break;
                }
              }
              else if (c == quoteChar) {
                // un-quoting
                quoteChar = 0;
              }
              else if (i == 0
              &&        (c == '"' || c == '\'')) {
                quoteChar = c;
              }
            }
            if (overlayUrls == null) {
              overlayUrls = new Vector();
            }
            next = stripQuotes(nextNext);
            overlayUrls.addElement(next);
            // placement spec, may be null
            overlayUrls.addElement(trailing);
            continue;
          }
          // overlay null page count
          if (next.regionMatches(true, 0, "overlay null_pages=", 0, 19)) {
            try {
              int i = Integer.parseInt(next.substring(19));
              if (overlayUrls == null) {
                overlayUrls = new Vector();
              }
              overlayUrls.addElement(new Integer(i));
            }
            catch (NumberFormatException e) {;} // cant handle error here
            continue;
          }
          // annots spec as two-term: url val OR type val
          if (next.regionMatches(true, 0, "annots url=", 0, 11)) {
            next = stripQuotes(next.substring(11));
            if (annotFiles == null) {
              annotFiles = new Vector();
            }
            annotFiles.addElement(next);
            continue;
          }
          // "extend" maps to 1, anything else to 0
          if (next.regionMatches(true, 0, "annots type=", 0, 12)) {
            next = stripQuotes(next.substring(12));
            boolean func = false;
            if (next.equalsIgnoreCase("extend")) {
              func = true;
            }
            if (annotFiles == null) {
              annotFiles = new Vector();
            }
            // just post to vector as Integer; we'll recognize format
            annotFiles.addElement(new Integer((func) ? 1 : 0));
            continue;
          }
          // url to note file
          if (next.regionMatches(true, 0, "note url=", 0, 9)) {
            next = stripQuotes(next.substring(9));
            if (notes == null) {
              notes = new Vector();
            }
            notes.addElement(next);
            continue;
          }
          // note text given inline
          if (next.regionMatches(true, 0, "note text=", 0, 10)) {
            next = stripQuotes(next.substring(10));
            if (notes == null) {
              notes = new Vector();
            }
            // Inline note text becomes the label of a new note object carried in the vector.
            FISTdocSpecNote note = new FISTdocSpecNote();
            note.setLabel(next);
            // goes as object in vec...
            notes.addElement(note);
            continue;
          }
          // extended parameters, as "extparam name=value"
          if (next.regionMatches(true, 0, "extparam ", 0, 9)) {
            // The name runs from after "extparam " to the first '=' at index 10 or later, so it
            // needs at least one character: "extparam acct=\"42\"" stores acct with 42.
            int ix2 = next.indexOf('=', 10);
            if (ix2 > 0) {
              String nextNext = next.substring(9, ix2);
              String nextNextEq = stripQuotes(next.substring(ix2 + 1));
              if (extParams == null) {
                extParams = new Hashtable();
              }
              extParams.put(nextNext, nextNextEq);
            }
            continue;
          }
          if (next.regionMatches(true, 0, "group=", 0, 6)) {
            next = stripQuotes(next.substring(6));
            info.group = next;
            continue;
          }
          // An invalid index is ignored and the index stays negative.
          if (next.regionMatches(true, 0, "at index=", 0, 9)) {
            try {
              int i = Integer.parseInt(next.substring(9));
              info.index = i;
            }
            catch (NumberFormatException e) {;} // cant handle error here
            continue;
          }
          if (next.regionMatches(true, 0, "after uid=", 0, 10)) {
            next = stripQuotes(next.substring(10));
            // A neighbour given by uid; only the last after or before term counts.
            info.relativeDoc = new unit4_consist_viewerD(next);
            info.before = false;
            continue;
          }
          if (next.regionMatches(true, 0, "after url=", 0, 10)) {
            // A neighbour URL resolves against the document base now.
            info.relativeDoc = new unit4_consist_viewerD(resolveUrl(stripQuotes(next.substring(10))));
            info.before = false;
            continue;
          }
          if (next.regionMatches(true, 0, "before uid=", 0, 11)) {
            next = stripQuotes(next.substring(11));
            info.relativeDoc = new unit4_consist_viewerD(next);
            info.before = true;
            continue;
          }
          if (next.regionMatches(true, 0, "before url=", 0, 11)) {
            info.relativeDoc = new unit4_consist_viewerD(resolveUrl(stripQuotes(next.substring(11))));
            info.before = true;
            continue;
          }
          // any other term is kept for the load config
          group = next;
        }
        // try to form key...
        if (isContent) {
          key = url;
        } else {
          key = resolveUrl(url);
        }
        if (key != null) {
          // optional settings...
          if (extParams != null) {
            info.extparams = extParams;
          }
          // The config is built only when one of these is present: metadata becomes cookies, the
          // extra term the cache and the uid the referrer.
          if (metadata != null || group != null || uid != null) {
            info.config =
              new FISTdocLoadConfig().setCookies(metadata).setCache(group).setReferrer(uid);
          }
          // The parts vector is built when any part or flag is present; its order is appends,
          // overlays, annotations, notes, whatever order the terms had.
          if (isCompound || hidePages || appendUrls != null || overlayUrls != null || annotFiles != null || notes != null) {
            Vector sub = new Vector();
            // always leading hide-pages value
            sub.addElement(new Boolean(hidePages));
            // append?
            if (appendUrls != null) {
              // pairs of url + Integer(flag)
              for (int i = 0; i < appendUrls.size(); i++) {
                // URL and flag come in pairs; a URL that does not resolve is dropped with its
                // flag.
                String nextNext = (String) appendUrls.elementAt(i++);
                Integer next = (Integer) appendUrls.elementAt(i);
                URL res = resolveUrl(nextNext);
                if (res != null) {
                  sub.addElement(res);
                  sub.addElement(next);
                }
              }
            }
            if (overlayUrls != null) {
              // pairs of url + placement, or Integer (null pages)
              for (int i = 0; i < overlayUrls.size(); i++) {
                Object next = overlayUrls.elementAt(i);
                if (next instanceof String) {
                  String nextNext = (String) next;
                  String str = (String) overlayUrls.elementAt(++i);
                  URL res = resolveUrl(nextNext);
                  if (res != null) {
                    sub.addElement(res);
                    if (str != null) {
                      sub.addElement(FISTdocViewPlacementLoader.load(str));
                    } else {
                      sub.addElement(new StdFISTdocViewPlacement());
                    }
                  }
                }
                else if (next instanceof Integer) {
                  // A null page count is written as 1 and the count, the code runOn reads for
                  // addRepeat.
                  sub.addElement(new Integer(1));
                  sub.addElement(next);
                }
              }
            }
            // if annot url, send 10
            // if annot type, send 2
            if (annotFiles != null) {
              for (int i = 0; i < annotFiles.size(); i++) {
                Object next = annotFiles.elementAt(i);
                if (next instanceof String) {
                  URL res = resolveUrl((String) next);
                  if (res != null) {
                    sub.addElement(res);
                    sub.addElement(new Integer(10));
                  }
                }
                else if (next instanceof Integer) {
                  // An annotation type is written as 2 and the type value.
                  sub.addElement(new Integer(2));
                  sub.addElement(next);
                }
              }
            }
            // if note url, send 20
            // if note text, send 3
            if (notes != null) {
              for (int i = 0; i < notes.size(); i++) {
                Object next = notes.elementAt(i);
                if (next instanceof String) {
                  URL res = resolveUrl((String) next);
                  if (res != null) {
                    sub.addElement(res);
                    sub.addElement(new Integer(20));
                  }
                }
                else if (next instanceof FISTdocSpecNote) {
                  // Inline notes are written as 3 and the note object.
                  sub.addElement(new Integer(3));
                  sub.addElement(next);
                }
              }
            }
            info.vec = sub;
          }
          val = info;
        }
      }
    }
    else if (theStr.regionMatches(true, 0, "[loadresource]", 0, 14)) {
      // load a resource; accepts [url-spec] optionally followed by a second term
      String s = stripBrackets(theStr.substring(14));
      if (s != null && theQueue != null) {
        String key2 = null;
        int ix = findBracket(s);
        // Form "[loadresource][url][name]": the name wraps the Boolean in a FISTcombo, giving a
        // named resource.
        if (ix >= 0) {
          key2 = s.substring(ix + 2);
          s = s.substring(0, ix);
        }
        URL res = resolveUrl(s);
        if (res != null) {
          key = res;
          val = new Boolean(true);
          if (key2 != null) {
            val = new FISTcombo(key2, val);
          }
        }
      }
    }
    else if (theStr.regionMatches(true, 0, "[apply]", 0, 7)) {
      // apply a spec url, optionally after subsets=[mask] and a doc reference
      String s = stripBrackets(theStr.substring(7));
      if (s != null && theQueue != null) {
        String key2 = null;
        int ix = findBracket(s);
        if (ix >= 0) {
          key2 = s.substring(ix + 2);
          s = s.substring(0, ix);
        }
        // Forms: "[apply][spec]" for all documents, "[apply][docref][spec]" for one, each
        // optionally after "[subsets=...]". The mask stays -1 without a subsets term.
        int panelMask = -1;
        if (s.regionMatches(true, 0, "subsets=", 0, 8)) {
          panelMask = parsePanelMask(s.substring(8));
          s = key2;
          ix = findBracket(s);
          if (ix >= 0) {
            key2 = s.substring(ix + 2);
            s = s.substring(0, ix);
          } else {
            key2 = null;
          }
        }
        if (key2 != null) {
          unit4_consist_viewerD doc = parseDocRef(s);
          URL res = resolveUrl(key2);
          if (doc != null && res != null) {
            key = doc;
            val = new unit4_consist_viewerS(res, panelMask);
          }
        } else {
          URL res = resolveUrl(s);
          if (res != null) {
            key = new unit4_consist_viewerS(res, panelMask);
          }
        }
      }
    }
    else if (theStr.regionMatches(true, 0, "[applyview]", 0, 11)) {
      // apply a viewable spec onto a doc: doc reference then spec
      String s = stripBrackets(theStr.substring(11));
      if (s != null && theQueue != null) {
        String key2 = null;
        int ix = findBracket(s);
        if (ix >= 0) {
          key2 = s.substring(ix + 2);
          s = s.substring(0, ix);
        }
        if (key2 != null) {
          unit4_consist_viewerD doc = parseDocRef(s);
          // The viewable spec is built from the second term now; a reference or spec that fails
          // gives no entry.
          FISTdocViewableSpec spec = FISTdocViewableSpecLoader.load(key2);
          if (doc != null && spec != null) {
            key = doc;
            val = spec;
          }
        }
      }
    }
    else if (theStr.regionMatches(true, 0, "[select]", 0, 8)) {
      String s = stripBrackets(theStr.substring(8));
      if (s != null && theQueue != null) {
        unit4_consist_viewerD doc = parseDocRef(s);
        if (doc != null) {
          key = doc;
          val = new Integer(1); // select
        }
      }
    }
    else if (theStr.regionMatches(true, 0, "[restoredoc]", 0, 12)) {
      // restoredoc uid=[uid] || url=[url-spec]
      String s = stripBrackets(theStr.substring(12));
      if (s != null && theQueue != null) {
        unit4_consist_viewerD doc = parseDocRef(s);
        if (doc != null) {
          key = doc;
          val = new Integer(5); // restore
        }
      }
    }
    else if (theStr.regionMatches(true, 0, "[removedoc]", 0, 11)) {
      // removedoc uid=[uid] || url=[url-spec]
      String s = stripBrackets(theStr.substring(11));
      if (s != null && theQueue != null) {
        unit4_consist_viewerD doc = parseDocRef(s);
        if (doc != null) {
          key = doc;
          val = new Integer(10); // remove
        }
      }
    }
    // otherwise, the raw plain string command is the key
    else {
      // Any other command is posted as its string and run by processCommand in queue order.
      key = theStr;
    }
    
    // post the key, with its value if any
    if (key != null) {
      if (val != null) {
        // Keyed entries jump the queue with addFirstBlocking and plain strings with addFirst; only
        // [command] files post this way.
        if (theJumpQueueFlag) {
          theQueue.addFirstBlocking(key, val);
        } else {
          theQueue.add(key, val);
        }
      } else {
        if (theJumpQueueFlag) {
          theQueue.addFirst(key);
        } else {
          theQueue.add(key);
        }
      }
    }
  }

  // accepts uid=[uid] or url=[url-spec]; anything else is taken as a url
  private unit4_consist_viewerD parseDocRef(String theRef) {
    // uid= and url= values may be quoted and end at the first unquoted space, the rest dropped; a
    // value with no prefix is resolved whole as a URL. Returns null when there is no value or the
    // URL does not resolve. Example: "uid=\"A 7\" x" gives uid "A 7".
    String uid = null;
    URL url = null;
    if (theRef != null) {
      final int NONE = 0;
      final int UID = 1;
      final int URL = 2;
      int type = NONE;
      if (theRef.regionMatches(true, 0, "uid=", 0, 4)) {
        type = UID;
      }
      else if (theRef.regionMatches(true, 0, "url=", 0, 4)) {
        type = URL;
      }
      if (type != NONE) {
        String next = theRef.substring(4);
        String nextNext = null;
        char quoteChar = 0;
        for (int i = 0; i < next.length(); i++) {
          char c = next.charAt(i);
          if (c == ' ') {
            if (quoteChar == 0) {
              // has space and no quoting, so (e.g.) has a trailing string
              if (i + 1 < next.length()) {
                nextNext = next.substring(i + 1);
              }
              next = next.substring(0, i);
              break;
            }
          }
          else if (c == quoteChar) {
            // un-quoting
            quoteChar = 0;
          }
          else if (i == 0
          &&        (c == '"' || c == '\'')) {
            quoteChar = c;
          }
        }
        theRef = stripQuotes(next);
      }
      if (type == UID) {
        uid = theRef;
      } else {
        url = resolveUrl(theRef);
      }
    }
    if (uid != null || url != null) {
      return new unit4_consist_viewerD(uid, url);
    }
    return null;
  }

  // focus the component registered under the given handle
  private void focusComponent(String theWidgetFuncId) {
    // Focuses the component registered under the handle, "display" or "docslist"; unknown handles
    // do nothing.
    Hashtable cache = this.attrCache;
    if (cache != null && theWidgetFuncId != null) {
      Component c = (Component) cache.get(theWidgetFuncId);
      if (c != null) {
        c.requestFocus();
      }
    }
  }

  // registers a component under a handle, or unregisters it when null
  private void registerComponent(String theHandle, Component theComponent) {
    // A null component removes the handle, as createSidePanel does for "docslist" when it builds
    // no docs list.
    Hashtable cache = this.attrCache;
    if (cache != null && theHandle != null) {
      if (theComponent != null) {
        cache.put(theHandle, theComponent);
      } else {
        cache.remove(theHandle);
      }
    }
  }

  // show simple msg to user
  private void showMessage(String theMsg) {
    // A modal dialog with the message as its header, used by [alert].
    AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(true, true, false);
    dialog.setPlainHeader(theMsg);
    dialog.showModal(this, true);
  }
  
  // extracts core value between "[" and "]" or returns null if brackets not present
  private String stripBrackets(String theStr) {
    // Trims, then requires both outer brackets; inner brackets stay, so "[a][b]" gives "a][b" for
    // callers to split with findBracket. Null, or text without the brackets, gives null.
    if (theStr != null) {
      theStr = theStr.trim();
      int len = theStr.length();
      if (len >= 2
      &&  theStr.charAt(0) == '['
      &&  theStr.charAt(len - 1) == ']') {
        return theStr.substring(1, len - 1);
      }
    }
    return null;
  }



	/**
	 * Names that getImage answers with built-in pictures.
	 */
	private static final String ICON_LOGO = "logo.gif";

	private static final String ICON_ENGLISH = "usenglish.gif";

	private static final String ICON_GERMAN = "german.gif";

	private static final String ICON_DUTCH = "dutch.gif";

	private String docName;

	/**
	 * Returns the part before the first unquoted space, with double quotes removed, and stores the
	 * rest in options[0]; options[0] keeps its old value when there is no such space. A quote
	 * counts only as the first character. Example: "g1 name=Docs" gives "g1" with "name=Docs".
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
		return (stripQuotes(s));
	}

	/**
	 * Only a surrounding pair of double quotes is removed: "\"a b\"" gives a b, while 'a b' comes
	 * back unchanged.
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
		// Callers take the text before the returned index and from index + 2, skipping the "]["
		// pair. Quotes hide only a '['; any earlier ']' sets lastBracket, and the result is the
		// character just before the '['. Example: "a.tif][b" gives 5.
		if (s == null)
			return -1;
		boolean inSingleQuote = false;
		boolean inDoubleQuote = false;
		boolean lastBracket = false;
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
	public Image getImage(String name) {
		// Image accessor registered in start: the known names return pictures built by
		// AwtFISTuiUtils.createIndexedImage from a width, a height, packed pixel data and a colour
		// table, whose format that method defines. Other names, and null, give null.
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
				return AwtFISTuiUtils.createIndexedImage(w, h, pixels, colors);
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
				return AwtFISTuiUtils.createIndexedImage(w, h, pixels, colors);
			}
			if (name.equals(ICON_GERMAN)) {
				int w = 28;
				int h = 20;
				int[] pixels = { -9436929, 268566276, 16715777, -16514817,
						268566276, 16715777, -16514817, 268631812, 16715778,
						-16514817, 268631812, 16715778, -16514817, 268697348,
						16715779, -16514817, 268697348, 16715779, -9437184 };
				int[] colors = { 16777215, -16777216, -2416112, -16370 };
				return AwtFISTuiUtils.createIndexedImage(w, h, pixels, colors);
			}
			// The same pixel data as the German icon is paired with another colour table.
			if (name.equals(ICON_DUTCH)) {
				int w = 28;
				int h = 20;
				int[] pixels = { -9436929, 268566276, 16715777, -16514817,
						268566276, 16715777, -16514817, 268631812, 16715778,
						-16514817, 268631812, 16715778, -16514817, 268697348,
						16715779, -16514817, 268697348, 16715779, -9437184 };
				int[] colors = { 16777215, -2219760, -1, -16764516 };
				return AwtFISTuiUtils.createIndexedImage(w, h, pixels, colors);
			}
		}
		return (null);
	}

	/**
	 * Receives events from system.
	 */
	public boolean handleEvent(Event e) {
		// Event hook. Page keys and F3 work while the client is idle, then toolbar shortcuts are
		// tried; in popup mode clicks on the applet show or hide the frame; action events from the
		// control panel choice, the active panel and the layout bean keep the panel and annotation
		// state in step. true marks the event handled.
		boolean ret = false;
		switch (e.id) {
		case Event.WINDOW_DESTROY:
			// Closing the frame only hides it, so a click on the applet button shows it again.
			if (parentFrame != null && parentFrame.isVisible()) {
				parentFrame.hide();
				repaint();
			}
			break;
		case Event.KEY_PRESS:
		case Event.KEY_ACTION:
			DocviewFISTclient dc = docviewClient;
			// Built-in keys are ignored while the client is busy; the shortcut table is still
			// checked.
			if (dc != null && !dc.isBusy()) {
				switch (e.key) {
				case Event.PGUP:
					dc.showPrevious();
					ret = true;
					break;
				case Event.PGDN:
					dc.showNext();
					ret = true;
					break;
				case Event.F3:
					// next/prev markers
					if ((e.modifiers & Event.SHIFT_MASK) != 0) {
						dc.selectPrevMarker();
					} else {
						dc.selectNextMarker();
					}
					ret = true;
					break;
				}
			}
			if (!ret && intKeyMap != null) {
				// custom accelerators
				Object obj = intKeyMap.get(e.key);
				if (obj != null) {
					if (obj instanceof BaseToolAwtFISTbean) {
						BaseToolAwtFISTbean tool = (BaseToolAwtFISTbean) obj;
						if (tool.isToolActive()) {
							tool.onAction();
						}
					}
					ret = true;
				}
			}
			break; // KEY_PRESS,KEY_ACTION
		case Event.MOUSE_DOWN:
			// Mouse down draws the applet button pressed in popup mode.
			if (parentFrame != null) {
				isReady = true;
				repaint();
			}
			ret = true;
			break;
		case Event.MOUSE_UP:
			if (parentFrame != null) {
				// Only a release inside the applet's bounds toggles the frame; either way the
				// button is drawn raised again.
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
					// Choice indices follow the cplayout items: 0 collapse, 1 restore, 2
					// separator, 3 to 6 move left, top, right, bottom.
					int selectedIndex = ((AwtFISTuiChoice) e.target)
							.getSelectedIndex();
					Component active = getActiveComponent();
					switch (selectedIndex) {
					case 0: // Collapse
						if (active instanceof AwtFISTuiCollapsablePanel) {
							AwtFISTuiCollapsablePanel panel = (AwtFISTuiCollapsablePanel) active;
							// Collapse first brings back siblings hidden by a maximized panel, and
							// otherwise collapses an expanded panel.
							if (panel.isHidingSiblings()) {
								panel.toggleSiblings();
								configureButton((AwtFISTuiChoice) e.target,
										null, null, true, true);
							} else if (!panel.isCollapsed()) {
								panel.toggle();
								configureButton((AwtFISTuiChoice) e.target,
										null, null, false, true);
							}
						}
						break;
					case 1: // Restore
						if (active instanceof AwtFISTuiCollapsablePanel) {
							AwtFISTuiCollapsablePanel panel = (AwtFISTuiCollapsablePanel) active;
							// Restore expands a collapsed panel, and otherwise maximizes by hiding
							// siblings.
							if (panel.isCollapsed()) {
								panel.toggle();
								configureButton((AwtFISTuiChoice) e.target,
										null, null, true, true);
							} else if (!panel.isHidingSiblings()) {
								panel.toggleSiblings();
								configureButton((AwtFISTuiChoice) e.target,
										null, null, true, false);
							}
						}
						break;
					case 3: // Dock Left
					case 4: // Dock Top
					case 5: // Dock Right
					case 6: // Dock Bottom
						// Example: index 5 gives "right".
						String location = new String[] { "left", "top",
								"right", "bottom" }[selectedIndex - 3];
						Component[] excludedComponents = null;
						boolean toolsUI;
						if (active != null) {
							toolsUI = false;
							if (active instanceof AwtFISTuiCollapsablePanel) {
								AwtFISTuiCollapsablePanel panel = (AwtFISTuiCollapsablePanel) active;
								excludedComponents = panel.getExcludedComponents();
								panel.restoreHidden();
							}
							// The old panel is removed and flushed, and its excluded components
							// are carried to the new panel.
							uiPanel.remove(active);
							AwtFISTuiUtils.flushComponent(active);
						} else {
							toolsUI = false;
						}
						// create and activate new component
						AwtFISTuiCollapsablePanel panel = createSidePanel(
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
							AwtFISTbeanUtils.invalidateAndValidate(uiPanel);
							configureButton((AwtFISTuiChoice) e.target,
									null, location, true, true);
						}
						break;
					}
				} else if (e.target instanceof AwtFISTuiCollapsablePanel
						&& e.target == getActiveComponent()) {
					// collapse/restore active panel
					AwtFISTuiCollapsablePanel target = (AwtFISTuiCollapsablePanel) e.target;
					// The button is updated to the panel's new collapsed and maximized state.
					configureButton(null, null, null, !target.isCollapsed(),
							!target.isHidingSiblings());
				} else if (e.target == layoutBean) {
					// When the tools go off the annotate client returns to mode 0; with
					// annotlayout_hides_annots markers are visible only while the tools are
					// hidden.
					boolean active = layoutBean.isLayoutActive();
					if (!active) {
						// turn off annotation mode
						AnnotateFISTclient annotateClient = (AnnotateFISTclient) layoutBean
								.getProperty("AnnotateClient");
						if (annotateClient != null) {
							annotateClient.applyMode(0);
						}
					}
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
		// Draws two nested 3D rectangles in popup mode, sunken while the mouse is held and raised
		// otherwise; embedded, uiPanel covers the applet and nothing is drawn here.
		if (parentFrame != null) {
			Dimension dim = size();
			g.setColor(Color.black);
			g.fill3DRect(0, 0, dim.width - 1, dim.height - 1, !isReady);
			g.setColor(Color.lightGray);
			g.fill3DRect(1, 1, dim.width - 2, dim.height - 2, !isReady);
		}
	}

	/**
	 * Saves user preferences and releases all resources.
	 */
	public void stop() {
		// Tears down in order: models, user preferences (written and saved), the queue (closed
		// under the lock so ExtCmd and the save methods see null), group and data tables, beans
		// and clients, then panel and frame. Only names listed in active_local_userprefs are
		// written.
		if (dataModel != null) {
			dataModel.release();
			dataModel = null;
		}
		if (actionModel != null) {
			actionModel.release();
			actionModel = null;
		}
		if (userPrefs != null) {
			// persist user preferences
			if (controlPanelLocation != null
					&& isPersisted("cp_location")) {
				// The location is saved only after configureButton recorded one.
				userPrefs.putString("cp_location",
						controlPanelLocation);
			}
			if (controlPanelCollapsedState >= 0
					&& isPersisted("cp_collapsed")) {
				userPrefs.putBoolean("cp_collapsed",
						controlPanelCollapsedState == 1);
			}
			DisplayFISTclient dc = getDisplayClient();
			if (dc != null) {
				if (isPersisted("default_zoom")) {
					// Zoom is saved as a whole percent, e.g. 149.6 gives "149%", which start reads
					// back as default_zoom.
					if (dc.isZoomSet()) {
						userPrefs.putString("default_zoom", ""
								+ (int) (dc.getZoomPercent()) + "%");
					} else {
						userPrefs.remove("default_zoom");
					}
				}
				if (isPersisted("default_fit")) {
					if (dc.isZoomSet()) {
						// Fit is saved as both, width, height or none; start's default_fit turns
						// both off for "none".
						boolean vert = dc.hasFitHeight();
						String fit = dc.hasFitWidth() ? (vert ? "both" : "width")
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
							!layoutBean.isLayoutActive());
				}
			}
			userPrefs.save();
			userPrefs = null;
		}
		synchronized (this) {
			if (queue != null) {
				queue.close();
				queue = null;
			}
		}
		if (docGroups != null) {
			for (Enumeration en = docGroups.elements(); en.hasMoreElements();) {
				// Groups are set to level 1 before the table is dropped, as the docview client is
				// below.
				FISTobj docGroup = (FISTdocGroup) en.nextElement();
				if (docGroup != null) {
					docGroup.setLevel(1);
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
			printBean.dispose();
			printBean = null;
		}
		if (zoomBackTool != null) {
			zoomBackTool.release();
			zoomBackTool = null;
		}
		if (docviewClient != null) {
			docviewClient.setLevel(1);
			docviewClient = null;
		}
		if (sharedFonts != null) {
			sharedFonts.release();
			sharedFonts = null;
		}
		// These two are cleared rather than dropped because the constructor makes them once and a
		// later start fills them again.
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
			uiPanel.dispose();
			uiPanel = null;
		}
		if (parentFrame != null) {
			parentFrame.dispose();
			parentFrame = null;
		}
		// The shared environment is destroyed only when this was the last started instance.
		instances.removeElement(this);
		if (instances.size() <= 0) {
			LocalFISTenvironment.destroy();
		}

	}

    private boolean debugTimestamp;
    /**
     * Template for resource URLs from resource_var_url; hasResource replaces its first "$RES$".
     */
    private String resourceVarUrl;
    private Hashtable storageTable;
    private unit4_consist_viewerAM annotsModifiedMonitor;
    private unit4_consist_viewerDM displayImageMonitor;
    private unit4_consist_viewerTM thumbDoubleClickMonitor;
    /**
     * Target window for the help bean; the constructor sets "_new" and help_target replaces it.
     */
    private String helpTarget;
    private boolean showLoadProgress;
    /**
     * From load_always_make_pages; read by prepareConfig for every URL document load.
     */
    private boolean loadAlwaysMakePages;


    // START - reads all applet parameters, builds the UI and queues the documents
    public void start() {
        // Runs each time the browser starts the applet: registers the instance, copies parameters
        // into environment properties, builds the interface, posts startup commands, resources,
        // groups, contents and documents, and hands the queue this object as runnable only after
        // everything is posted. Numbered parameters such as doc, doc1, doc2 are read until the
        // first missing one from index 2 on.
        instances.addElement(this);

        unit4_consist_viewerLanguages.init();

        String license = getParameter("fist_license");
        if (license != null) {
            LocalFISTenvironment.addName2(license);
        }

        // debug output for the viewer is on when "debugging" mentions "viewer"
        viewerDebugging = false;
        String val = getParameter("debugging");
        // Any "debugging" value containing "viewer", e.g. "viewer,net", turns on viewer log lines.
        if ((val != null) && (val.toLowerCase().indexOf("viewer") >= 0)) {
            viewerDebugging = true;
        }

        debugDatestamp = getFlagDefaultOff("debug_datestamp");
        debugTimestamp = getFlagDefaultOff("debug_timestamp");
        debugMode = getFlagDefaultOff("debug_threads");

        // other_license, other_license1, ... ; gaps allowed only before index 2
        for (int i=0; i<100; ++i) {
            String p = "other_license";
            if (i > 0) p = p+i;
            String lic = getParameter(p);

            if (lic != null) LocalFISTenvironment.addName2(lic);
            else if (i >= 2) break;
        }

        // Prints every system property as "SYSPROP key=value"; an exception is printed instead.
        if (getFlagDefaultOff("sysprops2console"))
        try {
            Properties props = System.getProperties();

            if (props != null) {
                Enumeration e = props.propertyNames();
                if (e != null) while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    if (key != null) {
                        System.out.println("SYSPROP " + key + "=" + props.getProperty(key));
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("SYSPROP " + e);
        }

        boolean clrprefs = getFlagDefaultOff("clear_local_userprefs");
        activeUserPrefsParam = getParameter("active_local_userprefs");
        // Preferences exist only when active_local_userprefs is given on 1.42 or later;
        // clear_local_userprefs wipes stored values first.
        if ((activeUserPrefsParam != null) && LocalFISTenvironment.isVersionAtLeast(1.42)) {
            userPrefs = new Java2FISTuserPrefs("unit4_consist_viewer");
            if (clrprefs) {
                userPrefs.clear();
            }
        }

        dontCacheStreams = getFlagDefaultOff("dont_cache_streams");
        autoCacheResources =  getFlagDefaultOff("autocache_resources");

        cacheInitialized = false;

        String[] datestuff = { "date.default_format",
                               "measurement.default_system"
                             };

        // Date format and measurement system are copied unchanged under the same names.
        for (int i=0; i<datestuff.length; ++i) {
            val = getParameter(datestuff[i]);
            if (val != null) {
                LocalFISTenvironment.setProperty(datestuff[i],val);
            }
        }

        // boolean imaging flags, passed on as "imaging.<name>"
        String[] flags = { "reverse_arrow_keys",
                           "bitmap_display",
                           "grayscale_display",
                           "low_quality_magnification",
                           "interactive_display",
                           "blend_printing_inks",
                           "fast_printing",
                           "suppress_printing_invisible_fontstext",
                           "printing_force_rgb",
                           "java2_printing_preempts_fistx"
                         };
        // Each listed flag that is on becomes "imaging.<name>" set to "true".
        for (int i=0; i<flags.length; ++i) {
            if (getFlagDefaultOff(flags[i])) {
                LocalFISTenvironment.setProperty("imaging." + flags[i],"true");
            }
        }
        val = getParameter("printing_chunk_bytes");
        if (val != null) {
            LocalFISTenvironment.setProperty("imaging." + "printing_chunk_bytes",val);
        }
        val = getParameter("printing_default_text_dpi");
        if (val != null) {
            LocalFISTenvironment.setProperty("imaging." + "printing_default_text_dpi",val);
        }

        val = getParameter("list_print_landscape_columns");
        if (val != null) {
            LocalFISTenvironment.setProperty("client.list_print_landscape_columns",val);
        }

        String[] loaders = new String[] {
                         "sybeVel.doc.load.AwtFISTdocLoader",
                         "sybeVel.doc.load.BmpFISTdocLoader",
                         "sybeVel.doc.load.FilenetFISTdocLoader",
                         "sybeVel.doc.load.IocaFISTdocLoader",
                         "sybeVel.doc.load.ModcaFISTdocLoader",
                         "sybeVel.doc.load.PcxFISTdocLoader",
                         "sybeVel.doc.load.PdfFISTdocLoader",
                         "sybeVel.doc.load.PsFontFISTdocLoader",
                         "sybeVel.doc.load.PngFISTdocLoader",
                         "sybeVel.doc.load.TextFISTdocLoader",
                         "sybeVel.doc.load.TiffFISTdocLoader",
                         "sybeVel.doc.load.WinfaxFISTdocLoader",
                         "sybeVel.doc.load.PackedResourcesFISTdocLoader"
                        };
        // Only these loader class names are handed to FISTdocLoadUtils.setValidLoaderClasses.
        FISTdocLoadUtils.setValidLoaderClasses(loaders);

        if (getFlagDefaultOff("close_streams_on_eof") ||
            getFlagDefaultOff("doc.load.close_streams_on_eof") ) {
            LocalFISTenvironment.setProperty("doc.load.close_streams_on_eof","true");
        }

        // MO:DCA loader settings, accepted with or without the "doc.load." prefix
        String flgs[] = new String[] { "default_blend",
                                       "partsonly",
                                       "log"
                                     };
        // Each MO:DCA flag may be given with or without the "doc.load." prefix and is stored with
        // it.
        for (int i=0; i<flgs.length; ++i) {
            if (getFlagDefaultOff("modca." + flgs[i]) ||
                getFlagDefaultOff("doc.load.modca." + flgs[i])) {
                LocalFISTenvironment.setProperty("doc.load.modca." + flgs[i],"true");
            }
        }
        String jks[] = new String[] { "codedfont.default_face",
                                      "codedfont.default_style",
                                      "codedfont.default_pointsize"
                                    };
        // The unprefixed name wins when both spellings are given.
        for (int j=0; j<jks.length; ++j) {
            String sval = getParameter("modca." + jks[j]);
            if (sval == null) {
                sval = getParameter("doc.load.modca." + jks[j]);
            }
            if (sval != null) {
                LocalFISTenvironment.setProperty("doc.load.modca." + jks[j],sval);
            }
        }

        String tks[] = new String[] { "dpi",
                                      "font_face",
                                      "font_size",
                                      "font_style",
                                      "page_margin",
                                      "min_page_width",
                                      "min_page_height",
                                      "max_page_width",
                                      "max_page_height",
                                      "default_print_landscape_auto_columns"
                                   };
        // Text loader settings given as "text.<name>" are stored as "doc.load.text.<name>".
        for (int t=0; t<tks.length; ++t) {
            String sval = getParameter("text." + tks[t]);
            if (sval != null) {
                LocalFISTenvironment.setProperty("doc.load.text." + tks[t],sval);
            }
        }

        String dks[] = new String[] { "gif.default_dpi",
                                      "jpeg.default_dpi"
                                   };
        for (int d=0; d<dks.length; ++d) {
            String sval = getParameter("doc.load." + dks[d]);
            if (sval != null) {
                LocalFISTenvironment.setProperty("doc.load." + dks[d],sval);
            }
        }

        loadAlwaysMakePages = getFlagDefaultOff("load_always_make_pages");
        showLoadProgress = getFlagDefaultOn("show_load_progress");

        // help URLs
        String str = getParameter("help_url");
        if (str != null) {
            helpFile = str;
        }
        str = getParameter("help_target");
        if (str != null) {
           helpTarget = str;
        }
        contextHelpUrl = getParameter("contexthelp_url");
        contextHelpTarget = getParameter("contexthelp_target");

        // The environment resolves against the applet's code base.
        LocalFISTenvironment.setBaseUrl(getCodeBase());

        // max_footprint = <megabytes> or <percent of the available memory>%
        String gim = getParameter("max_footprint");

        // max_footprint in megabytes or as a percent: "300" sets 300,000,000 bytes and "25%" with
        // 512,000,000 available sets 128,000,000. Before 1.42 a percent uses max_footprint_j2p142
        // in megabytes when the version check passes; a bad number leaves the limit alone.
        if (gim != null) {

            boolean loc = false;
            if (gim.endsWith("%")) {
                loc = true;
                gim = gim.substring(0,gim.length()-1);
            }

            try {
                double szD = Double.valueOf(gim).doubleValue();

                int sz = -1;
                if (loc) {
                    if (LocalFISTenvironment.isVersionAtLeast(1.42)) {
                        sz = (int)((szD * FIST214Utils.getMaxMemory() / 100.0) + .5);
                    }
                    else {
                        String gif2 = getParameter("max_footprint_j2p142");
                        if ((gif2 != null) && LocalFISTenvironment.isVersionOk()) {
                            sz = (int) ((Double.valueOf(gif2).doubleValue() * 1E06) + .5);
                        }
                    }
                }
                else {
                    sz = (int)((szD * 1E06) +.5);
                }

                if (sz >= 0) {
                    FISTmemoryManager fbean = LocalFISTenvironment.getMemoryManager();
                    if (fbean != null) {
                        fbean.setLimit(sz);
                    }
                }
            }
            catch (NumberFormatException e2) {
            }
            catch (NoSuchMethodError e2) {
            }
        }

        // background color of container
        Color col = Color.lightGray;
        // Only "#rrggbb" hex is accepted, e.g. "#C0C0C0"; anything else keeps light gray.
        String str2 = getParameter("bg_color");
        if ((str2 != null) && (str2.charAt(0) == '#')) {
            try {
                col = new Color(Integer.parseInt(str2.substring(1),16));
            }
            catch (NumberFormatException e) {
                // ignore
            }
        }
        setBackground(col);

        str = getParameter("button_type");
        if (str != null) {
            LocalFISTenvironment.setProperty("ui.button_type",str);
        }

        str = getParameter("button_style");
        if ((str != null) && (str.startsWith("ie"))) {
        }

        if (getFlagDefaultOff("system_dialogs")) {
        }

        if (getFlagDefaultOff("live_drag")) {
        }

        boolean dispdbug = getFlagDefaultOff("display_update_debug");
        if (dispdbug) {
            LocalFISTenvironment.setProperty("ui.display_update_debug","true");
        }

        boolean pushmenu = getFlagDefaultOff("annotsel_constant_rightclick");
        if (pushmenu) {
            LocalFISTenvironment.setProperty("ui.annotsel_constant_rightclick","true");
        }

        pushmenu = getFlagDefaultOff("annotnew_constant_rightclick");
        if (pushmenu) {
            LocalFISTenvironment.setProperty("ui.annotnew_constant_rightclick","true");
        }

        // associate loading of images with this applet
        AwtFISTuiUtils.registerAccessor((AwtFISTuiImageAccessor) this);

        // title for error dialogs
        String viewerName = "UNIT4 Consist Document Viewer";
        // viewer_name replaces the default title used by dialogs and the popup frame.
        String vn = getParameter("viewer_name");
        if (vn != null) {
            viewerName = vn;
        }

        AwtFISTuiWindow.setDefaultTitle(viewerName);

        // with "popup" the UI goes into its own frame instead of the applet
        Container oContainer = this;

        // popup puts the interface in its own frame, sized by popup_w and popup_h, 660 by 440 by
        // default, with invalid numbers keeping the default.
        if (getFlagDefaultOff("popup")) {

            String popup_title = getParameter("popup_title");
            if (popup_title == null) popup_title = viewerName;

            int w = 660;
            str = getParameter("popup_w");
            if (str != null) try {
                w = Integer.parseInt(str);
            }
            catch (NumberFormatException e) {
            }

            int h = 440;
            str = getParameter("popup_h");
            if (str != null) try {
                h = Integer.parseInt(str);
            }
            catch (NumberFormatException e) {
            }

            this.parentFrame = new AwtFISTuiFrame(popup_title,this);
            this.parentFrame.resize(w,h);
            this.parentFrame.setBackground(Color.lightGray);

            // the frame is shown once everything is laid out
            oContainer = parentFrame;
        }

        // This object is the layout manager of the applet or the frame.
        oContainer.setLayout(this);

        this.uiPanel = new AwtFISTuiPanel();
        this.uiPanel.setLayout(new AwtFISTuiViewerLayout());

        if (getFlagDefaultOff("bg_brushed")) {
        }

        // default_language is matched against the known language codes ignoring case; an unknown
        // code changes nothing.
        String scriptLang = getParameter("default_language");
        if (scriptLang != null) {
            FISTlanguage[] FISTlangs = LocalFISTenvironment.getLanguages();
            if (FISTlangs != null) {
                for (int l=0; l<FISTlangs.length; ++l) {
                    if ((FISTlangs[l] != null) &&
                        (scriptLang.equalsIgnoreCase(FISTlangs[l].getLanguageCode()) ) ) {
                        uiPanel.setLanguage(FISTlangs[l]);
                        break;
                    }
                }
            }
        }

        oContainer.add(uiPanel);

        boolean viewDocs = true, viewThumbs = true;
        // only_vp hides the control panel and only_thumb or only_thumbs hides the viewport.
        String layout = getParameter("viewer_layout");
        if (layout != null) {
            if (layout.equalsIgnoreCase("only_vp")) {
                viewThumbs = false;
            }
            else if (layout.equalsIgnoreCase("only_thumb") || layout.equalsIgnoreCase("only_thumbs")) {
                viewDocs = false;
            }
        }

        String namingMode = getParameter("naming_mode");
        if ( (namingMode == null) ||
             namingMode.equalsIgnoreCase("page_i_of_n") ) {
        }
        else if ( namingMode.equalsIgnoreCase("complete_url") ) {
        }
        else if ( namingMode.equalsIgnoreCase("url_filename") ) {
        }

        if (getParameter("lame_ui") != null) {
        }

        // register our component bean classes
        FISTbeanUtils.sendGlobalMessage("DisplayEngine",new DisplayFISTengine());
        FISTbeanUtils.sendGlobalMessage("DocexportEngine",new DocexportFISTengine());

        sharedFonts = new SharedFISTfonts();

        // The one docview client for all documents, initialized before it gets the shared fonts.
        docviewClient = new AnnotDocviewFISTclient();
        docviewClient.initialize();
        docviewClient.setSharedFonts(sharedFonts);

        // The layout bean shows and hides the annotation tools together, and handleEvent hears its
        // actions through the event target.
        layoutBean = new ComponentLayoutAwtFISTbean().withIcon("annottools").withText("Annotation")
                                                     .setEventTarget(this).withLabel("AnnotateClient");
        annotLayoutHidesAnnots = getFlagDefaultOff("annotlayout_hides_annots");
        if (annotLayoutHidesAnnots) {
            layoutBean.withTooltip("Show Annotations and Annotation Tools");
        }
        else {
            layoutBean.withTooltip("Show Annotation Tools");
        }

        AnnotateFISTclient annotClient = new AnnotateFISTclient();

        if (getFlagDefaultOff("constrain_annotations")) {
            annotClient.setConstrained(true);
        }

        // default overlap selection for new annots
        String str3 = getParameter("annotations_newoverlapselect");
        if (str3 != null) {
            int select = 0;
            if (str3.equalsIgnoreCase("none")) {
                select = 0;
            }
            else if (str3.equalsIgnoreCase("same")) {
                select = 1;
            }
            else if (str3.equalsIgnoreCase("all")) {
                select = 2;
            }
           annotClient.setLockState(select);
        }

        // default options for new annotations
        str3 = getParameter("default_annot_options");
        if (str3 != null) {
            FISTannotElem elem = annotClient.getDefaultElem();
            if (elem instanceof FISTpropsObj) {
                BaseFISTpropsLoader.loadProps(str3,(FISTpropsObj)elem);
            }
        }

        str3 = getParameter("initial_annotate_mode");
        if ((str3 != null) && str3.equalsIgnoreCase("select")) {
            annotClient.applyMode(1);
        }

        // Icon scale defaults to 2.0; an invalid number keeps it.
        double iscale = 2.0;
        str3 = getParameter("icon_scale");
        if (str3 != null) try {
            iscale = Double.valueOf(str3).doubleValue();
        }
        catch (NumberFormatException e) {
            // ignore problems
        }
        annotClient.setScale(iscale);

        AnnotateAwtFISTbean annotBean = new AnnotateAwtFISTbean(annotClient);

        // "display" lets [focus][display] and default_focus reach the raster panel.
        registerComponent("display", annotBean.getRasterPanel());
        uiPanel.add("viewer",annotBean);
        // viewer_layout=only_thumbs: no viewport, so the control panel takes the whole area
        if (!viewDocs) annotBean.hide();

        annotClient.setFonts(sharedFonts);

        if ((str = getParameter("display_align")) != null) {
            annotClient.setAlignment(parseAlignment(str));
        }

        if ((str = getParameter("display_clear_color")) != null) {
            annotClient.setDisplayClearColor(parseColor(str));
        }

        if ((str = getParameter("default_overlay_opacity")) != null) {
            try {
                double opacity = Double.valueOf(str).doubleValue();
                annotClient.setFilterOpacity(opacity);
            }
            catch (NumberFormatException e) {
            }
        }

        if ((str = getParameter("default_selection_color")) != null) {
            annotClient.setDefaultSelectionColor(parseColor(str));
        }

        // print spec from the applet parameters
        FISTbeanPrintSpec spec = new FISTbeanPrintSpec();

        if ((str = getParameter("print_center")) != null) {
            spec.setCenter(parseFlag(str,false));
        }

        if ((str = getParameter("print_scale")) != null) {
            try {
                double scale = Double.valueOf(str).doubleValue();
                spec.setScale(scale);
            }
            catch (NumberFormatException e) {
            }
        }

        if ((str = getParameter("print_scale_to_fit")) != null) {
            spec.setScaleToFit(parseFlag(str,false));
        }

        if ((str = getParameter("print_scale_up_to_percent")) != null) {
            try {
                double percent = Double.valueOf(str).doubleValue();
                spec.setScaleUpToPercent(percent);
            }
            catch (NumberFormatException e) {
            }
        }

        if ((str = getParameter("print_constant_scaling")) != null) {
            spec.setConstantScaling(parseFlag(str,false));
        }

        if ((str = getParameter("print_at_current_orientation")) != null) {
            spec.setAtCurrentOrientation(parseFlag(str,false));
        }

        if ((str = getParameter("print_rotate_to_fit")) != null) {
            spec.setRotateToFit(parseFlag(str,false));
        }

        if ((str = getParameter("print_layer_filters")) != null) {
            spec.setLayerFilters(parseFlag(str,false));
        }

        // Annotations print with 1 by default; never gives 0, always 2 and do_not_support -1.
        int annotMode = 1;
        if ((str = getParameter("print_annotations")) != null) {
            if (str.equalsIgnoreCase("never")) {
                annotMode = 0;
            }
            else if (str.equalsIgnoreCase("always")) {
                annotMode = 2;
            }
            else if (str.equalsIgnoreCase("do_not_support")) {
                annotMode = -1;
            }
        }
        spec.setPrintAnnotations(annotMode);

        if ((str = getParameter("print_header_left")) != null) {
            spec.setHeaderLeft(str);
        }
        if ((str = getParameter("print_header_center")) != null) {
            spec.setHeaderCenter(str);
        }
        if ((str = getParameter("print_header_right")) != null) {
            spec.setHeaderRight(str);
        }

        if ((str = getParameter("print_footer_left")) != null) {
            spec.setFooterLeft(str);
        }
        if ((str = getParameter("print_footer_center")) != null) {
            spec.setFooterCenter(str);
        }
        if ((str = getParameter("print_footer_right")) != null) {
            spec.setFooterRight(str);
        }

        // Document name and URL are exposed in print output unless these flags are turned off.
        if (! getFlagDefaultOn("print_expose_docname")) {
            spec.setExposeDocName(false);
        }

        if (! getFlagDefaultOn("print_expose_docurl")) {
            spec.setExposeDocUrl(false);
        }

        docviewClient.setPrintSpec((FISTclientPrintSpec)spec);

        // banner text on the display, depending on the settings found
        int bannerMode = -1;
        // Set once the banner loop runs; together with bannerMode it decides below whether
        // reportInvalid is called.
        boolean checked = false;
        while (SettingsLoader.isEnabled()) {
            checked = true;

            String[] texts = FISTtextUtils.decodeStrings(new int[] {
            -1038303214,-1751278704,-577004914,1519502530,-2128822130,
            235192860,-1072131620,-1910778211,-1831084649,-660894117,
            -576994110,-2128822130,247602368,1511397213,-1906503400,
            1515790172,462296925,-1911549606,-1911417059,454057243,
            448954652,-1073429988,-1067543909,-1612866674,496079066,
            -1617044796,-1031725888,-1906634729,1523224093,-1852777065,
            -572879344,-1684366372,-1835036518,-1910744946,-1038630779,
            -842037554,-2016555389,-925971256,-892679486,-2129149938,
            79830208,-2036496498,-808990776,-2083729713,-847212914,
            529699470,1553439126,-623014308,-1679975460,-660891008,
            -1031725888,249337753,-1764064305,-938566511,-623210093,
            -2083534834
            });

            SettingsLoader settings = new SettingsLoader(-7132962542813355705L);

            String message = texts[2];
            if (settings.getLicensee() != null) {
                Date expiry = settings.getExpiry();
                if ((expiry == null) || !expiry.before(new Date())) {
                    Date upgradeExpiry = settings.getUpgradeExpiry();
                    if ((upgradeExpiry == null) || !upgradeExpiry.before(new Date(1383128542998L))) {
                        message = texts[0] + settings.getLicensee();
                        if (settings.getLicenseDetail() != null) {
                            message += texts[1] + settings.getLicenseDetail();
                        }
                        bannerMode = 5432;
                    }
                }
            }

            annotClient.addScreen(FISTgraphicUtils.createLabel(message + texts[3], 5),
                          new FISTposition(texts[4], texts[5]), bannerMode);
        }
        // reportInvalid runs only when the loop ran and bannerMode was never set.
        if ((bannerMode < 0) && checked) {
            SettingsLoader.reportInvalid();
        }

        // Optional toolbars around the viewport, each filled from its own spec parameter.
        if ((str = getParameter("viewer_top_ui")) != null) {
            AwtFISTuiHorizToolbar horBar = new AwtFISTuiHorizToolbar();
            populateBar(horBar, str, false);
            uiPanel.add("viewer_top",horBar);
        }

        if ((str = getParameter("viewer_left_ui")) != null) {
            AwtFISTuiVertToolbar vertBar = new AwtFISTuiVertToolbar();
            populateBar(vertBar, str, false);
            uiPanel.add("viewer_left",vertBar);
        }

        if ((str = getParameter("viewer_bottom_ui")) != null) {
            AwtFISTuiHorizToolbar horBar = new AwtFISTuiHorizToolbar();
            populateBar(horBar, str, false);
            uiPanel.add("viewer_bottom",horBar);
        }

        if ((str = getParameter("viewer_right_ui")) != null) {
            AwtFISTuiVertToolbar vertBar = new AwtFISTuiVertToolbar();
            populateBar(vertBar, str, false);
            uiPanel.add("viewer_right",vertBar);
        }

        // top toolbar, starting with the logo
        AwtFISTuiHorizToolbar topBar = new AwtFISTuiHorizToolbar();
        // info_logo is on by default; turned off, a plain logo icon is shown instead.
        if (getFlagDefaultOn("info_logo")) {
            String[] names = new String[] { "<B>Build Version: </B>sybeVel",
                                            "<B>Build Date: </B>2013/10/30" };

            InfoLogoAwtFISTbean logo = new InfoLogoAwtFISTbean(names, true, true, true, true, true);
            topBar.addFixed(logo);
        }
        else {
            topBar.addFixed(new AwtFISTuiIcon(AwtFISTuiUtils.getNamedImage("logo.gif")));
        }

        // extra logos: logo, logo1, logo2, ...
        for (int i=0; i<100; ++i) {
            String name = "logo";
            if (i > 0) name += i;
            AwtFISTuiIcon logoIcon = createIcon(name,32,24);

            if (logoIcon != null) topBar.addWithPendingGap(logoIcon);
            else if (i >= 2) break;
        }

        // toolbar_ui items follow the logos on the top bar.
        if ((str = getParameter("toolbar_ui")) != null) {
            populateBar(topBar, str, false); // add buttons after logo
        }

        AwtFISTuiEnclosure holdTopBar = new AwtFISTuiEnclosure(topBar,20,6);

        uiPanel.add("top", holdTopBar);

        // control panel
        String loc = getStringParam("cp_location","left");
        String but = getParameter("cp_buttons");
        boolean showDocs = getFlagDefaultOn("cp_docs");
        boolean showAnnots = getFlagDefaultOn("cp_annots");
        String tools = getParameter("cp_tools_ui");
        boolean collapseControlPanel = getFlagDefaultOff("cp_collapsed");

        // The control panel is built from the cp parameters and the top bar is added to its
        // excluded components.
        createSidePanel(loc,but,showDocs,showAnnots,tools,collapseControlPanel).addExcluded(holdTopBar);
        // viewer_layout=only_vp: the viewport alone, without the control panel
        if (!viewThumbs) getActiveComponent().hide();

        // annotation panel on the right
        if ((str = getParameter("ap_ui")) != null) {
            // The ap_ui bar is filled with deferred layout and registered with the layout bean as
            // a whole, so it shows and hides with the annotation tools.
            AwtFISTuiVertToolbar annotPanelBar = new AwtFISTuiVertToolbar();
            populateBar(annotPanelBar, str, true);
            uiPanel.add("right", annotPanelBar);

            layoutBean.addComponent(annotPanelBar);
        }

        if ((str = getParameter("hidden_ui")) != null) {
            // hidden_ui beans are created, so [tool_apply] and shortcuts can reach them, but their
            // bar is never shown.
            AwtFISTuiHorizToolbar hideBar = new AwtFISTuiHorizToolbar();
            populateBar(hideBar, str, false);
            uiPanel.add("hidden", hideBar);

            hideBar.hide();
        }

        // annottools_hidden starts with the tools off and the annotate client in mode 0, and hides
        // annotations when annotlayout_hides_annots is on.
        if (getFlagDefaultOff("annottools_hidden")) {
            layoutBean.setLayoutActive(false);
            annotClient.applyMode(0);

            if (annotLayoutHidesAnnots) {
                docviewClient.setAnnotsHidden(true);
            }
        }

        // translucent scrollbars and icons drawn over the display
        if (getFlagDefaultOff("glassui_scrollbars")) {
            // Glass UI is built only for a buffering display; it also creates progressGroup, which
            // createLoadStatus then prefers over the client's panel.
            StdFISTscreen imageUIenclosure = null;

            FISTuiRasterDisplay annotUI = annotBean.getRaster();
            if ((annotUI != null) &&
                annotUI.usesBuffering()) {
                imageUIenclosure = new StdFISTscreen();

                if (!getFlagDefaultOn("glassui_auto_hide")) {
                    imageUIenclosure.setAutoHide(false);
                }

                String gcol = getParameter("glassui_color");
                if (gcol != null) {
                    imageUIenclosure.setColor(parseColor(gcol));
                }
                String gop = getParameter("glassui_opacity");
                if (gop != null) try {
                    imageUIenclosure.setOpacity(Double.valueOf(gop).doubleValue());
                }
                catch (NumberFormatException e) {
                }

                new HorizPanScrollFISTclientTool(annotClient).addBar(imageUIenclosure);
                new VertPanScrollFISTclientTool(annotClient).addBar(imageUIenclosure);

                IconsFISTscreenGroup iconsUIpart = new IconsFISTscreenGroup();
                iconsUIpart.setOpacity(2.0);

                imageUIenclosure.addGroup(iconsUIpart);

                annotClient.setIconGroup(iconsUIpart);

                progressGroup = new ProgressFISTscreenGroup();
                imageUIenclosure.addGroup(progressGroup);

                annotUI.setScreen(imageUIenclosure);
            }
        }

        // The container is validated before the client settings that follow.
        oContainer.validate();

        boolean autoDisplay = getFlagDefaultOff("auto_display");
        docviewClient.setAutoDisplay(autoDisplay);

        // zoom limits and default zoom, with an optional trailing "%"
        String str1 = getStringParam("min_zoom", (String)null);
        // Zoom limits accept an optional percent sign, e.g. "50%".
        if (str1 != null) {
            if (str1.endsWith("%")) {
                str1 = str1.substring(0,str1.length()-1);
            }

            try {
                double z = Double.valueOf(str1).doubleValue();
                docviewClient.setMinZoom(z);
            }
            catch (NumberFormatException e) {
            }
        }

        str1 = getStringParam("max_zoom", (String)null);
        if (str1 != null) {
            if (str1.endsWith("%")) {
                str1 = str1.substring(0,str1.length()-1);
            }

            try {
                double z = Double.valueOf(str1).doubleValue();
                docviewClient.setMaxZoom(z);
            }
            catch (NumberFormatException e) {
            }
        }

        boolean horiz = true;
        boolean vertical = true;

        str1 = getStringParam("default_zoom", (String)null);
        // A valid default_zoom turns fitting off unless default_fit sets it again below.
        if (str1 != null) {
            if (str1.endsWith("%")) {
                str1 = str1.substring(0,str1.length()-1);
            }

            try {
                double z = Double.valueOf(str1).doubleValue();
                docviewClient.setDefaultZoom(z);
                horiz = vertical =  false;
            }
            catch (NumberFormatException e) {
            }
        }

        // fit to width/height/window; anything else means no fit
        str1 = getStringParam("default_fit", getParameter("default_fit_mode"));
        if (str1 != null) {
            if (str1.equalsIgnoreCase("width")) {
                horiz = true;
                vertical = false;
            }
            else if (str1.equalsIgnoreCase("height")) {
                horiz = false;
                vertical = true;
            }
            else if (str1.equalsIgnoreCase("window") || str1.equalsIgnoreCase("both")) {
                horiz = true;
                vertical = true;
            }
            else {
                horiz = vertical = false;
            }
        }
        docviewClient.setDefaultFit(horiz,vertical);

        // Alignment defaults to 5, "center" in parseAlignment; default_align_mode is the other
        // spelling.
        int flush = 5;
        str1 = getParameter("default_align");
        if (str1 == null) {
            // check synonym
            str1 = getParameter("default_align_mode");
        }
        if (str1 != null) {
            flush = parseAlignment(str1);
        }
        docviewClient.setDefaultAlign(flush);

        // how the view persists across doc changes: "none", "doc", "all"
        int persists = 0;
        str1 = getParameter("view_persistence");
        if (str1 == null) {
            // check synonym
            str1 = getParameter("display_xform_persistence");
        }
        if (str1 != null) {
            if (str1.equalsIgnoreCase("doc")) {
                persists = 1;
            }
            else if (str1.equalsIgnoreCase("all")) {
                persists = 2;
            }
        }
        docviewClient.setViewMode(persists);
        docviewClient.setLayoutMode(persists);

        str1 = getParameter("panrange_mode");
        if ( (str1 == null) ||
               str1.equalsIgnoreCase("free") ||
               str1.equalsIgnoreCase("corner") ||
               str1.equalsIgnoreCase("center") ) {
        }

        boolean thumbsShowAnnots = getFlagDefaultOff("thumbs_show_annots");
        docviewClient.setThumbsShowAnnots(thumbsShowAnnots);

        if (getFlagDefaultOff("hide_doc_parts")) {
            docviewClient.setHideDocParts(true);
        }

        // simple_single_doc_mode names images and pictures "Page", freezes the client and labels
        // single-part documents; later generic name parameters still override the names.
        if (getFlagDefaultOff("simple_single_doc_mode")) {
            docviewClient.setGenericImageName("Page");
            docviewClient.setGenericPictureName("Page");
            docviewClient.setFrozen(true);
            docviewClient.setSinglePartDocLabel(true);
        }

        if ((str1 = getParameter("generic_image_name")) != null) {
            docviewClient.setGenericImageName(str1);
        }
        if ((str1 = getParameter("generic_picture_name")) != null) {
            docviewClient.setGenericPictureName(str1);
        }

        if (getFlagDefaultOff("thumbs_wrap_doc_names")) {
            docviewClient.setAutoScroll(true);
        }

        boolean showPlaceholders = getFlagDefaultOff("thumbs_show_placeholders");
        docviewClient.setShowPlaceholders(showPlaceholders);
        boolean showWarnErrs = getFlagDefaultOff("thumbs_show_warnerrs");
        docviewClient.setShowWarnErrs(showWarnErrs);

        if (getFlagDefaultOff("doc_parts_hideable")) {
            docviewClient.setPartsHideable(true);
        }
        if (getFlagDefaultOff("doc_pages_hideable")) {
            docviewClient.setPagesHideable(true);
        }
        if (getFlagDefaultOff("doc_parts_reorderable")) {
            docviewClient.setPartsReorderable(true);
        }
        if (getFlagDefaultOff("doc_pages_reorderable")) {
            docviewClient.setPagesReorderable(true);
        }
        if (getFlagDefaultOff("doc_parts_copypasteable")) {
            docviewClient.setPartsCopyPasteable(true);
        }
        if (getFlagDefaultOff("doc_pages_copypasteable")) {
            docviewClient.setPagesCopyPasteable(true);
        }
        if (getFlagDefaultOff("doc_parts_deleteable")) {
            docviewClient.setPartsDeleteable(true);
        }
        if (getFlagDefaultOff("doc_pages_deleteable")) {
            docviewClient.setPagesDeleteable(true);
        }

        if ((str1 = getParameter("marker_color")) != null) {
            docviewClient.setMarkerColor(parseColor(str1));
        }
        if ((str1 = getParameter("current_marker_color")) != null) {
            docviewClient.setCurrentMarkerColor(parseColor(str1));
        }
        if ((str1 = getParameter("no_markers_color")) != null) {
            docviewClient.setNoMarkersColor(parseColor(str1));
        }

        // javascript callbacks
        if ((str1 = getParameter("thumbdoubleclicked_javascript_method")) != null) {
            // Each monitor gets the client, this applet and the method name from its parameter;
            // the text variant also turns on setKeepText and replaces a monitor from
            // annotsmodified_javascript_method.
            thumbDoubleClickMonitor = new unit4_consist_viewerTM(docviewClient, this, str1);
        }
        if ((str1 = getParameter("displayimagechanged_javascript_method")) != null) {
            displayImageMonitor = new unit4_consist_viewerDM(annotClient, this, str1);
        }
        if ((str1 = getParameter("annotsmodified_javascript_method")) != null) {
            annotsModifiedMonitor = new unit4_consist_viewerAM(annotClient, this, str1, false);
        }
        if ((str1 = getParameter("annotstextmodified_javascript_method")) != null) {
            annotClient.setKeepText(true);
            annotsModifiedMonitor = new unit4_consist_viewerAM(annotClient, this, str1, true);
        }

        // Help is attached to both clients only when context help is configured.
        if (contextHelpUrl != null) {
            annotClient.setHelp((FISTclientHelp) this);
            docviewClient.setHelp((FISTclientHelp) this);
        }

        // extra display menu items: display_menu_item, display_menu_item1, ...
        StdFISTmenuExt menuExt = null;
        // Items come from display_menu_item_name, _cmd, _enable_query and _separator, until the
        // first missing one from index 2 on; a [zoomback] command creates the shared zoomback tool
        // once.
        for (int i=0; i<100; ++i) {
            String pename = "display_menu_item";
            if (i > 0) pename = pename + i;
            boolean separator = getFlagDefaultOff(pename + "_separator");
            String itemName = getParameter(pename + "_name");
            if (!separator && (itemName == null)) {
                if (i >= 2) break;
            }
            else {
                if (menuExt == null) {
                    menuExt = new StdFISTmenuExt(this);
                }
                if (separator) {
                    menuExt.addSeparator();
                }
                else {
                    String cmd = getParameter(pename + "_cmd");
                    String query = getParameter(pename + "_enable_query");
                    if (query != null) {
                        menuExt.addItem(itemName, cmd, new StdFISTextQuerier(this, query));
                    }
                    else {
                        menuExt.addItem(itemName, cmd);
                    }
                    if ((cmd != null) && cmd.toLowerCase().startsWith("[zoomback]") && (zoomBackTool == null)) {
                        zoomBackTool = new ZoomBackFISTclientTool(annotClient);
                    }
                }
            }
        }
        if (menuExt != null) {
            annotClient.setMenu(menuExt);
        }

        // The note icon image is stored in the environment as "imaging.annot.note_icon".
        if ((str1 = getParameter("note_icon_url")) != null) {
            URL iconUrl = resolveUrl(str1);
            if (iconUrl != null) {
                Image image = Toolkit.getDefaultToolkit().getImage(iconUrl);
                if (image != null) {
                    FISTraster raster = AwtFISTrasterFactory.createRaster(image);
                    if (raster != null) {
                        LocalFISTenvironment.putObject("imaging.annot.note_icon", raster);
                    }
                }
            }
        }

        new OpenIconFISTclientTool(annotClient).setEditor(new AwtFISTuiTextEditor(uiPanel));

        // The popup frame is shown only after the interface is built.
        if (this.parentFrame != null) {
            this.parentFrame.show();
        }

        // A fresh table per start for the extparams of loaded documents.
        lookupTable = new Hashtable();

        FISTqueue qeu;
        // ExtCmd may already have created the queue; it is reused so its commands are kept.
        synchronized (this) {
            if (queue == null) {
                queue = new FISTqueue();
            }
            qeu = queue;
        }

        // commands to run before any document is queued
        for (int i=0; i<100; ++i) {
            String pename = "startup_predoc_extcmd";
            if (i > 0) {
                pename = pename + i;
            }
            String cmd = getParameter(pename);
            if (cmd != null) {
                executeQueueCommand(cmd, qeu, false);
            }
            else if (i >= 2) break;
        }

        resourceVarUrl = getParameter("resource_var_url");
        // Registered as resource manager only when a template URL is given.
        if (resourceVarUrl != null) {
            docviewClient.setResourceManager((FISTclientResourceManager) this);
        }

        // resources: resource_url, resource1_url, ...
        for (int i=0; ; ++i) {
            String pename = "resource";
            if (i > 0) {
                pename = pename + i;
            }
            String rurl = getParameter(pename + "_url");
            if (rurl != null) {
                URL resUrl = resolveUrl(rurl);
                if (resUrl != null) {
                    if (viewerDebugging) {
                        logMessage("QueueRes: " + resUrl);
                    }
                    Object resObj = new Boolean(true);
                    String rname = getParameter(pename + "_name");
                    if (rname != null) {
                        resObj = new FISTcombo(rname, resObj);
                    }
                    qeu.add(resUrl, resObj);
                }
            }
            else if (i >= 2) break;
        }

        // document groups: group, group1, ...
        for (int i=0; ; ++i) {
            // group gives the id, group_name the display name (the id by default) and
            // group_hidedocnames hides document names.
            String pename = "group";
            if (i > 0) {
                pename = pename + i;
            }
            String groupId = getParameter(pename);
            if (groupId != null) {
                StdFISTdocGroup gronkor = new StdFISTdocGroup();
                String groupName = getParameter(pename + "_name");
                if (groupName == null) {
                    groupName = groupId;
                }
                gronkor.setName(groupName);
                if (getFlagDefaultOff(pename + "_hidedocnames")) {
                    gronkor.setHideDocNames(true);
                }
                if (docGroups == null) {
                    docGroups = new Hashtable();
                }
                docGroups.put(groupId, gronkor);
            }
            else if (i >= 2) break;
        }

        // inline contents; long ones continue in <name>_more, <name>_more1, ...
        for (int i=0; ; ++i) {
            // content parameters may continue in content_more, content_more1 and so on; e.g.
            // content "AB" and content_more "CD" decode "ABCD". The id is content_id, or the
            // parameter name when absent.
            String pename = "content";
            if (i > 0) {
                pename = pename + i;
            }
            String cont = getParameter(pename);
            if (cont != null) {
                String cid = getParameter(pename + "_id");
                if (cid == null) cid = pename;
                for (int j=0; ; ++j) {
                    String pene = pename + "_more";
                    if (j > 0) {
                        pene = pene + j;
                    }
                    String more = getParameter(pene);
                    if (more != null) cont+= more;
                    else if (j >= 2) break;
                }

                storeContent(cid, null, FISTtextUtils.decodeContent(cont));
            }
            else if (i >= 2) break;
        }

        for (int i=0; ; ++i) {
            // cookies parameters fill the param table named by cookies_id, "shared" by default.
            String pename = "cookies";
            if (i > 0) {
                pename = pename + i;
            }
            String cont = getParameter(pename);
            if (cont != null) {
                String cid = getParameter(pename + "_id");
                if (cid == null) cid = "shared";
                setParamTable(cid, null, cont);
            }
            else if (i >= 2) break;
        }

        // name/value pairs sent along when saving
        Hashtable pare = null;
        // save_param pairs become the "save" state table; a name without a value prints an error
        // and is skipped.
        for (int i=0; i<100; ++i) {
            String pfix = i==0?"":""+i;
            String pename = "save_param"+pfix+"_name";
            String ps = getParameter(pename);
            if (ps != null) {
                String pv = getParameter("save_param"+pfix+"_value");
                if (pv != null) {
                    if (pare == null) pare = new Hashtable();
                    pare.put(ps,pv);
                }
                else {
                    System.out.println(
                    "APPLET PARAM ERROR: save_param"+pfix+"has _name but no _value");
                }
            }
            else if (i >= 2) break;
        }
        if (pare != null) {
            putStateTable("save",pare);
        }

        Hashtable savarea = null;
        for (int i=0; i<100; ++i) {
            String pfix = i==0?"":""+i;
            String pename = "saveannots_param"+pfix+"_name";
            String ps = getParameter(pename);
            if (ps != null) {
                String pv = getParameter("saveannots_param"+pfix+"_value");
                if (pv != null) {
                    if (savarea == null) savarea = new Hashtable();
                    savarea.put(ps,pv);
                }
                else {
                    System.out.println(
                    "APPLET PARAM ERROR: saveannots_param"+pfix+"has _name but no _value");
                }
            }
            else if (i >= 2) break;
        }
        if (savarea != null) {
            putStateTable("saveannots",savarea);
        }

        Hashtable savama = null;
        for (int i=0; i<100; ++i) {
            String pfix = i==0?"":""+i;
            String pename = "savenotes_param"+pfix+"_name";
            String ps = getParameter(pename);
            if (ps != null) {
                String pv = getParameter("savenotes_param"+pfix+"_value");
                if (pv != null) {
                    if (savama == null) savama = new Hashtable();
                    savama.put(ps,pv);
                }
                else {
                    System.out.println(
                    "APPLET PARAM ERROR: savenotes_param"+pfix+"has _name but no _value");
                }
            }
            else if (i >= 2) break;
        }
        if (savama != null) {
            putStateTable("savenotes",savama);
        }

        // documents: doc, doc1, doc2, ...
        for (int i=0; ; ++i) {
            // doc, doc1, doc2 and so on; each may give a URL or a content id, plus parts, group,
            // specs and extparams.
            String pename = "doc";
            if (i > 0) pename = pename + i;
            String durl = getParameter(pename+"_url");
            String dcontent = getParameter(pename+"_content");
            String metadata = getParameter(pename+"_metadata");
            String name = getParameter(pename+"_name");
            String docId = getParameter(pename+"_uid");

            boolean compound = getFlagDefaultOff(pename+"_compound");
            boolean hide_parts = getFlagDefaultOff(pename+"_hidepages");

            // first appended part
            int appendIdx = 0;
            String appendUrl;
            boolean appendHidePages;
            // The first append is searched at indexes 0, 1 and 2 and the loop stops at the first
            // present one.
            while (true) {
                String pene = pename + "_append";
                if (appendIdx > 0) pene = pene+appendIdx;
                appendUrl = getParameter(pene+"_url");
                appendHidePages = getFlagDefaultOff(pene+"_hidepages");
                if ((appendUrl != null) || (appendIdx >= 2)) break;
                appendIdx++;
            }

            // first overlay
            int overlayIdx = 0;
            String overlayUrl;
            String overlayPlacement;
            String overlayNullPages;
            while (true) {
                String pene = pename + "_overlay";
                if (overlayIdx > 0) pene = pene+overlayIdx;
                overlayUrl = getParameter(pene+"_url");
                overlayPlacement = getParameter(pene+"_placement");
                overlayNullPages = getParameter(pene+"_null_pages");
                if ((overlayUrl != null) || (overlayNullPages != null) || (overlayIdx >= 2)) break;
                overlayIdx++;
            }

            // first annotation set
            int annotsIdx = 0;
            String annotsUrl;
            String annotsType;
            while (true) {
                String pene = pename + "_annots";
                if (annotsIdx > 0) pene = pene+annotsIdx;
                annotsUrl = getParameter(pene+"_url");
                annotsType = getParameter(pene+"_type");
                if ((annotsUrl != null) || (annotsType != null) || (annotsIdx >= 2)) break;
                annotsIdx++;
            }

            // first note
            int noteIdx = 0;
            String noteUrl;
            String noteText;
            while (true) {
                String pene = pename + "_note";
                if (noteIdx > 0) pene = pene+noteIdx;
                noteUrl = getParameter(pene+"_url");
                noteText = getParameter(pene+"_text");
                if ((noteUrl != null) || (noteText != null) || (noteIdx >= 2)) break;
                noteIdx++;
            }

            String docGroupName = getParameter(pename+"_group");

            String specUrl = getParameter(pename+"_spec_url");
            String specSubsets = getParameter(pename+"_spec_subsets");
            String viewSpec = getParameter(pename+"_view");

            Hashtable edgy = null;

            // doc_extparam name and value pairs, up to 100, become the document's extparams table.
            for (int j=0; j<100; ++j) {
                String frp = j==0?"":""+j;
                String xup = "_extparam"+frp;
                str = getParameter(pename+xup+"_name");
                if (str != null) {
                    str3 = getParameter(pename+xup+"_value");
                    if (str3 != null) {
                        if (edgy == null) edgy = new Hashtable();
                        edgy.put(str,str3);
                    }
                    else {
                        System.out.println(
                        "APPLET PARAM ERROR: " +
                        pename+"_extparam"+frp+"has _name but no _value");
                    }
                }
                else if (j >= 2) break;
            }

            // the document is either a URL or inline text
            Object obya = null;
            // A URL wins over content; doc_content names an id from the content parameters.
            if (durl != null) {
                obya = resolveUrl(durl);
            }
            else if (dcontent != null) {
                obya = dcontent;
            }
            if (obya != null) {

                if (viewerDebugging) {
                    logMessage("QueueDoc: " + obya);
                }

                unit4_consist_viewerL el = new unit4_consist_viewerL();

                if (edgy != null) el.extparams = edgy;

                // The config is built from metadata as cookies, name as cache and uid as referrer.
                if ((metadata != null) ||
                    (name != null) ||
                    (docId != null)  ) {
                    el.config = new FISTdocLoadConfig().setCookies(metadata).setCache(name).setReferrer(docId);
                }

                // parts vector: hide flag, then pairs of (source, kind)
                if (compound ||
                    hide_parts ||
                    (appendUrl != null) ||
                    (overlayUrl != null) ||
                    (overlayNullPages != null) ||
                    (annotsUrl != null) ||
                    (annotsType != null) ||
                    (noteUrl != null) ||
                    (noteText != null) ) {

                    // Same vector layout as [load]: the hide flag first, then appends, overlays,
                    // annotations and notes in pairs.
                    Vector uiWVecA = new Vector();

                    uiWVecA.addElement(new Boolean(hide_parts));

                    while (appendUrl != null) {
                        URL ivu = resolveUrl(appendUrl);
                        if (ivu != null) {
                            uiWVecA.addElement(ivu);
                            uiWVecA.addElement(new Integer(appendHidePages ? 2 : 1));
                        }
                        // Indexes then advance one at a time, skipping a missing index only when
                        // it is 1, e.g. doc_append_url and doc_append2_url are both read.
                        do {
                             ++appendIdx;
                             appendUrl = getParameter(pename + "_append" + appendIdx + "_url");
                             appendHidePages = getFlagDefaultOff(pename + "_append" + appendIdx + "_hidepages");
                        }
                        while ((appendUrl == null) && (appendIdx == 1));
                    }

                    while ((overlayUrl != null) ||
                           (overlayNullPages != null)) {
                        if (overlayUrl != null) {
                            URL ivu = resolveUrl(overlayUrl);
                            if (ivu != null) {
                                uiWVecA.addElement(ivu);
                                if (overlayPlacement != null) {
                                    uiWVecA.addElement(FISTdocViewPlacementLoader.load(overlayPlacement));
                                }
                                else {
                                    uiWVecA.addElement(new StdFISTdocViewPlacement());
                                }
                            }
                        }
                        else try {
                            // An invalid count is dropped, but the search for the next overlay
                            // still goes on.
                            int ixiu = Integer.parseInt(overlayNullPages);
                            uiWVecA.addElement(new Integer(1));
                            uiWVecA.addElement(new Integer(ixiu));
                        }
                        catch (NumberFormatException e) {
                        }
                        do {
                             ++overlayIdx;
                             overlayUrl = getParameter(pename + "_overlay" + overlayIdx + "_url");
                             overlayPlacement = getParameter(pename + "_overlay" + overlayIdx + "_placement");
                             overlayNullPages = getParameter(pename + "_overlay" + overlayIdx + "_null_pages");
                        }
                        while ((overlayUrl == null) && (overlayNullPages == null) && (overlayIdx == 1));
                    }

                    while ((annotsUrl != null) || (annotsType != null)) {
                        if (annotsUrl != null) {
                            URL ivu = resolveUrl(annotsUrl);
                            if (ivu != null) {
                                uiWVecA.addElement(ivu);
                                uiWVecA.addElement(new Integer(10));
                            }
                        }
                        else {
                            uiWVecA.addElement(new Integer(2));
                            if (annotsType.equalsIgnoreCase("extend"))
                                uiWVecA.addElement(new Integer(1));
                            else uiWVecA.addElement(new Integer(0));
                        }
                        do {
                             ++annotsIdx;
                             annotsUrl = getParameter(pename + "_annots" + annotsIdx + "_url");
                             annotsType = getParameter(pename + "_annots" + annotsIdx + "_type");
                        }
                        while ((annotsUrl == null) && (annotsType == null) && (annotsIdx == 1));
                    }

                    while ((noteUrl != null) || (noteText != null)) {
                        if (noteUrl != null) {
                            URL ivu = resolveUrl(noteUrl);
                            if (ivu != null) {
                                uiWVecA.addElement(ivu);
                                uiWVecA.addElement(new Integer(20));
                            }
                        }
                        else {
                            FISTdocSpecNote note = new FISTdocSpecNote();
                            note.setNote(noteText);
                            uiWVecA.addElement(new Integer(3));
                            uiWVecA.addElement(note);
                        }
                        do {
                             ++noteIdx;
                             noteUrl = getParameter(pename + "_note" + noteIdx + "_url");
                             noteText = getParameter(pename + "_note" + noteIdx + "_text");
                        }
                        while ((noteUrl == null) && (noteText == null) && (noteIdx == 1));
                    }

                    el.vec = uiWVecA;
                }

                if (docGroupName != null) {
                    el.group = docGroupName;
                }

                // The load request goes to the back of the queue, after the predoc commands and
                // resources.
                qeu.add(obya, el);

                // specs for this document
                URL udipi = null;
                if (obya instanceof URL) {
                    udipi = (URL) obya;
                }
                // Specs are posted right after their document so they run once it is loaded; a
                // reference needs a URL or uid to find it.
                if ((udipi != null) || (docId != null)) {
                    if (specUrl != null) {
                        URL specLocation = resolveUrl(specUrl);
                        if (specLocation != null) {
                            if (viewerDebugging) {
                                logMessage("QueueSpec: " + specLocation);
                            }
                            qeu.add(new unit4_consist_viewerD(docId, udipi),
                                       new unit4_consist_viewerS(specLocation,
                                                 parsePanelMask(specSubsets)));
                        }
                    }

                    if (viewSpec != null) {
                        FISTdocViewableSpec viewableSpec = FISTdocViewableSpecLoader.load(viewSpec);
                        if (viewableSpec != null) {
                            if (viewerDebugging) {
                                logMessage("QueueSpec: " + viewSpec);
                            }
                            qeu.add(new unit4_consist_viewerD(docId, udipi),
                                       viewableSpec);
                        }
                    }
                }
            }
            else if (i >= 2) {
                // no more documents: specs for all documents, then post-doc commands

                String md = getParameter("docs_specs_url");
                if (md != null) {
                    String sspecsu = getParameter("docs_specs_subsets");
                    URL ivs = resolveUrl(md);
                    if (ivs != null) {
                        qeu.add(new unit4_consist_viewerS(ivs, parsePanelMask(sspecsu)));
                    }
                }

                for (int k=0; k<100; ++k) {
                    String cmdName = "startup_postdoc_extcmd";
                    if (k>0) cmdName = cmdName + k;
                    String cmd = getParameter(cmdName);
                    if (cmd != null) {
                        executeQueueCommand(cmd, qeu, false);
                    }
                    else if (k >= 2) break;
                }

                // The queue's thread takes this name.
                qeu.setThreadName("unit4_consist_viewer applet");

                // Installed last, after every startup entry is posted.
                qeu.setRunnable((FISTqueueRunnable) this);

                String focus = getParameter("default_focus");
                if (focus != null) {
                    // default_focus is a handle from registerComponent, e.g. "display".
                    focusComponent(focus);
                }

                return;
            }
        }
    }


	
	//--------------------------------------------------------------------------
	
	protected static final int PANEL_MASK_VIEWS = 1;
	/**
	 * Panel bits 1, 2, 4, 8 and 16 built by parsePanelMask for spec subsets and change-flag
	 * queries.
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
		
		// Runs before the normal layout: a zero width or height makes the applet take its parent's
		// size when that is positive, e.g. a 0 by 0 applet in an 800 by 600 parent becomes 800 by
		// 600; super.layout then places uiPanel through layoutContainer.
		Dimension size = size();
		if (size != null) {
			
			if (viewerDebugging) {
				logMessage("layout: w="+size.width+", h="+size.height);
			}
			
			if (size.width == 0 || size.height == 0) {
				
				Component parent = getParent();
				if (parent != null) {
					
					Dimension getSize = parent.size();
					if (getSize != null) {
						if (getSize.width > 0 &&
							getSize.height > 0) {
							
							if (viewerDebugging) {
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
		// Panel names are found by substring ignoring case, e.g. "Annots,Bookmarks" gives 2 and 8,
		// mask 10; null or empty means all five panels, 31, and text naming none gives 0.
		int panelsMask = 0;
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
		
		controlPanelCollapsedState = (initiallyExpanded ? 0 : 1);
		
		// Records the panel state, 0 expanded or 1 collapsed, even without a button, then keeps
		// button, label and location from the last call when given null. A choice control gets all
		// items enabled, then Collapse disabled when collapsed, Restore when offerAjax is false,
		// and the Move item for the current location. The style is 4 without offerAjax, 5 when
		// collapsed, else 0 left, 1 top, 2 right or 3 bottom.
		if (button == null) {
			button = this.button;
		}
		else {
			this.button = button;
		}
		if (button == null) {
			return;
		}
		
		if (label == null) {	// retain residual value if not provided
			label = labelText;
		}
		else {
			labelText = label;
		}
		
		if (controlPanelLocation == null) {
			controlPanelLocation = this.controlPanelLocation;
		}
		else {
			this.controlPanelLocation = controlPanelLocation;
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
			choice.clearDisabledItems();
	
			if (initiallyExpanded == false) {
				choice.disableItem(0);
			}
			if (offerAjax == false) {
				choice.disableItem(1);
			}
			// direction
			choice.disableItem(3 + type);
		}
		
		if (offerAjax == false) {
			type = 4;
		}
		else if (initiallyExpanded == false) {
			type = 5;
		}
		button.setStyle(type);
	}
	
	//--------------------------------------------------------------------------
	//---	Determine the component reported by the viewer layout of the
	//		ui panel, if any
	
	private Component getActiveComponent() {
		
		// The stretched component of AwtFISTuiViewerLayout is what the callers treat as the
		// control panel; null when there is none.
		LayoutManager mgr = uiPanel.getLayout();
		if (mgr instanceof AwtFISTuiViewerLayout) {
			AwtFISTuiViewerLayout viewerLayout = (AwtFISTuiViewerLayout)mgr;
			Component active = viewerLayout.getStretchedComponent();
			if (active != null) {
				return active;
			}
		}
		
		return null;
	}
	
	//--------------------------------------------------------------------------
	//---	Construct and attach to the <uiPanel> an instance of an
	//		AwtFISTuiCollapsablePanel for hosting docs and/or annotations
	//		in the specified location
	
	private AwtFISTuiCollapsablePanel createSidePanel(
		String controlPanelLocation,
		String flags,
		boolean withDocs,
		boolean withAnnots,
		String toolsSpecParam,
		boolean initiallyExpanded) {
		
		// Builds the control panel for a location and adds it to uiPanel as
		// "<location>-nvstretch", where right is keyed "rightright" and unknown locations go left.
		// Top and bottom hold just the docs bean when there are docs and no tools; otherwise a
		// tabbed panel gets Docs and Annots tabs plus a tools bar. The docs list is registered as
		// "docslist", or unregistered without docs.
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
		
		// "all" allows both; otherwise words with "coll" or "exp" allow collapsing and "max"
		// maximizing, e.g. "max" alone gives a panel that only maximizes. No flags allow both.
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
			if (withDocs && toolsSpecParam == null) {
				
				AwtFISTuiEnclosure contents = new AwtFISTuiEnclosure(
					docs = new DocviewAwtFISTbean(
						docviewClient,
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
				tabPanel.addTab(docs = new DocviewAwtFISTbean(docviewClient, true), "Docs");
			}
			if (withAnnots) {
				tabPanel.addTab(new AnnotsListAwtFISTbean(), "Annots");
				// The tab panel is registered with the layout bean under Annots so the annotation
				// tools can show that tab.
				layoutBean.addPanel(tabPanel, "Annots");
			}
			
			if (toolsSpecParam != null) {
				populateBar(tabPanel.getExtraToolbar(), toolsSpecParam, false);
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
				tabPanel.addTab(docs = new DocviewAwtFISTbean(docviewClient), "Docs");
		
				String minParam = getParameter("thumbs_min_w");
				if (minParam != null) {
					try {
						docs.setZoomMode(Integer.parseInt(minParam));
					}
					catch (NumberFormatException e) {
					}
				}
				String maxParam = getParameter("thumbs_max_w");
				if (maxParam != null) {
					try {
						docs.setLayoutMode(Integer.parseInt(maxParam));
					}
					catch (NumberFormatException e) {
					}
				}
			}
			if (withAnnots) {
				tabPanel.addTab(new AnnotsListAwtFISTbean(), "Annots");
				layoutBean.addPanel(tabPanel, "Annots");
			}
			
			if (toolsSpecParam != null) {
				populateBar(tabPanel.getExtraToolbar(), toolsSpecParam, false);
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
			// A single value serves both sides: pref_thumb_w=80 alone gives 80 by 80,
			// pref_thumb_h=60 alone gives 60 by 60; non-positive or invalid values are ignored.
			String impWidth = getParameter("pref_thumb_w");
			String impHeight = getParameter("pref_thumb_h");
			if (impWidth != null || impHeight != null) {
				try {
					int widthInt = -1;
					int heightInt = -1;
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
						docs.scrollTo(widthInt, heightInt);
					}
				}
				catch (NumberFormatException e) {
				}
			}
		}
		
		registerComponent("docslist", docs != null ? docs.getList() : null);
		
		// Expanded only when asked; otherwise the panel keeps the state it was created with.
		if (initiallyExpanded) {
			collPanel.expandIfCollapsed();
		}
		
		// add the panel to the ui panel with "nvstretch" constraint
		
		uiPanel.add(location+"-nvstretch", collPanel);
		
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
		
		// The parameter is parsed first, then a stored preference for a persisted name replaces
		// it, so a persisted value wins over the page.
		boolean flag = parseFlag(getParameter(name), defaultOn);
		
		// override with user preference if persisted
		
		if (userPrefs != null && isPersisted(name)) {
			flag = userPrefs.getBoolean(name, flag);
		}
		
		return flag;
	}
	
	private String getStringParam(
		String name,
		String defaultValue) {
		
		// A persisted preference replaces the parameter or default in the same way as for flags.
		String value = getParameter(name);
		if (value == null) {
			value = defaultValue;
		}
		if (userPrefs != null && isPersisted(name)) {
			value = userPrefs.getString(name, value);
		}
		
		return value;
	}
	
	private boolean isPersisted(
		String name) {
		
		// A name persists when it appears in active_local_userprefs, e.g.
		// "cp_location,default_zoom" persists those two.
		if (activeUserPrefsParam != null) {
			return (activeUserPrefsParam.indexOf(name) >= 0);
		}
		
		return false;
	}
	
	private boolean parseFlag(
		String flag,
		boolean defaultOn) {
		
		// yes, true, on and no, false, off count in any case. Otherwise "jvm<version>" is true on
		// at least that version (versions below 1.2 are ignored) and "win95" is true on an OS name
		// with "95" after "win", each reversed by a leading '~'. Anything else, or null, gives
		// defaultOn. Example: "~jvm1.4" is true only below 1.4.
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
							if (LocalFISTenvironment.isVersionAtLeast(minVer)) {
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
						
						// Example: "Windows 95" has "win" at 0 and "95" at 8, so it counts.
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
		
		// A security exception gives null, which the callers treat as unknown.
		String property = null;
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
			
		// Places the window at relativeTo, or centred for a modal one without a point, then keeps
		// it inside the right and bottom screen edges and clamps at zero. Example: a 400 by 300
		// window at (900,700) on a 1024 by 768 screen moves to (624,468); without a point a
		// non-modal window goes to (150,100).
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
		
		// layoutDeferred true keeps annotation beans out of the layout bean one by one, as for the
		// ap_ui bar, which is registered as a whole.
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
		
		// Walks the spec one character at a time: "[name ...]" adds a bean, "{...}" opens a nested
		// bar that returns at its '}', "(n)" sets a vertical bar's minimum width, and letters set
		// flags for the next item or this bar's alignment. Returns the '}' or end position, or -1
		// for an unmatched bracket or parenthesis. Example: "[zoomin] [zoomout]{|[pan]}" adds
		// zoomin, zoomout after a separator, then a vertical sub-bar with pan.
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
				
				// A space puts a separator before the next item.
				rightsAlignment = true;
				break;	
				
			case 'H':

				if (horizontalBar != null) {
					horizontalBar.setReflow(true);
				}
				if (verticalBar != null) {
					verticalBar.setRelayoutPending(true);
				}
				break;
				
			case '^':
				
				newGroupHiddenLabel = true;
				break;
			
			case '_':
				
				if (horizontalBar != null) {
					horizontalBar.setExpandable(true);
				}
				break;
				
			case ';':
				
				toolbarBreak = true;
				break;
			
			case 'M':	// middle  | centered
			case 'C':	// center  |
				
				// In-group alignment 0, 10 or 20 is added to between-group alignment 0, 1 or 2
				// once the bar is parsed, e.g. "C" with "r" gives 12.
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
				// indexOf gives -1 when there is no closing parenthesis, which is less than pos.
				if (endPos < pos) {
					return -1;
				}
				String widthStr = spec.substring(pos+1, endPos);
				try {
					int width = Integer.parseInt(widthStr);
					if (verticalBar != null) {
						verticalBar.setMinWidth(width);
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
					
					// "[stamps]" adds up to ten stamps, stamp and stamp1 to stamp9: an image stamp
					// when _image_url loads a raster, else a text stamp when _text is given; only
					// the first stamp takes the pending separator.
					if ("stamps".equalsIgnoreCase(newTypeParam)) {
						
						boolean first = true;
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
								// The image is loaded as a document on this thread before the bean
								// is created.
								FISTraster img = loadRaster(imgUrl);
								if (img != null) {
									
									AnnotImageStampToolAwtFISTbean stampTool = 
										new AnnotImageStampToolAwtFISTbean();
									stampTool.setImagePath(label);
									stampTool.setImage(img);
									
									if (options != null) {
										stampTool.setPreserveAspect(options.indexOf("constrain") >= 0);
										stampTool.setLocked(options.indexOf("hilight") >= 0);
									}
									
									imgAnnotBean = stampTool;
								}
							}
							else if (text != null) {
								
								text = FISTtextUtils.unescape(text);
								AnnotTextStampToolAwtFISTbean stampTool =
									new AnnotTextStampToolAwtFISTbean(label, text);
									
								stampTool.setFilled(
									getFlagDefaultOff(param+"_text_editable"));
								
								String color = getParameter(param+"_color");
								if (color != null) {
									int textColor = 
										parseColor(color);
									stampTool.setFontSize(textColor);
								}
								color = getParameter(param+"_2ndcolor");
								if (color != null) {
									int fillOrBorderColor = 
										parseColor(color);
									stampTool.setOpacity(fillOrBorderColor);
								}
								
								String value = getParameter(param+"_font_face");
								if (value != null) {
									stampTool.setLabel(value);
								}
								value = getParameter(param+"_point_size");
								if (value != null) {
									try {
										stampTool.setWidth(Integer.parseInt(value));
									}
									catch (NumberFormatException e) {
									}
								}
								
								if (options != null) {
									stampTool.setRotatable(options.indexOf("fill") >= 0);
									stampTool.setHidden(options.indexOf("border") >= 0);
									stampTool.setLocked(options.indexOf("hilight") >= 0);
									
									if (options.indexOf("pixel_point_units=96") >= 0) {
										stampTool.setPage(96);
									}
									else if (options.indexOf("pixel_point_units=72") >= 0) {
										stampTool.setPage(72);
									}
								}
								
								imgAnnotBean = stampTool;
							}
							
							if (imgAnnotBean != null) {
								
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
								
								components.put(param, imgAnnotBean);
								
								// register the bean with the layout bean
								
								if (layoutDeferred == false) {
									layoutBean.addComponent(imgAnnotBean);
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
						
						// Example: "[annotrecttool /CTRL-R thick]" gives the name annotrecttool,
						// shortcut CTRL-R and options "thick".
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
								// Only tool beans can be reached by [tool_apply].
								components.put(name, bean);
							}
							
							// determine the integer value of the lookup key for the specified
							// shortcut name
							
							if (shortcut != null) {
								int keyInt = -1;
								// CTRL-A to CTRL-Z, either case, map to 1 to 26; other shortcut
								// forms are ignored.
								if (shortcut.startsWith("CTRL-")) {
									if (shortcut.length() == 6) {
										char ch = shortcut.charAt(5);
										if (ch >= 'A' && ch <= 'Z') {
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
										if (index >= 1 && index <= 12) {
											// function key codes start at 1008 for F1
											keyInt = 1007 + index;
										}
									}
									catch (NumberFormatException e) {
									}
								}
								if (keyInt >= 0) {
									
									IntObjFISThashtable map = intKeyMap;
									// The key map is created lazily on the first valid shortcut.
									// Without one, intKeyMap stays null.
									if (map == null) {
										map = new IntObjFISThashtable();
									}
									map.put(keyInt, bean);
									intKeyMap = map;
								}
							}
							
							// Options become the props name of annotation tools only.
							if (shortcutOptions != null &&
								bean instanceof BaseAnnotToolAwtFISTbean) {
									
								((BaseAnnotToolAwtFISTbean)bean).setPropsName(
									shortcutOptions);
							}
							
							addToToolbars(horizontalBar, verticalBar,
								rightsAlignment, newGroupHiddenLabel, 
									toolbarBreak,
										bean);
							
							if (layoutDeferred == false) {
								// Beans whose spec starts with "annot" or "saveannots", written in
								// lower case, join the layout bean so they hide with the
								// annotation tools; the layout bean itself is skipped.
								if (newTypeParam.startsWith("annot") ||
									newTypeParam.startsWith("saveannots")) {
									
									if (bean != layoutBean) {
										layoutBean.addComponent(bean);
									}
								}
							}
						}
					}
				}
				
				// Flags set before an item apply to that item only.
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
				
				// '-' makes a horizontal sub-bar and '|' a vertical one; anything else keeps the
				// parent's direction, and that character is then parsed as part of the group.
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
					
				// The nested call returns the position of its '}', which the pos++ below steps
				// past.
				pos = parseToolbarSpec(subHoriz, subVert, spec, pos+1,
					layoutDeferred);
				
				// Sub-bars are added even when the nested parse failed, and the failure is then
				// passed up as -1.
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
				
		// Alignment is applied once, after all items, using the last letters seen.
		if (horizontalBar != null) {
			horizontalBar.setAlignment(
				alignInGroup + alignBetweenGroup);
		}
		if (verticalBar != null) {
			verticalBar.setAlignment(
				alignInGroup + alignBetweenGroup);
		}
		
		return pos;
	}


  /**
   *  Add the given component to toolbar objects.
   *
   *@param horizToolbar Horizontal toolbar
   *@param vertToolbar Vertical toolbar
   *@param prefixSeparator True to prefix separator line before component
   *@param glueComponent True to treat as variable width glue component for
   * horiz toolbar (ignored if trailer or components is vertical toolbar)
   *@param trailer True for special case trailer component on horiz toolbar or
   * vertical header component
   *@param pieceUi Component to be added
   */
  private void addToToolbars(AwtFISTuiHorizToolbar horizToolbar,
                             AwtFISTuiVertToolbar vertToolbar,
                             boolean prefixSeparator, boolean glueComponent,
                             boolean trailer, Component pieceUi) {
    // Each non-null bar gets the component; a trailer or header slot is filled only once, and a
    // later trailer is not added at all.
    if (horizToolbar != null) {
      if (trailer) {
        if (horizToolbar.getTrailer() == null) {
          if (glueComponent) {
            horizToolbar.setFillTrailer(pieceUi);
          }
          else {
            horizToolbar.setTrailer(pieceUi);
          }
        }
      }
      else {
        if (glueComponent) {
          horizToolbar.addStretchable(pieceUi);
        }
        else if (prefixSeparator) {
          horizToolbar.addGapped(pieceUi);
        }
        else {
          horizToolbar.addWithPendingGap(pieceUi);
        }
      }
    }

    if (vertToolbar != null) {
      if (trailer) {
        if (vertToolbar.getHeaderComponent() == null) {
          vertToolbar.setHeaderComponent(pieceUi);
        }
      }
      else {
        if (glueComponent) {
          vertToolbar.addFiller(pieceUi);
        }
        else if (prefixSeparator) {
          vertToolbar.addGapped(pieceUi);
        }
        else {
          vertToolbar.addItem(pieceUi);
        }
      }
    }
  }

  /**
   *  Create one of the builtin ui components.
   *
   *@param builtinType Builtin type
   *@param vertToolbar True if vertical toolbar, false for horiz
   *@return New component if builtin type found and created successfully,
   * else null
   */
  private Component createComponent(String builtinType, boolean vertToolbar) {
    // Built-in names are tested first ignoring case, then the findBeanClass table, whose class
    // LocalFISTenvironment instantiates; any other name is tried as a spacer size, "w,h" or one
    // number for both, e.g. "8" gives an 8 by 8 canvas. Other names give null and nothing is
    // added.
    if ("help".equalsIgnoreCase(builtinType)) {
      HelpAwtFISTbean helpBean = new HelpAwtFISTbean();
      // help_url, or help.html by default, resolves against the document base.
      URL helpUrl = resolveUrl(helpFile);
      if (helpUrl != null) {
        helpBean.setHelpUrl(helpUrl.toExternalForm());
      }
      helpBean.setTargetFrame(helpTarget);
      return helpBean;
    }
    else if ("systeminfo".equalsIgnoreCase(builtinType)) {
      String[] tabEntries = {"<B>Build Version: </B>sybeVel",
                             "<B>Build Date: </B>2013/10/30"};
      if (vertToolbar) {
        return new VertSystemInfoAwtFISTbean(tabEntries, true, true, true, true,
                                             true);
      }
      else {
        return new HorizSystemInfoAwtFISTbean(tabEntries, true, true, true,
                                              true, true);
      }
    }
    else if ("pagemenu".equalsIgnoreCase(builtinType)) {
      return new PageMenuAwtFISTbean(getParameter("pagemenu_format"));
    }
    else if ("pagesupermenu".equalsIgnoreCase(builtinType)) {
      return new PageSuperMenuAwtFISTbean(getParameter("pagemenu_format"));
    }
    else if ("flyingmag".equalsIgnoreCase(builtinType)) {
      FlyingMagAwtFISTbean flyingMagBean = new FlyingMagAwtFISTbean();

      // Support "initial_placement" attribute.
      String flyingMagLayout = getParameter("flyingmag_initial_placement");
      if (flyingMagLayout != null) {
        // The placement is computed from the applet's size, or the parent's when the applet has
        // none yet.
        Dimension hostSize = size();
        if (hostSize != null) {
          if (hostSize.width == 0 || hostSize.height == 0) {
            // Fall back to the parent's size when this applet has none yet.
            Component parent = getParent();
            if (parent != null) {
              Dimension tempSize = parent.size();
              if (tempSize != null && tempSize.width > 0 && tempSize.height > 0) {
                hostSize = tempSize;
              }
            }
          }

          flyingMagBean.loadLayout(flyingMagLayout, hostSize.width, hostSize.height);
        }
      }

      // Support "initial_zoom" attribute.
      String flyingMagZoom = getParameter("flyingmag_initial_zoom");
      if (flyingMagZoom != null) {
        flyingMagBean.setZoomLevel(flyingMagZoom);
      }

      return flyingMagBean;
    }
    else if ("cplayout".equalsIgnoreCase(builtinType)) {
      // Layout choice tool for the control panel.
      String[] options = {"leftthumbs", "topthumbs", "rightthumbs",
                          "bottomthumbs", "onlythumbs", "nothumbs"};
      String cpName = getParameter("cp_name");
      if (cpName == null) {
        cpName = "Control Panel";
      }
      AwtFISTuiIcon choiceIcon = new AwtFISTuiIcon(options);
      AwtFISTuiChoiceTool layoutTool = new AwtFISTuiChoiceTool(choiceIcon,
                                                               cpName);
      layoutTool.withText(cpName + " Layout");
      layoutTool.addItem("Collapse " + cpName);
      layoutTool.addItem("Expand " + cpName);
      layoutTool.addSeparator();
      layoutTool.addItem("Move " + cpName + " to Left");
      layoutTool.addItem("Move " + cpName + " to Top");
      layoutTool.addItem("Move " + cpName + " to Right");
      layoutTool.addItem("Move " + cpName + " to Bottom");

      // Setup initial state for layout.
      configureButton(layoutTool, cpName, getStringParam("cp_location", "left"),
                      !getFlagDefaultOff("cp_collapsed"), true);

      return layoutTool;
    }
    else if ("print".equalsIgnoreCase(builtinType)) {
      return createPrintBean();
    }
    else if ("selectimage".equalsIgnoreCase(builtinType)) {
      SelectImageAwtFISTbean selectImageBean = new SelectImageAwtFISTbean();

      // Default is true unless flag specified.
      selectImageBean.setUseEngine(getFlagDefaultOn("shared_display_engine"));

      // Check for custom mode.
      selectImageBean.setCopyOnSelect(getFlagDefaultOff("selectimage_current_zoom"));

      return selectImageBean;
    }
    else if ("selecttext".equalsIgnoreCase(builtinType)) {
      return new SelectTextAwtFISTbean(getFlagDefaultOff("selecttext_rect_mode"));
    }
    else if ("save".equalsIgnoreCase(builtinType)) {
      return new SaveAwtFISTbean(this);
    }
    else if ("savefiletiff".equalsIgnoreCase(builtinType)) {
      return createSaveExportFileBean(new String[] {"TIFF"}, null);
    }
    else if ("savefilepng".equalsIgnoreCase(builtinType)) {
      return createSaveExportFileBean(new String[] {"PNG"}, null);
    }
    else if ("savefilechoice".equalsIgnoreCase(builtinType)) {
      String[] defaultTypes = new String[] {"TIFF", "PNG", "BMP", "Text"};
      // savefilechoice_types keeps the listed types in the order they appear, e.g. "png tiff"
      // gives PNG then TIFF and drops BMP and Text.
      String userTypes = getParameter("savefilechoice_types");
      if (userTypes != null) {
        userTypes = userTypes.toLowerCase();
        // Keep the listed types, ordered by where they appear in the parameter.
        IntObjFISThashtable allowedTypes = new IntObjFISThashtable();
        for (int i = 0; i < defaultTypes.length; i++) {
          int offset = userTypes.indexOf(defaultTypes[i].toLowerCase());
          if (offset >= 0) {
            allowedTypes.put(offset, defaultTypes[i]);
          }
        }

        int[] sortedKeys = allowedTypes.keys();
        if (sortedKeys != null) {
          FISTsysUtils.sort(sortedKeys);
          String[] permittedTypes = new String[sortedKeys.length];
          for (int i = 0; i < permittedTypes.length; i++) {
            permittedTypes[i] = (String) allowedTypes.get(sortedKeys[i]);
          }
          defaultTypes = permittedTypes;
        }

        allowedTypes.clear();
      }

      return createSaveExportFileBean(defaultTypes, getParameter("savefilechoice_default_type"));
    }
    else if ("findtext".equalsIgnoreCase(builtinType)) {
      FindTextAwtFISTbean findTextBean = new FindTextAwtFISTbean();

      // Support initial value for search text.
      String defaultSearchText = getStringParam("findtext_text",
                                                (String) null);
      if (defaultSearchText != null) {
        findTextBean.setSearchText(defaultSearchText);
      }

      // Support initial search scope.
      String optionText = getParameter("findtext_where");
      if (optionText != null) {
        if (optionText.equalsIgnoreCase("current doc")) {
          findTextBean.setScope(0);
        }
        else if (optionText.equalsIgnoreCase("all docs")) {
          findTextBean.setScope(1);
        }
        else if (optionText.equalsIgnoreCase("selected pages")) {
          findTextBean.setScope(2);
        }
        else if (optionText.equalsIgnoreCase("bookmarked pages")) {
          findTextBean.setScope(3);
        }
      }

      // Support initial search what type.
      optionText = getParameter("findtext_what");
      if (optionText != null) {
        if (optionText.equalsIgnoreCase("any words")) {
          findTextBean.setWordMode(0);
        }
        else if (optionText.equalsIgnoreCase("all words")) {
          findTextBean.setWordMode(1);
        }
        else if (optionText.equalsIgnoreCase("exact phrase")) {
          findTextBean.setWordMode(2);
        }
      }

      // Supports initial selection of "match case" check box.
      if (getFlagDefaultOff("findtext_match_case")) {
        findTextBean.setMatchCase(true);
      }

      // Support "match whole words" flag.
      if (getFlagDefaultOff("findtext_match_whole_words")) {
        findTextBean.setMatchWholeWords(true);
      }

      // Support "search page properties" flag.
      if (getFlagDefaultOff("findtext_search_page_props")) {
        findTextBean.setSearchProperties(true);
      }

      // Support "bookmark the pages containing search string" flag.
      if (getFlagDefaultOff("findtext_bookmark_found_pages")) {
        findTextBean.setBookmarkFound(true);
      }

      // Support "replace existing bookmarks" flag.
      if (getFlagDefaultOff("findtext_replace_existing_bookmarks")) {
        findTextBean.setReplaceExisting(true);
      }

      // Setup for additional calls on this bean.
      this.findTextBean = findTextBean;

      return findTextBean;
    }
    else if ("flyingmarkers".equalsIgnoreCase(builtinType)) {
      FlyingMarkersAwtFISTbean markersBean = new FlyingMarkersAwtFISTbean();

      // Support "initial_placement" attribute.
      String markersLayout = getParameter("flyingmarkers_initial_placement");
      if (markersLayout != null) {
        Dimension hostSize = size();
        if (hostSize != null) {
          if (hostSize.width == 0 || hostSize.height == 0) {
            // Fall back to the parent's size when this applet has none yet.
            Component parent = getParent();
            if (parent != null) {
              Dimension tempSize = parent.size();
              if (tempSize != null && tempSize.width > 0 && tempSize.height > 0) {
                hostSize = tempSize;
              }
            }
          }

          markersBean.loadLayout(markersLayout, hostSize.width, hostSize.height);
        }
      }

      // Support window title attribute.
      String useText = getParameter("flyingmarkers_window_title");
      if (useText != null) {
        markersBean.setButtonLabel(useText);
      }

      // Support "auto popup" flag.
      if (getFlagDefaultOff("flyingmarkers_auto_popup")) {
        markersBean.setAutoOpen(true);
      }

      // Support "monospaced font" flag.
      if (getFlagDefaultOff("flyingmarkers_monospaced")) {
        markersBean.setMonospaced(true);
      }

      // Support "marker format" text.
      useText = getParameter("flyingmarkers_marker_format");
      if (useText != null) {
        markersBean.setFilterText(useText);
      }

      // Support passthrough for shared fonts.
      if (sharedFonts != null) {
        markersBean.setFonts(sharedFonts);
      }

      // Support passthrough for export support.
      useText = getParameter("export_directory");
      if (useText != null) {
        markersBean.setExportFile(useText);
      }
      useText = getParameter("export_filename");
      if (useText != null) {
        markersBean.setTitle(useText);
      }

      return markersBean;
    }
    else if ("annotnewnoteicon".equalsIgnoreCase(builtinType)) {
      AnnotNewNoteIconAwtFISTbean noteIconButton = new AnnotNewNoteIconAwtFISTbean();

      if (getFlagDefaultOff("noteicon_single_mode")) {
        noteIconButton.setReuseExisting(true);
      }
      if (getFlagDefaultOff("noteicon_deletewhenempty")) {
        noteIconButton.setOpened(true);
      }

      // Support "addbefore" text.
      String annotMarkup = getParameter("noteicon_addbefore");
      if (annotMarkup != null) {
        noteIconButton.setNoteIcon(FISTtextUtils.unescape(annotMarkup));
      }

      // Support "addafter" text.
      annotMarkup = getParameter("noteicon_addafter");
      if (annotMarkup != null) {
        noteIconButton.setNoteText(FISTtextUtils.unescape(annotMarkup));
      }

      return noteIconButton;
    }
    else if ("saveannotsmodca".equalsIgnoreCase(builtinType)) {
      return new SaveAnnotsAwtFISTbean("MODCA", this);
    }
    else if ("saveallmodca".equalsIgnoreCase(builtinType)) {
      return new SaveAllAwtFISTbean("MODCA", this, this);
    }
    else if ("annotlayout".equalsIgnoreCase(builtinType)) {
      // The shared layout bean itself is returned, which parseToolbarSpec then keeps from adding
      // to itself.
      return layoutBean;
    }
    else if ("savenotes".equalsIgnoreCase(builtinType)) {
      return new SaveNotesAwtFISTbean(this);
    }
    else if ("language".equalsIgnoreCase(builtinType)) {
      LanguageAwtFISTbean languageBean = new LanguageAwtFISTbean();

      // Pass the panel's language through.
      if (uiPanel != null) {
        languageBean.setLanguage(uiPanel.getLanguage());
      }

      return languageBean;
    }

    // Check for special case to instantiate specific class.
    String beanName = findBeanClass(builtinType);
    if (beanName != null) {
      Object beanObject = LocalFISTenvironment.instantiate(beanName);
      if (beanObject != null && beanObject instanceof Component) {
        return (Component) beanObject;
      }
    }
    else {
      // Support for a spacer of the given size.
      int width = -1;
      int height = -1;
      try {
        // Check for comma (i.e., width,height).
        int commaOff = builtinType.indexOf(',');
        if (commaOff >= 0) {
          width = Integer.parseInt(builtinType.substring(0, commaOff));
          height = Integer.parseInt(builtinType.substring(commaOff + 1));
        }
        else {
          width = Integer.parseInt(builtinType);
          height = width;
        }
      }
      catch (NumberFormatException nfe) {
      }
      if (width >= 0 && height >= 0 && (width > 0 || height > 0)) {
        AwtFISTuiCanvas filler = new AwtFISTuiCanvas();
        filler.setPrefSize(width, height);
        filler.setHighlighted(true);
        return filler;
      }
    }

    return null;
  }

  /**
   *  Creates and configures the print bean.
   *
   *@return The printBean value
   */
  private PrintAwtFISTbean createPrintBean() {
    PrintAwtFISTbean printBean = new PrintAwtFISTbean();

    // Check for special icon.
    AwtFISTuiIcon useIcon = createIcon("printtool_icon", 24, 24);
    if (useIcon != null) {
      printBean.setIcon(useIcon);
    }

    // Support "print_dialog_style" parameter.
    int printStyle = -1;
    // A negative or invalid print_dialog_style leaves the bean's default.
    String optionText = getParameter("print_dialog_style");
    if (optionText != null) {
      try {
        printStyle = Integer.parseInt(optionText);
      }
      catch (NumberFormatException nfe) {
      }
    }
    if (printStyle >= 0) {
      printBean.setLayoutMode(printStyle);
    }
    // Support compact style.
    optionText = getParameter("print_dialog_bias");
    if (optionText != null) {
      optionText = optionText.toLowerCase();
      if (optionText.indexOf("vertical") >= 0) {
        printBean.setCompactLayout(true);
      }
    }

    // Support "print_default" parameter.
    optionText = getParameter("print_default");
    // print_default is tested for current, all, selected and bookmarked in that order, giving 0 to
    // 3.
    if (optionText != null) {
      optionText = optionText.toLowerCase();
      if (optionText.indexOf("current") >= 0) {
        printBean.setPrintSource(0);
      }
      else if (optionText.indexOf("all") >= 0) {
        printBean.setPrintSource(1);
      }
      else if (optionText.indexOf("selected") >= 0) {
        printBean.setPrintSource(2);
      }
      else if (optionText.indexOf("bookmarked") >= 0) {
        printBean.setPrintSource(3);
      }
    }

    // Support "print_support_display" flag.
    if (getFlagDefaultOff("print_support_display")) {
      printBean.setCurrentDisplay(true);
    }

    // Support "print_notes" parameter.
    optionText = getParameter("print_notes");
    if (optionText != null && optionText.equalsIgnoreCase("do_not_support")) {
      printBean.setDocumentNotes(false);
    }

    if (!getFlagDefaultOn("headers_footers_editable")) {
      printBean.setHeadersFooters(false);
    }

    // Support "max_copies" parameter.
    String maxCopies = getParameter("max_copies");
    if (maxCopies != null) {
      try {
        printBean.setPaperFormat(Integer.parseInt(maxCopies));
      }
      catch (NumberFormatException nfe) {
      }
    }

    // Support "no_system_print_dialogs" flag.
    if (getFlagDefaultOff("no_system_print_dialogs")) {
      printBean.setCollate(true);
    }

    // Default is true unless flag specified.
    printBean.setUseEngine(getFlagDefaultOn("shared_display_engine"));

    return printBean;
  }

  /**
   *  Create save export to file bean and initialize it properly.
   *
   *@param defaultTypes Types to use if custom types not found
   *@param defaultType The default type
   *@return The bean
   */
  private Component createSaveExportFileBean(String[] defaultTypes,
                                             String defaultType) {
    // Create new save bean with correct file types.
    SaveExportFileAwtFISTbean exportBean = new SaveExportFileAwtFISTbean(defaultTypes);

    // Support save to downloads directory.
    if (getFlagDefaultOff("savefile_support_downloads")) {
      exportBean.setDownloadEnabled(true);
    }
    if (getFlagDefaultOff("savefile_default_downloads")) {
      exportBean.setExporting(true);
    }

    // Support initial directory.
    String useText = getParameter("savefile_directory");
    if (useText != null) {
      exportBean.setTargetDir(useText);
    }

    // Support default filename.
    useText = getParameter("savefile_filename");
    if (useText != null) {
      exportBean.setDefaultFileName(useText);
    }

    // Support downloads filename.
    useText = getParameter("savefile_downloads_filename");
    if (useText != null) {
      exportBean.setDefaultDir(useText);
    }

    // Support custom drive range.
    String rangeFrom = getParameter("savefile_driverange_from");
    String rangeTo = getParameter("savefile_driverange_to");
    // Only the first character of each drive range parameter is used.
    if (rangeFrom != null && rangeTo != null) {
      exportBean.setDriveRange(rangeFrom.charAt(0), rangeTo.charAt(0));
    }

    // Support stripping styles from text exports.
    if (getFlagDefaultOff("savefile_destyle_text_exports")) {
      exportBean.setCleanText(true);
    }

    exportBean.setWithDisplay(getFlagDefaultOn("shared_display_engine"));

    // Support annotation handling mode.
    useText = getParameter("savefile_annotations");
    // savefile_annotations: include gives 1, burn 2, do_not_support -1, otherwise 0.
    int annotMode = 0;
    if (useText != null) {
      if (useText.equalsIgnoreCase("include")) {
        annotMode = 1;
      }
      else if (useText.equalsIgnoreCase("burn")) {
        annotMode = 2;
      }
      else if (useText.equalsIgnoreCase("do_not_support")) {
        annotMode = -1;
      }
    }
    exportBean.setAnnotMode(annotMode);

    // Set the initially selected export type.
    if (defaultType != null) {
      exportBean.setExportType(defaultType);
    }

    return exportBean;
  }


	// Maps a bean keyword (case-insensitive) to its bean class name.
	private String findBeanClass(String beanName) {
		// The two arrays are parallel: the class at the index of the matched keyword is returned,
		// so entries must be added to both at the same position.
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
		for(int i = 0; i < beanNames.length; i++) {
			if(beanNames[i].equalsIgnoreCase(beanName)) {
				return beanClasses[i];
			}
		}
		return null;
	}

	// Loads the document at the given location and returns the first image raster found in it.
	private FISTraster loadRaster(String paramName) {
		// Used for image stamps: the document is loaded synchronously without status or config,
		// and the first image part with a raster wins; null when the URL does not resolve, the
		// load fails or there is no image.
		URL url = resolveUrl(paramName);
		if(url != null) {
			FISTdoc tempDoc = FISTdocLoadUtils.loadDoc(url, null, null);
			if(tempDoc != null) {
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
		return null;
	}

	private AwtFISTuiIcon createIcon(String paramName, int width, int height) {
		// The parameter holds the icon URL; <param>_w and _h override the size, which is set only
		// when both are positive, e.g. logo1_w=40 gives 40 by 24. A missing parameter gives null.
		URL url = resolveUrl(getParameter(paramName));
		if(url != null) {
			AwtFISTuiIcon icon = new AwtFISTuiIcon(Toolkit.getDefaultToolkit().getImage(url));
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
		// Example: "BottomRight" gives 9; an unknown word gives 0. The value must not be null.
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
		return 0;
	}

	// Accepts a color name, "#rrggbb" or a decimal value; defaults to white.
	private int parseColor(String paramValue) {
		// Example: "#FF8000" gives 0xFF8000, "255" gives 255 (blue) and an unknown word or null
		// gives white.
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
				if(paramValue.charAt(0) == '#')
					cursor = Integer.parseInt(paramValue.substring(1), 16);
				else
					cursor = Integer.parseInt(paramValue);
			} catch(NumberFormatException e) {
				cursor = 0xFFFFFF;
			}
			return cursor;
		} else {
			return 0xFFFFFF;
		}
	}

	private String translate(String text) {
		// Falls back to the original text when there is no language or no translation.
		if(uiPanel != null) {
			FISTlanguage tempLanguage = uiPanel.getLanguage();
			if(tempLanguage != null) {
				String str2 = tempLanguage.translate(text);
				if(str2 != null) {
				    return str2;
				}
			}
		}
		return text;
	}

	private URL resolveUrl(String paramValue) {
		// Relative values resolve against the page's document base through FISTnetUtils.
		if(paramValue == null) {
			return null;
		} else {
			return FISTnetUtils.resolveUrl(getDocumentBase(), paramValue);
		}
	}

	private void logMessage(String message) {
		String prefix = "VIEWER ";
		// One Date is taken so the date and time parts share the same instant. The date is added
		// only with debugDatestamp; the time is added only with debugTimestamp. With both set,
		// the line reads "VIEWER <date> <time> <message>".
		if(debugDatestamp || debugTimestamp) {
			Date date = new Date();
			if(debugDatestamp) {
				prefix = new StringBuffer().append(prefix)
					.append(FISTdateUtils.formatDate(date, "yyyymmdd"))
					.append(' ')
					.toString();
			}
			if(debugTimestamp) {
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
		// attrCache and components are created once here and only cleared in stop, so a restart
		// fills them again; the collapsed state starts at -1 for not yet set and lastNumFilesSaved
		// at -1 until a save command runs.
		helpTarget = "_new";
		language = null;
		zoomBackTool = null;
		attrCache = new Hashtable();
		components = new Hashtable();
		intKeyMap = null;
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
	
	//--------------------------------------------------------------------------

}
