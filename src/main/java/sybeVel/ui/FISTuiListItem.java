package sybeVel.ui;

/**
 * Tree node with navigation to its parent, root, children, siblings and neighbouring items.
 */
public interface FISTuiListItem {
  Object getData();
  boolean isExpanded();
  boolean isSelected();
  boolean isEnabled();
  boolean isVisible();
  String getText();
  FISTuiListItem withData(Object data);
  FISTuiListItem getNextSibling();
  FISTuiListItem getPreviousSibling();
  FISTuiListItem getFirstChild();
  FISTuiListItem getLastChild();
  FISTuiListItem getParent();
  FISTuiListItem getRoot();
  FISTuiListItem getFirstSibling();
  FISTuiListItem getNextItem();
  FISTuiListItem getPrevItem();
  FISTuiListItem getTopItem();
  /**
   * A part or page: what the select functions step through. The setters below mark the item and
   * return it.
   */
  boolean isLeaf();
  FISTuiListItem setLeaf();
  FISTuiListItem setSelectable();
  FISTuiListItem setDraggable();
  FISTuiListItem setDropTarget();
  FISTuiListItem setEditable();
  FISTuiListItem setLocked();
  /**
   * A document whose contents are not loaded yet.
   */
  FISTuiListItem setPending();
  FISTuiListItem setStatic();
}
