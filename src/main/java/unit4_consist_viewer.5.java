import sybeVel.CharFISTbuffer;
import sybeVel.FISText;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTuserPrefs;
import sybeVel.beans.FISTbeanUtils;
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
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecSaver;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.screen.ProgressFISTscreenGroup;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;

import java.applet.Applet;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;

/**
 * Applet viewer that answers state queries synchronously through ExtQuery, while commands from
 * ExtCmd are run through a queue. It also acts as its own layout manager.
 */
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

  //The queue used to queue up calls to this class.
  private FISTqueue queue;

  //The bean used to manage the layout of the applet.
  private ComponentLayoutAwtFISTbean layoutBean;
  private PrintAwtFISTbean printBean;
  private DocviewFISTclient docviewClient;
  private ProgressFISTscreenGroup progressGroup;
  private ZoomBackFISTclientTool zoomBackTool;

  //The URL of the document currently being loaded.
  private URL baseUrl;

  private FISTuserPrefs userPrefs;

  private String lastText;

  private int lastNumFilesSaved;
  private Hashtable components;
  private FISTdoc currentDoc;

  /**
   * Negative means unset; see the "[getcontrolpanelcollapsed]" query.
   */
  private int controlPanelCollapsedState;
  private String controlPanelLocation;

  private boolean viewerDebugging;

  private SharedFISTfonts sharedFonts;


  public String ExtQuery(String request) {
    //Queries the viewer and returns its current state.

    String result = null;

    if ((request != null) && (request.length() > 0))
    {
        // Every branch is a case-insensitive prefix match, so text after the closing bracket is
        // allowed and is later read as an argument. The closing bracket keeps similar keys apart:
        // "[getalldocspecschanged]" never matches "[getalldocspecs]", because 'c' differs from ']'
        // at that position.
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

          // A location set at run time wins over the "cp_location" parameter, which defaults to
          // "left". The answer is always lowercased.
          if (controlPanelLocation != null)
            location = controlPanelLocation;
          else
            location = getStringParam("cp_location", "left");

          result = location.toLowerCase();
        }
        else if (request.regionMatches(true, 0, "[getcontrolpanelcollapsed]", 0,
            "[getcontrolpanelcollapsed]".length())) {
          boolean collapsed;

          // A negative state means nothing has set it yet, so the applet parameter decides.
          // Otherwise only 1 counts as collapsed.
          if (controlPanelCollapsedState >= 0)
            collapsed = controlPanelCollapsedState == 1;
          else
            collapsed = getFlagDefaultOff("cp_collapsed");

          result = (collapsed) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[getannottoolshidden]", 0,
            "[getannottoolshidden]".length())) {
          boolean hidden;

          // The live layout bean is preferred; the "annottools_hidden" parameter is only used
          // before the bean exists.
          if (layoutBean != null)
            hidden = !layoutBean.isAnnotToolsShown();
          else
            hidden = getFlagDefaultOff("annottools_hidden");

          result = (hidden) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[containsdoc]", 0,
            "[containsdoc]".length())) {
          result = "no";

          // stripBrackets may give null, in which case the answer stays "no".
          String docLocation = stripBrackets(
            request.substring("[containsdoc]".length()));

          if (docLocation != null) {
            if (docviewClient != null) {
              URL docUrl =  resolveUrl(docLocation);
              
              if (docviewClient.findDoc(docUrl) != null)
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

          // The queue is read under the lock on this because ExtCmd creates it lazily under the
          // same lock; the local copy is then used without holding that lock.
          synchronized (this) {
            queueLocal = queue;
          }

          if ((docLocation != null) && (queueLocal != null)) {
            // baseUrl is compared while holding the queue's own monitor, so the check is
            // serialized against any other code that synchronizes on that same queue object.
            synchronized (queueLocal) {
              URL docUrl =  resolveUrl(docLocation);

              // Only the document currently being loaded counts here; documents still waiting in
              // the queue are answered by "[queueddoc]".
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

            // This viewer is passed along with the URL. It implements FISTqueueFilter, and the
            // queue uses it to decide whether a pending entry matches.
            if (queueLocal.containsMatchFor(docUrl, this))
              result = "yes";
          }
        }
        else if (request.regionMatches(true, 0, "[getalldocspecs]", 0,
            "[getalldocspecs]".length())) {

          if (docviewClient != null) {
            FISTdocSpec[] docSpecs = docviewClient.getAllDocSpecs();

            if (docSpecs != null) {
              CharFISTbuffer buffer =
                FISTdocSpecSaver.toBuffer(docSpecs);

              if (buffer != null) {
                result = buffer.toText();
                // The text is copied out of the buffer before release, so toText must stay ahead
                // of release.
                buffer.release();
              }
            }
          }

        }
        else if (request.regionMatches(true, 0, "[getalldocspecschanged]", 0,
            "[getalldocspecschanged]".length())) {
          result = checkDocSpecFlags(
                               stripBrackets(request.substring(
                "[getalldocspecschanged]".length())),
                               null,
                               false);
        }
        else if (request.regionMatches(true, 0, "[getalldocnames]", 0,
            "[getalldocnames]".length())) {

          if (docviewClient != null) {
            FISTdoc[] docs = docviewClient.getAllDocs();

            if (docs != null) {
              String nameString = null;

              for (int i = 0; i < docs.length; i++) {
                if (docs[i] != null) {
                  // Names are joined with newlines and null entries are skipped, so docs "a",
                  // null, "b" give "a\nb". If every entry is null, the result stays null and is
                  // returned as "".
                  nameString = ((nameString == null) ? "" :
                                (nameString + "\n")) + docs[i].getName();
                }
              }

              result = nameString;
            }
          }

        }
        else if (request.regionMatches(true, 0, "[getalldocurls]", 0,
            "[getalldocurls]".length())) {

          if (docviewClient != null) {
            FISTdoc[] docs = docviewClient.getAllDocs();

            if (docs != null) {
              String urlString = null;

              for (int i = 0; i < docs.length; i++) {
                if (docs[i] != null) {
                  URL docUrl = docs[i].getUrl();

                  if (docUrl != null) {
                    // Docs without a URL are skipped as well as null docs, so line positions need
                    // not match the positions in getAllDocs.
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
            FISTdocSpec docSpec =  docviewClient.getCurrentDocSpec();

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
              result = doc.getName();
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
              result = "" + doc.getNumParts();
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpartindex]", 0,
            "[getcurdocpartindex]".length())) {

          if (docviewClient != null) {
            FISTdocPartSpec partSpec = docviewClient.getCurrentPartSpec();

            if (partSpec != null) {
              result = "" + partSpec.getPartIndex();
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpartaggindex]", 0,
            "[getcurdocpartaggindex]".length())) {

          if (docviewClient != null) {
            FISTdocPartSpec partSpec = docviewClient.getCurrentPartSpec();

            if (partSpec != null) {
              // The aggregate index adds the client's part offset to the index within the doc, so
              // offset 3 and part index 1 report "4".
              result = "" + (docviewClient.getPartIndexOffset() + partSpec.getPartIndex());
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocnumpages]", 0,
            "[getcurdocnumpages]".length())) {

          if (docviewClient != null) {
            FISTdoc doc = docviewClient.getCurrentDoc();

            if (doc != null) {
              int count = 0;

              // The page count is summed over all parts, so parts with 2 and 5 pages report "7".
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
              result = "" + pageSpec.getPageIndex();
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getcurdocpageaggindex]", 0,
            "[getcurdocpageaggindex]".length())) {

          if (docviewClient != null) {
            FISTdocViewPageSpec pageSpec = docviewClient.getCurrentPageSpec();

            if (pageSpec != null) {
              // Same offset rule as for parts: page offset 10 and page index 2 report "12".
              result = "" + (docviewClient.getPageIndexOffset() + pageSpec.getPageIndex());
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getdocspecchanged]", 0,
            "[getdocspecchanged]".length())) {
          // Unlike the other changed-flag queries, this starts at "error". It stays there when
          // there is no argument, the location does not resolve, there is no docview client or no
          // loaded doc has that URL.
          result = "error";

          String docAndFlags = stripBrackets(
            request.substring("[getdocspecchanged]".length()));

          if (docAndFlags != null) {
            String docLocation = docAndFlags;
            String flags = null;

            int sepIndex = indexOfSeparator(docLocation);

            if (sepIndex >= 0) {
              // The separator is two characters wide, so the flags start two positions after it.
              // Without a separator the whole argument is the doc location and flags stays null.
              flags = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            URL docUrl =  resolveUrl(docLocation);

            if ((docUrl != null) && (docviewClient != null)) {
              FISTdoc doc = docviewClient.findDoc(docUrl);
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

          // This answers "no" rather than "" when there is no zoom-back tool, unlike the other can
          // queries, which return "" without a docview client.
          result = ((zoomBackTool != null) && (zoomBackTool.canZoomBack())) ? "yes" : "no";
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
            result = (annotateClient.getSelection() != null) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_candelete]", 0,
            "[annot_candelete]".length())) {

          AnnotateFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.canDelete()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_cancut]", 0,
            "[annot_cancut]".length())) {

          AnnotateFISTclient annotateClient = getAnnotateClient();

          if (annotateClient != null)
            result = (annotateClient.canDelete()) ? "yes" : "no";
        }
        else if (request.regionMatches(true, 0, "[annot_canpaste]", 0,
            "[annot_canpaste]".length())) {

          //Pasting depends on the annotation elements held by the beans,
          //not on the annotate client itself.
          if (getAnnotateClient() != null) {
            // The paste check reads a global count held by the beans; any count above zero means
            // paste is offered.
            int elemCount = FISTbeanUtils.hasGlobalValue("AnnotElem");

            result = ((elemCount > 0) ? "yes" : "no");
          }
        }
        else if (request.regionMatches(true, 0, "[annot_canundo]", 0,
            "[annot_canundo]".length())) {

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
            StringBuffer messages = null;

            String filename = stripBrackets(
              request.substring("[savecurrentdocannotsmodca]".length()));

            // The argument is only checked for the word "messages", ignoring case. If it matches,
            // the collected save messages are returned instead of the count; any other value is
            // ignored by this branch.
            if ((filename != null) &&
                filename.equalsIgnoreCase("messages")) {

              messages = new StringBuffer();
            }

            int saveCount = new SaveAnnotsFISTclient().saveCurrentDoc(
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

            int saveCount = new SaveAnnotsFISTclient().saveAllDocs(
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

            int saveCount = new SaveAnnotsFISTclient().saveChangedDocs(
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
          String docAndFilename = stripBrackets(
            request.substring("[savedocannotsmodca]".length()));

          if (docAndFilename != null) {
            String docLocation = docAndFilename;
            String filename = null;

            int sepIndex = indexOfSeparator(docLocation);

            if (sepIndex >= 0) {
              // As with the flag queries, the part after the two-character separator is only
              // compared with "messages"; the part before it must resolve to a loaded doc or
              // nothing is saved.
              filename = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            URL docUrl =  resolveUrl(docLocation);

            if ((docUrl != null) && (docviewClient != null)) {
              FISTdoc doc = docviewClient.findDoc(docUrl);

              if (doc != null) {
                StringBuffer messages = null;

                if ((filename != null) &&
                    filename.equalsIgnoreCase("messages")) {

                  messages = new StringBuffer();
                }

                int saveCount = new SaveAnnotsFISTclient().saveDoc(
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

            int saveCount = new SaveNotesFISTclient().saveCurrentDoc(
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

            int saveCount = new SaveNotesFISTclient().saveAllDocs(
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

            int saveCount = new SaveNotesFISTclient().saveChangedDocs(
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

            int sepIndex = indexOfSeparator(docLocation);

            if (sepIndex >= 0) {
              filename = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            URL docUrl =  resolveUrl(docLocation);

            if ((docUrl != null) && (docviewClient != null)) {
              FISTdoc doc = docviewClient.findDoc(docUrl);

              if (doc != null) {
                StringBuffer messages = null;

                if ((filename != null) &&
                    filename.equalsIgnoreCase("messages")) {

                  messages = new StringBuffer();
                }

                int saveCount = new SaveNotesFISTclient().saveDoc(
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
          String docAndParamValue = stripBrackets(
            request.substring("[getdocextparam]".length()));

          if (docAndParamValue != null) {
            String docLocation = docAndParamValue;
            String paramValueString = null;

            int sepIndex = indexOfSeparator(docLocation);

            if (sepIndex >= 0) {
              paramValueString = docLocation.substring(sepIndex + 2);
              docLocation = docLocation.substring(0, sepIndex);
            }

            // The doc reference is parsed into a uid and URL pair, and the parameter table is
            // looked up by both. A missing table, a missing key or a missing separator all end as
            // an empty result.
            unit4_consist_viewerD docSec = parseDocRef(docLocation);

            if ((docSec != null) && (paramValueString != null)) {
              Hashtable docExtParamTable = lookupTable(docSec.getUid(),
                                                            docSec.getUrl());

              if (docExtParamTable != null) {
                result = (String)(docExtParamTable.get(paramValueString));
              }
            }
          }
        }
        else if (request.regionMatches(true, 0, "[getlastnumfilessaved]", 0,
           "[getlastnumfilessaved]".length())) {
          result = "" + lastNumFilesSaved;
        }
    }

    // Callers never receive null: unknown requests, empty requests and requests whose target is
    // absent all come back as "".
    if (result == null) 
      result = "";

    return result;
  }

  /**
   * Reports "yes" when any bit of the mask parsed from flags is also set in the change flags,
   * "error" when the client returns -1, and "no" otherwise, including when there is no docview
   * client. A given doc takes precedence over currentDoc; with neither, the flags of all docs are
   * used. For example, mask 0x2 with doc flags 0x6 gives "yes", and with 0x4 gives "no".
   */
  private String checkDocSpecFlags(String flags,
                                   FISTdoc doc,
                                   boolean currentDoc) {
    String result = "no";

    int flagValue = parsePanelMask(flags);

    if (docviewClient != null) {
      int docFlags = 0;

      if (doc != null)
        docFlags = docviewClient.getDocSpecChangeFlags(doc);
      else if (currentDoc)
        docFlags = docviewClient.getCurrentDocSpecChangeFlags();
      else
        docFlags = docviewClient.getAllDocsSpecChangeFlags();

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
   * Commands are never run on the caller's thread directly; they go through the queue, which is
   * created on first use. Null or empty commands are ignored.
   */
  public void ExtCmd(String cmd) {

    //Queues the received external command for execution.

    FISTqueue executionQueue;

    if ((cmd != null) && (cmd.length() > 0))
    {
        synchronized (this) {
          if (queue == null)
            queue = new FISTqueue();
        
          // The queue is captured inside the lock, but the command is handed over after the lock
          // is released, so the lock on this is not held while the command is queued.
          executionQueue = queue;
        }

        executeQueueCommand(cmd, executionQueue, false);
    }
  }

}
