package sybeVel.client;

import sybeVel.FISTmenu;
import sybeVel.FISTsysUtils;
import sybeVel.IntFISTvector;
import sybeVel.doc.CreatedFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewableCopySpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.engine.FISTengine;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Client that shows document parts and pages in a list and fills their view specs.
public class DocviewFISTclient extends BaseFISTclient implements FISTdocSpecFinisher, FISTuiListController {

	/* -- Static data --------------------------------------------------------------------------- */

	public static final int RESERVED_FLAG = 1073741824;

	/**
	 * Equals Integer.MIN_VALUE. It is negative, so it never equals a valid list index.
	 */
	public static final int INVALID_INDEX = 0x80000000;

	/**
	 * Flag values are distinct single bits so they can be combined with OR, as UPDATE_MARKERS is
	 * in onItemsSelected.
	 */
	public static final int FLAG_MARKED = 0x0001;

	public static final int NOTE_REDRAW_FLAG = 0x0004;

	public static final int UPDATE_SELECTION = 0x0002;

	public static final int UPDATE_MARKERS = 0x0010;

	public static final int DEFAULT_GAP = 8;

	/* -- Data members -------------------------------------------------------------------------- */

	private int pendingCount;

	/** Custom context menu */
	private FISTmenu menu;

	private FISTclientPrintSpec printSpec;

	private DocviewFISTclientRefView refView;

	/** Object checked for accepting a paste */
	private Object contentRoot;

	/** Custom menu of the open context menu, if any */
	private FISTmenu menu2;

	/** Next item of the context menu target */
	private FISTuiListItem curItem;

	/** Previous item of the context menu target */
	private FISTuiListItem curItem2;

	/** Context menu target item */
	private FISTuiListItem itemAux;

	private Object pickedObject;

	private Object objTemp2;

	private Object objTemp;

	private FISTdoc currentDoc;

	private FISTdoc activeDoc;

	private int selectionIndex;

	private boolean layoutValid;

	private int listMode;

	private Vector pendingDocs;

	private boolean refreshPending;

	/** Draw annotations into thumbnails */
	private boolean annotsVisible;

	/** Render ticket to list item table */
	private Hashtable globalFilters;

	private String cacheKey;

	private DocviewFISTclientMarker currentMarker;

	private int markerCount;

	private Hashtable copyViews;

	private Vector pendingViews;

	private Object lastObject;

	private Hashtable objectTable;

	private double zoomFactor;

	private Object anchor;

	private FISTrasterTransform rasterTransform;

	private Hashtable refViews;

	private DisplayFISTclient display;

	private DisplayFISTengine displayEngine;

	private Vector docItems;

	private IntFISTvector docFlags;

	private Vector docGroups;

	private boolean prefetchEnabled;

	private int prefetchCount;

	/** Document list */
	private Vector docs;

	private FISTuiProgressPanel progressPanel;

	private int thumbWidth;

	private int thumbHeight;

	private int thumbGap;

	private Object syncObject;

	private double scrollX;

	private double scrollY;

	private FISTuiList list;

	private int primaryColor;

	private int secondaryColor;

	private int renderQuality;

	private double resolution;

	private boolean autoScroll;

	private boolean autoSelect;

	private double viewWidth;

	private double viewHeight;

	private boolean showTooltips;

	private boolean busy;

	private boolean locked;

	private boolean loading;

	private boolean editable;

	/** Pages may be moved */
	private boolean pageShowFlag;

	/** Parts may be moved */
	private boolean multiSelect;

	private boolean pageMarkFlag;

	private boolean partMarkFlag;

	private boolean headersVisible;

	private boolean initialized;

	private int borderWidth;

	private int maxThumbnails;

	private int ticketCount;

	private boolean allowReorder;

	private boolean notesVisible;

	private boolean active;

	private boolean closed;

	private boolean fitToView;

	private String statusText;

	private String titleText;

	private String pageLabel;

	private String partLabel;

	private String imageLabel;

	private String pictureLabel;

	/** Doc list prefix string */
	private String docPrefix = "Doc: ";

	private boolean visible;

	/** Shared fonts */
	private SharedFISTfonts fonts;

