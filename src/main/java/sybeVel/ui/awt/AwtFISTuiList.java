package sybeVel.ui.awt;

import sybeVel.imaging.FISTraster;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scrollable tree list drawn one row per shown item. Items are kept in one vector in display
 * order, each followed by its descendants. A click on a clickable or selectable item makes it
 * the current item (getLastItem), tells the controller (onItemClicked, then onItemActivated) and
 * posts an action event to the parents. A right click asks the controller for the item's menu
 * (onMenuRequested), which setItemNames shows; the chosen entry goes back to onMenuItemChosen. A
 * reorderable item dragged onto another is offered to the controller (acceptDrop) and dropped
 * there (onItemDropped; with Ctrl held, asking how).
 */
public class AwtFISTuiList extends AwtFISTuiTextCanvas implements FISTuiList, ActionListener {
	private static final int INDENT = 14;

	private Vector items = new Vector();
	private Vector selected = new Vector();
	private Vector disabled = new Vector();
	private Vector headers = new Vector();
	private Hashtable removed = new Hashtable();
	private Hashtable thumbs = new Hashtable();
	private AwtFISTuiListItem current;
	private FISTuiListController controller;
	private AwtFISTuiScrollbar vScrollbar;
	private AwtFISTuiScrollbar hScrollbar;
	private Color background;
	private int top;
	private int xOffset;
	private int visibleRows;
	private int mode = MODE_LIST;
	private int scrollMode;
	private int layoutMode;
	private int thumbWidth = 100;
	private int thumbHeight = 100;
	private int horizLayoutMode;
	private int zoomMode;
	private boolean multiSelect;
	private boolean searchable;
	private boolean wrapAll;
	private int updating;
	private AwtFISTuiListItem[] rows = new AwtFISTuiListItem[0];
	private AwtFISTuiListItem dragged;
	private PopupMenu popup;
	private String[] menuNames;
	private int menuX;
	private int menuY;

	private static AwtFISTuiListItem cast(FISTuiListItem item) {
		return (AwtFISTuiListItem) item;
	}

	private static int level(AwtFISTuiListItem item) {
		int n = 0;
		for (AwtFISTuiListItem p = item.parent; p != null; p = p.parent) {
			n++;
		}
		return n;
	}

