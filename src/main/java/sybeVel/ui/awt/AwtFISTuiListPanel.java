/*
 * Wraps an AwtFISTuiList in a BorderLayout panel with a vertical scrollbar on the east side. A
 * search field can be added to the north and a toolbar with a horizontal scrollbar to the south.
 * Scroll events from either scrollbar are forwarded to the list. An action on the list copies the
 * last item's text into the search field. An action in the search field focuses the first item
 * that matches, either exactly ignoring case or by prefix. With autoSelect, a list action that has
 * a last item, or a search that moves focus, posts action 0.
 */
package sybeVel.ui.awt;

import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiWheelDest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Scrollbar;

public class AwtFISTuiListPanel extends AwtFISTuiPanel {
	private AwtFISTuiTextField searchField = null;
	private AwtFISTuiScrollbar vScrollbar;
	private AwtFISTuiScrollbar hScrollbar = null;
	private AwtFISTuiList list;
	private boolean prefixSearch;
	private boolean autoSelect = false;

	/**
	 * In exact-search mode it returns what was typed. Otherwise it returns the text of the list's
	 * last item, or null.
	 */
	public String getText() {
		if (searchField != null && !prefixSearch) {
			return searchField.getText();
		}
		if (list != null) {
			FISTuiListItem item = list.getLastItem();
			if (item != null) {
				return item.getText();
			}
		}
		return null;
	}

	/**
	 * Matches even when search is not enabled. In that case only the focus changes.
	 */
	public void setText(String string) {
		if (searchField != null) {
			searchField.setText(string);
		}
		selectMatching(string);
	}

	public AwtFISTuiList getList() {
		return list;
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public boolean handleEvent(Event callerEvent) {
		FISTuiListItem current;
		switch (callerEvent.id) {
		case Event.SCROLL_LINE_UP:
		case Event.SCROLL_LINE_DOWN:
		case Event.SCROLL_PAGE_UP:
		case Event.SCROLL_PAGE_DOWN:
		case Event.SCROLL_ABSOLUTE:
			// Scroll events from other targets fall through to the superclass.
			if (callerEvent.target == vScrollbar) {
				list.onVerticalScroll();
				return true;
			}
			if (callerEvent.target == hScrollbar) {
				list.onHorizontalScroll();
				return true;
			}
			break;
		case Event.ACTION_EVENT:
			// List actions are consumed here. Search field actions still continue on to the
			// superclass.
			if (callerEvent.target == list) {
				if (searchField != null) {
					current = list.getLastItem();
					if (current != null) {
						searchField.setText(current.getText());
						if (autoSelect) {
							postAction(0);
						}
					}
				}
				return true;
			}
			if (callerEvent.target == searchField) {
				if (selectMatching(searchField.getText())) {
					if (autoSelect) {
						postAction(0);
					}
				}
				break;
			}
			break;
		}
		return super.handleEvent(callerEvent);
	}

	/**
	 * Returns true only when focus moved. The first match in list order wins, and if that match is
	 * already the last item it returns false. In exact mode with no match, focus is cleared.
	 * Example: prefix "ab" over "Cat", "Abc", "abd" focuses "Abc".
	 */
	private boolean selectMatching(String string) {
		if (list == null || string == null || string.length() <= 0) {
			return false;
		}
		FISTuiListItem items[] = list.getItemsByState(false);
		if (items != null) {
			// Lowercased once, because each item's text is lowercased before the startsWith test.
			string = string.toLowerCase();
			for (int n = 0; n < items.length; ++n) {
				String text = items[n].getText();
				boolean match = false;
				if (text != null) {
					if (prefixSearch) {
						match = text.toLowerCase().startsWith(string);
					} else {
						match = string.equalsIgnoreCase(text);
					}
				}
				if (match) {
					if (list.getLastItem() != items[n]) {
						list.setFocusedItem(items[n]);
						return true;
					}
					return false;
				}
			}
			// Prefix mode leaves focus alone when nothing matches.
			if (!prefixSearch && list.getLastItem() != null) {
				list.setFocusedItem(null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Both this and addToolbar add to "South". BorderLayout lays out only the later of the two.
	 */
	public AwtFISTuiListPanel addSouthComponent(Component southComp) {
		add("South", southComp);
		return this;
	}

	/**
	 * Adds a new field on each call, so it should be called once.
	 */
	public AwtFISTuiListPanel enableSearch(boolean prefixSearch) {
		add("North", searchField = new AwtFISTuiTextField());
		searchField.setMasked(true);
		this.prefixSearch = prefixSearch;
		list.setSearchable(true);
		return this;
	}

	public AwtFISTuiListPanel addToolbar() {
		AwtFISTuiHorizToolbar toolbar = new AwtFISTuiHorizToolbar();
		// The scrollbar stretches along the toolbar, followed by a fixed 16 by 16 space.
		hScrollbar = new AwtFISTuiScrollbar(Scrollbar.HORIZONTAL);
		toolbar.addStretchable((Component) hScrollbar);
		AwtFISTuiCanvas canvas = new AwtFISTuiCanvas();
		canvas.setPrefSize(16, 16);
		toolbar.addWithPendingGap(canvas);
		add("South", toolbar);
		list.setHorizontalScrollbar(hScrollbar);
		return this;
	}

	/**
	 * Mouse-wheel input is routed to the vertical scrollbar, and the list reads its position from
	 * there.
	 */
	public AwtFISTuiListPanel(AwtFISTuiList list) {
		this.list = list;
		setLayout(new BorderLayout());
		add("Center", this.list);
		add("East", vScrollbar = new AwtFISTuiScrollbar());
		this.list.setVerticalScrollbar(vScrollbar);
		enableWheel((FISTuiWheelDest) vScrollbar);
	}

	public AwtFISTuiListPanel() {
		this(new AwtFISTuiList());
	}
}