	//##########################################################################################//
	// Housekeeping

	/**
	 * Destroy all resources
	 */
	protected void dispose() {

		// Destroy fonts

		fonts = null;

		//

		if (refViews != null) {
			// Each ref view is released before the table is cleared.
			for (Enumeration e = refViews.elements(); e.hasMoreElements();) {
				DocviewFISTclientRefView rview = (DocviewFISTclientRefView) e.nextElement();

				if (rview != null) {
					this.releaseView(rview, false);
				}
			}

			refViews.clear();
			refViews = null;
		}

		if (list != null) {
			// The layout is updated while the controller is still set. Clearing the controller
			// afterwards stops the list calling back into this client.
			list.updateLayout();

			// Destroy list controller ref

			list.setController(null);
			list = null;
		}

		progressPanel = null;

		displayEngine = null;

		display = null;

		if (docs != null) {
			docs.removeAllElements();
			docs = null;
		}

		if (docGroups != null) {
			docGroups.removeAllElements();
			docGroups = null;
		}

		if (docFlags != null) {
			docFlags.removeAllElements();
			docFlags = null;
		}

		if (docItems != null) {
			docItems.removeAllElements();
			docItems = null;
		}

		rasterTransform = null;

		anchor = null;

		objectTable = null;
		lastObject = null;

		if (pendingViews != null) {
			pendingViews.removeAllElements();
			pendingViews = null;
		}

		if (copyViews != null) {
			copyViews.clear();
			copyViews = null;
		}

		currentMarker = null;

		cacheKey = null;

		if (globalFilters != null) {
			globalFilters.clear();
			globalFilters = null;
		}

		if (pendingDocs != null) {
			pendingDocs.removeAllElements();
			pendingDocs = null;
		}

		activeDoc = null;
		currentDoc = null;

		objTemp = null;
		objTemp2 = null;
		pickedObject = null;
		itemAux = null;
		curItem2 = null;
		curItem = null;
		menu2 = null;
		contentRoot = null;
		refView = null;
		printSpec = null;
		menu = null;

		// The base class is disposed last, after this client's own references are dropped.
		super.dispose();
	}

	//##########################################################################################//
	// FISTdocSpecFinisher implementation

	/**
	 * Finish page specification
	 * 
	 * @param page			Source page
	 * @param spec			Destination spec
	*/
	public synchronized void finishPage(FISTdocViewPage page, FISTdocViewPageSpec spec) {
		fillViewSpec(page, spec, true);
	}

	/**
	 * Finish part specification
	 * 
	 * @param part			Source part
	 * @param spec			Destination spec
	*/
	public synchronized void finishPart(FISTdocPart part, FISTdocPartSpec spec) {
		fillViewSpec(part, spec, true);
	}