	private static boolean isAncestor(AwtFISTuiListItem a, AwtFISTuiListItem item) {
		for (AwtFISTuiListItem p = item.parent; p != null; p = p.parent) {
			if (p == a) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Index just past the item's last descendant.
	 */
	private int subtreeEnd(AwtFISTuiListItem item) {
		int i = items.indexOf(item) + 1;
		while (i < items.size() && isAncestor(item, (AwtFISTuiListItem) items.elementAt(i))) {
			i++;
		}
		return i;
	}

	/**
	 * Takes the item and its descendants out of the vector and gives them back in order; for an
	 * item that removeItem took out, the subtree it kept.
	 */
	private Vector detach(AwtFISTuiListItem item) {
		Vector sub = new Vector();
		int i = items.indexOf(item);
		if (i < 0) {
			Vector kept = (Vector) removed.remove(item);
			if (kept != null) {
				return kept;
			}
			sub.addElement(item);
			return sub;
		}
		int end = subtreeEnd(item);
		for (int n = i; n < end; n++) {
			sub.addElement(items.elementAt(i));
			items.removeElementAt(i);
		}
		if (item.parent != null) {
			item.parent.num_children--;
		}
		return sub;
	}

	private void place(Vector sub, AwtFISTuiListItem parent, int at) {
		AwtFISTuiListItem item = (AwtFISTuiListItem) sub.elementAt(0);
		item.parent = parent;
		if (parent != null) {
			parent.num_children++;
		}
		for (int n = 0; n < sub.size(); n++) {
			items.insertElementAt(sub.elementAt(n), at + n);
		}
		changed();
	}

	private void changed() {
		if (updating == 0) {
			updateLayout();
		}
	}

	private FISTuiListItem[] toArray(Vector v) {
		FISTuiListItem[] a = new FISTuiListItem[v.size()];
		v.copyInto(a);
		return a;
	}

	private boolean isShown(AwtFISTuiListItem item) {
		if (item.is_hidden) {
			return false;
		}
		for (AwtFISTuiListItem p = item.parent; p != null; p = p.parent) {
			if (p.is_hidden || p.is_collapsed) {
				return false;
			}
		}
		return true;
	}

	public void beginUpdate() {
		updating++;
	}

	public void endUpdate() {
		if (--updating <= 0) {
			updating = 0;
			updateLayout();
		}
	}

	public void refresh() {
		updateLayout();
	}

	public void clearItems() {
		items.removeAllElements();
		removed.clear();
		for (java.util.Enumeration e = thumbs.elements(); e.hasMoreElements();) {
			releaseImage((Image) e.nextElement());
		}
		thumbs.clear();
		selected.removeAllElements();
		disabled.removeAllElements();
		headers.removeAllElements();
		current = null;
		top = 0;
		changed();
	}

	/**
	 * Shows the names as a menu where the list was last right-clicked or dropped on: a null name
	 * is a separator, a name that starts with "[dis]" is shown disabled. The chosen entry's index
	 * goes to the controller's onMenuItemChosen with the names.
	 */
	public void setItemNames(String[] names) {
		if (popup != null) {
			remove(popup);
		}
		popup = new PopupMenu();
		menuNames = names;
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null) {
				popup.addSeparator();
				continue;
			}
			boolean off = names[i].startsWith("[dis]");
			MenuItem entry = new MenuItem(localize(off ? names[i].substring(5) : names[i]));
			entry.setActionCommand("" + i);
			entry.setEnabled(!off);
			popup.add(entry);
		}
		add(popup);
		popup.addActionListener(this);
		popup.show(this, menuX, menuY);
	}

	public void actionPerformed(ActionEvent event) {
		if (controller != null && menuNames != null) {
			controller.onMenuItemChosen(this, menuNames, Integer.parseInt(event.getActionCommand()));
		}
	}

	/**
	 * Orders the root items by text, each keeping its descendants behind it.
	 */
	public void sortItems() {
		FISTuiListItem[] roots = getRootItems();
		for (int i = 1; i < roots.length; i++) {
			FISTuiListItem r = roots[i];
			int j = i - 1;
			while (j >= 0 && String.valueOf(roots[j].getText()).compareToIgnoreCase(String.valueOf(r.getText())) > 0) {
				roots[j + 1] = roots[j];
				j--;
			}
			roots[j + 1] = r;
		}
		Vector sorted = new Vector();
		for (int i = 0; i < roots.length; i++) {
			Vector sub = detach(cast(roots[i]));
			for (int n = 0; n < sub.size(); n++) {
				sorted.addElement(sub.elementAt(n));
			}
		}
		items = sorted;
		changed();
	}

	/**
	 * Takes the item and its descendants out of the list; insertItem, attachItem or moveItem can
	 * put it back.
	 */
	public void removeItem(FISTuiListItem item) {
		if (item == null) {
			return;
		}
		removed.put(item, detach(cast(item)));
		changed();
	}

	/**
	 * Puts the item, with its descendants, last under the parent (a root item when the parent is
	 * null). Expandable leaves the parent open.
	 */
	public void insertItem(FISTuiListItem item, FISTuiListItem parent, boolean expandable) {
		if (item == null) {
			return;
		}
		Vector sub = detach(cast(item));
		AwtFISTuiListItem p = cast(parent);
		if (p != null && expandable) {
			p.is_collapsed = false;
		}
		place(sub, p, p == null || items.indexOf(p) < 0 ? items.size() : subtreeEnd(p));
	}

