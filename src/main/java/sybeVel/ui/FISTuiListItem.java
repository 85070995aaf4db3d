package sybeVel.ui;

/**
 * Item of a list: its data and text, and the marks that tell what the list lets the user do with
 * it (select, click, collapse, hide, reorder, copy, delete, edit).
 */
public interface FISTuiListItem {
  Object getData();
  boolean isDeleteable();
  boolean isCopyable();
  boolean isHideable();
  boolean isSelectable();
  String getText();
  FISTuiListItem withData(Object data);
  FISTuiListItem setForwardLinkable();
  FISTuiListItem setImageRectable();
  FISTuiListItem setEditable();
  FISTuiListItem setDeleteable();
  FISTuiListItem setCopyable();
  FISTuiListItem setReorderable();
  FISTuiListItem setHideable();
  FISTuiListItem setCollapsable();
  FISTuiListItem setSelectable();
  FISTuiListItem setClickable();
  /**
   * A part or page: what the select functions step through. The setters mark the item and
   * return it.
   */
  boolean isLeaf();
  FISTuiListItem setLeaf();
  /**
   * A document whose contents are not loaded yet.
   */
  FISTuiListItem setPending();
  FISTuiListItem setStatic();
}
