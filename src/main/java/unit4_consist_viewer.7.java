import sybeVel.FISTcombo;
import sybeVel.FISText;
import sybeVel.FISTqueue;
import sybeVel.FISTqueueFilter;
import sybeVel.FISTqueueRunnable;
import sybeVel.FISTtextUtils;
import sybeVel.FISTuserPrefs;
import sybeVel.LocalFISTenvironment;
import sybeVel.beans.awt.PrintAwtFISTbean;
import sybeVel.client.AnnotateFISTclient;
import sybeVel.client.DisplayClientXformWriter;
import sybeVel.client.DisplayFISTclient;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientHelp;
import sybeVel.client.FISTclientPrintSpec;
import sybeVel.client.FISTclientResourceManager;
import sybeVel.client.FISTclientStorage;
import sybeVel.client.PrintFISTclient;
import sybeVel.client.PrintFISTclientDest;
import sybeVel.client.tools.ZoomBackFISTclientTool;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocViewPlacementLoader;
import sybeVel.doc.StdFISTdocViewPlacement;
import sybeVel.doc.load.FISTdocLoadConfig;
import sybeVel.doc.load.FISTdocLoadNotify;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.doc.spec.FISTdocViewableSpecLoader;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiImageAccessor;
import sybeVel.ui.awt.AwtFISTuiList;
import sybeVel.ui.awt.AwtFISTuiListPanel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class unit4_consist_viewer extends Applet
  implements FISText, FISTqueueFilter, FISTclientHelp, FISTclientResourceManager, FISTclientStorage,
  PrintFISTclientDest, FISTdocLoadNotify, FISTqueueRunnable, LayoutManager, AwtFISTuiImageAccessor
{
  // will set value in env (formatting as needed)
  private void setSetting(String name, String value) {
    boolean bool = false;
    boolean text = false;

    // bools are normalized to true|false
    if (value != null) {
      if (bool) {
        value = parseFlag(value, false) ? "true" : "false";
      } else if (text) {
        value = FISTtextUtils.h(value);
      }
    }
    // A null name writes nothing; a null value is passed on unchanged.
    if (name != null) {
      LocalFISTenvironment.b(name, value);
    }
  }

  // resolve the table registered under the given name, else under the given url
  private Hashtable getLookupTable(String theName, URL theUrl) {
    Hashtable table = this.lookupTable;
    if (table == null) {
      return null;
    }
    // A non-null name is looked up on its own; when it has no entry the url is not tried.
    if (theName != null) {
      return (Hashtable) table.get(theName);
    }
    return (Hashtable) table.get(theUrl);
  }

   private int lastNumFilesSaved;
   
   private FISTdoc currentDoc;
   private FISTdoc afterDoc;
   private boolean viewerDebugging;
   private FISTuserPrefs userPrefs;
   private String title;
   private Hashtable lookupTable;         // of Hashtable, by name or by URL
   private unit4_consist_viewerTM consistModel;
   private PrintAwtFISTbean printBean;
   private AwtFISTuiList list;
   private Hashtable components;
   private Hashtable attrCache;       // of Component by handle
   private ZoomBackFISTclientTool zoomBackTool;
   private DocviewFISTclient docviewClient;
   private SharedFISTfonts sharedFonts;
   private Frame parentFrame;
   private boolean busy;
   private boolean isVisible;
public void b(PrintFISTclient thePrinter) {}
  /**
   * Each call adds one root item with the errors as its children; a null page token is shown as
   * empty text.
   */
  public void a(PrintFISTclient thePrinter, String pageToken, String[] theErrors) {
    if (list == null) {
      list = new AwtFISTuiList();
    }
    if (theErrors != null) {
      if (pageToken == null) {
        pageToken = "";
      }
      FISTuiListItem root = list.a(
        translate("<B>PAGE ") + pageToken + translate(" ERRORS:</B>"));
      for (int i = 0; i < theErrors.length; i++) {
        list.a(root, theErrors[i]);
      }
    }
  }
  /**
   * Messages share the error list, so they appear in the same report dialog after printing.
   */
  public void a(PrintFISTclient thePrinter, String theMsg) {
    if (list == null) {
      list = new AwtFISTuiList();
    }
    list.a(theMsg);
  }
  public void b(PrintFISTclient thePrinter, String theMsg) {}
  public void a(PrintFISTclient thePrinter) {}
  public void c(PrintFISTclient thePrinter) {}
  public void a(PrintFISTclient thePrinter, String theNoticeMsg, String theRedirectToUrl) {}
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
        printer.b(true);
      }
      // spec is still null at this point, so the docview client's last spec is always used.
      if (spec == null) {
        // use last-spec
        spec = docviewClient.rc();
      }
      // may display UI...
      printer.a(docviewClient, theDevice, null, spec, true, this);
      printer.b();
    }
    // auto-report errors if any
    if (list != null) {
      AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(true, true, true);
      AwtFISTuiListPanel listPanel = new AwtFISTuiListPanel(list);
      // note: pad looks better
      dialog.e(new AwtFISTuiEnclosure(listPanel, 10));
      dialog.e("<B>DOCUMENT FAILED TO PRINT</B>");
      dialog.a(this, true);
      // all used up
      list = null;
    }
  }
  
  private AnnotateFISTclient getAnnotateClient() {
    DisplayFISTclient client = getDisplayClient();
    // Null when there is no docview client or its display client is not an annotate client.
    return ((client instanceof AnnotateFISTclient)
      ? ((AnnotateFISTclient) client) : null);
  }
  private FISTrasterTransformWriter getTransformWriter() {
    DisplayFISTclient client = getDisplayClient();
    // A new writer is created on every call.
    return ((client != null) ? new DisplayClientXformWriter(client) : null);
  }
  private DisplayFISTclient getDisplayClient() {
    return ((docviewClient != null) ? docviewClient.sc() : null);
  }

  // handle a string on queue; parses the command and posts it to the queue,
  // at the front if theJumpQueueFlag is set
  private void executeQueueCommand(String theStr, FISTqueue theQueue, boolean theJumpQueueFlag) {
    // switches debug logging of queued commands on/off
    if (theStr.regionMatches(true, 0, "[setviewerdebugging]", 0, 20)) {
      viewerDebugging = parseFlag(stripBrackets(theStr.substring(20)), true);
      // Returns before the debug log and without posting anything to the queue.
      return;
    }
    // for debugging, report instruction...
    if (viewerDebugging) {
      logMessage((theJumpQueueFlag ? "QueueCmd(front): " : "QueueCmd: ") + theStr);
    }
    Object key = null;
    Object val = null;
    if (theStr.regionMatches(true, 0, "[load]", 0, 6)) {
      // load a doc; first term is url=[url-spec] or content=[data], then any of:
      // metadata= uid= compound, append url=, overlay url=, overlay null_pages=,
      // annots url=, annots type=, note url=, note text=, extparam name=value,
      // group=, at index=, after uid=|url=, before uid=|url=
      String s = stripBrackets(theStr.substring(6));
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
        // Filled while parsing, but posted as the value only if the key resolves.
        unit4_consist_viewerL info = new unit4_consist_viewerL();
        while (s != null) {
          // split off the next term; the separator takes two characters
          int ix = indexOfSeparator(s);
          String next;
          if (ix < 0) {
            next = s;
            s = null;
          } else {
            next = s.substring(0, ix);
            s = s.substring(ix + 2);
          }
          // The first term always becomes the url, with or without a prefix; only a "url=" or
          // "content=" prefix triggers the quote scan, the hidepages check and parseValue.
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
              // A quote counts only as the very first character; until the matching quote closes
              // it, spaces do not split. Example: "\"a b\" hidepages" keeps "\"a b\"" as the value
              // and "hidepages" as the trailing text.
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
              next = parseValue(next);
            }
            url = next;
            continue;
          }
          // have accounted for url...
          if (next.regionMatches(true, 0, "metadata=", 0, 9)) {
            metadata = parseValue(next.substring(9));
            continue;
          }
          if (next.regionMatches(true, 0, "uid=", 0, 4)) {
            uid = parseValue(next.substring(4));
            continue;
          }
          if (next.equalsIgnoreCase("compound")) {
            isCompound = true;
            continue;
          }
          // if gets here, check other options that can be listed after url at any time...
          // url + display spec
          if (next.regionMatches(true, 0, "append url=", 0, 11)) {
            String nextNext = parseValue(next.substring(11));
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
            next = parseValue(nextNext);
            appendUrls.addElement(next);
            // Each append is stored as a url followed by its display option, 2 when hidepages
            // follows and 1 otherwise.
            appendUrls.addElement(new Integer((hidePage) ? 2 : 1));
            continue;
          }
          // overlay url + placement spec
          if (next.regionMatches(true, 0, "overlay url=", 0, 12)) {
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
            next = parseValue(nextNext);
            overlayUrls.addElement(next);
            // placement spec, may be null
            overlayUrls.addElement(trailing);
            continue;
          }
          // overlay null page count
          if (next.regionMatches(true, 0, "overlay null_pages=", 0, 19)) {
            try {
              // A count that does not parse is dropped without notice; a parsed count is stored as
              // an Integer in the same vector and told apart from urls by type.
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
            next = parseValue(next.substring(11));
            if (annotFiles == null) {
              annotFiles = new Vector();
            }
            annotFiles.addElement(next);
            continue;
          }
          // "extend" maps to 1, anything else to 0
          if (next.regionMatches(true, 0, "annots type=", 0, 12)) {
            next = parseValue(next.substring(12));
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
            next = parseValue(next.substring(9));
            if (notes == null) {
              notes = new Vector();
            }
            notes.addElement(next);
            continue;
          }
          // note text given inline
          if (next.regionMatches(true, 0, "note text=", 0, 10)) {
            next = parseValue(next.substring(10));
            if (notes == null) {
              notes = new Vector();
            }
            FISTdocSpecNote note = new FISTdocSpecNote();
            note.g(next);
            // goes as object in vec...
            notes.addElement(note);
            continue;
          }
          // extended parameters, as "extparam name=value"
          if (next.regionMatches(true, 0, "extparam ", 0, 9)) {
            // The search for '=' starts one character past "extparam ", so the name is at least
            // one character long. Example: "extparam a=b" gives ix2 = 10, name "a", value "b". A
            // term with no '=' is dropped, and a repeated name keeps the last value.
            int ix2 = next.indexOf('=', 10);
            if (ix2 > 0) {
              String nextNext = next.substring(9, ix2);
              String nextNextEq = parseValue(next.substring(ix2 + 1));
              if (extParams == null) {
                extParams = new Hashtable();
              }
              extParams.put(nextNext, nextNextEq);
            }
            continue;
          }
          // This sets info.group; the local group variable is separate and only ever keeps the
          // last unrecognized term.
          if (next.regionMatches(true, 0, "group=", 0, 6)) {
            next = parseValue(next.substring(6));
            info.group = next;
            continue;
          }
          if (next.regionMatches(true, 0, "at index=", 0, 9)) {
            try {
              // A non-numeric index is ignored and leaves info.index unchanged.
              int i = Integer.parseInt(next.substring(9));
              info.index = i;
            }
            catch (NumberFormatException e) {;} // cant handle error here
            continue;
          }
          // Only the last after/before term counts; each one replaces both the doc reference and
          // the direction.
          if (next.regionMatches(true, 0, "after uid=", 0, 10)) {
            next = parseValue(next.substring(10));
            info.doc = new unit4_consist_viewerD(next);
            info.before = false;
            continue;
          }
          if (next.regionMatches(true, 0, "after url=", 0, 10)) {
            info.doc = new unit4_consist_viewerD(resolveUrl(parseValue(next.substring(10))));
            info.before = false;
            continue;
          }
          if (next.regionMatches(true, 0, "before uid=", 0, 11)) {
            next = parseValue(next.substring(11));
            info.doc = new unit4_consist_viewerD(next);
            info.before = true;
            continue;
          }
          if (next.regionMatches(true, 0, "before url=", 0, 11)) {
            info.doc = new unit4_consist_viewerD(resolveUrl(parseValue(next.substring(11))));
            info.before = true;
            continue;
          }
          // any other term is kept for the load config
          group = next;
        }
        // try to form key...
        if (isContent) {
          // Content is keyed by the raw data string, a url by its resolved URL; if resolution
          // gives null, key stays null and nothing is posted for this command.
          key = url;
        } else {
          key = resolveUrl(url);
        }
        if (key != null) {
          // optional settings...
          if (extParams != null) {
            info.extparams = extParams;
          }
          // A load config is created only when at least one of these is set; the unset ones are
          // passed as null.
          if (metadata != null || group != null || uid != null) {
            info.config =
              new FISTdocLoadConfig().b(metadata).a(group).c(uid);
          }
          // The value vector always starts with the hide-pages Boolean, then holds pairs grouped
          // by kind: all appends, then overlays, then annots, then notes, whatever order the terms
          // came in. Example: "append url=a hidepages" then "annots type=extend" gives
          // Boolean(false), URL(a), Integer(2), Integer(2), Integer(1).
          if (isCompound || hidePages || appendUrls != null || overlayUrls != null || annotFiles != null || notes != null) {
            Vector sub = new Vector();
            // always leading hide-pages value
            sub.addElement(new Boolean(hidePages));
            // append?
            if (appendUrls != null) {
              // pairs of url + Integer(flag)
              for (int i = 0; i < appendUrls.size(); i++) {
                // The inner i++ plus the loop's i++ step two elements at a time over url/flag
                // pairs; a url that fails to resolve drops its whole pair.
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
                  // The pre-increment consumes the placement slot even when the url fails to
                  // resolve, so the walk stays aligned on pairs.
                  String str = (String) overlayUrls.elementAt(++i);
                  URL res = resolveUrl(nextNext);
                  if (res != null) {
                    sub.addElement(res);
                    if (str != null) {
                      sub.addElement(FISTdocViewPlacementLoader.a(str));
                    } else {
                      sub.addElement(new StdFISTdocViewPlacement());
                    }
                  }
                }
                else if (next instanceof Integer) {
                  // Null-page counts are tagged with Integer(1), and the count follows.
                  sub.addElement(new Integer(1));
                  sub.addElement(next);
                }
              }
            }
            // if annot url, send 10
            // if annot type, send 2
            if (annotFiles != null) {
              // Annot urls go in as (URL, 10) and annot types as (2, type), where the type is 1
              // for extend and 0 for anything else.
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
                  sub.addElement(new Integer(2));
                  sub.addElement(next);
                }
              }
            }
            // if note url, send 20
            // if note text, send 3
            if (notes != null) {
              // Note urls go in as (URL, 20) and inline notes as (3, note).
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
        int ix = indexOfSeparator(s);
        if (ix >= 0) {
          key2 = s.substring(ix + 2);
          s = s.substring(0, ix);
        }
        URL res = resolveUrl(s);
        if (res != null) {
          key = res;
          val = new Boolean(true);
          // Whatever follows the separator is kept raw, not parsed or resolved, and is paired with
          // the TRUE value.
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
        int ix = indexOfSeparator(s);
        if (ix >= 0) {
          key2 = s.substring(ix + 2);
          s = s.substring(0, ix);
        }
        int panelMask = -1;
        // A leading subsets= term is consumed and the remainder is split again, so the doc
        // reference and spec url shift one term to the right. With no subsets term the mask stays
        // -1.
        if (s.regionMatches(true, 0, "subsets=", 0, 8)) {
          panelMask = parsePanelMask(s.substring(8));
          s = key2;
          ix = indexOfSeparator(s);
          if (ix >= 0) {
            key2 = s.substring(ix + 2);
            s = s.substring(0, ix);
          } else {
            key2 = null;
          }
        }
        // With two terms the doc reference is the key and the spec is the value; with one term the
        // spec itself is the key and is posted with no value.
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
        int ix = indexOfSeparator(s);
        if (ix >= 0) {
          key2 = s.substring(ix + 2);
          s = s.substring(0, ix);
        }
        // Both a doc reference and a spec are required; a single term posts nothing.
        if (key2 != null) {
          unit4_consist_viewerD doc = parseDocRef(s);
          FISTdocViewableSpec spec = FISTdocViewableSpecLoader.a(key2);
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
      // The whole raw string, brackets included, becomes the key with no value.
      key = theStr;
    }
    
    // post the key, with its value if any
    if (key != null) {
      // Keyed posts with and without a value use different queue calls; the jump flag picks the
      // front-of-queue call for each.
      if (val != null) {
        if (theJumpQueueFlag) {
          theQueue.e(key, val);
        } else {
          theQueue.a(key, val);
        }
      } else {
        if (theJumpQueueFlag) {
          theQueue.f(key);
        } else {
          theQueue.b(key);
        }
      }
    }
  }

  // accepts uid=[uid] or url=[url-spec]; anything else is taken as a url
  private unit4_consist_viewerD parseDocRef(String theRef) {
    String uid = null;
    URL url = null;
    if (theRef != null) {
      final int NONE = 0;
      final int UID = 1;
      final int URL = 2;
      int type = NONE;
      // Prefixes ignore case; the value ends at the first unquoted space, and any text after it is
      // discarded.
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
        theRef = parseValue(next);
      }
      if (type == UID) {
        uid = theRef;
      } else {
        // With no recognized prefix the whole string is resolved as a url, without the space
        // split.
        url = resolveUrl(theRef);
      }
    }
    // Null when neither a uid nor a resolved url exists; callers then post nothing.
    if (uid != null || url != null) {
      return new unit4_consist_viewerD(uid, url);
    }
    return null;
  }

  // focus the component registered under the given handle
  private void focusComponent(String theWidgetFuncId) {
    Hashtable cache = this.attrCache;
    // A no-op until attrCache exists or when the handle is null.
    if (cache != null && theWidgetFuncId != null) {
      Component c = (Component) cache.get(theWidgetFuncId);
      if (c != null) {
        c.requestFocus();
      }
    }
  }

  // registers a component under a handle, or unregisters it when null
  private void registerComponent(String theHandle, Component theComponent) {
    Hashtable cache = this.attrCache;
    if (cache != null && theHandle != null) {
      // A null component removes the handle's entry, so the same call both registers and
      // unregisters.
      if (theComponent != null) {
        cache.put(theHandle, theComponent);
      } else {
        cache.remove(theHandle);
      }
    }
  }

  // show simple msg to user
  private void showMessage(String theMsg) {
    AwtFISTuiOkCancelDialog dialog = new AwtFISTuiOkCancelDialog(true, true, false);
    dialog.e(theMsg);
    dialog.a(this, true);
  }
  
  // extracts core value between "[" and "]" or returns null if brackets not present
  private String stripBrackets(String theStr) {
    if (theStr != null) {
      theStr = theStr.trim();
      int len = theStr.length();
      // Trims first and removes only the outermost pair. Example: "  [a][b] " returns "a][b"; "[]"
      // returns an empty string, while input without both brackets returns null.
      if (len >= 2
      &&  theStr.charAt(0) == '['
      &&  theStr.charAt(len - 1) == ']') {
        return theStr.substring(1, len - 1);
      }
    }
    return null;
  }
}
