/*
 * Mirrors the markers of a document view as root items of a UI list and moves the view to a marker
 * when its item is activated. refresh rebuilds the items only when the view or its marker change
 * count differs from the last call. It merges consecutive markers that share a positive group into
 * one item and reselects the view's current marker. Item titles can pass through a template filled
 * from the first and last marker of each item. setList makes this object the list's controller and
 * detaches it from any earlier list; most other controller callbacks do nothing.
 */
package sybeVel.client;

import sybeVel.FISTobj;
import sybeVel.FISTtextUtils;
import sybeVel.doc.FISTdoc;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;

import java.util.Hashtable;

public class MarkersListFISTclient extends BaseFISTclient implements FISTuiListController {

  private FISTuiList    list    = null;

  /**
   * Optional template applied to each item title; null leaves titles as they are.
   */
  private String        template;

  /**
   * The view the list was last filled from; refresh compares against it to decide whether to
   * rebuild.
   */
  private DocviewFISTclient   docView = null;
  /**
   * Marker change count of the view at the last rebuild.
   */
  private int           lastVersion;
  /**
   * Marker last selected in the list, so that refresh reselects only when the view's current
   * marker changes.
   */
  private FISTclientMarker   currentMarker;

  protected void dispose() {
    // Empties and detaches the list so that it no longer calls back into this object.
    if (list != null) {
      list.clearItems();
      list.setController((FISTuiListController)null);
      list  = null;
    }
    docView = null;
    currentMarker = null;
    super.dispose();
  }

  /**
   * The implementation here does nothing.
   */

  public void onModeChanged(FISTuiList list, int mode) {}

  /**
   * The implementation here does nothing.
   */

  public void onMenuItemChosen(FISTuiList list, String[] paths, int dropIndex) {}

  public void onMenuRequested(FISTuiList list,
      FISTuiListItem item, FISTuiListItem parentItem, FISTuiListItem siblingItem) {}

  public void onItemDropped(FISTuiList list,
      FISTuiListItem item, FISTuiListItem parentItem, FISTuiListItem siblingItem,
      boolean moving) {}

  public boolean acceptDrop(FISTuiList list,
      FISTuiListItem item, FISTuiListItem parentItem, FISTuiListItem siblingItem) {
    return false;
  }

  public synchronized void onItemExpanded(FISTuiList list, FISTuiListItem item) {}

  public synchronized void onItemCollapsed(FISTuiList list, FISTuiListItem item) {}

  public synchronized void onItemSelected(FISTuiList list,FISTuiListItem item) {}

  public synchronized void onItemDeselected(FISTuiList list, FISTuiListItem item) {}

  public void onItemDrawn(FISTuiList list, FISTuiListItem item,
      int flags, int x, int y,
      int width, int textWidth, int textHeight, boolean selected) {}

  public void onItemClicked(FISTuiList list, FISTuiListItem item) {}

  public synchronized int requestThumbnail(FISTuiList list,
      FISTuiListItem item, int flags, int y, int x) {
    return -1;
  }

  public synchronized void onItemsSelected(FISTuiList list,
      int action, FISTuiListItem[] items) {}

  public synchronized Object getItemTag(FISTuiList list,
      FISTuiListItem item) {
    return null;
  }

  public synchronized void onItemDoubleClicked(FISTuiList list, FISTuiListItem item) {
  }

  public synchronized void onItemEdited(FISTuiList list, FISTuiListItem item) {}

  public synchronized void onItemActivated(FISTuiList list, FISTuiListItem item) {
    // Ignores activations from any list other than the one set. The item data is the marker stored
    // by addSingleMarker or addMarkerRun, so a merged item moves the view to the first marker of
    // its run.
    if (list != this.list) {

      return;
    }
    FISTclientMarker marker = null;
    if (item != null) {
      marker  = (FISTclientMarker)item.getData();
    }
    if (marker == null) {

      return;
    }
    if (docView == null) {

      return;
    }
    docView.setCurrentMarker(marker);
  }

  public synchronized void onListChanged(FISTuiList list) {}

  /**
   * Fill the list with the markers of the given document view, putting
   * neighbouring markers of the same group into one item, and select the
   * view's current marker.
   *
   * The list is refilled only if the view or its change count differs from
   * the last call.
   */

