/*
 * Mirrors an annotate client's elements into a list and carries the user's pick back to the
 * client. syncWithClient fills the list with one clickable root item per element, each holding its
 * element as data, and focuses the item of the client's selected element. onItemSelected hands a
 * picked element back to the client through applyModeAndElem. setList must attach a list before
 * syncWithClient fills anything. currentElem is shared by both directions, so a pick made in the
 * list is not focused again on the next sync.
 */
package sybeVel.client;

import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;

/**
 * Shows the annotations of an annotate client as list items, in draw order, and selects an
 * annotation in the client when its item is selected. All other list callbacks do nothing, and
 * drops are refused.
 */
public class AnnotsListFISTclient extends BaseFISTclient implements FISTuiListController {

  private FISTuiList list = null;

  private AnnotateFISTclient annotateClient = null;
  private int lastVersion;
  private FISTannotElem currentElem;

  protected void dispose() {
    if (list != null) {
      list.clearItems();
      // The controller is detached first so that the list no longer calls back into this disposed
      // client.
      list.setController((FISTuiListController)null);
      list = null;
    }
    annotateClient = null;
    currentElem = null;
    super.dispose();
  }

  public void onModeChanged(FISTuiList list, int mode) {}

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

  /**
   * The annotation of the item becomes the client's selection, in the client's current mode.
   */
  public synchronized void onItemSelected(FISTuiList list, FISTuiListItem item) {
    // Ignores callbacks from a list that setList has since replaced, and picks made before any
    // client was synced.
    if (list != this.list || item == null || annotateClient == null) {
      return;
    }
    Object data = item.getData();
    if (data instanceof FISTannotElem) {
      currentElem = (FISTannotElem)data;
      // Only the element changes; the client's current mode is passed back unchanged.
      annotateClient.applyModeAndElem(annotateClient.getMode(), currentElem);
    }
  }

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

  public synchronized void onItemDoubleClicked(FISTuiList list, FISTuiListItem item) {}

  public synchronized void onItemEdited(FISTuiList list, FISTuiListItem item) {}

  public synchronized void onItemActivated(FISTuiList list, FISTuiListItem item) {}

  public synchronized void onListChanged(FISTuiList list) {}

  /**
   * Refills the list when the client or its element list changed since the last call, and marks
   * the client's selection as the current item.
   */
  public synchronized void syncWithClient(AnnotateFISTclient client) {
    // The list is refilled when the client is a different object or its change count moved. After
    // setList, annotateClient is null, so the first sync with any client refills.
    boolean refill = client != annotateClient || client.getChangeCount() != lastVersion;
    annotateClient = client;
    // With no list attached, lastVersion is not updated, so the next call decides again whether to
    // refill.
    if (list == null) {
      return;
    }
    if (refill) {
      list.clearItems();
      FISTannotElem[] elems = client.getElems();
      if (elems != null) {
        for (int i = 0; i < elems.length; i++) {
          String title = elems[i].getCaption();
          if (title == null) {
            // An element without a caption is listed under this fixed title.
            title = "annotation";
          }
          list.addRootItem(title).setClickable().withData(elems[i]);
        }
      }
      lastVersion = client.getChangeCount();
    }
    FISTannotElem selected = client.getSelected();
    // A refill creates new items, so focus is set again even when the selection did not change.
    // findItemByData looks up the item that holds the selected element.
    if (refill || selected != currentElem) {
      currentElem = selected;
      list.setFocusedItem(list.findItemByData(selected));
    }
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
    // Together these make the next syncWithClient refill the new list, whatever the client's
    // change count is.
    lastVersion = 0;
    annotateClient = null;
  }
}