	/**
	 * Finish specification
	 * 
	 * @param obj			Source part
	 * @param spec			Destination spec
	 * @param copies		Process page copies
	*/
	private void fillViewSpec(Object obj, FISTdocViewableSpec spec, boolean copies) {
		// After dispose docs is null and the spec is left untouched.
		if (docs == null) {
			return;
		}

		// Assign filters

		Hashtable filters = getLayerFilters(obj);

		if (filters != null) {
			Enumeration e = filters.keys();

			while (e.hasMoreElements()) {
				Object key = e.nextElement();

				spec.setFilter(key, (FISTgraphicFilter) filters.get(key));
			}
		}

		// Assign rotation

		int rotation = getRotation(obj);

		// A negative rotation leaves the spec's rotation unset.
		if (rotation >= 0) {
			spec.setRotation(rotation);
		}

		// Assign invert flag

		spec.setInverted(isInverted(obj));

		// Assign display controls

		spec.setBrightness(getBrightness(obj));
		spec.setContrast(getContrast(obj));

		// Assign annotations

		Vector annots = getAnnots(obj);

		if (annots != null) {
			for (int i = 0; i < annots.size(); i++) {
				FISTannotElem elem = (FISTannotElem) annots.elementAt(i);

				// Annotations marked as removed stay out of the spec.
				if (!elem.isRemoved()) {
					spec.addAnnot(elem);
				}
			}
		}

		// Assign ordinal spec value

		if (list != null) {
			FISTuiListItem item = list.findItemByData(obj);

			// The ordinal is set only for objects that have an item in the list.
			if (item != null) {
				spec.setOrdinal(list.indexOfItem(item));
			}
		}

		// Assign hidden and deleted flags

		spec.setHidden(isHidden(obj));
		spec.setDeleted(isDeleted(obj));

		// Assign page copies

		if (copies) {
			Object[] objects = getCopies(obj);

			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					FISTdocViewableCopySpec spec2 = new FISTdocViewableCopySpec();

					// Copies are filled with copies false, so recursion stops at one level and
					// copy specs have no copies of their own.
					this.fillViewSpec(objects[i], spec2, false);

					spec.addCopy(spec2);
				}
			}
		}

		// Assign bookmark flag

		spec.setBookmarked(isBookmarked(obj));

		// Assign notes

		Vector notes = getNotes(obj);

		if (notes != null) {
			for (int i = 0; i < notes.size(); i++) {
				spec.addNote((FISTdocSpecNote) notes.elementAt(i));
			}
		}
	}

	//##########################################################################################//
	// FISTuiListController implementation

	/** Called when list mode changed */
	public void onModeChanged(FISTuiList list, int mode) {
	}

	/** Handles the entry chosen from the list's context menu */
	public synchronized void onItemsAdded(FISTuiList list, String[] selections, int index) {
		// A negative index means no choice was made, and nothing happens.
		if (selections != null && index >= 0) {
			String str = selections[index];
			String[] items;

			// Custom menu entries follow the built-in ones

			if (menu2 != null && (items = menu2.getItems()) != null) {
				// Custom entries are appended after the built-in ones, so subtracting the built-in
				// count maps the chosen index into the custom menu. With 10 selections and 2
				// custom items, index 9 gives local index 1.
				int localIndex = index - (selections.length - items.length);

				if (localIndex >= 0 && localIndex < items.length) {
					// The name must match as well, so a built-in entry that lands on a mapped
					// index is not passed to the custom menu.
					if (FISTsysUtils.equal(str, items[localIndex])) {
						menu2.addItem(str, localIndex);

						return;
					}
				}
			}

			// Null entries pick no action.
			if (str != null) {
				if (str.equals("Move Here")) {
					this.applyMove(list, itemAux, curItem2, curItem);
				} else if (str.equals("Copy Here")) {
					copyItems(itemAux, curItem2, curItem);
				} else if (str.equals("Restore Document")) {
					if (itemAux != null) {
						Object obj = itemAux.getData();

						if (obj instanceof FISTdoc) {
							refreshDoc((FISTdoc) obj);
						}
					}
				} else if (str.equals("Remove Document")) {
					if (itemAux != null) {
						Object obj = itemAux.getData();

						if (obj instanceof FISTdoc) {
							regroupDoc((FISTdoc) obj);
						}
					}
				} else if (str.equals("Document Properties")) {
					if (itemAux != null) {
						Object obj = itemAux.getData();

						if (obj instanceof FISTdoc) {
							activeDoc = (FISTdoc) obj;

							updateView();
						}
					}
				} else if (str.equals("Bookmark")) {
					updateBookmark(itemAux, true);
				} else if (str.equals("Remove Bookmark")) {
					updateBookmark(itemAux, false);
				} else if (str.equals("Cut")) {
					this.selectItemSource(itemAux);
					this.markDeleted(itemAux);
				} else if (str.equals("Delete")) {
					this.markDeleted(itemAux);
				} else if (str.equals("Copy")) {
					this.selectItemSource(itemAux);
				} else if (str.equals("Paste")) {
					this.onItemsMoved(itemAux, curItem2, curItem);
				} else if (str.equals("Hide")) {
					this.hideItem(itemAux);
				}
			}
		}
	}

	/** Builds and shows the context menu for an item */
	public synchronized void onItemMoved(FISTuiList list, FISTuiListItem item, FISTuiListItem item2,
			FISTuiListItem item3) {
		String[] strs = null;

		// Disabled entries carry the "[dis]" prefix

		String enabledStr = "";
		String disabledStr = "[dis]";
		String[] custStrs = null;

		if (menu != null) {
			custStrs = menu.getItems();
		}

		// Cut, Copy and Paste are offered only while editable or loading.
		boolean writing = editable || loading;
		boolean pasteable = writing && acceptsDrop(contentRoot, item, item2, item3);
		int size;

		if (item != null && item.getData() instanceof FISTdoc) {
			// The five entries are Restore, Remove and Properties with two nulls between them.
			// Writing adds a null and Paste, giving seven. A custom block adds one null plus its
			// entries, so writing with 2 custom items gives 10.
			size = writing ? 7 : 5;

			if (custStrs != null) {
				size += 1 + custStrs.length;
			}

			strs = new String[size];

			int index = 0;

			strs[index++] = "Restore Document";
			strs[index++] = null;
			strs[index++] = "Remove Document";
			strs[index++] = null;
			strs[index++] = "Document Properties";

			if (writing) {
				strs[index++] = null;
				strs[index++] = (pasteable ? enabledStr : disabledStr) + "Paste";
			}

			if (custStrs != null) {
				strs[index++] = null;

				for (int k = 0; k < custStrs.length; k++) {
					// Custom entries fill the tail of the array, so index need not advance here.
					strs[index + k] = custStrs[k];
				}
			}
		} else {
			size = 0;

			boolean locking = locked || busy;

			size++; // NOTE Bookmark is always present

			if (writing) {
				if (size > 0) {
					size++;
				}

				if (locking) {
					size++;
				}

				// Writing adds Copy and Paste, plus Cut when locked or busy. The null before them
				// is always counted, because Bookmark is counted first.
				size += 2;
			} else {
				if (locking) {
					if (size > 0) {
						size++;
					}

					size++; // NOTE Delete is present, cut/copy/paste are not
				}
			}

			if (partMarkFlag || pageMarkFlag) {
				if (size > 0) {
					size++;
				}

				size++;
			}

			if (custStrs != null) {
				if (size > 0) {
					size++;
				}

				size += custStrs.length;
			}

			if (size > 0) {
				int index = 0;

				strs = new String[size];

				// Every entry written below must match a count above. Otherwise the array
				// overflows or keeps extra null slots.
				strs[index++] = (item != null ? enabledStr : disabledStr)
						+ (item != null && isBookmarked(item.getData()) ? "Remove Bookmark" : "Bookmark");

				if (writing) {
					if (index > 0) {
						strs[index++] = null;
					}

					if (locking) {
						strs[index++] = (item != null && item.isDeletable() ? enabledStr : disabledStr) + "Cut";
					}

					strs[index++] = (item != null && item.isCopyable() ? enabledStr : disabledStr) + "Copy";

					strs[index++] = (pasteable ? enabledStr : disabledStr) + "Paste";
				} else {
					if (locking) {
						if (index > 0) {
							strs[index++] = null;
						}

						strs[index++] = (item != null && item.isDeletable() ? enabledStr : disabledStr) + "Delete";
					}
				}

				if (partMarkFlag || pageMarkFlag) {
					if (index > 0) {
						strs[index++] = null;
					}

					strs[index++] = (item != null && item.isHideable() ? enabledStr : disabledStr) + "Hide";
				}

				if (custStrs != null) {
					if (index > 0) {
						strs[index++] = null;
					}

					for (int i = 0; i < custStrs.length; i++) {
						strs[index++] = custStrs[i];
					}
				}
			}
		}

		if (strs != null) {
			// Targets are saved only when a menu is shown, so a later choice acts on the items of
			// that menu.
			this.itemAux = item;

			// Save item refs

			this.curItem2 = item2;
			this.curItem = item3;

			// Activate refs

			menu2 = menu;

			// Populate list with results

			list.setItemNames(strs);
		}
	}

	/** Called when an item has been dropped */
	public synchronized void onItemDropped(FISTuiList list, FISTuiListItem item, FISTuiListItem item2,
			FISTuiListItem item3, boolean collapsed) {
		if (list != null && list == this.list) {
			if (item != item2 && item != item3) {
				// A collapsed drop asks through a Move Here / Copy Here menu. Any other drop is
				// moved at once.
				if (collapsed) {
					// acceptDrop and applyMove must apply the same rules, or an offered move may
					// do nothing.
					if (this.acceptDrop(list, item, item2, item3)) {
						int size = 0;

						boolean moveable = multiSelect || pageShowFlag;
						boolean copyable = editable || loading;

						if (moveable) {
							size++;
						}

						if (copyable) {
							size++;
						}

						// No menu is shown when neither moving nor copying is allowed.
						if (size > 0) {
							String[] strs = new String[size];

							String enabledStr = "";
							String disabledStr = "[dis]";

							int index = 0;

							if (moveable) {
								strs[index++] = (item != null ? enabledStr : disabledStr) + "Move Here";
							}

							if (copyable) {
								strs[index++] = (item != null && item.isCopyable() ? enabledStr : disabledStr) + "Copy Here";
							}

							this.itemAux = item;

							// Save item refs

							this.curItem2 = item2;
							this.curItem = item3;

							// Activate refs

							menu2 = null; // Do not use custom menu

							// Populate list with results

							list.setItemNames(strs);
						}
					}
				} else {
					this.applyMove(list, item, item2, item3);
				}
			}
		}
	}

	/**
	 * Move a dropped item next to its new neighbour
	 * 
	 * @param item			Dropped item
	 * @param item2			Prev item
	 * @param item3			Next item
	*/
	private void applyMove(FISTuiList list, FISTuiListItem item, FISTuiListItem item2, FISTuiListItem item3) {
		if (list != null && list == this.list) {
			if (item != item2 && item != item3) {
				boolean moved = false;

				Object obj = item.getData();

				if (obj instanceof FISTdocPart) {
					FISTdocPart part = (FISTdocPart) obj;

					// Parts move only when multiSelect is set, and pages only when pageShowFlag is
					// set.
					if (multiSelect) {

						// Handle drag up

						if (!moved && item2 != null) {
							Object obj2 = item2.getData();

							// The item above takes precedence over the item below. An item dropped
							// right after a created document goes into it.
							if (obj2 instanceof FISTdocPart) {
								list.moveAfter(item, item2);
								moved = true;
							} else if (obj2 instanceof CreatedFISTdoc) { // Collapsed drop
								list.moveInto(item, item2, true);
								moved = true;
							}
						}

						// Handle drag down

						if (!moved && item3 != null && (item3.getData() instanceof FISTdocPart)) {
							list.moveBefore(item, item3);
							moved = true;
						}
					}
				} else if (obj instanceof FISTdocViewPage) {
					FISTdocViewPage vpage = (FISTdocViewPage) obj;

					if (pageShowFlag) {

						// Handle drag up

						if (!moved && item2 != null) {
							Object obj2 = item2.getData();

							if (obj2 instanceof FISTdocViewPage) {
								list.moveAfter(item, item2);
								moved = true;
							} else if (obj2 instanceof CreatedFISTdoc) { // Collapsed drop
								list.moveInto(item, item2, true);
								moved = true;
							}
						}

						// Handle drag down

						if (!moved && item3 != null && (item3.getData() instanceof FISTdocViewPage)) {
							list.moveBefore(item, item3);
							moved = true;
						}
					}
				}

				// Dirty marking and redraw happen only when the list order changed.
				if (moved) {
					this.markDirty();
					this.updateView();
				}
			}
		}
	}

	/**
	 * Validate move destination
	 * 
	 * @param item			Dropped item
	 * @param item2			Prev item
	 * @param item3			Next item
	 * 
	 * @return				<b>true</b> if movement is allowed
	*/
	public synchronized boolean acceptDrop(FISTuiList list, FISTuiListItem item, FISTuiListItem item2,
			FISTuiListItem item3) {
		if (list != null && list == this.list) {
			// An item dropped next to itself is never accepted.
			if (item != item2 && item != item3) {
				Object obj = item.getData();

				// Keep these checks the same as in applyMove, which performs the accepted move.
				if (obj instanceof FISTdocPart) {
					FISTdocPart part = (FISTdocPart) obj;

					if (multiSelect) {
						if (item2 != null) {
							Object obj2 = item2.getData();

							if (obj2 instanceof FISTdocPart) {
								return true;
							}

							if (obj2 instanceof CreatedFISTdoc) {
								return true;
							}
						}

						if ((item3 != null) && (item3.getData() instanceof FISTdocPart)) {
							return true;
						}
					}
				} else if (obj instanceof FISTdocViewPage) {
					FISTdocViewPage vpage = (FISTdocViewPage) obj;

					if (pageShowFlag) {
						if (item2 != null) {
							Object obj2 = item2.getData();

							if (obj2 instanceof FISTdocViewPage) {
								return true;
							}

							if (obj2 instanceof CreatedFISTdoc) {
								return true;
							}
						}

						if ((item3 != null) && (item3.getData() instanceof FISTdocViewPage)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/** Called when a node has been expanded */
	public synchronized void onItemExpanded(FISTuiList list, FISTuiListItem item) {
		if (list != null && list == this.list) {
			if (item != null) {
				Object obj = item.getData();

				if (obj != null) {
					pickedObject = obj;

					updateView();
				}
			}
		}
	}

	/** Called when a node has been collapsed */
	public synchronized void onItemCollapsed(FISTuiList list, FISTuiListItem item) {
	}

	/** Called when an item has been selected */
	public synchronized void onItemSelected(FISTuiList list, FISTuiListItem item) {
		if (list != null && list == this.list) {
			if (item != null) {
				Object obj = item.getData();

				if (obj != null) {
					objTemp2 = obj;

					updateView();
				}
			}
		}
	}

	/** Called when an item has been de-selected */
	public synchronized void onItemDeselected(FISTuiList list, FISTuiListItem item) {
		if (list != null && list == this.list) {
			if (item != null) {
				Object obj = item.getData();
				FISTdoc doc;

				// Only items that belong to a known document change the current document.
				if ((doc = findDoc(obj)) != null) {
					currentDoc = doc;
					objTemp = obj;

					updateView();
				}
			}
		}
	}

	/** Shows a region of the item, given in item coordinates, in the display client */
	public synchronized void onItemDrawn(FISTuiList list, FISTuiListItem item, int width, int height, int x,
			int y, int rectWidth, int rectHeight, boolean alt) {
		if (list != null && list == this.list) {
			int pgWidth = -1;
			int pgHeight = -1;

			Object obj = item.getData();

			if (obj instanceof FISTdocPart) {
				FISTdocPart part = (FISTdocPart) obj;

				if (part instanceof FISTdocImage) {
					FISTraster raster = ((FISTdocImage) part).getRaster();

					if (raster != null) {
						pgWidth = raster.getWidth();
						pgHeight = raster.getHeight();
					}
				} else if (part instanceof FISTdocPicture) {
					FISTgraphic graphic = ((FISTdocPicture) part).getGraphic();

					if (graphic != null) {
						pgWidth = graphic.getWidth();
						pgHeight = graphic.getHeight();
					}
				} else {
					System.out.println("UNKNOWN PART TYPE");
				}
			} else if (obj instanceof FISTdocViewPage) {
				FISTgraphic graphic = findPageGraphic((FISTdocViewPage) obj);

				if (graphic != null) {
					pgWidth = graphic.getWidth();
					pgHeight = graphic.getHeight();
				}
			}

			// Unknown part types and pages without a graphic keep -1 and are skipped. The item
			// size check avoids division by zero.
			if (pgWidth > 0 && pgHeight > 0 && width > 0 && height > 0) {
				DisplayFISTclient disp;

				if ((disp = getDisplayClient()) != null) {
					// Scales the region from item size to page size with integer arithmetic,
					// multiplying before dividing. For a 100 pixel wide item of a 2000 pixel page,
					// x = 10 becomes 200.
					disp.setVisibleRect(x * pgWidth / width, y * pgHeight / height, rectWidth * pgWidth
							/ width, rectHeight * pgHeight / height);
				}
			}
		}
	}

	/** Called when an item has been clicked */
	public void onItemClicked(FISTuiList list, FISTuiListItem item) {
		if (list != null && list == this.list) {
			displayObject(takeThumbnailTicket(item.getData()), true);
		}
	}

	/** Requests the thumbnail rendering of an item */
	public synchronized int hitTestItem(FISTuiList list, FISTuiListItem item, int width, int height,
			int flag) {
		if (list != null && list == this.list) {
			Object obj = item.getData();
			// The render level is negative and doubles to -512 for flag 1. The same level is used
			// to wait on a reused ticket and for a new request.
			int level = -256;

			if (flag == 1) {
				level *= 2;
			}

			// Reuse a pending ticket

			FISTengineTicket ticket2 = getThumbnailTicket(obj);

			// A ticket already stored for the object is waited on instead of queueing a second
			// render.
			if (ticket2 != null) {
				FISTengine engine = ticket2.getEngine();

				if (engine != null) {
					engine.waitForTicket(ticket2, level);

					return flag;
				}
			}

			FISTraster img = null;
			FISTgraphic graphic = null;
			Hashtable filter2 = null;
			Vector annots = null;
			int rotation = 0;
			boolean invert = false;

			if (obj != null) {
				filter2 = getLayerFilters(obj);

				int rot = getRotation(obj);

				if (rot >= 0) {
					rotation = rot;
				}

				invert = isInverted(obj);

				annots = getAnnots(obj);

				if (obj instanceof FISTdocImage) {
					FISTdocImage part = (FISTdocImage) obj;

					img = part.getRaster();
				} else if (obj instanceof FISTdocPicture) {
					FISTdocPicture part = (FISTdocPicture) obj;

					graphic = part.getGraphic();
				} else if (obj instanceof FISTdocViewPage) {
					FISTdocViewPage vpage = (FISTdocViewPage) obj;

					graphic = findPageGraphic(vpage);
				}
			}

			// Construct annot image, if necessary

			FISTgraphic annotGraphic = null;

			if (this.annotsVisible && annots != null) {
				double refRes = 0;

				if (img != null) {
					// With neither raster nor graphic, the reference resolution stays 0.
					refRes = img.getResolution();
				} else if (graphic != null) {
					refRes = graphic.getDpi();
				}

				annotGraphic = renderPage(annots, refRes);
			}

			DisplayFISTengineRequest request = null;

			if (img != null) {
				request = createRasterRequest(img, width, height, rotation, invert, annotGraphic);
			} else if (graphic != null) {
				request = createGraphicRequest(graphic, filter2, width, height, rotation, invert, annotGraphic);
			}

			if (request != null) {
				if (displayEngine != null) {
					FISTengineTicket ticket = displayEngine.enqueue(request.setLevel(level));

					if (ticket != null) {
						globalFilters.put(ticket, item);
						setThumbnailTicket(obj, ticket);
						trackTicket(ticket);

						displayEngine.cancel(ticket);

						return flag;
					}
				}
			} else {
				// Objects with neither raster nor graphic get no thumbnail, and their item is
				// collapsed.
				list.collapseItem(item);
			}

			// Returns flag when a render is pending, 0 when none could be queued, and -1 for
			// another list.
			return 0;
		}

		return -1;
	}

	/** Applies a hide (1), show (2), delete (3) or restore (4) action to the items */
	public synchronized void onItemsSelected(FISTuiList list, int flag, FISTuiListItem[] items) {
		if (list != null && list == this.list) {
			if (items != null && refViews != null) {
				for (int i = 0; i < items.length; i++) {
					DocviewFISTclientRefView rview = findRefView(items[i].getData());

					if (rview != null) {
						int flags = 0;

						// Only hide and show flag the document for a marker update. Delete and
						// restore change the ref view alone, and other flag values change nothing.
						switch (flag) {
						case 1:
							rview.hidden = true;
							flags |= UPDATE_MARKERS;

							break;
						case 2:
							rview.hidden = false;
							flags |= UPDATE_MARKERS;

							break;
						case 3:
							rview.deleted = true;

							break;
						case 4:
							rview.deleted = false;

							break;
						}

						if (flags != 0) {
							addDocFlags(rview.doc, flags);
						}
					}
				}
			}

			// Marked dirty and redrawn even when items is null or none has a ref view.
			this.markDirty();
			this.updateView();

			ensureListLoaded();
		}
	}

	//##########################################################################################//
}
