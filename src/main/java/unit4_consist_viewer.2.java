import sybeVel.FISTcombo;
import sybeVel.FISText;
import sybeVel.FISTmemoryPolicy;
import sybeVel.FISTprogress;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTtextUtils;
import sybeVel.FISTuserPrefs;
import sybeVel.LocalFISTenvironment;
import sybeVel.StdCharFISTreader;
import sybeVel.StdFISTfileCache;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.FISTclientToolAnnotProcessor;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.CompoundFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocViewPlacement;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecLoader;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocSpecUtils;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.FISTuiProgressPanel;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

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
  AwtFISTuiImageAccessor
{
  private FISTdoc currentDoc;
  // TARGET OF THE DOCUMENT BEING LOADED, SEE setLoadContext.
  private FISTdocGroup docGroup;
  private FISTdoc afterDoc;
  private FISTdoc beforeDoc;
  private int docIndex;
  private DocviewFISTclient docviewClient2;
  private URL baseUrl;
  private boolean debugMode;
  private boolean optionEnabled;
  private boolean viewerDebugging;
  private FISTuserPrefs userPrefs;
  private String paramName;
  private Hashtable lookupTable;
  private Hashtable paramTable;
  private AwtFISTuiList docList;
  private String statusText;
  private Hashtable docTable;
  private ZoomBackFISTclientTool zoomBackTool;
  private ProgressFISTscreenGroup progressGroup;
  private DocviewFISTclient docviewClient;
  private SharedFISTfonts sharedFonts;
  private Frame frame;
  private boolean stateFlag;
  private boolean isVisible;
  private boolean cacheInitialized;
  private boolean autoCacheResources;

  // ///////////////////////////////
  // SUPPORT for CALL QUEUE.
  // ///////////////////////////////
  public void runOn(FISTqueue queue) {
    if (viewerDebugging && debugMode) logMessage("RUN QUEUE START");
    // The flag is an instance field, so the file cache is installed at most once per applet, not
    // once per run.
    if (autoCacheResources && !cacheInitialized) {
      cacheInitialized = true;
      LocalFISTenvironment.setFileCache2(new StdFISTfileCache("unit4_consist_viewer"));
    }
    // PREVENT SECURITY EXCEPTION FOR LOADING FILES FROM URLS.
    String vendor = System.getProperty("java.vendor");
    // Asks the browser JVM for network permission before any URL load. A failure is only printed,
    // and loading still goes ahead.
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
    FISTmemoryPolicy memoryPolicy = null;
    //
    DocviewFISTclient docview = docviewClient; // necessary in case new docview applied.
    SharedFISTfonts fonts = sharedFonts;
    // Runs until the queue is drained or no docview client is set. Each pass takes one item and
    // the info stored with it.
    while (queue != null && docview != null) {
      Object item;
      Object info;
      // SYNCHRONIZE EVENT HANDLING...
      synchronized (queue) {
        // Cleared for every item under the queue lock. It is set again only when the item is a URL
        // whose info is null or a unit4_consist_viewerL.
        baseUrl = null;
        item = queue.poll();
        if (item == null)
          break;
        info = queue.get();
        //
        if (item instanceof URL && (info == null || info instanceof unit4_consist_viewerL)) {
          baseUrl = (URL) item;
        }
      }
      // Created and locked once per run, on the first item, and shared by every load that follows.
      if (memoryPolicy == null) {
        memoryPolicy = new FISTmemoryPolicy().lock();
      }
      boolean needsResourceLoad;
      boolean resourceFlag;
      boolean tryAgain = false;
      // Runs once per item unless a retry is needed. Each "continue" rebuilds all per-attempt
      // state, and the "break" at the end leaves after a single pass.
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
        // Cleared before every attempt. If it is set during the load, a successful load is not
        // inserted again, and a failed one is regrouped.
        currentDoc = null; // regrouped if the load fails.
        if (item instanceof URL || (item instanceof String && info instanceof unit4_consist_viewerL)) {
          if (info instanceof unit4_consist_viewerL) {
            unit4_consist_viewerL docloadudata = (unit4_consist_viewerL) info;
            FISTdocLoadConfig config = docloadudata.config;
            extparams = docloadudata.extparams;
            Vector vec = docloadudata.vec;
            group = getDocGroup(docloadudata.group, true);
            index = docloadudata.index;
            FISTdoc relDoc = null;
            if (docloadudata.d != null)
              relDoc = findDoc(docview, docloadudata.d);
            if (relDoc != null) {
              if (docloadudata.before)
                before = relDoc;
              else
                after = relDoc;
            }
            loadStatus = createLoadStatus(docview, false, tryAgain);
            if (config != null)
              name = config.getCache();

            if (item instanceof URL)
              url = (URL) item;
            else
            if (item instanceof String)
              bytes = getBytes((String) item);
            // LOAD EXTRA DOCS IF ANY.
            if (vec != null) {
              CompoundFISTdoc compound = new CompoundFISTdoc();
              if (config != null) {
                String s = config.getCookies();
                if (s != null)
                  compound.setTitle(s);
              }
              if (name != null)
                compound.setName(name);
              boolean error = false;
              long startTime = 0;
              if (viewerDebugging) {
                logMessage("LoadDoc: " + url);
                startTime = System.currentTimeMillis();
              }
              // LOAD MAIN DOCUMENT.
              FISTdoc mdoc = null;
              if (url != null)
                mdoc = FISTdocLoadUtils.loadDoc(url, loadStatus, memoryPolicy, fonts);
              else
              if (bytes != null)
                mdoc = FISTdocLoadUtils.loadDoc(bytes, 0, bytes.length, loadStatus, memoryPolicy, fonts);
              // Element 0 of vec must be a Boolean flag for the main document. After it, elements
              // come in pairs: a URL or Integer code, then its argument. An unpaired trailing
              // element makes elementAt throw.
              if (mdoc != null)
                compound.addDoc(mdoc,((Boolean) vec.elementAt(0)).booleanValue());
              else
                error = true;
              //
              for (int i = 1; error == false && i < vec.size(); i++) {
                int dloc;
                Object obj;
                Object next;
                obj = vec.elementAt(i);
                if (obj instanceof URL) {
                  next = vec.elementAt(++i);
                  // Code 10 loads annotation groups and code 20 loads a note from the URL. Codes 1
                  // and 2 add a plain document, with 2 passing true. Any other argument is only
                  // used if it is a placement.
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
                    if (viewerDebugging) logMessage("LoadDoc(extra): " + (URL) obj);
                    FISTdoc doc0 = FISTdocLoadUtils.loadDoc((URL) obj, loadStatus, memoryPolicy, fonts);
                    dloc = 0;
                    if (next instanceof Integer)
                      dloc = ((Integer) next).intValue();
                    switch (dloc) {
                      case 1:
                      case 2:
                        if (doc0 != null)
                          compound.addDoc(doc0,(dloc == 2));
                        else
                          error = true;
                        break;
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
                  next = vec.elementAt(++i);
                  // Integer pairs: 1 adds a repeat, 3 adds a note given inline, 2 adds a URL slot
                  // (argument 1) or an empty group (any other Integer). Unknown codes are skipped
                  // with their argument.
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
              compound.rebuildViews(true);
              if (startTime != 0)
                logMessage("time elapsed: " + ((System.currentTimeMillis() - startTime) / 1000.0) + " secs.");
              if (error) {
                compound.discard();
              }
              else {
                doc = compound;
              }
            }
            else {
              long startTime = 0;
              if (viewerDebugging) {
                logMessage("LoadDoc: " + url);
                startTime = System.currentTimeMillis();
              }
              // Only single-document URL loads get the visibility config and the insert target.
              // The compound path and the bytes path load without them.
              if (url != null) {
                config = prepareConfig(config);
                setLoadContext(loadStatus, docview, index, before, after, group);
                doc = FISTdocLoadUtils.loadDoc(url, loadStatus, config, memoryPolicy, fonts);
                if (startTime != 0)
                  logMessage("time elapsed: " + ((System.currentTimeMillis() - startTime) / 1000.0) + " secs.");
              }
              else
              if (bytes != null) {
                doc = FISTdocLoadUtils.loadDoc(bytes, 0, bytes.length, loadStatus, config,memoryPolicy, fonts);
              }
            } // if (vec != null)
          } // if (info instanceof unit4_consist_viewerL)
          else
          if (info instanceof FISTcombo) {
            FISTcombo combo = (FISTcombo) info;
            Object val1 = combo.getFirst();
            Object val2 = combo.getSecond();
            // The item is always a URL here, because a String item only reaches this block with
            // unit4_consist_viewerL info. When the first value is not a String, nothing is loaded
            // and loadStatus stays null, so no failure is reported.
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
              FISTdocLoadConfig config = new FISTdocLoadConfig().setCookies((String) val1);
              // Resource loads skip the insert target and the stream config, because they are
              // added through addDocFlagged rather than placed in a group.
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
          unit4_consist_viewerD docref = (unit4_consist_viewerD) item;
          if (info instanceof Integer) {
            // Codes 1, 5 and 10 select, refresh or regroup an already loaded document. Selection
            // tries the uid first, then the URL. These actions never set doc, so nothing below
            // runs for them.
            switch (((Integer) info).intValue()) {
              case 1:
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
            unit4_consist_viewerS spec = (unit4_consist_viewerS) info;
            if (spec.url != null) {
              try {
                FISTdocSpec[] docspecs = FISTdocSpecLoader.parseDocSpecs(new StdCharFISTreader(spec.url.openStream()).enableUtf8());
                if (docspecs != null) {
                  doc = findDoc(docview, docref);
                  if (doc != null) {
                    // A single spec is applied without matching. With several, only the one
                    // matching the document is used. If none matches, doc is cleared so that
                    // nothing is applied.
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
                    if (docspec == null)
                      doc = null;
                  }
                }
              }
              catch (IOException ex) {
              }
            }
            // Stored even when the spec URL is null or reading failed, in which case docspec stays
            // null and is not applied.
            docSpecStates = spec.states;
          }
          else
          if (info instanceof FISTdocViewableSpec) {
            doc = findDoc(docview, docref);
            if (doc != null)
              dspec = (FISTdocViewableSpec) info;
          }
        }
        else
        if (item instanceof unit4_consist_viewerS) {
          unit4_consist_viewerS spec = (unit4_consist_viewerS) item;
          if (spec.url != null) {
            try {
              FISTdocSpec[] docspecs = FISTdocSpecLoader.parseDocSpecs(new StdCharFISTreader(spec.url.openStream()).enableUtf8());
              if (docspecs != null) {
                // Each spec is matched to a loaded document, by version name first and then by
                // base URL. Specs with no match are ignored.
                for (int i = 0; i < docspecs.length; i++) {
                  FISTdoc mdoc = null;
                  String version = docspecs[i].getVersion();
                  if (version != null)
                    mdoc = docview.findDocByName(version);
                  if (mdoc == null) {
                    URL docUrl = docspecs[i].getBaseUrl();
                    if (docUrl != null)
                      mdoc = docview.findDocByUrl(docUrl);
                  }
                  if (mdoc != null) {
                    FISTdocSpecUtils.processAnnots(docspecs[i],new FISTclientToolAnnotProcessor());
                    docview.applySpecAt(mdoc, docspecs[i], spec.states);
                  }
                }
              }
            }
            catch (IOException ex) {
            }
          }
        }
        else
        if (item instanceof String) {
          processCommand((String) item);
        }
        else
        if (item instanceof FISTdoc && info instanceof Integer) {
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
        if (doc != null) {
          // Precedence for a loaded doc: a doc spec, then a viewable spec, then a resource add,
          // then normal placement.
          if (docspec != null) {
            FISTdocSpecUtils.processAnnots(docspec, new FISTclientToolAnnotProcessor());
            docview.applySpecAt(doc,docspec, docSpecStates);
          }
          else
          if (dspec != null) {
            docview.applyViewableSpec(doc, dspec);
          }
          else
          if (needsResourceLoad) {
            docview.addDocFlagged(doc, resourceFlag);
          }
          else {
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
          int status = loadStatus.getStatusCode();
          String statusMsg = loadStatus.getContentType();
          String[] errMessages = loadStatus.getIoErrors();
          boolean needSingleBuffer = loadStatus.isNeedsSingleBuffer();
          boolean outOfMemory = loadStatus.isOutOfMemory();
          if (currentDoc != null) {
            docview.regroupDoc(currentDoc);
            currentDoc = null;
          }
          // A load that needs a single buffer is retried exactly once, with tryAgain passed to the
          // new load status. A second such failure falls through to the reporting below.
          if (needSingleBuffer && !tryAgain) {
            tryAgain = true;
            continue;
          }
          else
          if (url != null || errMessages != null || outOfMemory) {
            String eventName = needsResourceLoad ? "resloadfail" : "docloadfail";
            // Flag names follow the event, for example "docloadfaildialog" and
            // "docloadfaildialog_tryagain".
            if (getFlagDefaultOn(eventName + "dialog")) {
              boolean tryAgainOption = getFlagDefaultOn(eventName + "dialog_tryagain");
              boolean results = true;
              // Retrying after running out of memory with no I/O errors is not offered.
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
                list.addLine("Doc URL: " + url);
              boolean showErrMessages = errMessages != null;
              if (status >= 0) {
                if (statusMsg != null) {
                  list.addLine(status + ": " + statusMsg);
                  if (status != 200) // ONLY A 200 RESPONSE STILL SHOWS THE I/O ERRORS.
                    showErrMessages = false;
                }
                else
                  list.addLine(status + "");
              }
              else
              if (statusMsg != null)
                list.addLine(statusMsg);
              int bytesRead = loadStatus.getBytesRead();
              // A negative count means no byte total is shown.
              if (bytesRead >= 0) {
                list.addLine(bytesRead + " bytes read.");
              }
              if (showErrMessages) {
                for (int i = 0; i < errMessages.length; i++) {
                  list.addLine(errMessages[i]);
                }
              }
              if (outOfMemory) {
                list.addLine("OUT OF MEMORY");
              }
              int dialogResult = dialog.showModal(this, true);
              // Choosing "Try Again" restarts the whole attempt with new load state. This can
              // repeat for as long as the user keeps choosing it.
              if (dialogResult == 1) {
                continue;
              }
            }
            boolean executeNow = getFlagDefaultOff(eventName + "_extcmd_immed")
                || getFlagDefaultOff(eventName + "_extcmds_immed");
            // CHECK FOR EVENT HANDLERS.
            for (int i = 0; i < 100; i++) {
              String extcmdname = eventName + "_extcmd";
              if (i > 0)
                extcmdname = extcmdname + ("" + i);
              String template = getParameter(extcmdname);
              if (template != null) {
                Hashtable keywords = new Hashtable();
                if (name != null)
                  keywords.put("DOCUID", name);
                if (url != null)
                  keywords.put("DOCURL", url.toString());
                if (status >= 0)
                  keywords.put("RESPONSECODE", status + "");
                if (statusMsg != null)
                  keywords.put("RESPONSEMESSAGE", statusMsg + "");
                String bufferContent = loadStatus.getBufferText();
                if (bufferContent != null)
                  keywords.put("RESPONSECONTENT", bufferContent + "");
                // I/O errors are joined with newlines into one keyword. OUTOFMEMORY is always set,
                // while the other keywords are set only when their value exists.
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
                String cmd = FISTtextUtils.expandTemplate(template, keywords, null);
                keywords.clear();
                // Either "_immed" flag runs the command at once. Otherwise it is put back on the
                // same queue.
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

        docview = docviewClient; // REDETERMINE BECAUSE CAN CHANGE.
        break;
      }
    } // while
    //
    if (progressGroup != null) {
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
   * Registers this viewer for load notifications and records where the loaded document belongs.
   * Nothing is recorded while the client is frozen.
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
   * Only a visible viewer changes the config. It creates one when needed and disables stream
   * caching on it. Otherwise the argument is returned as is, which may be null.
   */
  private FISTdocLoadConfig prepareConfig(FISTdocLoadConfig config) {
    if (isVisible) {
      if (config == null)
        config = new FISTdocLoadConfig();
      config.enableDontCacheStreams();
    }
    return config;
  }

}
