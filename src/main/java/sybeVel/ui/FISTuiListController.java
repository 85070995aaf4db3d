/*
 * Receives a list's events once it is passed to that list's setController: mode changes, menu
 * requests and choices, drops, expanding and collapsing, selection, clicks, edits and drawing.
 * Each callback gets the list that raised it, so one controller can serve several lists.
 */
package sybeVel.ui;

public interface FISTuiListController {
  int ACTION_DROP = 4;
  int ACTION_MOVE = 3;
  int ACTION_EXPAND = 2;
  int ACTION_SELECT = 1;

  void onModeChanged(FISTuiList list, int mode);
  void onMenuItemChosen(FISTuiList list, String[] items, int index);
  void onMenuRequested(FISTuiList list, FISTuiListItem item, FISTuiListItem place, FISTuiListItem next);
  void onItemDropped(FISTuiList list, FISTuiListItem item, FISTuiListItem newParent, FISTuiListItem newSibling, boolean copy);
  /**
   * Answers whether item may be placed under parent ahead of before.
   */
  boolean acceptDrop(FISTuiList list, FISTuiListItem item, FISTuiListItem parent, FISTuiListItem before);
  void onItemExpanded(FISTuiList list, FISTuiListItem item);
  void onItemCollapsed(FISTuiList list, FISTuiListItem item);
  void onItemSelected(FISTuiList list, FISTuiListItem item);
  void onItemDeselected(FISTuiList list, FISTuiListItem item);
  /**
   * Called for a drawn item with its selection and expansion states, tree level, position, width
   * and whether the pointer hovers over it.
   */
  void onItemDrawn(FISTuiList list, FISTuiListItem item, int selState, int expandState, int level, int x, int y, int width, boolean hover);
  void onItemClicked(FISTuiList list, FISTuiListItem item);
  /**
   * Asks for the item's thumbnail at the given size, which comes back through setItemImage; the
   * int result is up to the controller.
   */
  int requestThumbnail(FISTuiList list, FISTuiListItem item, int width, int height, int detail);
  void onItemsSelected(FISTuiList list, int count, FISTuiListItem[] items);
  Object getItemTag(FISTuiList list, FISTuiListItem item);
  void onItemDoubleClicked(FISTuiList list, FISTuiListItem item);
  void onItemEdited(FISTuiList list, FISTuiListItem item);
  void onItemActivated(FISTuiList list, FISTuiListItem item);
  void onListChanged(FISTuiList list);
}