	/**
	 * Puts the item, with its descendants, just before the reference item under the same parent.
	 */
	public void moveItem(FISTuiListItem item, FISTuiListItem before) {
		if (item == null || before == null || item == before) {
			return;
		}
		Vector sub = detach(cast(item));
		int at = items.indexOf(before);
		place(sub, cast(before).parent, at < 0 ? items.size() : at);
	}

	/**
	 * Puts the item, with its descendants, just after the sibling under the same parent.
	 */
	public void attachItem(FISTuiListItem item, FISTuiListItem after) {
		if (item == null || after == null || item == after) {
			return;
		}
		Vector sub = detach(cast(item));
		AwtFISTuiListItem a = cast(after);
		place(sub, a.parent, items.indexOf(a) < 0 ? items.size() : subtreeEnd(a));
	}

	public void selectAll() {
		selected.removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			selected.addElement(items.elementAt(i));
		}
		repaint();
	}

	public FISTuiListItem[] getSelectedItems() {
		return toArray(selected);
	}

	public void setItemSelected(FISTuiListItem item, boolean on) {
		if (item == null || on == selected.contains(item)) {
			return;
		}
		if (on) {
			selected.addElement(item);
		} else {
			selected.removeElement(item);
		}
		if (controller != null) {
			if (on) {
				controller.onItemSelected(this, item);
			} else {
				controller.onItemDeselected(this, item);
			}
		}
		repaint();
	}

	public boolean renameItem(FISTuiListItem item, String newName) {
		if (item != null && cast(item).changeText(newName)) {
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Moves the item under the ancestor that sits at the given level, after its last descendant.
	 */
	public void setItemLevel(FISTuiListItem item, int lev) {
		AwtFISTuiListItem it = cast(item);
		int cur = level(it);
		if (lev >= cur || lev < 0) {
			return;
		}
		AwtFISTuiListItem p = it.parent;
		while (level(p) >= lev) {
			p = p.parent;
			if (p == null) {
				break;
			}
		}
		AwtFISTuiListItem anchor = it.parent;
		while (anchor.parent != p) {
			anchor = anchor.parent;
		}
		attachItem(item, anchor);
	}

	public void setItemExpanded(FISTuiListItem item, boolean expanded) {
		if (item == null || cast(item).is_collapsed == !expanded) {
			return;
		}
		cast(item).is_collapsed = !expanded;
		// The controller's onItemExpanded is an item opened by a double click (mouseDown).
		if (controller != null && !expanded) {
			controller.onItemCollapsed(this, item);
		}
		changed();
	}

	public void setItemPosition(FISTuiListItem item, int x, int y) {
		cast(item).drawn_x = x;
		cast(item).drawn_y = y;
	}

	public void expandItem(FISTuiListItem item) {
		setItemExpanded(item, true);
	}

	public void collapseItem(FISTuiListItem item) {
		setItemExpanded(item, false);
	}

	public void setItemImage(FISTuiListItem item, FISTraster image) {
		if (item != null && cast(item).setImgRas(image)) {
			Image old = (Image) thumbs.remove(item);
			if (old != null) {
				releaseImage(old);
			}
			repaint();
		}
	}

	/**
	 * The item's raster as an image, made once and kept until setItemImage replaces the raster.
	 */
	private Image thumbnailOf(AwtFISTuiListItem item) {
		FISTraster ras = item.getImgRas();
		if (ras == null) {
			return null;
		}
		Image img = (Image) thumbs.get(item);
		if (img == null) {
			img = createImageFromRaster(ras);
			if (img != null) {
				thumbs.put(item, img);
			}
		}
		return img;
	}

	public void setItemSize(FISTuiListItem item, int width, int height) {
		cast(item).placeholder_w = width;
		cast(item).placeholder_h = height;
		changed();
	}

	public int getItemCount() {
		return items.size();
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public void deselectAll() {
		selected.removeAllElements();
		repaint();
	}

	/**
	 * Moves the item to the given place among its siblings.
	 */
	public void setItemIndex(FISTuiListItem item, int index) {
		FISTuiListItem[] sibs = getItemSiblings(item);
		int i = Math.max(0, Math.min(index, sibs.length - 1));
		if (sibs.length == 0 || sibs[i] == item) {
			return;
		}
		if (indexOfItem(item) < i) {
			attachItem(item, sibs[i]);
		} else {
			moveItem(item, sibs[i]);
		}
	}

	public void setItemVisible(FISTuiListItem item, boolean visible) {
		if (item != null && cast(item).is_hidden == visible) {
			cast(item).is_hidden = !visible;
			changed();
		}
	}

	public FISTuiListItem getFocusedItem() {
		return current;
	}

	public void focusItem(FISTuiListItem item) {
		setFocusedItem(item);
	}

	/**
	 * Selects the item alone and tells the controller.
	 */
	public void selectItem(FISTuiListItem item) {
		deselectAll();
		setItemSelected(item, true);
		setFocusedItem(item);
	}

	/**
	 * Takes the item and its descendants out for good and tells the controller.
	 */
	public void deleteItem(FISTuiListItem item) {
		if (item == null) {
			return;
		}
		Vector sub = detach(cast(item));
		for (int i = 0; i < sub.size(); i++) {
			selected.removeElement(sub.elementAt(i));
			headers.removeElement(sub.elementAt(i));
			Image old = (Image) thumbs.remove(sub.elementAt(i));
			if (old != null) {
				releaseImage(old);
			}
			if (sub.elementAt(i) == current) {
				current = null;
			}
		}
		changed();
	}

	public void setSelectionMode(int mode) {
		if (mode != this.mode) {
			this.mode = mode;
			if (controller != null) {
				controller.onModeChanged(this, mode);
			}
			changed();
		}
	}

	public boolean isModeActive(int mode) {
		return this.mode == mode;
	}

	public FISTuiListItem[] getRootItems() {
		return getItemChildren(null, false);
	}

	/**
	 * The current item: the one last clicked or set with setFocusedItem.
	 */
	public FISTuiListItem getLastItem() {
		return current;
	}

	/**
	 * Makes the item the current one (null clears it), opens its ancestors and scrolls it into
	 * view.
	 */
	public void setFocusedItem(FISTuiListItem item) {
		if (item == current) {
			return;
		}
		current = cast(item);
		if (current != null) {
			for (AwtFISTuiListItem p = current.parent; p != null; p = p.parent) {
				p.is_collapsed = false;
			}
			changed();
			ensureVisible(current);
		}
		repaint();
	}

	public FISTuiListItem[] findItemsByData(Object data) {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			if (matchesData((FISTuiListItem) items.elementAt(i), data)) {
				v.addElement(items.elementAt(i));
			}
		}
		return toArray(v);
	}

	/**
	 * True when the item, or an item above it, holds the data: a page's item matches its
	 * document, and findItemsByData gives a document's item with every item under it.
	 */
	public boolean matchesData(FISTuiListItem item, Object data) {
		for (AwtFISTuiListItem it = cast(item); it != null && data != null; it = it.parent) {
			if (it.getData() == data || data.equals(it.getData())) {
				return true;
			}
		}
		return false;
	}

	public void scrollToItem(FISTuiListItem item) {
		int row = rowOf(item);
		if (row >= 0) {
			top = row;
			updateScrollbars();
			repaint();
		}
	}

	/**
	 * A disabled item is drawn gray and takes no clicks.
	 */
	public void setItemEnabled(FISTuiListItem item, boolean enabled) {
		if (item == null || enabled != disabled.contains(item)) {
			return;
		}
		if (enabled) {
			disabled.removeElement(item);
		} else {
			disabled.addElement(item);
		}
		repaint();
	}

	public FISTuiListItem[] getItemChildren(FISTuiListItem parent, boolean recursive) {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			AwtFISTuiListItem it = (AwtFISTuiListItem) items.elementAt(i);
			if (it.parent == parent || (recursive && (parent == null || isAncestor(cast(parent), it)))) {
				v.addElement(it);
			}
		}
		return toArray(v);
	}

	public FISTuiListItem[] getItemSiblings(FISTuiListItem item) {
		return getItemChildren(cast(item).parent, false);
	}

	public FISTuiListItem getParentItem(FISTuiListItem item) {
		return cast(item).parent;
	}

	public int indexOfItem(FISTuiListItem item) {
		FISTuiListItem[] sibs = getItemSiblings(item);
		for (int i = 0; i < sibs.length; i++) {
			if (sibs[i] == item) {
				return i;
			}
		}
		return -1;
	}

	public FISTuiListItem findItemByData(Object data) {
		for (int i = 0; i < items.size(); i++) {
			// an item above another comes first, so this is the one that holds the data
			if (matchesData((FISTuiListItem) items.elementAt(i), data)) {
				return (FISTuiListItem) items.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * True gives every item; false leaves out the hidden ones and those under a hidden parent.
	 */
	public FISTuiListItem[] getItemsByState(boolean all) {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			AwtFISTuiListItem it = (AwtFISTuiListItem) items.elementAt(i);
			if (all || !hiddenFrom(it)) {
				v.addElement(it);
			}
		}
		return toArray(v);
	}

	private boolean hiddenFrom(AwtFISTuiListItem item) {
		for (AwtFISTuiListItem p = item; p != null; p = p.parent) {
			if (p.is_hidden) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The items that have a row: not hidden and with every ancestor open.
	 */
	public FISTuiListItem[] getVisibleItems() {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			if (isShown((AwtFISTuiListItem) items.elementAt(i))) {
				v.addElement(items.elementAt(i));
			}
		}
		return toArray(v);
	}

	public void updateLayout() {
		FISTuiListItem[] shown = getVisibleItems();
		AwtFISTuiListItem[] r = new AwtFISTuiListItem[shown.length];
		System.arraycopy(shown, 0, r, 0, shown.length);
		rows = r;
		if (top > rows.length - 1) {
			top = Math.max(0, rows.length - 1);
		}
		updateScrollbars();
		repaint();
	}

	public void ensureVisible(FISTuiListItem item) {
		int row = rowOf(item);
		if (row < 0) {
			return;
		}
		int page = pageRows();
		if (row < top) {
			top = row;
		} else if (row >= top + page) {
			top = row - page + 1;
		}
		updateScrollbars();
		repaint();
	}

	private int rowOf(FISTuiListItem item) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The icon and type are kept with the item; the text goes through lookupName.
	 */
	public FISTuiListItem createItem(FISTuiListItem parent, FISTuiListItem before, String text, String icon, String type) {
		AwtFISTuiListItem item = new AwtFISTuiListItem();
		item.text = text;
		item.icon = icon;
		item.open_icon = type;
		item.wrap_text = wrapAll;
		Vector sub = new Vector();
		sub.addElement(item);
		if (before != null && items.indexOf(before) >= 0) {
			place(sub, cast(before).parent, items.indexOf(before));
		} else {
			AwtFISTuiListItem p = cast(parent);
			place(sub, p, p == null || items.indexOf(p) < 0 ? items.size() : subtreeEnd(p));
		}
		return item;
	}

	public FISTuiListItem addItem(FISTuiListItem parent, FISTuiListItem before, String text) {
		return createItem(parent, before, text, null, null);
	}

	public FISTuiListItem addChildItem(FISTuiListItem parent, String text, String icon, String type) {
		return createItem(parent, null, text, icon, type);
	}

	public FISTuiListItem addChildItemNamed(FISTuiListItem parent, String name) {
		return createItem(parent, null, name, null, null);
	}

	public FISTuiListItem createRootItem(String text, String icon, String type) {
		return createItem(null, null, text, icon, type);
	}

	public FISTuiListItem addRootItem(String name) {
		return createItem(null, null, name, null, null);
	}

	public String lookupName(String name) {
		return localize(name);
	}

	public void setMultiSelect(boolean allowed) {
		multiSelect = allowed;
	}

	public void setFixedFont(boolean fixed) {
		if (setFontName(fixed ? "Courier" : "Dialog")) {
			changed();
		}
	}

	public boolean hasSelection() {
		return selected.size() > 0;
	}

	/**
	 * The pixels' aspect ratio, 1 on a screen (as the raster display's zoom level); getScale is
	 * the screen resolution in dots per inch.
	 */
	public double getZoom() {
		return 1.0;
	}

	public double getScale() {
		return getToolkit().getScreenResolution();
	}

	public void setController(FISTuiListController controller) {
		this.controller = controller;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	/**
	 * Items made from now on, and those there already, wrap their text at the list's width.
	 */
	public void setWrapAll(boolean wrap) {
		wrapAll = wrap;
		for (int i = 0; i < items.size(); i++) {
			((AwtFISTuiListItem) items.elementAt(i)).setWrapText(wrap);
		}
		repaint();
	}

	/**
	 * The preferred height shows this many rows.
	 */
	public void setVisibleRows(int n) {
		visibleRows = n;
		invalidate();
	}

	public void setBackgroundColor(Color color) {
		background = color;
		setBackground(color);
		repaint();
	}

	public void setScrollMode(int mode) {
		scrollMode = mode;
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
		changed();
	}

	public void setHorizontalLayoutMode(int mode) {
		horizLayoutMode = mode;
		changed();
	}

	public void setZoomMode(int mode) {
		zoomMode = mode;
		changed();
	}

	/**
	 * Sets the size that thumbnails are fitted into.
	 */
	public void scrollTo(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;
		changed();
	}

	public void setHeader(FISTuiListItem item) {
		if (item != null && !headers.contains(item)) {
			headers.addElement(item);
			repaint();
		}
	}

	public int getThumbnailWidth() {
		return thumbWidth;
	}

	public int getThumbnailHeight() {
		return thumbHeight;
	}

	public boolean usesFixedFont() {
		String name = getFontFor(false, false).getName();
		return "Courier".equalsIgnoreCase(name) || "Monospaced".equalsIgnoreCase(name);
	}

	public void setItemColor(FISTuiListItem item, int rgb) {
		if (item != null && cast(item).setRGB(rgb)) {
			repaint();
		}
	}

	public void setBookmarked(FISTuiListItem item, boolean bookmarked) {
		if (item != null) {
			cast(item).setBookmarked(bookmarked);
			repaint();
		}
	}

	public void clearBookmarks() {
		for (int i = 0; i < items.size(); i++) {
			((AwtFISTuiListItem) items.elementAt(i)).setBookmarked(false);
		}
		repaint();
	}

	public void setNotesFlag(FISTuiListItem item, boolean notes) {
		if (item != null) {
			cast(item).setHasNotes(notes);
			repaint();
		}
	}

	public void setLinkState(FISTuiListItem item, int state) {
		if (item != null) {
			cast(item).setWarnErr(state);
			repaint();
		}
	}

	public void setVerticalScrollbar(AwtFISTuiScrollbar bar) {
		vScrollbar = bar;
		updateScrollbars();
	}

	public void setHorizontalScrollbar(AwtFISTuiScrollbar bar) {
		hScrollbar = bar;
		updateScrollbars();
	}

	public void detachVerticalScrollbar() {
		vScrollbar = null;
	}

	public void detachHorizontalScrollbar() {
		hScrollbar = null;
	}

	public void onVerticalScroll() {
		if (vScrollbar != null && vScrollbar.getValue() != top) {
			top = Math.max(0, vScrollbar.getValue());
			repaint();
		}
	}

	public void onHorizontalScroll() {
		if (hScrollbar != null && hScrollbar.getValue() != xOffset) {
			xOffset = Math.max(0, hScrollbar.getValue());
			repaint();
		}
	}

	private int rowHeight() {
		return getLineHeight() + 2;
	}

	private int pageRows() {
		Dimension d = size();
		return Math.max(1, d.height / rowHeight());
	}

	private void updateScrollbars() {
		if (vScrollbar != null) {
			vScrollbar.setValues(top, 0, Math.max(0, rows.length - pageRows()));
		}
		if (hScrollbar != null) {
			int width = (horizLayoutMode > 0) ? rows.length * columnWidth() : 1000;
			hScrollbar.setValues(xOffset, 0, Math.max(0, width - size().width));
		}
	}

	public void reshape(int x, int y, int w, int h) {
		super.reshape(x, y, w, h);
		updateScrollbars();
	}

	/**
	 * With a horizontal layout mode the items stand side by side in one strip of that height.
	 */
	private int columnWidth() {
		return thumbWidth + INDENT + 4;
	}

	public Dimension preferredSize() {
		if (horizLayoutMode > 0) {
			return new Dimension(150, horizLayoutMode);
		}
		if (visibleRows > 0 && prefHeight <= 0) {
			return new Dimension(150, visibleRows * rowHeight() + 4);
		}
		return super.preferredSize();
	}

	private AwtFISTuiListItem rowAt(int x, int y) {
		if (horizLayoutMode > 0) {
			int i = (x + xOffset - 2) / columnWidth();
			return (x + xOffset >= 2 && i < rows.length) ? rows[i] : null;
		}
		int h = rowHeight();
		int y0 = 2;
		for (int i = top; i < rows.length; i++) {
			int rh = rows[i].h > 0 ? rows[i].h : h;
			if (y >= y0 && y < y0 + rh) {
				return rows[i];
			}
			y0 += rh;
		}
		return null;
	}

	public boolean mouseDown(Event evt, int x, int y) {
		AwtFISTuiListItem item = rowAt(x, y);
		dragged = null;
		if (item == null || disabled.contains(item)) {
			return true;
		}
		if ((evt.modifiers & Event.META_MASK) != 0) {
			// The controller builds the item's menu for its place, after the item.
			menuX = x;
			menuY = y;
			if (controller != null) {
				controller.onMenuRequested(this, item, item, neighbour(item, 1));
			}
			return true;
		}
		int ex = (horizLayoutMode > 0) ? item.drawn_x : 2 + level(item) * INDENT - xOffset;
		if (item.num_children > 0 && x >= ex && x < ex + INDENT) {
			setItemExpanded(item, item.is_collapsed);
			return true;
		}
		if (!(item.clickable || item.selectable) || headers.contains(item)) {
			return true;
		}
		if (multiSelect && (evt.modifiers & (Event.CTRL_MASK | Event.SHIFT_MASK)) != 0) {
			setItemSelected(item, !selected.contains(item));
		} else {
			deselectAll();
			setItemSelected(item, true);
		}
		current = item;
		dragged = item.reorderable ? item : null;
		repaint();
		if (controller != null) {
			controller.onItemClicked(this, item);
			controller.onItemActivated(this, item);
			if (checkDoubleClick(x, y, 2)) {
				// A double click opens the item (onItemExpanded); a click activates it (onItemActivated).
				controller.onItemExpanded(this, item);
				controller.onItemDoubleClicked(this, item);
			}
		}
		fireAction(0);
		return true;
	}

	/**
	 * The item dragged onto another goes after it when dragged down (or right), else before it.
	 */
	public boolean mouseUp(Event evt, int x, int y) {
		AwtFISTuiListItem item = dragged;
		AwtFISTuiListItem target = rowAt(x, y);
		dragged = null;
		if (item == null || target == null || target == item || !target.reorderable || controller == null) {
			return true;
		}
		boolean after = rowOf(target) > rowOf(item);
		AwtFISTuiListItem prior = after ? target : neighbour(target, -1);
		AwtFISTuiListItem next = after ? neighbour(target, 1) : target;
		if (controller.acceptDrop(this, item, prior, next)) {
			menuX = x;
			menuY = y;
			controller.onItemDropped(this, item, prior, next, (evt.modifiers & Event.CTRL_MASK) != 0);
		}
		return true;
	}

	/**
	 * The shown row the given number of rows away from the item's, or null.
	 */
	private AwtFISTuiListItem neighbour(AwtFISTuiListItem item, int step) {
		int row = rowOf(item) + step;
		return (row >= 0 && row < rows.length) ? rows[row] : null;
	}

	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		Dimension d = size();
		g.setColor(background != null ? background : Color.white);
		g.fillRect(0, 0, d.width, d.height);
		int h = rowHeight();
		int y = 2;
		boolean across = horizLayoutMode > 0;
		for (int i = across ? 0 : top; i < rows.length && y < d.height; i++) {
			AwtFISTuiListItem item = rows[i];
			int x = across ? 2 + i * columnWidth() - xOffset : 2 + level(item) * INDENT - xOffset;
			// the right edge of the item: its column, or the list's width
			int right = across ? x + columnWidth() : d.width;
			int rh = h;
			Image thumb = thumbnailOf(item);
			int th = 0;
			// A leaf (a part or page) asks the controller once for its thumbnail, which comes back
			// through setItemImage.
			if (thumb == null && item.leaf && controller != null && item.setImgGen(1) == 0) {
				controller.requestThumbnail(this, item, thumbWidth, thumbHeight, 0);
			}
			if (thumb != null) {
				// Fitted into the thumbnail size, keeping the raster's aspect.
				FISTraster ras = item.getImgRas();
				int fitHeight = across ? Math.min(thumbHeight, d.height - h - 6) : thumbHeight;
				double f = Math.min((double) thumbWidth / Math.max(1, ras.getWidth()), (double) fitHeight / Math.max(1, ras.getHeight()));
				item.img_ras_w = (int) (ras.getWidth() * f);
				item.img_ras_h = (int) (ras.getHeight() * f);
				th = item.img_ras_h + 2;
				rh += th;
			}
			if (item.wrap_text && item.text != null) {
				Rectangle r = measureMarkup(g, item.text, x + INDENT, y, right - x - INDENT, 10000, 1, true);
				if (r != null) {
					rh = Math.max(h, r.height + 2) + th;
				}
			}
			item.h = rh;
			item.drawn_x = x;
			item.drawn_y = y;
			if (selected.contains(item) || item == current) {
				g.setColor(new Color(0xc8d8f0));
				g.fillRect(across ? x : 0, y, across ? columnWidth() : d.width, rh);
			} else if (headers.contains(item)) {
				g.setColor(new Color(0xe0e0e0));
				g.fillRect(across ? x : 0, y, across ? columnWidth() : d.width, rh);
			}
			if (item.num_children > 0) {
				int c = y + rh / 2;
				g.setColor(Color.gray);
				g.drawRect(x + 2, c - 4, 8, 8);
				g.drawLine(x + 4, c, x + 8, c);
				if (item.is_collapsed) {
					g.drawLine(x + 6, c - 2, x + 6, c + 2);
				}
			}
			if (thumb != null) {
				g.drawImage(thumb, x + INDENT, y + 1, item.img_ras_w, item.img_ras_h, this);
			}
			Color color = item.getColor();
			g.setColor(disabled.contains(item) ? Color.gray : color != null ? color : Color.black);
			if (item.text != null) {
				drawMarkupPlain(g, item.text, x + INDENT, y + th, Math.max(1, right - x - INDENT), rh - th, 4, true);
			}
			if (item.getBookmarked()) {
				g.setColor(Color.red);
				g.fillRect(right - 6, y + 2, 4, rh - 4);
			}
			if (item.getHasNotes()) {
				g.setColor(Color.orange);
				g.fillRect(right - 12, y + 2, 4, 4);
			}
			if (item.getWarnErr() > 0) {
				g.setColor(Color.red);
				g.drawString("!", right - 18, y + rh - 3);
			}
			if (!across) {
				y += rh;
			}
		}
	}
}