  public synchronized void refresh(DocviewFISTclient view) {

    // The view must not be null, since its change count is read directly; a different view forces
    // a rebuild even if its count equals lastVersion.
    boolean mustQuery = view != this.docView;

    int changeCount = view.getMarkerChangeCount();

    if (mustQuery || changeCount != lastVersion) {

      clearList();

      FISTclientMarker[] markers = view.getAllMarkers();
      if (markers != null) {
        for (int i = 0; i < markers.length; i++) {

          // Markers with group 0 or less are listed alone. For a positive group the run extends
          // over the following markers with the same group, so groups [3, 3, 3, 0] give one item
          // for the first three and one for the last.
          int groupID = markers[i].getGroup();
          if (groupID > 0) {

          } else {
            addSingleMarker(markers[i]);
            continue;
          }

          int markerj   = i + 1;
          for (; markerj < markers.length; markerj++) {
            int groupIDj = markers[markerj].getGroup();
            if (groupIDj != groupID) {
              break;
            }
          }

          if (markerj - i > 1) {

            addMarkerRun(markers, i, markerj - i);
            // Jumps past the run; the loop's increment then lands on the first marker after it.
            i = markerj - 1;
          } else {

            addSingleMarker(markers[i]);
          }

        }
      }

      lastVersion = changeCount;
      // Forces reselection after a rebuild because the items were just recreated.
      mustQuery   = true;
    }

    FISTclientMarker marker = view.getCurrentMarker();
    if (mustQuery || marker != currentMarker) {
      selectMarker(marker);
      currentMarker = marker;
    }

    this.docView = view;

  }

  public synchronized void setTemplate(String template) {
    this.template = template;
  }

  public synchronized void setList(FISTuiList list) {

    if (list == this.list) {
      return;
    }

    if (this.list != null) {
      this.list.setController((FISTuiListController)null);
    }

    this.list = list;

    if (this.list != null) {
      this.list.setController(this);
    }

  }

  protected void onLevelChanged(FISTobj newLevel) {
    if (newLevel instanceof FISTclientMarker) {

    }
  }

  protected void selectMarker(FISTclientMarker marker) {

    if (list == null) {
      return;
    }

    // Items are found by the marker stored as their data; for a merged run only its first marker
    // is stored.
    FISTuiListItem item  = list.findItemByData(marker);
    list.selectItem(item);

  }

  protected void addMarkerRun(FISTclientMarker[] markers,
      int start, int count) {

    if (list == null) {
      return;
    }

    // Run titles are joined with no separator, and a missing title becomes "marker" at the start
    // or a space elsewhere, so titles A, null, B give "A B".
    String  title   = null;
    for (int i = 0; i < count; i++) {

      String markerTitle  = markers[start + i].getTitle();
      if (markerTitle == null) {
        if (title == null) {
          title  = "marker";
        } else {
          title   += " ";
        }
      } else {
        if (title == null) {
          title  = markerTitle;
        } else {
          title  += markerTitle;
        }
      }

    }

    if (template != null) {
      // Template variables come from the first marker of the run, except the post context, which
      // comes from the last.
      title   = expandTemplate(
          title, markers[start], markers[start + count - 1], template);
    }

    list.addRootItem(title).setClickable().withData(markers[start]);

  }

  protected void addSingleMarker(FISTclientMarker marker) {

    if (list == null) {
      return;
    }

    String title  = marker.getTitle();
    if (title == null) {
      title  = "marker";
    }

    if (template != null) {
      title   = expandTemplate(
          title, marker, marker, template);
    }

    list.addRootItem(title).setClickable().withData(marker);

  }

  protected void clearList() {

    if (list == null) {
      return;
    }

    list.clearItems();

  }

  /**
   * Expand the variables in a template string.
   */

  private String expandTemplate(String title,
      FISTclientMarker startMarker, FISTclientMarker endMarker, String template) {

    // TITLE is always set; DOCNAME, PAGENUMBER (from getNumber), LINENUMBER, CONTEXTPRE and
    // CONTEXTPOST are added only when non-null or non-negative.
    Hashtable variables = new Hashtable();
    variables.put("TITLE", title);

    if (startMarker == null) {

    } else {

      FISTdoc doc = startMarker.getDoc();
      if (doc == null) {

      } else {
        String docName = doc.getTitle();
        if (docName == null) {

        } else {
          variables.put("DOCNAME", docName);
        }
      }

      int markerNumber  = startMarker.getNumber();
      if (markerNumber < 0) {

      } else {
        variables.put("PAGENUMBER", "" + markerNumber);
      }

      int lineNumber  = startMarker.getLineNumber();
      if (lineNumber < 0) {

      } else {
        variables.put("LINENUMBER", "" + lineNumber);
      }

      String contextPre = startMarker.getContextPre();
      if (contextPre == null) {

      } else {
        variables.put("CONTEXTPRE", contextPre);
      }

      String contextPost = endMarker.getContextPost();
      if (contextPost == null) {

      } else {
        variables.put("CONTEXTPOST", contextPost);
      }

    }

    String template2  = FISTtextUtils.replaceVariables(template, variables, "");
    variables.clear();
    return template2;
  }

  public MarkersListFISTclient() {
    template  = null;
    docView   = null;
  }

}
