package sybeVel.client;

import sybeVel.FISTqueue;
import sybeVel.db.FISTdb;
import sybeVel.db.FISTdbContext;
import sybeVel.db.FISTdbContextSet;
import sybeVel.db.FISTdbFile;
import sybeVel.db.FISTdbFileSet;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiMenu;
import sybeVel.ui.FISTuiMenuController;

import java.util.Vector;

/**
 * Browses the contexts (folders) of a FISTdb in columns: the open contexts run from the root to
 * the one opened last, and the lists show the contents of the last of them, one list a level.
 * The menu above each list names the contexts from the root down to that list's context, so an
 * ancestor can be opened again. Monitors are told whenever the selected context changes.
 */
public class DbbrowseFISTclient extends BaseFISTclient
		implements FISTuiListController, FISTuiMenuController {

	private FISTuiList[] lists;
	private FISTuiMenu[] menus;

	private FISTdb db;

	/** Open contexts, from the root down */
	private Vector path = new Vector();

	private FISTdbContext selected;

	private boolean foldersOnly;
	private boolean multiSelect = true;
	private String folderIcon;
	private String openFolderIcon;

	protected void dispose() {
		setLists((FISTuiList[]) null, (FISTuiMenu[]) null);
		path.removeAllElements();
		selected = null;
		db = null;
		super.dispose();
	}

	public synchronized void setLists(FISTuiList[] lists, FISTuiMenu[] menus) {
		for (int i = 0; this.lists != null && i < this.lists.length; i++) {
			this.lists[i].clearItems();
			this.lists[i].setController((FISTuiListController) null);
		}
		for (int i = 0; this.menus != null && i < this.menus.length; i++)
			this.menus[i].setController((FISTuiMenuController) null);
		this.lists = lists;
		this.menus = menus;
		for (int i = 0; lists != null && i < lists.length; i++) {
			lists[i].setController(this);
			lists[i].setMultiSelect(multiSelect);
		}
		for (int i = 0; menus != null && i < menus.length; i++)
			menus[i].setController(this);
		refill();
	}

	public synchronized FISTdb getDb() {
		return db;
	}

	/** Opens the root context of the db */
	public void setDb(FISTdb db) {
		synchronized (this) {
			this.db = db;
			path.removeAllElements();
			selected = null;
			FISTdbContext root = (db != null) ? db.getRootContext() : null;
			if (root != null)
				path.addElement(root);
			refill();
		}
		propagateChanges();
	}

	/** Opens the context, with its ancestors, and selects it */
	public void setContext(FISTdbContext context) {
		synchronized (this) {
			if (db == null || context == null)
				return;
			path.removeAllElements();
			for (FISTdbContext c = context; c != null; c = db.getParentContext(c))
				path.insertElementAt(c, 0);
			selected = context;
			refill();
		}
		propagateChanges();
	}

	public synchronized FISTdbContext getSelectedContext() {
		return selected;
	}

	public synchronized boolean hasParent() {
		return path.size() > 1;
	}

	/** Goes back to the parent of the open context, which becomes the selected one */
	public void openNext() {
		synchronized (this) {
			if (path.size() <= 1)
				return;
			path.removeElementAt(path.size() - 1);
			selected = (FISTdbContext) path.lastElement();
			refill();
		}
		propagateChanges();
	}

	public synchronized void setFoldersOnly(boolean foldersOnly) {
		this.foldersOnly = foldersOnly;
		refill();
	}

	public synchronized void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		for (int i = 0; lists != null && i < lists.length; i++)
			lists[i].setMultiSelect(multiSelect);
	}

	public synchronized void setIcons(String folderIcon, String openFolderIcon) {
		this.folderIcon = folderIcon;
		this.openFolderIcon = openFolderIcon;
		refill();
	}

	/** Index of path shown in the first list */
	private int firstShown() {
		if (lists == null)
			return 0;
		return Math.max(0, path.size() - lists.length);
	}

	/**
	 * Each list shows the contents of its context: the sub-contexts, the one opened below it with
	 * the open icon, then the files unless only folders are shown.
	 */
	private void refill() {
		if (lists == null)
			return;
		int first = firstShown();
		for (int i = 0; i < lists.length; i++) {
			FISTuiList list = lists[i];
			list.clearItems();
			int level = first + i;
			FISTdbContext context = (level < path.size()) ? (FISTdbContext) path.elementAt(level) : null;
			if (menus != null && i < menus.length) {
				menus[i].clear();
				for (int j = 0; context != null && j <= level; j++)
					menus[i].addItem(((FISTdbContext) path.elementAt(j)).getName());
				if (context != null)
					menus[i].selectItem(level);
			}
			if (context == null || db == null)
				continue;
			FISTdbContext open = (level + 1 < path.size()) ? (FISTdbContext) path.elementAt(level + 1) : null;
			FISTdbContextSet contexts = db.listContexts(context);
			if (contexts != null) {
				FISTdbContext child;
				while ((child = (FISTdbContext) ((FISTqueue) contexts).poll()) != null) {
					String icon = child.equals(open) ? openFolderIcon : folderIcon;
					FISTuiListItem item = list.createRootItem(child.getName(), icon, null).setClickable().withData(child);
					if (child.equals(open) || child.equals(selected))
						list.setFocusedItem(item);
				}
			}
			if (!foldersOnly) {
				FISTdbFileSet files = db.listFiles(context);
				if (files != null) {
					FISTdbFile file;
					while ((file = (FISTdbFile) ((FISTqueue) files).poll()) != null)
						list.createRootItem(file.getName(), null, null).setClickable().withData(file);
				}
			}
		}
	}

	/** Index of the list among the lists, or -1 */
	private int indexOf(FISTuiList list) {
		for (int i = 0; lists != null && i < lists.length; i++)
			if (lists[i] == list)
				return i;
		return -1;
	}

	//--------------------------------------------------------------
	// FISTuiListController interface
	//--------------------------------------------------------------

	/** A context picked in a list is opened below that list's context and selected */
	public void onItemSelected(FISTuiList list, FISTuiListItem item) {
		synchronized (this) {
			int column = indexOf(list);
			Object data = (item != null) ? item.getData() : null;
			if (column < 0 || !(data instanceof FISTdbContext))
				return;
			int level = firstShown() + column;
			if (level >= path.size())
				return;
			path.setSize(level + 1);
			path.addElement(data);
			selected = (FISTdbContext) data;
			refill();
		}
		propagateChanges();
	}

	public void onModeChanged(FISTuiList list, int mode) {}

	public void onMenuItemChosen(FISTuiList list, String[] names, int index) {}

	public void onMenuRequested(FISTuiList list, FISTuiListItem item, FISTuiListItem newParent, FISTuiListItem newSibling) {}

	public void onItemDropped(FISTuiList list, FISTuiListItem item, FISTuiListItem newParent, FISTuiListItem newSibling, boolean copy) {}

	public boolean acceptDrop(FISTuiList list, FISTuiListItem item, FISTuiListItem parent, FISTuiListItem before) {
		return false;
	}

	public void onItemExpanded(FISTuiList list, FISTuiListItem item) {}

	public void onItemCollapsed(FISTuiList list, FISTuiListItem item) {}

	public void onItemDeselected(FISTuiList list, FISTuiListItem item) {}

	public void onItemDrawn(FISTuiList list, FISTuiListItem item, int selState, int expandState, int level, int x, int y, int width, boolean hover) {}

	public void onItemClicked(FISTuiList list, FISTuiListItem item) {}

	public int requestThumbnail(FISTuiList list, FISTuiListItem item, int x, int y, int detail) {
		return -1;
	}

	public void onItemsSelected(FISTuiList list, int count, FISTuiListItem[] items) {}

	public Object getItemTag(FISTuiList list, FISTuiListItem item) {
		return null;
	}

	public void onItemDoubleClicked(FISTuiList list, FISTuiListItem item) {}

	public void onItemEdited(FISTuiList list, FISTuiListItem item) {}

	public void onItemActivated(FISTuiList list, FISTuiListItem item) {}

	public void onListChanged(FISTuiList list) {}

	//--------------------------------------------------------------
	// FISTuiMenuController interface
	//--------------------------------------------------------------

	/** Picking an ancestor in a list's menu opens it again */
	public void onMenuSelected(FISTuiMenu menu) {
		synchronized (this) {
			int index = menu.getSelectedIndex();
			if (index < 0 || index >= path.size())
				return;
			path.setSize(index + 1);
			selected = (FISTdbContext) path.lastElement();
			refill();
		}
		propagateChanges();
	}
}
