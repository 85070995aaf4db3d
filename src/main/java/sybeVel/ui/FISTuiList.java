package sybeVel.ui;

import sybeVel.imaging.FISTraster;

/**
 * List view whose mode constants run from MODE_SINGLE at 1 up to MODE_TREE at 4.
 */
public interface FISTuiList {
  int MAX_DEPTH = 10;
  int MODE_TREE = 4;
  int MODE_GRID = 3;
  int MODE_LIST = 2;
  int MODE_SINGLE = 1;

  void refresh();
  void clearItems();
  void setItemNames(String[] names);
  void sortItems();
  void removeItem(FISTuiListItem item);
  void insertItem(FISTuiListItem parent, FISTuiListItem before, boolean expandable);
  void moveItem(FISTuiListItem item, FISTuiListItem newParent);
  void attachItem(FISTuiListItem item, FISTuiListItem parent);
  void selectAll();
  FISTuiListItem[] getSelectedItems();
  void setItemSelected(FISTuiListItem item, boolean selected);
  boolean renameItem(FISTuiListItem item, String newName);
  void setItemLevel(FISTuiListItem item, int level);
  void setItemExpanded(FISTuiListItem item, boolean expanded);
  void setItemPosition(FISTuiListItem item, int x, int y);
  void expandItem(FISTuiListItem item);
  void collapseItem(FISTuiListItem item);
  void setItemImage(FISTuiListItem item, FISTraster image);
  void setItemSize(FISTuiListItem item, int width, int height);
  int getItemCount();
  int getSelectedCount();
  void deselectAll();
  void setItemIndex(FISTuiListItem item, int index);
  void setItemVisible(FISTuiListItem item, boolean visible);
  FISTuiListItem getFocusedItem();
  void focusItem(FISTuiListItem item);
  void selectItem(FISTuiListItem item);
  void deleteItem(FISTuiListItem item);
  /**
   * The int modes declared here are the MODE_ constants above; isModeActive takes the same kind of
   * value.
   */
  void setSelectionMode(int mode);
  boolean isModeActive(int mode);
  FISTuiListItem[] getRootItems();
  FISTuiListItem getLastItem();
  void setFocusedItem(FISTuiListItem item);
  FISTuiListItem[] findItemsByData(Object data);
  boolean matchesData(FISTuiListItem item, Object data);
  void scrollToItem(FISTuiListItem item);
  void setItemEnabled(FISTuiListItem item, boolean enabled);
  FISTuiListItem[] getItemChildren(FISTuiListItem parent, boolean recursive);
  FISTuiListItem[] getItemSiblings(FISTuiListItem item);
  FISTuiListItem getParentItem(FISTuiListItem item);
  int indexOfItem(FISTuiListItem item);
  /**
   * Single-item form of findItemsByData; matchesData tests one item against the same kind of data
   * argument.
   */
  FISTuiListItem findItemByData(Object data);
  FISTuiListItem[] getItemsByState(boolean selected);
  FISTuiListItem[] getVisibleItems();
  void updateLayout();
  void ensureVisible(FISTuiListItem item);
  FISTuiListItem createItem(FISTuiListItem parent, FISTuiListItem before, String text, String icon, String type);
  FISTuiListItem addItem(FISTuiListItem parent, FISTuiListItem before, String text);
  FISTuiListItem addChildItem(FISTuiListItem parent, String text, String icon, String type);
  FISTuiListItem addChildItemNamed(FISTuiListItem parent, String name);
  FISTuiListItem createRootItem(String text, String icon, String type);
  FISTuiListItem addRootItem(String name);
  String lookupName(String name);
  void setMultiSelect(boolean allowed);
  /**
   * Shows the items in a fixed-width font, or in the default one; usesFixedFont answers which.
   */
  void setFixedFont(boolean fixed);
  boolean hasSelection();
  double getZoom();
  double getScale();
  /**
   * The controller receives the FISTuiListController callbacks for this list.
   */
  void setController(FISTuiListController controller);
  /**
   * Batches changes: the list is laid out again once, at the matching endUpdate.
   */
  void beginUpdate();
  void endUpdate();
  /**
   * Text colour of the item as 0xRRGGBB; negative for the default.
   */
  void setItemColor(FISTuiListItem item, int rgb);
  void setBookmarked(FISTuiListItem item, boolean bookmarked);
  void clearBookmarks();
  void setNotesFlag(FISTuiListItem item, boolean notes);
  /**
   * State of the item's links (warnings and errors), shown beside its text; negative for none.
   */
  void setLinkState(FISTuiListItem item, int state);
  /**
   * Shows the item as a heading over the items below it; a heading takes no clicks.
   */
  void setHeader(FISTuiListItem item);
  int getThumbnailWidth();
  int getThumbnailHeight();
  boolean usesFixedFont();
}
