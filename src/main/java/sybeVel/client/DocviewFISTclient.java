/*
 * Presents documents as a FISTuiList tree of document, group, parts-header and view nodes, with a
 * leaf for each part or page, and shows the chosen leaf in a DisplayFISTclient. The state of each
 * leaf (rotation, flips, filters, raster levels, annotations, markers, notes and flags) lives in a
 * DocviewFISTclientRefView that addDocToList creates. Before that state is read, refreshView
 * copies what the display currently shows into the shown object's view; displayObject pushes a
 * view's state back out. Thumbnails run as DisplayFISTengine tickets that finish in
 * onLevelChanged. Specs flow both ways: the finisher methods and collectSpecs read views, and
 * applySpec writes them, deferring in copyViews while a document is pending.
 */
package sybeVel.client;

import sybeVel.FISTcombo;
import sybeVel.FISTdimension;
import sybeVel.FISTlanguage;
import sybeVel.FISTmatrixUtils;
import sybeVel.FISTmenu;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTranges;
import sybeVel.FISTsysUtils;
import sybeVel.IntFISTvector;
import sybeVel.doc.CreatedFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocLink;
import sybeVel.doc.FISTdocLinkUtils;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocResourceUtils;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewUtils;
import sybeVel.doc.ProxyFISTdoc;
import sybeVel.doc.StdFISTdocImage;
import sybeVel.doc.StdFISTdocPicture;
import sybeVel.doc.StdFISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocSpecUtils;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewSpec;
import sybeVel.doc.spec.FISTdocViewableCopySpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.doc.spec.InitFISTdocSpecs;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineRequest;
import sybeVel.engine.DisplayFISTengineResponse;
import sybeVel.engine.FISTengine;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTgraphicSource;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.FISTregion;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.StdFISTgraphic;
import sybeVel.imaging.StdFISTrasterMap;
import sybeVel.imaging.StdFISTrasterTransform;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Client that shows document parts and pages in a list and fills their view specs.
/**
 * Document viewer client.
 * A FISTclient which displays one or more documents as a document viewer.
 * Client plugin that keeps the list of documents together with
 * their notes, bookmarks and hidden pages or parts.
 * Keeps four parallel vectors, docs, docGroups, docFlags and docItems, that share one index per
 * document. Every insert or remove must touch all four at the same index, or lookups such as
 * getGroup return the wrong entry.
 * Document viewer client. It drives a display component (DisplayFISTclient)
 * and a UI list holding the viewable objects (pages, images, pictures),
 * and keeps per-object view information and markers.
 * Document viewing FIST client.
 * List client for documents. Each part and view page gets a DocviewFISTclientRefView in ref_views,
 * keyed by the object itself. docs, doc_items and doc_flags are parallel by index, so a doc's
 * position in docs selects its note vector and its flags.
 */
public class DocviewFISTclient extends BaseFISTclient implements FISTdocSpecFinisher, FISTuiListController {

	/* -- Static data --------------------------------------------------------------------------- */

	public static final int RESERVED_FLAG = 1073741824;

	/**
	 * Equals Integer.MIN_VALUE, the single bit 1<<31. addDocFlagged starts a flagged document's
	 * docFlags entry with this same bit, which makes the entry negative.
	 */
	public static final int INVALID_INDEX = 0x80000000;

	/**
	 * Same value as mask bit 1, which refreshView adds to a document's flags when the rotation,
	 * layer filters or inversion of one of its objects changed.
	 */
	public static final int FLAG_MARKED = 0x0001;

	/**
	 * Same bit as the 1<<2 that onLevelChanged sets when a monitored note changes. addNote and
	 * addNoteAndRedraw add it when a document note is stored.
	 */
	public static final int NOTE_REDRAW_FLAG = 0x0004;

	/**
	 * Same value as mask bit 2, which refreshView adds when the shown object's annotation set, or
	 * an annotation revision, changed.
	 */
	public static final int UPDATE_SELECTION = 0x0002;

	/**
	 * Equals 16, the flag that onItemsSelected, setViewVisible, applyFilterTo, hideItem and
	 * revealItem add to a document whenever the hidden state of one of its objects flips.
	 */
	public static final int UPDATE_MARKERS = 0x0010;

	public static final int DEFAULT_GAP = 8;

	/* -- Data members -------------------------------------------------------------------------- */

	private int pendingCount;

	/** Custom context menu */
	/*UI*/
	private FISTmenu menu;

	/* State used for printing */
	private FISTclientPrintSpec printSpec;

	/* ref view we are moving */
	private DocviewFISTclientRefView refView;

	/** Object checked for accepting a paste */
	/* object we are moving */
	private Object contentRoot;

	/** Custom menu of the open context menu, if any */
	/*UI*/
	private FISTmenu openMenu;

	/** Next item of the context menu target */
	/*UI*/
	private FISTuiListItem menuNextItem;

	/** Previous item of the context menu target */
	private FISTuiListItem menuPriorItem;

	/** Context menu target item */
	private FISTuiListItem menuTargetItem;

	private Object pickedObject;

	private Object objTemp2;

	private Object objTemp;

	/**
	 * Set by onItemDeselected to the document of the deselected item, and handed out once by
	 * takeDoc, which clears it.
	 */
	private FISTdoc currentDoc;

	/**
	 * Set by the Document Properties menu entry and handed out once by takeDocAlt.
	 */
	private FISTdoc activeDoc;

	private int selectionIndex;

	private boolean layoutValid;

	private int listMode;

	/**
	 * The selectable list items in list order, rebuilt by rebuildSelection after markDirty.
	 * selectIndex, getListLabels and the showFirst to showLast steppers index into it. It is null
	 * when no item is selectable.
	 */
	private Vector pendingDocs;

	private boolean refreshPending;

	/** Draw annotations into thumbnails */
	private boolean annotsVisible;

	/** Render ticket to list item table */
	/* tickets handed out to the engines */
	private Hashtable globalFilters;

	private String cacheKey;

	/**
	 * The marker chosen by setCurrentMarker. getMarkersGraphic draws it and the members of its
	 * group in currentMarkerColor. It is cleared when its view's markers go away.
	 */
	private DocviewFISTclientMarker currentMarker;

	private int markerCount;

	/**
	 * Maps a document to a DocviewFISTclientPendingSpec for each spec that applySpec received
	 * while the document was pending. Each stored spec holds a reference, which is dropped once
	 * loadProxyDoc or onLevelChanged applies it.
	 */
	private Hashtable copyViews;

	/* documents that are still open */
	private Vector pendingViews;

	/**
	 * The object the display showed at the last refreshView. When filterPersistence is 1,
	 * getLayerFilters uses this object's document.
	 */
	private Object lastObject;

	private Hashtable objectTable;

	private double zoomFactor;

	/**
	 * The object that the shared rasterTransform was captured from. With layoutMode 1,
	 * getTransform shares that transform only with objects of this object's document.
	 */
	private Object anchor;

	/**
	 * The transform last read from the display by refreshView or captureTransform. getTransform
	 * hands it to other objects when layoutMode is above 0.
	 */
	private FISTrasterTransform rasterTransform;

	/**
     * Reference views.
     */
	/* ref views by part or page */
	private Hashtable refViews;

	private DisplayFISTclient display;

	/**
	 * Engine that renders the list thumbnails; setDisplayEngine holds a reference to it.
	 */
	private DisplayFISTengine displayEngine;

	/*UI*/
	private Vector docItems;

	/**
     * Parallel document flags, null if none.
     */
	/*UI*/
	private IntFISTvector docFlags;

	/**
	 * The group of each document, parallel to docs by index; null for an ungrouped document.
	 */
	private Vector docGroups;

	private boolean prefetchEnabled;

	private int prefetchCount;

	/** Document list */
	/**
     * The documents.
     */
	private Vector docs;

	private FISTuiProgressPanel progressPanel;

	private int thumbWidth;

	private int thumbHeight;

	private int thumbGap;

	private Object syncObject;

	private double scrollX;

	private double scrollY;

	/**
     * Multi-document list.
     */
	/*UI*/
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

	/* flags applied to page items */
	private boolean pagesDeleteable;

	private boolean partsDeleteable;

	private boolean pagesCopyPasteable;

	private boolean partsCopyPasteable;

	/** Pages may be moved */
	private boolean pagesReorderable;

	/** Parts may be moved */
	private boolean partsReorderable;

	private boolean pageMarkFlag;

	private boolean partsHideable;

	private boolean headersVisible;

	/**
	 * Mirrors the imaging.rgb565_display flag. When it is true, createGraphicRequest and
	 * createRasterRequest pass raster format 55 instead of 1 for thumbnails that are not given
	 * format 100.
	 */
	private boolean initialized;

	private int borderWidth;

	private int maxThumbnails;

	private int ticketCount;

	private boolean allowReorder;

	private boolean notesVisible;

	private boolean active;

	/**
	 * Written by setAutoScroll. addDocToList reads it to continue part, view and page numbering
	 * from the running partsAdded, viewsAdded and pagesAdded counters, instead of restarting at 1
	 * for each document.
	 */
	private boolean closed;

	private boolean fitToView;

	private String statusText;

	private String titleText;

	/*UI*/
	private String pageLabel;

	private String partLabel;

	private String imageLabel;

	private String pictureLabel;

	/** Doc list prefix string */
	/**
     * Document prefix string.
     */
	private String docPrefix = "Doc: ";

	/**
	 * When set, addDocToList expands each new document entry as it is added.
	 */
	private boolean autoDisplay;

	/** Shared fonts */
	private SharedFISTfonts fonts;
    /**
     * Nesting count kept by beginBusy and endBusy; isBusy reports true while it is above zero.
     */
    private int busyCount;
    private Object selectedKey;
    private FISTmenu popupMenu;
    private FISTuiListItem anchorItem;
    private FISTuiListItem focusItem;
    private Object previousObject;
    private Object previewedObject;
    /**
     * Bumped whenever markers are removed, so callers can compare getMarkerChangeCount values to
     * see that the marker set changed.
     */
    private int markerChangeCount;
    private int itemCount;
    private Vector docQueue;
    private boolean markersVisible;
    private boolean filtering;
    private String markerSetName;
    private int defaultAlign;
    private Hashtable deferredSpecs;
    /**
     * The object of the last expanded item, handed out once by takeObject.
     */
    private Object pendingObject;
    private Hashtable docSpecs;
    private DisplayFISTclient displayClient;
    /**
     * 0 keeps each object's own transform. 1 shares the display's transform and rotation with the
     * objects of the same document, and any value above 1 shares them with every listed object.
     * Read by refreshView and getTransform.
     */
    private int layoutMode;
    private Object displayedObject;
    private int pageLayout;
    private double printScale;
    private double displayScale;
    private boolean autoShow;
    private boolean allowEdit;
    private boolean showHidden;
    private boolean invertColors;
    private int selectionMode;
    private boolean antialias;
    private boolean readOnly;
    private boolean fitPage;
    private String title;
    private String documentRoot;
    private String baseName;
    private String caption;
    /**
     * Total bookmarks added across documents.
     */
    private int bookmarkTotal;
    private boolean pagesHideable;
    private boolean showWarnErrs;
    /**
     * Next marker serial number.
     */
    private int markerSerial;
    /**
     * The layer filter table last read from the display. getLayerFilters shares it with objects
     * when filterPersistence is above 0. Its filters hold references, which refreshView swaps when
     * the table changes.
     */
    private Hashtable activeFilters;
    /**
     * Source scale of the anchor object when layoutMode is above 0, else 0. getTransform uses it
     * to rescale the shared transform for objects of another resolution.
     */
    private double scale;
    /* running counters used to number pages, views and parts */
    private int pagesAdded;
    /**
     * Taken from the list's scale in setList, and passed with dpiX to FISTrasterUtils.createRaster
     * for every thumbnail.
     */
    private double dpiY;
    private int selectedIndex;
    /* set whenever the list contents change */
    private boolean changed;
    private boolean hideDocParts;
    /**
     * Set by markDirty, and cleared by ensureListLoaded once it has made sure some leaf is focused
     * and shown.
     */
    private boolean dirty;
    /**
     * List item color for objects without markers.
     */
    private int noMarkersColor;
    /**
     * List item color for objects with markers.
     */
    private int colorMarked;
    private boolean showPlaceholders;
  private FISTuiListItem listItem;
  /**
   * The object of the last selected item, handed out once by takeSecondObject.
   */
  private Object pendingSecondObject;
  /**
   * The object of the last deselected item, returned through takeDoc's array argument.
   */
  private Object lastTarget;
  private int loadCount;
  /**
   * Incremented each time rebuildSelection actually rebuilds pendingDocs, so getCurrentIndex works
   * as a version number for that vector.
   */
  private int currentIndex;
  private boolean updatePending;
  private Hashtable docTable;
  private DocviewFISTclientMarker marker;
  private Vector queuedDocs;
  private Hashtable pageTable;
  private FISTrasterTransform transform;
  private boolean specsLoaded;
  /**
   * Bumped when a listed document is inserted or removed, and by rebuildDocs; getTotalCount
   * returns it.
   */
  private int anchorIndex;
  private int refreshCount;
  private double zoom;
  private double zoomStep;
  private double offsetX;
  private double offsetY;
  private double minZoom, maxZoom;
  private boolean showBookmarks;
  private boolean autoLoad;
  private int listStyle;
  private boolean showNotes;
  private boolean filtered;
  private String labelStyle;
  private String statusMessage;
  public static final int id = 1073741824;
	private FISTuiListItem currentItem,currentItem2;
	/**
	 * Set by updatePicturesReady when some picture part has a dynamic graphic source; hasSpecs
	 * reports it only while documents are loaded.
	 */
	private boolean hasSpecs;
	private int viewsAdded,currentIndex2;
	/**
	 * Keeps the selection of a detached list so that setList can focus it again in the next list.
	 */
	private Object lastSelection;
	/* for automatic scale lookup */
	private double dpiX;
	/**
	 * Written by setViewMode. 0 keeps filters per object, 1 shares activeFilters within the
	 * document of lastObject, and any value above 1 shares them with every object.
	 */
	private int filterPersistence;
	private double defaultZoom;
	private boolean defaultFitHeight,defaultFitWidth;
	/**
	 * collapseGroups is written by setFrozen. When it is set, addDocToList hangs a document's
	 * items straight under its group node, with no document entry.
	 */
	private boolean singlePartDocLabel,collapseGroups;
	private String viewLabel,docSuffix;
/**
 * When set, displayObject passes no annotations or icon positions to the display, and paintObject
 * draws no annotations when it has no print spec.
 */
private boolean	annotsHidden;
private int	partsAdded;
    private FISTuiListItem selectedItem;
    /**
     * While this is false, refreshView reads annotations and icon positions back from the display
     * through exportView, getAnnotElems and getIconPositions.
     */
    private boolean annotsDisabled;
    private boolean refreshOnAnnotChange;
    private Hashtable propertyTable;
    private int prevIndex;

  private FISTclientPrintSpec print_spec;

  private DocviewFISTclientRefView ref_view;

  private Object content_root;

  private FISTuiListItem anchor_item;

  private Vector pending_views;

  private Hashtable copy_views;

  private DocviewFISTclientMarker cur_marker;

  private Hashtable global_filters;

  private Vector pending_docs;
  private Object last_obj;

  private FISTrasterTransform ts;

  private Hashtable ref_views;

  private Vector doc_items;
  private IntFISTvector doc_flags;

  private boolean has_specs;

  private FISTuiProgressPanel progress_iface;

  private double offset_y;

  private boolean page_locked;
  private boolean loaded;
  private boolean page_show_flag;
  private boolean multi_select;
  private boolean partmark_flag;
  private boolean is_visible;
  private boolean busy2;
  private boolean collapse_groups;

  private String page_label;
  private String part_label;
  private String picture_label;
  private String image_label;

  private SharedFISTfonts sfnt;

	private int			printCount;

	private int			nextDocNumber;
	private boolean		aborted;
	private double		currentScale;
	private Object		transformTarget;
	private Vector	docViews;
	private int		docCount;

	private double		zoomOffset;

	private int			spacing;
	private double		defaultScale;

	/* item colours */
	private int			currentMarkerColor;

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
			// Views are released with willReload false. That nulls their fields without the
			// dereference calls the reload path makes for page graphics, marker regions, marker
			// graphics and annotations.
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
			// The list lays out once more before its controller is cleared, while this client can
			// still answer callbacks.
			list.updateLayout();

			// Destroy list controller ref

			list.setController(null);
			list = null;
		}

		progressPanel = null;

		displayEngine = null;

		display = null;

		if (docs != null) {
			// The four per-document vectors are emptied together, so none of them outlives the
			// others.
			docs.removeAllElements();
			docs = null;
		}

		if (docGroups != null) {
			docGroups.removeAllElements();
			docGroups = null;
		}

		if (docFlags != null) {
			docFlags.clear();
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
		menuTargetItem = null;
		menuPriorItem = null;
		menuNextItem = null;
		openMenu = null;
		contentRoot = null;
		refView = null;
		printSpec = null;
		menu = null;

		// The base class is disposed last, after every field that could call back into it has been
		// dropped.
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
		// copies is true, so each copy of the page is written into the spec as a nested
		// FISTdocViewableCopySpec.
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
		// Without docs the client has been disposed, and the spec is left unchanged.
		if (docs == null) {
			return;
		}

		// Assign filters

		Hashtable filters = getLayerFilters(obj);

		// Filters come from getLayerFilters, so while filterPersistence is active the shared table
		// is written, not the object's own table.
		if (filters != null) {
			Enumeration e = filters.keys();

			while (e.hasMoreElements()) {
				Object key = e.nextElement();

				spec.addLayerFilter(key, (FISTgraphicFilter) filters.get(key));
			}
		}

		// Assign rotation

		int rotation = getRotation(obj);

		// getRotation returns -1 for an object without a view, which leaves the spec's rotation
		// untouched.
		if (rotation >= 0) {
			spec.setRotation(rotation);
		}

		// Assign flips, as applyViewSpec stored them for the view

		DocviewFISTclientRefView view = findRefView(obj);

		// Flips exist only on a view; for an object without one, the spec keeps its own flips.
		if (view != null) {
			spec.setFlips(view.flip_v, view.flip_h);
		}

		// Assign invert flag

		spec.setInvert(isInverted(obj));

		// Assign display controls

		spec.setBrightness(getBrightness(obj));
		spec.setContrast(getContrast(obj));

		// Assign annotations

		Vector annots = getAnnots(obj);

		if (annots != null) {
			for (int i = 0; i < annots.size(); i++) {
				FISTannotElem elem = (FISTannotElem) annots.elementAt(i);

				// Elements marked removed stay in the view's vector but are left out of the spec.
				if (!elem.isRemoved()) {
					spec.addAnnotation(elem);
				}
			}
		}

		// Assign ordinal spec value

		if (list != null) {
			// The page number is the item's index as list.indexOfItem reports it, not its position
			// within the document. An object without a list item gets no page number.
			FISTuiListItem item = list.findItemByData(obj);

			if (item != null) {
				spec.setPageNumber(list.indexOfItem(item));
			}
		}

		// Assign hidden and deleted flags

		spec.setAutoRotate(isHidden(obj));
		// The hidden flag travels in the spec's auto-rotate field and the deleted flag in
		// fit-to-page. applyViewSpec reads the hidden flag back from isAutoRotate when its flags
		// include 0x10.
		spec.setFitToPage(isDeleted(obj));

		// Assign page copies

		if (copies) {
			// The recursive call passes copies false, so only one level of copies is written; a
			// copy's own copies are not nested.
			Object[] objects = getCopies(obj);

			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					FISTdocViewableCopySpec spec2 = new FISTdocViewableCopySpec();

					this.fillViewSpec(objects[i], spec2, false);

					spec.addSubSpec(spec2);
				}
			}
		}

		// Assign bookmark flag

		spec.setBookmarked(isBookmarked(obj));

		// Assign notes

		Vector notes = getNotes(obj);

		// Notes are added as they are, without copying, so the spec and the view share the note
		// objects.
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
	public synchronized void onMenuItemChosen(FISTuiList list, String[] selections, int index) {
		// selections is the array that onMenuRequested or onItemDropped gave the list, and index
		// is the chosen slot. A separator slot yields a null str, which matches no entry below.
		if (selections != null && index >= 0) {
			String str = selections[index];
			String[] items;

			// Custom menu entries follow the built-in ones

			if (openMenu != null && (items = openMenu.getItems()) != null) {
				// Custom entries fill the end of the menu, so their local index is the chosen slot
				// minus the number of built-in slots. Example: with 10 slots and 2 custom entries,
				// slot 9 gives 9 - 8 = 1, the second custom entry.
				int localIndex = index - (selections.length - items.length);

				if (localIndex >= 0 && localIndex < items.length) {
					// The label must match as well, so a custom menu whose items changed since the
					// menu opened is not handed a wrong entry.
					if (FISTsysUtils.equalObjects(str, items[localIndex])) {
						openMenu.selectItem(str, localIndex);

						return;
					}
				}
			}

			if (str != null) {
				if (str.equals("Move Here")) {
					this.applyMove(list, menuTargetItem, menuPriorItem, menuNextItem);
				} else if (str.equals("Copy Here")) {
					// Copy Here duplicates the dragged item's object at the drop position through
					// onItemMoved and leaves the original where it was.
					onItemMoved(menuTargetItem, menuPriorItem, menuNextItem);
				} else if (str.equals("Restore Document")) {
					if (menuTargetItem != null) {
						Object obj = menuTargetItem.getData();

						if (obj instanceof FISTdoc) {
							// Restore Document rebuilds the document's entries in document order
							// through populateDocItems. That re-enables deleted items and drops
							// pasted copies.
							refreshDoc((FISTdoc) obj);
						}
					}
				} else if (str.equals("Remove Document")) {
					if (menuTargetItem != null) {
						Object obj = menuTargetItem.getData();

						if (obj instanceof FISTdoc) {
							// Remove Document takes the document out of the client entirely, with
							// its list entries. Its group goes too, unless another document still
							// uses it.
							regroupDoc((FISTdoc) obj);
						}
					}
				} else if (str.equals("Document Properties")) {
					if (menuTargetItem != null) {
						Object obj = menuTargetItem.getData();

						if (obj instanceof FISTdoc) {
							// The document is stored for takeDocAlt, and listeners learn of it
							// through propagateChanges.
							activeDoc = (FISTdoc) obj;

							propagateChanges();
						}
					}
				} else if (str.equals("Bookmark")) {
					updateBookmark(menuTargetItem, true);
				} else if (str.equals("Remove Bookmark")) {
					updateBookmark(menuTargetItem, false);
				} else if (str.equals("Cut")) {
					// Cut records the item as the paste source and only marks it deleted, so the
					// item stays in the list, disabled, until it is restored.
					this.selectItemSource(menuTargetItem);
					this.markDeleted(menuTargetItem);
				} else if (str.equals("Delete")) {
					this.markDeleted(menuTargetItem);
				} else if (str.equals("Copy")) {
					this.selectItemSource(menuTargetItem);
				} else if (str.equals("Paste")) {
					// Paste duplicates contentRoot, using the view copy taken when it was cut or
					// copied, and places it next to the menu's neighbour items.
					this.onItemsMoved(menuTargetItem, menuPriorItem, menuNextItem);
				} else if (str.equals("Hide")) {
					this.hideItem(menuTargetItem);
				}
			}
		}
	}

	/** Builds and shows the context menu for an item */
	public synchronized void onMenuRequested(FISTuiList list, FISTuiListItem item, FISTuiListItem item2,
			FISTuiListItem item3) {
		// strs stays null only when no entry is built; the list's menu is then left as it was.
		String[] strs = null;

		// Disabled entries carry the "[dis]" prefix

		String enabledStr = "";
		// Entries shown greyed carry this prefix in front of the label.
		String disabledStr = "[dis]";
		String[] custStrs = null;

		if (menu != null) {
			custStrs = menu.getItems();
		}

		// Cut, Copy and Paste are offered only while partsCopyPasteable or pagesCopyPasteable.
		boolean writing = partsCopyPasteable || pagesCopyPasteable;
		// Paste is enabled only when a cut or copied source exists and acceptsDrop allows it
		// between the two neighbour items.
		boolean pasteable = writing && acceptsDrop(contentRoot, item, item2, item3);
		int size;

		if (item != null && item.getData() instanceof FISTdoc) {
			// A document menu holds Restore, Remove and Properties with two separators (5 slots),
			// or 7 slots with a separator and Paste when copy and paste is enabled. Custom entries
			// add one separator plus one slot each. Example: with copy and paste on and 2 custom
			// entries, 7 + 1 + 2 = 10 slots.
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
					// Custom entries are copied in after the separator without advancing index,
					// which is not read again.
					strs[index + k] = custStrs[k];
				}
			}
		} else {
			// The size is counted with the same conditions that fill the array below, so both must
			// change together. Example: copy, delete and hide all enabled with 2 custom entries
			// gives Bookmark, separator, Cut, Copy, Paste, separator, Hide, separator and the two
			// entries, 10 slots.
			size = 0;

			boolean locking = partsDeleteable || pagesDeleteable;

			size++; // NOTE Bookmark is always present

			if (writing) {
				if (size > 0) {
					size++;
				}

				if (locking) {
					size++;
				}

				// Writing adds Copy and Paste, plus Cut when partsDeleteable or pagesDeleteable. The null before them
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

			if (partsHideable || pagesHideable) {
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

				// When the menu opens on empty space (item null), the Bookmark entry is shown
				// greyed. On a bookmarked item it reads Remove Bookmark instead.
				strs[index++] = (item != null ? enabledStr : disabledStr)
						+ (item != null && isBookmarked(item.getData()) ? "Remove Bookmark" : "Bookmark");

				if (writing) {
					if (index > 0) {
						strs[index++] = null;
					}

					if (locking) {
						strs[index++] = (item != null && item.isDeleteable() ? enabledStr : disabledStr) + "Cut";
					}

					strs[index++] = (item != null && item.isCopyable() ? enabledStr : disabledStr) + "Copy";

					strs[index++] = (pasteable ? enabledStr : disabledStr) + "Paste";
				} else {
					if (locking) {
						if (index > 0) {
							strs[index++] = null;
						}

						strs[index++] = (item != null && item.isDeleteable() ? enabledStr : disabledStr) + "Delete";
					}
				}

				if (partsHideable || pagesHideable) {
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
			// The target and its neighbours are kept for onMenuItemChosen, which acts on them
			// after the list reports the choice. The custom menu is remembered as openMenu so that
			// a chosen slot at the end can be handed back to it.
			this.menuTargetItem = item;

			// Save item refs

			this.menuPriorItem = item2;
			this.menuNextItem = item3;

			// Activate refs

			openMenu = menu;

			// Populate list with results

			list.setItemNames(strs);
		}
	}

	/** Called when an item has been dropped */
	public synchronized void onItemDropped(FISTuiList list, FISTuiListItem item, FISTuiListItem item2,
			FISTuiListItem item3, boolean collapsed) {
		// Only drops in this client's own list are handled, and a drop that names the item itself
		// as a neighbour is ignored.
		if (list != null && list == this.list) {
			if (item != item2 && item != item3) {
				// A collapsed drop asks the user through a Move Here and Copy Here menu; any other
				// drop moves the item at once through applyMove.
				if (collapsed) {
					if (this.acceptDrop(list, item, item2, item3)) {
						// Each entry is offered only when parts or pages allow it. With neither
						// allowed, no menu appears and nothing moves.
						int size = 0;

						boolean moveable = partsReorderable || pagesReorderable;
						boolean copyable = partsCopyPasteable || pagesCopyPasteable;

						if (moveable) {
							size++;
						}

						if (copyable) {
							size++;
						}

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

							this.menuTargetItem = item;

							// Save item refs

							this.menuPriorItem = item2;
							this.menuNextItem = item3;

							// Activate refs

							openMenu = null; // Do not use custom menu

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

				// The dropped item is expected to be non-null; its object decides which reorder
				// flag applies.
				Object obj = item.getData();

				if (obj instanceof FISTdocPart) {
					FISTdocPart part = (FISTdocPart) obj;

					// Parts move only when partsReorderable is set, and pages only when pagesReorderable is
					// set.
					if (partsReorderable) {

						// Handle drag up

						if (!moved && item2 != null) {
							// The item above the drop point is tried first. After another item of
							// the same kind the dropped item is attached behind it; after a
							// created document it is inserted into that document. Example:
							// dropping a part below part A attaches it after A, even when a page
							// follows.
							Object obj2 = item2.getData();

							if (obj2 instanceof FISTdocPart) {
								list.attachItem(item, item2);
								moved = true;
							} else if (obj2 instanceof CreatedFISTdoc) { // Collapsed drop
								list.insertItem(item, item2, true);
								moved = true;
							}
						}

						// Handle drag down

						if (!moved && item3 != null && (item3.getData() instanceof FISTdocPart)) {
							// Only when the item above did not place it does the item below
							// decide, and the dragged item is moved to it.
							list.moveItem(item, item3);
							moved = true;
						}
					}
				} else if (obj instanceof FISTdocViewPage) {
					FISTdocViewPage vpage = (FISTdocViewPage) obj;

					if (pagesReorderable) {

						// Handle drag up

						if (!moved && item2 != null) {
							Object obj2 = item2.getData();

							if (obj2 instanceof FISTdocViewPage) {
								list.attachItem(item, item2);
								moved = true;
							} else if (obj2 instanceof CreatedFISTdoc) { // Collapsed drop
								list.insertItem(item, item2, true);
								moved = true;
							}
						}

						// Handle drag down

						if (!moved && item3 != null && (item3.getData() instanceof FISTdocViewPage)) {
							list.moveItem(item, item3);
							moved = true;
						}
					}
				}

				// Nothing is marked dirty or announced when no rule placed the item.
				if (moved) {
					this.markDirty();
					this.propagateChanges();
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
			if (item != item2 && item != item3) {
				// Mirrors applyMove's placement rules case by case, so any drop accepted here is
				// one that applyMove carries out. The two methods must change together.
				Object obj = item.getData();

				if (obj instanceof FISTdocPart) {
					FISTdocPart part = (FISTdocPart) obj;

					if (partsReorderable) {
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

					if (pagesReorderable) {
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
					// The object waits in pendingObject until a listener fetches it with
					// takeObject.
					pendingObject = obj;

					propagateChanges();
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
					// The object waits in pendingSecondObject until takeSecondObject fetches it.
					pendingSecondObject = obj;

					propagateChanges();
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

				// Only objects that belong to a document are reported; the document and the object
				// wait for takeDoc.
				if ((doc = findDoc(obj)) != null) {
					currentDoc = doc;
					lastTarget = obj;

					propagateChanges();
				}
			}
		}
	}

	/** Shows a region of the item, given in item coordinates, in the display client */
	public synchronized void onItemDrawn(FISTuiList list, FISTuiListItem item, int width, int height, int x,
			int y, int rectWidth, int rectHeight, boolean alt) {
		if (list != null && list == this.list) {
			// Stays -1 when the object's size is unknown, which turns the call into a no-op below.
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
				FISTgraphic graphic = getCachedPageGraphic((FISTdocViewPage) obj);

				if (graphic != null) {
					pgWidth = graphic.getWidth();
					pgHeight = graphic.getHeight();
				}
			}

			// Every size must be positive, so the scaling below never divides by zero.
			if (pgWidth > 0 && pgHeight > 0 && width > 0 && height > 0) {
				DisplayFISTclient disp;

				if ((disp = getDisplayClient()) != null) {
					// Item coordinates are mapped to page coordinates by the page-to-item size
					// ratio, multiplying before dividing to keep integer precision. Example: for a
					// 100-pixel-wide item showing a 2000-pixel page, x 10 maps to 10 * 2000 / 100
					// = 200.
					disp.centerOnRect(x * pgWidth / width, y * pgHeight / height, rectWidth * pgWidth
							/ width, rectHeight * pgHeight / height);
				}
			}
		}
	}

	/** Called when an item has been clicked */
	public void onItemClicked(FISTuiList list, FISTuiListItem item) {
		if (list != null && list == this.list) {
			// refresh is true, so the display's state for the object shown so far is saved into
			// that object's view before the new object replaces it.
			displayObject(item.getData(), true);
		}
	}

	/** Requests the thumbnail rendering of an item */
	public synchronized int requestThumbnail(FISTuiList list, FISTuiListItem item, int width, int height,
			int flag) {
		if (list != null && list == this.list) {
			Object obj = item.getData();
			// Base priority handed to the engine; flag 1 doubles its size to -512.
			int level = -256;

			if (flag == 1) {
				level *= 2;
			}

			// Reuse a pending ticket

			FISTengineTicket ticket2 = getThumbnailTicket(obj);

			// A ticket already stored for the object is given the new priority instead of queueing a second
			// render.
			if (ticket2 != null) {
				FISTengine engine = ticket2.getEngine();

				if (engine != null) {
					engine.reprioritize(ticket2, level);

					// Returning flag tells the list that the request is taken; the image arrives
					// later through onLevelChanged.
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

				// A view rotation of -1 leaves the thumbnail unrotated.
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

					graphic = getCachedPageGraphic(vpage);
				}
			}

			// Construct annot image, if necessary

			FISTgraphic annotGraphic = null;

			// renderPage returns null in this class, so a thumbnail carries an annotation overlay
			// only when a subclass renders one.
			if (this.annotsVisible && annots != null) {
				double refRes = 0;

				if (img != null) {
					// The overlay is built at the source's own resolution, so it lines up with the
					// raster or graphic.
					refRes = img.getResolution();
				} else if (graphic != null) {
					refRes = graphic.getScale();
				}

				annotGraphic = renderPage(annots, refRes);
			}

			DisplayFISTengineRequest request = null;

			if (img != null) {
				// isInverted's result goes into the withmap parameter, so the request for an
				// inverted object carries a StdFISTrasterMap.
				request = createRasterRequest(img, width, height, rotation, invert, annotGraphic);
			} else if (graphic != null) {
				request = createGraphicRequest(graphic, filter2, width, height, rotation, invert, annotGraphic);
			}

			if (request != null) {
				if (displayEngine != null) {
					// enqueue is given the request with the priority set. A null ticket ends in
					// return 0, as a missing engine does.
					FISTengineTicket ticket = displayEngine.enqueue(request.withPriority(level));

					if (ticket != null) {
						// The ticket is mapped to the item so that onLevelChanged can set the
						// image, and is stored on the view so that a later request or refreshItem
						// finds it. It is monitored, and onLevelChanged unmonitors it once it
						// reports.
						globalFilters.put(ticket, item);
						setThumbnailTicket(obj, ticket);
						monitor(ticket);

						displayEngine.closeOnResponse(ticket);

						return flag;
					}
				}
			} else {
				// An object with nothing to render is collapsed in the list, and 0 is returned.
				list.collapseItem(item);
			}

			return 0;
		}

		// -1 reports a call from a list that this client does not control.
		return -1;
	}

	/** Applies a hide (1), show (2), delete (3) or restore (4) action to the items */
	public synchronized void onItemsSelected(FISTuiList list, int flag, FISTuiListItem[] items) {
		if (list != null && list == this.list) {
			if (items != null && refViews != null) {
				for (int i = 0; i < items.length; i++) {
					DocviewFISTclientRefView rview = findRefView(items[i].getData());

					if (rview != null) {
						// Each item is handled on its own; items without a view are skipped.
						int flags = 0;

						switch (flag) {
						case 1:
							rview.hidden = true;
							// Hiding and showing add flag 16 to the owning document; deleting and
							// restoring change only the view.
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

			// The list is marked changed even when items was null or nothing changed.
			this.markDirty();
			this.propagateChanges();

			ensureListLoaded();
		}
	}

    // ************* FISTuiListController methods implementation ***************

    public synchronized Object getItemTag (FISTuiList smtList, FISTuiListItem item) {
        if (smtList != null && smtList == list && item != null) {
            // The tag is the owning document, found from the item's part, page, view or header
            // key.
            return findDoc (item.getData ());
            }
        return null;
        }

    public synchronized void onItemDoubleClicked (FISTuiList smtList, FISTuiListItem item) {
        if (smtList != null && smtList == list) {
            // Forces the selection to be rebuilt and shown again.
            markDirty ();
            ensureListLoaded ();
            propagateChanges ();
            return;
            }
        }

    public synchronized void onItemEdited (FISTuiList smtList, FISTuiListItem item) {
        if (smtList != null && smtList == list) {
            showItem (item);
            return;
            }
        }

    public synchronized void onItemActivated (FISTuiList smtList, FISTuiListItem item) {
        if (smtList != null && smtList == list) {
            if (item != null) {
                Object obj = item.getData ();
                // reset "enabled" flag of a document that isn't available
                if (obj instanceof ProxyFISTdoc && !((ProxyFISTdoc) obj).isEnabled ()) {
                    ((ProxyFISTdoc) obj).setPartFlag (1, false);
                    }
                }
            return;
            }
        }

    public synchronized void onListChanged (FISTuiList smtList) {
        if (smtList != null && smtList == list) {
            // Labels are recomputed, and the selection is refreshed only if some label actually
            // changed.
            if (updateItemLabels ()) {
                ensureListLoaded ();
                }
            return;
            }
        }

    // *************************************** public methods ********************************

    public synchronized void setMenu (FISTmenu menu) {
        this.menu = menu;
        }

    public synchronized boolean isBusy () {
        return busyCount > 0;
        }

    public synchronized void endBusy () {
        busyCount--;
        }

    public synchronized void beginBusy () {
        busyCount++;
        }

    /**
        Draws a part or a page; "DISPLAY" stands for the object currently selected in the list.
     */
    public synchronized void draw (Object obj, int[] region, int x, int y, int width, int height, double scale, FISTclientPrintSpec spec,
            FISTgraphicDest dest) {
        // A disposed client draws nothing.
        if (docs == null) {
            return;
            }
        int[] displayRegion = null;
        // For the DISPLAY key, the visible rectangle of the display becomes the clip rectangle and
        // region is dropped, so what is on screen is what gets painted.
        if ("DISPLAY".equals (obj)) {
            obj = null;
            if (list != null) {
                FISTuiListItem item = list.getLastItem ();
                if (item != null) {
                    Object data = item.getData ();
                    if (data instanceof FISTdocPart || data instanceof FISTdocViewPage) {
                        obj = data;
                        }
                    }
                }
            if (obj == null) {
                return;
                }
            if (display != null) {
                displayRegion = display.getVisibleRect ();
                }
            region = null;
            }
        // region is passed as paintObject's minimum size, displayRegion as its clip rectangle and
        // scale as the destination resolution.
        paintObject (obj, region, displayRegion, dest, x, y, width, height, scale, spec);
        }

    public synchronized String getDefaultPrintOrientation (Object obj) {
        if (obj != null && refViews != null) {
            // The orientation comes from the last applied spec that set a default print
            // orientation; it is null when no spec set one.
            DocviewFISTclientRefView view = (DocviewFISTclientRefView) refViews.get (obj);
            if (view != null) {
                return view.default_print_orientation;
                }
            }
        return null;
        }

    /**
        Enlarges size [width, height, resolution] to hold the object.
        @return false if the object's resolution differs from the one already set
     */
    public synchronized boolean addPageBounds (Object obj, int[] size) {
        // size holds width, height and resolution. Each call widens it to fit one more object, so
        // a set of objects can share one page size.
        FISTraster raster = null;
        FISTgraphic graphic = null;
        if (obj instanceof FISTdocImage) {
            raster = ((FISTdocImage) obj).getRaster ();
            }
        else if (obj instanceof FISTdocPicture) {
            graphic = ((FISTdocPicture) obj).getGraphic ();
            }
        else if (obj instanceof FISTdocViewPage) {
            graphic = getCachedPageGraphic ((FISTdocViewPage) obj);
            }
        int width = 0;
        int height = 0;
        double resolution = 0.0;
        double secondResolution = 0.0;
        if (raster != null) {
            width = raster.getWidth ();
            height = raster.getHeight ();
            resolution = raster.getResolution();
            // Only the raster is released here; graphics come from the document or from the view's
            // page cache.
            raster.release ();
            }
        else if (graphic != null) {
            width = graphic.getWidth ();
            height = graphic.getHeight ();
            resolution = graphic.getScale();
            }
        // Fractional resolutions are truncated, so 299.7 counts as 299.
        int dpi = (int) resolution;
        // The first object with a resolution fixes size[2]; a later object with a different
        // resolution returns false without touching the size. Example: with size[2] at 0, a first
        // object at 300 sets it to 300, and a next object at 150 returns false. Objects with no
        // resolution never fail.
        if (dpi > 0 && dpi != size[2]) {
            if (size[2] != 0) {
                return false;
                }
            size[2] = dpi;
            }
        if (width > size[0]) {
            size[0] = width;
            }
        if (height > size[1]) {
            size[1] = height;
            }
        return true;
        }

    public synchronized Hashtable getProperties (Object obj) {
        return getLayerFilters (obj);
        }

    public synchronized boolean hasGraphicLinks (Object obj) {
        return hasGraphicFeature (obj, 6);
        }

    public synchronized boolean hasGraphicAnnotations (Object obj) {
        return hasGraphicFeature (obj, 5);
        }

    public synchronized boolean hasGraphicTransparency (Object obj) {
        return hasGraphicFeature (obj, 4);
        }

    public synchronized boolean hasGraphicFonts (Object obj) {
        return hasGraphicFeature (obj, 3);
        }

    public synchronized boolean isGrayscaleGraphic (Object obj) {
        return hasGraphicFeature (obj, 2);
        }

    public synchronized boolean isColorGraphic (Object obj) {
        return hasGraphicFeature (obj, 1);
        }

    public synchronized boolean isPlainGraphic (Object obj) {
        return hasGraphicFeature (obj, 0);
        }

    /**
     * Features 0 to 6 match the public methods from isPlainGraphic to hasGraphicLinks. Image parts
     * have a raster, not a graphic, so every test is false for them.
     */
    private boolean hasGraphicFeature (Object obj, int feature) {
        if (docs != null) {
            Object target = resolveDisplayKey (obj);
            FISTgraphic graphic = null;
            if (target instanceof FISTdocPicture) {
                graphic = ((FISTdocPicture) target).getGraphic ();
                }
            else if (target instanceof FISTdocViewPage) {
                graphic = getCachedPageGraphic ((FISTdocViewPage) target);
                }
            if (graphic != null) {
                switch (feature) {
                    case 0:
                        // Plain means the graphic uses none of images, text, shading,
                        // transparency, patterns or clipping.
                        return !graphic.usesImages () && !graphic.usesText () && !graphic.usesShading () && !graphic.usesTransparency () && !graphic.usesPatterns ()
                                && !graphic.usesClipping ();
                    case 1:
                        return graphic.usesColor ();
                    case 2:
                        return graphic.usesGray ();
                    case 3:
                        return graphic.usesFonts ();
                    case 4:
                        return graphic.usesTransparency ();
                    case 5:
                        return graphic.usesObjects ();
                    case 6:
                        return graphic.usesSpecialText ();
                    default:
                        break;
                    }
                }
            }
        return false;
        }

    public synchronized FISTdoc getDocument (Object obj) {
        if (docs == null) {
            return null;
            }
        return findDoc (resolveDisplayKey (obj));
        }

    /**
        Replaces "DISPLAY" with the part or page currently selected in the list.
     */
    private Object resolveDisplayKey (Object obj) {
        // DISPLAY becomes null when the focused item is not a part or page.
        if ("DISPLAY".equals (obj)) {
            obj = null;
            if (list != null) {
                FISTuiListItem item = list.getLastItem ();
                if (item != null) {
                    Object data = item.getData ();
                    if (data instanceof FISTdocPart || data instanceof FISTdocViewPage) {
                        obj = data;
                        }
                    }
                }
            }
        return obj;
        }

    public synchronized Object[] getSelectedObjects () {
        return collectObjects (getSelectedItems ());
        }

    public synchronized int getSelectedObjectCount () {
        return countObjects (getSelectedItems ());
        }

    private FISTuiListItem[] getSelectedItems () {
        if (list == null) {
            return null;
            }
        // The display's state is saved into the shown object's view first, so callers reading view
        // state see what is on screen.
        syncDisplay ();
        return list.getSelectedItems ();
        }

    public synchronized Object[] getCheckedObjects () {
        return collectObjects (getCheckedItems ());
        }

    public synchronized int getCheckedObjectCount () {
        return countObjects (getCheckedItems ());
        }

    private FISTuiListItem[] getCheckedItems () {
        if (list == null) {
            return null;
            }
        syncDisplay ();
        // Reads the same selected items as getSelectedItems.
        return list.getSelectedItems ();
        }

    public synchronized Object getDisplayKey () {
        if (list == null) {
            return null;
            }
        syncDisplay ();
        FISTuiListItem item = list.getLastItem ();
        // The DISPLAY token is offered only while a display client is attached and a part or page
        // is focused.
        if (item != null && display != null) {
            Object obj = item.getData ();
            if (obj instanceof FISTdocPart || obj instanceof FISTdocViewPage) {
                return "DISPLAY";
                }
            }
        return null;
        }

    public synchronized Object getCurrentObject () {
        if (list == null) {
            return null;
            }
        syncDisplay ();
        FISTuiListItem item = list.getLastItem ();
        if (item != null) {
            Object obj = item.getData ();
            if (obj != null) {
                if (obj instanceof FISTdocPart) {
                    return (FISTdocPart) obj;
                    }
                if (obj instanceof FISTdocViewPage) {
                    return (FISTdocViewPage) obj;
                    }
                }
            }
        return null;
        }

    public synchronized Object[] getDocumentObjects (FISTdoc doc) {
        return collectObjects (getDocumentItems (doc));
        }

    public synchronized int getDocumentObjectCount (FISTdoc doc) {
        return countObjects (getDocumentItems (doc));
        }

    private FISTuiListItem[] getDocumentItems (FISTdoc doc) {
        if (list == null) {
            return null;
            }
        syncDisplay ();
        if (docs != null && doc != null && docs.contains (doc)) {
            // A proxy document is loaded first, so its parts and pages have items to return.
            if (loadProxyDoc (doc)) {
                updateItemLabels ();
                ensureListLoaded ();
                }
            // Children are collected recursively, so parts under a parts header and pages under
            // view nodes are all included.
            return list.getItemChildren (list.findItemByData(doc), true);
            }
        return null;
        }

    public synchronized Object[] getAllObjects () {
        return collectObjects (getAllItems ());
        }

    public synchronized int getAllObjectCount () {
        return countObjects (getAllItems ());
        }

    private FISTuiListItem[] getAllItems () {
        if (list == null) {
            return null;
            }
        syncDisplay ();
        if (docs != null) {
            // Every unloaded proxy is loaded before the items are read; labels and the selection
            // are refreshed once if any proxy loaded.
            int loaded = 0;
            for (int i = 0; i < docs.size (); i++) {
                if (loadProxyDoc ((FISTdoc) docs.elementAt (i))) {
                    loaded = 1;
                    }
                }
            if (loaded != 0) {
                updateItemLabels ();
                ensureListLoaded ();
                }
            }
        return list.getItemsByState(true);
        }

    /**
        Loads a not yet loaded proxy document and applies its specs.
        @return true if the document has changed
     */
    private boolean loadProxyDoc (FISTdoc doc) {
        if (doc instanceof ProxyFISTdoc && !((ProxyFISTdoc) doc).isEnabled ()) {
            // The size before and after setPartFlag(10, true) tells whether the flag loaded
            // anything. An unchanged size leaves the proxy as it was and returns false.
            int loadLevel = doc.size ();
            ((ProxyFISTdoc) doc).setPartFlag (10, true);
            if (doc.size () != loadLevel) {
                // The loaded document gains a reference before it is listed again.
                reference ((FISTobj) doc);
                // reload is false, so an existing document entry anchors a freshly built one and
                // is then removed.
                addDocToList (doc, getGroup (doc), null, false);
                if (doc instanceof InitFISTdocSpecs) {
                    applyDocSpecs (doc, (InitFISTdocSpecs) doc);
                    }
                if (copyViews != null) {
                    // A spec that applySpec deferred while the proxy was pending is applied now
                    // with its stored mask, and its reference is released.
                    DocviewFISTclientPendingSpec deferred = (DocviewFISTclientPendingSpec) copyViews.remove (doc);
                    if (deferred != null && deferred.spec != null) {
                        applySpec (doc, deferred.spec, deferred.states);
                        dereference ((FISTobj) deferred.spec);
                        }
                    }
                return true;
                }
            }
        return false;
        }

    private Object[] collectObjects (FISTuiListItem[] items) {
        if (items == null) {
            return null;
            }
        // Only parts and pages are kept; documents, views and header keys are dropped, and an
        // empty result becomes null.
        Vector vector = new Vector<>();
        for (int i = 0; i < items.length; i++) {
            Object obj = items[i].getData ();
            if (obj != null) {
                if (obj instanceof FISTdocPart) {
                    vector.addElement ((FISTdocPart) obj);
                    }
                else if (obj instanceof FISTdocViewPage) {
                    vector.addElement ((FISTdocViewPage) obj);
                    }
                }
            }
        if (vector.size () > 0) {
            Object[] objects = new Object[vector.size ()];
            vector.copyInto (objects);
            return objects;
            }
        return null;
        }

    private int countObjects (FISTuiListItem[] items) {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Object obj = items[i].getData ();
                if (obj != null) {
                    if (obj instanceof FISTdocPart) {
                        count++;
                        }
                    else if (obj instanceof FISTdocViewPage) {
                        count++;
                        }
                    }
                }
            return count;
            }
        return count;
        }

    /**
     * Copies the display's current state into the shown object's view, so reads made right after
     * see it.
     */
    private void syncDisplay () {
        DisplayFISTclient client = getDisplayClient ();
        if (client != null) {
            refreshView (client);
            }
        }

    public synchronized void setPrintSpec (FISTclientPrintSpec printSpec) {
        this.printSpec = printSpec;
        }

    public synchronized FISTclientPrintSpec getPrintSpec () {
        return printSpec;
        }

    public synchronized boolean containsVisible (DocviewFISTclientFilter filter) {
        if (docs == null) {
            return false;
            }
        // Runs ensureListLoaded first, so a pending selection is shown before the check.
        ensureListLoaded ();
        for (int i = 0; i < docs.size (); i++) {
            FISTdoc doc = (FISTdoc) docs.elementAt (i);
            // Parts are checked before pages, document by document, and the first visible object
            // ends the search.
            for (int part = 0; part < doc.getPartCount (); part++) {
                if (isVisible (doc.getPart (part), filter)) {
                    return true;
                    }
                }
            for (int viewIndex = 0; viewIndex < doc.getViewCount (); viewIndex++) {
                FISTdocView view = doc.getView (viewIndex);
                if (view != null) {
                    for (int page = 0; page < view.getPageCount (); page++) {
                        if (isVisible (view.getPage (page), filter)) {
                            return true;
                            }
                        }
                    }
                }
            }
        return false;
        }

    private boolean isVisible (Object obj, DocviewFISTclientFilter filter) {
        DocviewFISTclientRefView view = findRefView (obj);
        if (view != null) {
            // An object without a view counts as invisible. An object with a view is visible when
            // the filter, if any, passes it and it is not hidden.
            int visible = 1;
            if (filter != null && !filter.accept (this, view.doc, obj, view.markers, view.annots)) {
                visible = 0;
                }
            if (visible != 0 && !view.hidden) {
                return true;
                }
            }
        return false;
        }

    public synchronized void applyFilter (DocviewFISTclientFilter filter) {
        if (docs == null) {
            return;
            }
        // Every part and page of every document is filtered, and listeners are told once at the
        // end.
        for (int i = 0; i < docs.size (); i++) {
            FISTdoc doc = (FISTdoc) docs.elementAt (i);
            for (int part = 0; part < doc.getPartCount (); part++) {
                applyFilterTo (doc.getPart (part), filter);
                }
            for (int viewIndex = 0; viewIndex < doc.getViewCount (); viewIndex++) {
                FISTdocView view = doc.getView (viewIndex);
                if (view != null) {
                    for (int page = 0; page < view.getPageCount (); page++) {
                        applyFilterTo (view.getPage (page), filter);
                        }
                    }
                }
            }
        propagateChanges ();
        }

    private void applyFilterTo (Object obj, DocviewFISTclientFilter filter) {
        DocviewFISTclientRefView view = findRefView (obj);
        if (view != null) {
            int visible = 1;
            if (filter != null && filter.accept (this, view.doc, obj, view.markers, view.annots)) {
                visible = 0;
                }
            // The list item's visibility follows the filter result even when the hidden state is
            // unchanged.
            if (list != null) {
                FISTuiListItem item = list.findItemByData(obj);
                if (item != null) {
                    if (visible != 0) {
                        list.setItemVisible(item, true);
                        }
                    else {
                        list.setItemVisible(item, false);
                        }
                    }
                }
            // The document is invalidated, and the list marked changed for the stepping, only when
            // the hidden state actually flips. Repeated filtering with the same outcome causes no
            // invalidation.
            if (view.hidden != (visible == 0)) {
                view.hidden = visible == 0;
                changed = true;
                addDocFlags (view.doc, 16);
                }
            }
        }

    public synchronized void setMarkersVisible (boolean markersVisible) {
        if (markersVisible != this.markersVisible) {
            // The display's state is saved before the flag changes, and the shown object is then
            // displayed again without a second save.
            DisplayFISTclient client = getDisplayClient ();
            if (client != null) {
                refreshView (client);
                }
            this.markersVisible = markersVisible;
            if (client != null) {
                Object obj = client.getUserData();
                if (obj != null) {
                    displayObject (obj, false);
                    }
                }
            }
        }

    public synchronized boolean areMarkersVisible () {
        return markersVisible;
        }

    public synchronized void setFiltering (boolean filtering) {
        // Only the flag is stored; no view is refreshed.
        if (filtering != this.filtering) {
            this.filtering = filtering;
            }
        }

    public synchronized boolean isFiltering () {
        return filtering;
        }

    public synchronized IntFISTvector getMarkerPropIndexes (Object obj) {
        if (docs == null) {
            return null;
            }
        IntFISTvector indexes = null;
        DocviewFISTclientRefView view = findRefView (obj);
        if (view != null && view.markers != null) {
            for (int i = 0; i < view.markers.size (); i++) {
                DocviewFISTclientMarker marker = (DocviewFISTclientMarker) view.markers.elementAt (i);
                // Markers with a negative property index are skipped; null comes back when none
                // remain.
                if (marker.prop_index >= 0) {
                    if (indexes == null) {
                        indexes = new IntFISTvector ();
                        }
                    indexes.addElement (marker.prop_index);
                    }
                }
            return indexes;
            }
        return indexes;
        }

    public synchronized String getMarkerSetName () {
        return markerSetName;
        }

    public synchronized void setMarkerSetName (String markerSetName) {
        this.markerSetName = markerSetName;
        }

    public synchronized void clearMarkers () {
        if (docs == null) {
            return;
            }
        // The shown object is remembered only if it had markers, so it can be redisplayed without
        // them once they are gone.
        Object displayed = null;
        DisplayFISTclient client = getDisplayClient ();
        if (client != null) {
            Object obj = client.getUserData();
            DocviewFISTclientRefView view = findRefView (obj);
            if (view != null && view.markers != null) {
                displayed = obj;
                }
            }
        int removed = 0;
        Enumeration enumeration = refViews.elements ();
        while (enumeration.hasMoreElements ()) {
            DocviewFISTclientRefView view = (DocviewFISTclientRefView) enumeration.nextElement ();
            if (view.markers != null) {
                for (int i = 0; i < view.markers.size (); i++) {
                    DocviewFISTclientMarker marker = (DocviewFISTclientMarker) view.markers.elementAt (i);
                    // Each region was referenced when its marker was made, so it is dereferenced
                    // here.
                    if (marker.rgn != null) {
                        dereference(marker.rgn);
                        }
                    }
                view.markers.removeAllElements ();
                view.markers = null;
                removed = 1;
                }
            // The cached marker graphic is dropped, so no view keeps drawing old markers.
            if (view.markers_gr != null) {
                dereference(view.markers_gr);
                view.markers_gr = null;
                }
            // no_markers is reset too, so items added again no longer take noMarkersColor.
            view.no_markers = false;
            }
        int changed = 0;
        if (removed != 0) {
            // The change counter moves only if some view had markers. ensureListLoaded runs when
            // markers were removed or a current marker was cleared.
            markerChangeCount++;
            changed = 1;
            }
        if (list != null) {
            list.refresh ();
            }
        if (displayed != null) {
            displayObject (displayed, true);
            }
        if (currentMarker != null) {
            currentMarker = null;
            changed = 1;
            }
        // The marker set name is dropped in every case.
        markerSetName = null;
        if (changed != 0) {
            ensureListLoaded ();
            }
        }

    public synchronized void removeCurrentMarker () {
        if (currentMarker != null) {
            Object displayed = null;
            // The next marker is found before the removal. If the search comes back to the same
            // marker, no other marker exists and nothing is selected afterwards.
            DocviewFISTclientMarker marker = nextMarker (currentMarker);
            if (marker == currentMarker) {
                marker = null;
                }
            DocviewFISTclientRefView ref_view = currentMarker.ref_view;
            if (ref_view != null && ref_view.markers != null) {
                DisplayFISTclient client = getDisplayClient ();
                if (client != null) {
                    Object obj = client.getUserData();
                    // The shown object is remembered only when it owns the marker, so it can be
                    // redisplayed without it.
                    if (findRefView (obj) == ref_view) {
                        displayed = obj;
                        }
                    }
                int indexOf = ref_view.markers.indexOf (currentMarker);
                if (indexOf >= 0) {
                    ref_view.markers.removeElementAt (indexOf);
                    // remove the markers that follow and belong to the removed one
                    while (indexOf < ref_view.markers.size ()) {
                        DocviewFISTclientMarker linked = (DocviewFISTclientMarker) ref_view.markers.elementAt (indexOf);
                        // Markers after the removed one that share its nonzero group go with it.
                        // Example: with markers A, B and C, where A and B are in group 5 and A is
                        // current, removing A also removes B and leaves C.
                        if (!sameMarkerGroup (linked, currentMarker)) {
                            break;
                            }
                        ref_view.markers.removeElementAt (indexOf);
                        if (linked.rgn != null) {
                            dereference(linked.rgn);
                            }
                        }
                    if (currentMarker.rgn != null) {
                        dereference(currentMarker.rgn);
                        }
                    currentMarker = null;
                    // An emptied vector becomes null, which hasMarkers and the color logic read as
                    // no markers.
                    if (ref_view.markers.size () <= 0) {
                        ref_view.markers = null;
                        }
                    // The cached graphic is dropped, so the next getMarkersGraphic rebuilds it
                    // without the removed markers.
                    if (ref_view.markers_gr != null) {
                        dereference(ref_view.markers_gr);
                        ref_view.markers_gr = null;
                        }
                    ref_view.current_marker = null;
                    }
                }
            markerChangeCount++;
            if (marker != null) {
                // The following marker becomes current and is centered; without one, the shown
                // object is redisplayed plain.
                setCurrentMarker ((FISTclientMarker) marker);
                }
            else {
                displayObject (displayed, false);
                }
            ensureListLoaded ();
            }
        }

    public synchronized FISTclientMarker getCurrentMarker () {
        return currentMarker;
        }

    public synchronized FISTclientMarker[] getAllMarkers () {
        Vector vector = null;
        if (list != null) {
            // Only the items that list.getVisibleItems returns are searched, in list order; null
            // means no markers.
            FISTuiListItem[] items = list.getVisibleItems ();
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    Vector markerList = getMarkers (items[i].getData ());
                    if (markerList != null) {
                        for (int j = 0; j < markerList.size (); j++) {
                            FISTclientMarker marker = (FISTclientMarker) markerList.elementAt (j);
                            if (marker != null) {
                                if (vector == null) {
                                    vector = new Vector<>();
                                    }
                                vector.addElement (marker);
                                }
                            }
                        }
                    }
                }
            }
        if (vector != null) {
            FISTclientMarker[] markers = new FISTclientMarker[vector.size ()];
            vector.copyInto (markers);
            return markers;
            }
        return null;
        }

    public synchronized int getMarkerChangeCount () {
        return markerChangeCount;
        }

    public synchronized void selectNextMarker () {
        DocviewFISTclientMarker marker = nextMarker (currentMarker);
        if (marker != null) {
            setCurrentMarker ((FISTclientMarker) marker);
            }
        }

    public synchronized void selectPrevMarker () {
        DocviewFISTclientMarker marker = previousMarker (currentMarker);
        if (marker != null) {
            setCurrentMarker ((FISTclientMarker) marker);
            }
        }

    public synchronized boolean hasNextMarker () {
        return currentMarker != null;
        }

    public synchronized boolean hasPreviousMarker () {
        return currentMarker != null;
        }

    public synchronized void setCurrentMarker (FISTclientMarker marker) {
        DocviewFISTclientMarker docMarker = null;
        if (marker instanceof DocviewFISTclientMarker) {
            docMarker = (DocviewFISTclientMarker) marker;
            }
        // Selecting and centering happen only when the marker changes, but the display repaints
        // and listeners are told on every call, so the current color is redrawn.
        if (docMarker != currentMarker) {
            currentMarker = docMarker;
            FISTuiListItem item = findItemForMarker (docMarker);
            if (item != null) {
                centerOnMarker (item, docMarker);
                }
            ensureListLoaded ();
            }
        refreshDisplay ();
        propagateChanges ();
        }

    private void refreshDisplay () {
        DisplayFISTclient client = getDisplayClient ();
        if (client != null) {
            client.requestRender ();
            }
        }

    /**
        @return distance in list items from the current item to the item holding the marker
     */
    public synchronized int getMarkerOffset (FISTclientMarker marker) {
        if (list != null && marker instanceof DocviewFISTclientMarker) {
            DocviewFISTclientMarker docMarker = (DocviewFISTclientMarker) marker;
            // Scans the items once, recording the focused item's position and the marker's item;
            // as soon as both are known, their difference is returned. Example: a focused item at
            // 3 and a marker in item 7 give 4, and a marker above the focus gives a negative
            // offset.
            FISTuiListItem[] items = list.getItemsByState(true);
            if (items != null) {
                FISTuiListItem item = list.getLastItem ();
                int currentIndex = -1;
                int markerIndex = -1;
                for (int i = 0; i < items.length; i++) {
                    if (currentIndex < 0 && items[i] == item) {
                        currentIndex = i;
                        }
                    if (markerIndex < 0) {
                        DocviewFISTclientRefView view = findRefView (items[i].getData ());
                        if (view != null && view.markers != null && view.markers.contains (docMarker)) {
                            markerIndex = i;
                            }
                        }
                    if (currentIndex >= 0 && markerIndex >= 0) {
                        return markerIndex - currentIndex;
                        }
                    }
                // With no focused item, the marker's absolute position comes back instead.
                if (markerIndex >= 0) {
                    return markerIndex;
                    }
                // -2147483647 is returned when the marker is in no item.
                return -2147483647;
                }
            return -2147483647;
            }
        return -2147483647;
        }

/**
 * Check whether any reference view holds markers.
*/
public synchronized boolean hasMarkers()
{
 if (docs == null) return false;
 // Any view with a non-null marker vector counts, whether or not its item is hidden.
 Enumeration rvenum = refViews.elements();
 while (rvenum.hasMoreElements())
 {
  DocviewFISTclientRefView rv = (DocviewFISTclientRefView)rvenum.nextElement();
  if (rv.markers != null)
  return true; 
 } 
return false;
}
/**
 * Clear all markers for the object, including any alternate copies.
*/
public synchronized void clearMarkers(FISTdoc doc, Object object)
{
 if (docs == null) return; 
 // object has static type Object, so these calls go to detachObject(Object), which only marks each
 // view no_markers and recolors its item; the marker vectors stay as they are.
 detachObject(object);
 Object[] copies = getCopies(object);
 if (copies != null)
 {
  for (int i=0; i<copies.length; i++)
  detachObject(copies[i]);
 }
}
/**
 * An annotation or note taken from a spec into a ref view is held by the view, so it outlives the
 * spec; it is dereferenced when the view drops it.
 */
private void detachObject(FISTobj obj)
{
 reference(obj);
}
/**
 * Utility to clear markers from one object.
 */
private void detachObject(Object object)
{
 // Objects without a view are ignored.
 DocviewFISTclientRefView rv = findRefView(object);
 if (rv != null)
 {
  rv.no_markers = true;
  if (list != null)
  {
   FISTuiListItem item = list.findItemByData(object);
   if (item != null)
   list.setItemColor(item, noMarkersColor);
  }
 }
}
/**
 * Add a bookmark at an offset within an object.
*/
public synchronized FISTclientMarker addMarker(FISTdoc doc, Object object, int offset, String title, int user_id)
{
 FISTclientMarker rc = null;
 // A negative offset, or a disposed client, returns null without making a marker.
 if (docs == null || offset < 0) return rc; 
 rc = createMarker(object, null, null, offset, title, user_id);
 // Each copy of the object gets its own marker at the same offset; only the original's marker is
 // returned.
 Object[] copies = getCopies(object);
 if (copies != null)
 { 
  for (int i=0; i<copies.length; i++)
  createMarker(copies[i], null, null, offset, title, user_id);
 }
 // The total is counted once per call, even when the object had no view and no marker was made.
 bookmarkTotal ++;
 return rc;
}
/**
 * Add a region bookmark to an object.
*/
public synchronized FISTclientMarker addRegionMarker(FISTdoc doc, Object object, FISTregion region, String title, int user_id)
{
 FISTclientMarker rc = null;
 if (docs == null || region == null) return rc; 
 // Offset -1 marks a shape marker. Copies share the same region object, which createMarker
 // references once per marker.
 rc = createMarker(object, null, region, -1, title, user_id);
 Object[] copies = getCopies(object);
 if (copies != null)
 { 
  for (int i=0; i<copies.length; i++)
  createMarker(copies[i], null, region, -1, title, user_id);
 }
 bookmarkTotal ++;
 return rc;
}
/**
 * Add a highlight bookmark to an object.
*/
public synchronized FISTclientMarker addHighlightMarker(FISTdoc doc, Object object, int[] coords, String title, int user_id)
{
 FISTclientMarker rc = null;
 if (docs == null || coords == null) return rc; 
 // coords becomes the marker's polygon, and the same array is shared with the copies' markers.
 rc = createMarker(object, coords, null, -1, title, user_id);
 Object[] copies = getCopies(object);
 if (copies != null)
 { 
  for (int i=0; i<copies.length; i++)
  createMarker(copies[i], coords, null, -1, title, user_id);
 }
 bookmarkTotal ++;
 return rc;
}
/**
 * Utility to find the reference object and create a marker.
 */
private FISTclientMarker createMarker(Object object, int[] coords, FISTregion region, int offset, String title, int user_id)
{
 DocviewFISTclientRefView rv = findRefView(object);
 if (rv != null)
 {
  // The marker keeps its view, so removeCurrentMarker can find the vector that holds it.
  DocviewFISTclientMarker marker = new DocviewFISTclientMarker(coords, region, offset, title, user_id, rv); 
  boolean went_active = false;
  if (rv.markers == null)
  {
   rv.markers = new Vector(); 
   // went_active records the view's first marker, the moment its item switches to colorMarked.
   went_active = true; 
  }
  rv.markers.addElement(marker);
  // This reference is balanced by the dereference in clearMarkers, removeCurrentMarker or
  // releaseView.
  if (region != null)
  reference(region);
  if (coords != null || region != null)
  {
   // Only shape markers invalidate the cached marker graphic; offset markers draw nothing.
   if (rv.markers_gr != null)
   {
    dereference(rv.markers_gr);
    rv.markers_gr = null;
   }
  }
  if (went_active && list != null)
  {
   FISTuiListItem item = findItemForMarker(marker); 
   if (item != null)
   list.setItemColor(item, colorMarked);
  }
  if (coords != null || region != null)
  {
   DisplayFISTclient fc = getDisplayClient();
   // A shape marker on the shown object is displayed at once, with refresh, so the display's state
   // is saved first.
   if (fc != null && fc.getUserData() == object)
   displayObject(object, true);
  }
  return marker;
 }
 return null;
}
/**
 * Get a unique marker serial number.
*/
public synchronized int nextMarkerSerial()
{
 // Post-increment, so the first serial handed out is 0.
 return markerSerial ++;
}
/**
 * Get the graphic for a page, or null if there are no documents or no page.
*/
public synchronized FISTgraphic getPageGraphic(FISTdocViewPage page)
{
 if (docs == null || page == null) return null;
 return getCachedPageGraphic(page);
}
/**
 * Check if a page is "selected".
*/
public synchronized boolean isPageSelected(FISTdocViewPage page)
{
 if (docs == null || page == null)
 return false;
 return isSelected((Object)page);
}
/**
 * Check if a part is "selected".
*/
public synchronized boolean isPartSelected(FISTdocPart part)
{
 if (docs == null || part == null)
 return false;
 return isSelected((Object)part);
}
/**
 * Utility to test a selection.
 */
private boolean isSelected(Object object)
{
 if (list != null)
 {
  FISTuiListItem item = list.getLastItem();
  if (item != null)
  return item.getData() == object;
 }
 return false;
}
/**
 * Check if an object is part of the display set.
 */
public synchronized boolean isPageMarked(FISTdocViewPage page)
{
 if (docs == null || page == null)
 return false;
 // Reports the displayed flag, which displayObject sets and applyViewSpec clears.
 return isDisplayed((Object)page);
}
/**
 * Check if an object is part of the display set.
 */
public synchronized boolean isPartMarked(FISTdocPart part)
{
 if (docs == null || part == null)
 return false;
 return isDisplayed((Object)part);
}
/**
 * Clear the flags in flag_mask for a document and apply the change if
 * any flag was cleared.
*/
public synchronized void clearDocFlags(FISTdoc doc, int flag_mask)
{
 if (docs != null && docFlags != null && doc != null)
 {
  // The display's state is synced first, because refreshView may add flags that the caller means
  // to clear.
  syncWithList();
  int index = docs.indexOf(doc);
  if (index >= 0)
  {
   int flags = docFlags.get(index);
   // Negative entries belong to flagged documents, which are never changed here, so their high
   // bits survive.
   if (flags >= 0)
   {
    // Example: flags 0x15 with mask 0x10 leave 0x05. Listeners hear only when some bit was
    // actually cleared.
    int flags2 = flags & ~ flag_mask;
    if (flags2 != flags)
    {
     docFlags.set(flags2, index);
     propagateChanges();
    }
   }
  }
 }
}
/**
 * Clear all flags for a document.
*/
public synchronized void clearAllFlags(FISTdoc doc)
{
 // A mask of -1 has every bit set, so all of the document's flags are cleared.
 clearDocFlags(doc, -1);
}
/**
 * Clear flags for the displayed document, if any.
*/
public synchronized void clearCurrentDocFlags()
{
 clearAllFlags(getCurrentDoc());
}
/**
 * Clear the flags across all documents.
 */
public synchronized void clearFlagsForAll(int flag_mask)
{
 if (docFlags == null) return;
 syncWithList();
 // Listeners are told once after the loop, and only if some document changed.
 boolean fire = false;
 for (int i=0; i<docFlags.size(); i++)
 {
  int flags = docFlags.get(i);
  if (flags >= 0)
  {
   int flags2 = flags & ~ flag_mask;
   if (flags2 != flags)
   {
    docFlags.set(flags2, i);
    fire = true; 
   } 
  }
 }
 if (fire)
 propagateChanges();
}
/**
 * Clear all document flags.
 */
public synchronized void clearAllDocFlags()
{
 clearFlagsForAll(-1);
}
/**
 * Get document flags. Returns -1 if no flags are available.
*/
public synchronized int getDocFlags(FISTdoc doc)
{
 if (docs != null && docFlags != null && doc != null)
 {
  syncWithList();
  int index = docs.indexOf(doc);
  // Returns the raw entry, which is negative for a flagged document.
  if (index >= 0)
  return docFlags.get(index);
 }
 return -1;
}
/**
 * Get flags for the displayed document, if any, else -1.
*/
public synchronized int getCurrentDocFlags()
{
 return getDocFlags(getCurrentDoc());
}
/**
 * Get the flags of all documents combined into one bit mask. Returns
 * -1 if no document has flags.
*/
public synchronized int combinedDocFlags()
{
 if (docFlags == null) return -1;
 syncWithList();
 // Starts at -1, so the result stays -1 when no document has a non-negative entry. Example:
 // entries 1, a negative value and 4 combine to 5.
 int keysum = -1;
 for (int i=0; i<docFlags.size(); i++)
 {
  int flags = docFlags.get(i);
  if (flags >= 0)
  {
   if (keysum < 0)
   keysum = flags;
   else
   keysum |= flags; 
  }
 }
 return keysum;
}
/**
 * Add a page note to the indicated page's notes vector.
*/
public synchronized void addPageNote(FISTdocViewPage page, FISTdocSpecNote note)
{
 if (page != null && note != null)
 addNote((Object)page, note);
}
/**
 * Get the notes for a page as an array. Returns null if no
 * notes are associated. Otherwise, the array returned is
 * unique to the caller, though any notes in it are not.
 */
public synchronized FISTdocSpecNote[] getPageNotes(FISTdocViewPage page)
{
 if (page == null) return null;
 syncWithList();
 Vector v = getNotes(page);
 if (v != null)
 {
  // A new array is made on each call, so callers may change it freely; the notes inside are
  // shared.
  FISTdocSpecNote[] rc = new FISTdocSpecNote[v.size()];
  v.copyInto(rc);
  return rc; 
 }
 return null;
}
/**
 * Get the annotations of the page that are not markers. If no
 * such annotations are present, returns null.
*/
public synchronized Vector getPageAnnotations(FISTdocViewPage page)
{
 return getRealAnnotations(page);
}
/**
 * Get the marker count for the page. Returns -1 if there is no page.
 */
public synchronized int getPageMarkerCount(FISTdocViewPage page)
{
 if (page == null) return -1;
 syncWithList();
 Vector markers = getMarkers((Object) page);
 // 0 means a page with no markers or no view; -1 only a null page.
 return (markers != null) ? markers.size() : 0;
}
/**
 * Get the page spec for the selected page, if any, with its index
 * within its view when found.
 */
public synchronized FISTdocViewPageSpec getCurrentPageSpec()
{
 if (docs == null) return null;
 if (list == null) return null;
 syncWithList();
 FISTdocViewPage curr_page = null;
 // Stays -1 if the page is in no view of any document; the spec then keeps its own index.
 int page_index = -1;
 FISTuiListItem item = list.getLastItem();
 if (item != null)
 {
  Object object = item.getData();
  if (object != null && object instanceof FISTdocViewPage)
  { 
   curr_page = (FISTdocViewPage)object;
   // Find the index of the page;
   for (int i=0; i<docs.size(); i++)
   {
    FISTdoc doc = (FISTdoc)docs.elementAt(i);
    for (int j=0; j<doc.getViewCount(); j++)
    {
     FISTdocView view = doc.getView(j);
     if (view != null)
     {
      for (int k=0; k<view.getPageCount(); k++)
      {
       if (curr_page == view.getPage(k))
       {
        // The index is the page's place within its own view, not within the document. Example: the
        // third page of a second view gets index 2.
        page_index = k;
        break;
       }
      }
      if (page_index >= 0)
      break;
     }
    }
    if (page_index >= 0)
    break;
   }
  }
 }
 if (curr_page != null)
 {
  // The spec is built from the page itself, then finishPage fills it with the view's state.
  FISTdocViewPageSpec rc = FISTdocSpecUtils.toPageSpec(curr_page);
  if (rc != null)
  {
   if (page_index >= 0)
   // we can provide an index value;
   rc.setIndex(page_index);
   // Realize the spec on the page;
   finishPage(curr_page, rc);
  }
  return rc;
 }
 return null;
}
/**
 * Get the currently selected page, if any. Returns null if there
 * is no page selected.
*/
public synchronized FISTdocViewPage getCurrentPage()
{
 if (docs == null) return null;
 if (list == null) return null;
 FISTuiListItem item = list.getLastItem();
 if (item != null)
 {
  Object object = item.getData();
  if (object != null && object instanceof FISTdocViewPage)
  return (FISTdocViewPage)object;
 }
 return null;
}
/**
 * Get the number of pages in the documents before the one holding
 * the selected page. Defaults to 0.
 */
public synchronized int getPageIndexOffset()
{
 if (docs == null || list == null)
 return 0;
 FISTuiListItem item = list.getLastItem();
 if (item != null)
 {
  Object object = item.getData();
  if (object != null && object instanceof FISTdocViewPage)
  {
   FISTdocViewPage page = (FISTdocViewPage)object; 
   // Adds up the pages of every view of each document that comes before the one holding the
   // selected page, and returns that sum once the page is found. Example: a first document with
   // views of 3 and 4 pages and the page in the second document give 7; any page of the first
   // document gives 0.
   int index = 0;
   for (int i=0; i<docs.size(); i++)
   {
    FISTdoc doc = (FISTdoc)docs.elementAt(i);
    int doc_count = 0;
    for (int j=0; j<doc.getViewCount(); j++)
    {
     FISTdocView view = doc.getView(j);
     if (view != null)
     {
      int view_count = view.getPageCount();
      for (int k=0; k<view_count; k++)
      {
       if (page == view.getPage(k))
       return index;
      }
      doc_count += view_count;
     }
    }
    index += doc_count; 
   }
  }  
 }
 return 0;
}
/**
 * Collect specs for a particular document. Fills the vectors with
 * specs and their containing documents and returns True if any
 * spec was collected else False.
 */
public synchronized boolean collectDocSpecs(FISTdoc doc, Vector docs2, Vector docViews2)
{
 if (docs == null) return false;
 if (list == null) return false;
 syncWithList();
 FISTuiListItem item = list.findItemByData(doc);
 if (item == null) return false;
 // Children are collected recursively under the document's entry.
 return collectSpecs(list.getItemChildren(item, true), docs2, docViews2);
}
/**
 * Get flagged documents that are out of sync with the list, returns
 * null if there are none.
 */
public synchronized FISTdoc[] getMarkedDocs()
{
 if (docs == null) return null;
 if (list == null) return null;
 syncWithList();
 Vector docs2 = null;
 for (int i=0; i<docs.size(); i++)
 {
  // Flagged documents (negative entries) are never reported; every other document is checked with
  // isDocOutOfSync.
  if (docFlags.get(i) >= 0)
  {  
   FISTdoc doc = (FISTdoc)docs.elementAt(i);
   if (isDocOutOfSync(doc))
   {
    if (docs2 == null)
    docs2 = new Vector();
    docs2.addElement(doc);
   }
  }
 }
 if (docs2 == null) return null;
 FISTdoc[] rc = new FISTdoc[docs2.size()];
 docs2.copyInto(rc);
 return rc;
}
/**
 * Check if the list items of a particular document are out of
 * sync with its parts and pages. Returns True if it is out of
 * sync in any way.
 */
protected boolean isDocOutOfSync(FISTdoc doc)
{
 if (list == null) return false; 
 FISTuiListItem item = list.findItemByData(doc);
 if (item == null) return false;
 // Compares the direct children of the document's list entries with the document's parts and
 // pages, by count and by order, and reports the first difference.
 int part_count = doc.getPartCount();
 boolean uses_part_combo = false;
 boolean has_views = doc.getViewCount() > 0;
 if (part_count > 0 || has_views)
 {
  // Start with parts (if any);
  FISTuiListItem part_combo = null;
  if (part_count > 0)
  {
   // Try parts combo first;
   FISTcombo comb = new FISTcombo(doc, "parts");
   // A parts header exists when the document also has views; otherwise parts hang straight under
   // the document entry.
   part_combo = list.findItemByData(comb);
   if (part_combo == null)
   part_combo = item; 
   else
   uses_part_combo = true;
   // Only direct children are read, and a count mismatch is out of sync before any item is
   // compared.
   FISTuiListItem[] subset = list.getItemChildren(part_combo, false);
   if (subset == null || subset.length != part_count)
   return true;
   for (int i=0; i<part_count; i++)
   {
    FISTdocPart part = doc.getPart(i);
    if (list.findItemByData(part) != subset[i])
    return true;
   }
  }
  if (has_views)
  {
   // Then views;
   int view_count = doc.getViewCount();
   // Run each view and use the global parent as default;
   for (int i=0; i<view_count; i++)
   {
    FISTdocView view = doc.getView(i);
    int base1 = 0;
    FISTuiListItem view_item = list.findItemByData(view);
    if (view_item == null)
    {
     view_item = item;
     // Pages of a view with no node of its own sit under the document entry, after the parts
     // header. Example: a parts header and one untitled view of 3 pages give the children header,
     // p1, p2, p3, so 1 + 3 = 4 items are expected and pages start at offset 1.
     if (uses_part_combo)
     // Skip the parts combo among the document's children;
     base1 ++;
    }
    int page_count = view.getPageCount();
    FISTuiListItem[] subset = list.getItemChildren(view_item, false);
    if (subset == null)
    {
     if (page_count > 0)
     return true;
    }
    else if (subset.length != (base1 + page_count))
    return true;
    // Then pages;
    for (int j=0; j<page_count; j++)
    { 
     FISTdocViewPage page = view.getPage(j);
     if (list.findItemByData(page) != subset[base1+j])
     return true;
    }
   }   
  }
 }
 else
 {
  // Without parts or views, any child item is out of sync;
  FISTuiListItem[] subset = list.getItemChildren(item, false);
  // A document with neither parts nor views must have no children.
  return subset != null && subset.length > 0;
 }
 return false;
}
/**
 * Get the selected document specs. Fills the vectors with specs
 * and their containing documents and returns True if any spec
 * was collected else False.
*/
public synchronized boolean collectSelectedSpecs(Vector docs2, Vector docViews2)
{
 if (docs == null) return false;
 if (list == null) return false;
 syncWithList();
 return collectSpecs(list.getSelectedItems(), docs2, docViews2);
}
/**
 * Count the number of parts + pages that are selected. Returns 0 if
 * none.
 */
public synchronized int countSelectedItems()
{
 if (docs == null) return 0;
 if (list == null) return 0;
 syncWithList();
 return countItemsOfType(list.getSelectedItems());
}
/**
 * Utility to count parts + pages among list items.
 */
private int countItemsOfType(FISTuiListItem[] items)
{
 int rc = 0;
 if (items != null)
 {
  for (int i=0; i<items.length; i++)
  {
   FISTuiListItem item = items[i];
   Object object = item.getData();
   if (object!= null)
   {
    if (object instanceof FISTdocPart)
    rc += 1;
    else if (object instanceof FISTdocViewPage)
    rc += 1;
   }
  }
 }
 return rc;
}
/**
 * Get all specs. Fills the vectors with specs and their containing
 * documents and returns True if any spec was collected else False.
*/
public synchronized boolean collectAllSpecs(Vector docs2, Vector docViews2)
{
 if (docs == null) return false;
 if (list == null) return false;
 syncWithList();
 return collectSpecs(list.getItemsByState(true), docs2, docViews2);
}
/**
 * Get all visible specs. Fills the vectors with specs and their
 * containing documents and returns True if any spec was collected
 * else False.
 */
public synchronized boolean collectVisibleSpecs(Vector docs2, Vector docViews2)
{
 if (docs == null) return false;
 if (list == null) return false;
 syncWithList();
 return collectSpecs(list.getVisibleItems(), docs2, docViews2);
}
/**
 * Utility to collect specs for an array of list items.
 */
private boolean collectSpecs(FISTuiListItem[] select, Vector docs2, Vector docViews2)
{
 // Both output vectors are needed; they grow in step, one document and one spec for each collected
 // item.
 if (select != null && docs2 != null && docViews2 != null)
 {
  boolean rc = false;
  for (int i=0; i<select.length; i++) 
  {
   FISTdoc doc = null;
   int index = -1;
   FISTdocViewPage page = null;
   FISTdocPart part = null;
   FISTdocViewPage page2 = null;
   FISTdocPart part2 = null;
   FISTuiListItem item = select[i];
   if (item != null)
   {
    Object object = item.getData();
    DocviewFISTclientRefView rv = findRefView(object);
    if (rv != null)
    {
     // A copy resolves to its original's document and index, so the spec names the original
     // position, while fillViewSpec below still reads the copy's own view.
     if (rv.orig != null)
     rv = rv.orig;
     doc = rv.doc;
     index = rv.index;
     if (doc != null)
     {
      if (object instanceof FISTdocPart)
      {
       part = (FISTdocPart)object;
       // If the document has no part at that index, the item's own part serves as the spec source.
       part2 = doc.getPart(index); 
       if (part2 == null)
       part2 = part;
      }
      else if (object instanceof FISTdocViewPage)
      {
       page = (FISTdocViewPage)object;
       FISTdocView view = doc.getView(rv.view);
       if (view != null)
       page2 = view.getPage(index);
       if (page2 == null)
       page2 = page;
      }
     }
    }
   }
   // Items that are not parts or pages, or whose object has no view, add nothing.
   FISTdocViewableSpec spec = null;
   if (part != null)
   {
    FISTdocPartSpec part_spec = FISTdocSpecUtils.toPartSpec(part2);
    if (part_spec != null)
    {
     if (index >= 0)
     part_spec.setIndex(index);
     // copies is false, so no copy sub specs are nested here, unlike in finishPage and finishPart.
     fillViewSpec(part, part_spec, false);
     spec = part_spec;
    }
   }
   else if (page != null)
   {
    FISTdocViewPageSpec page_spec = FISTdocSpecUtils.toPageSpec(page2);
    if (page_spec != null)
    {
     if (index >= 0)
     page_spec.setIndex(index);
     fillViewSpec(page, page_spec, false);
     spec = page_spec;
    }
   }
   if (spec != null)
   {
    docs2.addElement(doc);
    docViews2.addElement(spec); 
    rc = true;
   } 
  }
  return rc;
 }
 return false;  
}
/**
 * Add a part note to the indicated part's note vector of notes.
*/
public synchronized void addPartNote(FISTdocPart part, FISTdocSpecNote note)
{
 if (part != null && note != null)
 addNote((Object)part, note);
}
/**
 * Get the notes for a part as an array. Returns null if no
 * notes are associated. Otherwise, the array returned is
 * unique to the caller, though any notes in it are not.
 */
public synchronized FISTdocSpecNote[] getPartNotes(FISTdocPart part)
{
 if (part == null) return null;
 syncWithList();
 Vector v = getNotes(part);
 if (v != null)
 {
  FISTdocSpecNote[] rc = new FISTdocSpecNote[v.size()];
  v.copyInto(rc);
  return rc; 
 }
 return null;
}
/**
 * Get the annotations of the part that are not markers. If no
 * such annotations are present, returns null.
*/
public synchronized Vector getPartAnnotations(FISTdocPart part)
{
 return getRealAnnotations(part);
}
/**
 * Utility for the part and page annotation getters. Returns
 * the annotations that are not markers in a new vector, or
 * null if there are none; the annotations themselves are
 * not copied.
 */
private Vector getRealAnnotations(Object object)
{
 if (object == null) return null;
 syncWithList();
 Vector rc = null;
 Vector v = getAnnots(object);
 if (v != null)
 {
  for (int i=0; i<v.size(); i++)
  {
   FISTannotElem annot = (FISTannotElem)v.elementAt(i);
   // Markers are left out; only annotations that are not markers are returned.
   if (!annot.isMarker())
   {
    if (rc == null)
    rc = new Vector();
    rc.addElement(annot);
   }
  }
 }
 return rc;
}
/**
 * Get the marker count for the part. Returns -1 if there is no part.
 */
public synchronized int getPartMarkerCount(FISTdocPart part)
{
 if (part == null) return -1;
 syncWithList();
 Vector markers = getMarkers((Object) part);
 return (markers != null) ? markers.size() : 0;
}
/**
 * Get the part spec for the selected part, if any, with its index
 * within its document when found.
 */
public synchronized FISTdocPartSpec getCurrentPartSpec()
{
 if (docs == null) return null;
 if (list == null) return null;
 syncWithList();
 FISTdocPart curr_part = null;
 int part_index = -1;
 FISTuiListItem item = list.getLastItem();
 if (item != null)
 {
  Object object = item.getData();
  if (object != null && object instanceof FISTdocPart)
  { 
   curr_part = (FISTdocPart)object;
   // Find the index of the part;
   for (int i=0; i<docs.size(); i++)
   {
    FISTdoc doc = (FISTdoc)docs.elementAt(i);
    for (int j=0; j<doc.getPartCount(); j++)
    {
     // The index is the part's place within its document.
     if (curr_part == doc.getPart(j))
     {
      part_index = j;
      break;
     }
    }
    if (part_index >= 0)
    break;
   }
  }
 }
 if (curr_part != null)
 {
  FISTdocPartSpec rc = FISTdocSpecUtils.toPartSpec(curr_part);
  if (rc != null)
  {
   if (part_index >= 0)
   // we can provide an index value;
   rc.setIndex(part_index);
   // Realize the spec;
   finishPart(curr_part, rc);
  }
  return rc;
 }
 return null;
}
/**
 * Get the currently selected part, if any. Returns null if there
 * is no part selected.
 */
public synchronized FISTdocPart getCurrentPart()
{
 if (docs == null) return null;
 if (list == null) return null;
 FISTuiListItem item = list.getLastItem();
 if (item != null)
 {
  Object object = item.getData();
  if (object != null && object instanceof FISTdocPart)
  return (FISTdocPart)object;
 }
 return null;
}
/**
 * Get the number of parts in the documents before the one holding
 * the selected part. Defaults to 0.
 */
public synchronized int getPartIndexOffset()
{
 if (docs == null || list == null)
 return 0;
 FISTuiListItem item = list.getLastItem();
 if (item != null)
 {
  Object object = item.getData();
  if (object != null && object instanceof FISTdocPart)
  {
   FISTdocPart part = (FISTdocPart)object; 
   // Example: documents with 2 and 5 parts before the one holding the part give 7.
   int index = 0;
   for (int i=0; i<docs.size(); i++)
   {
    FISTdoc doc = (FISTdoc)docs.elementAt(i);
    int part_count = doc.getPartCount();
    for (int j=0; j<part_count; j++)
    {
     if (part == doc.getPart(j))
     return index;
    }
    index += part_count;
   }
  }  
 }
 return 0;
}
/**
 * Set the selection on an item of a document: a page of its first
 * view, or a part if the document has no view.
 */
public synchronized void setDocItemSelected(FISTdoc doc, int index, boolean flag)
{
 if (docs == null || doc == null)
 return;
 // Only the first view counts, so a document with views never has a part selected here. An index
 // past the view's pages does nothing.
 FISTdocView view = doc.getView(0);
 if (view != null)
 {
  FISTdocViewPage page = view.getPage(index);
  if (page != null)
  setPageSelected(page, flag);
 }
 else
 {
  // Try parts next;
  FISTdocPart part = doc.getPart(index);
  if (part != null)
  setPartSelected(part, flag);
 }
}
/**
 * Check an item of a document: a page of its first view, or a part
 * if the document has no view. Returns false if there is no such item.
*/
public synchronized boolean isDocItemSelected(FISTdoc doc, int index)
{
 if (docs == null || doc == null)
 return false;
 // Reads the ext_notes flag that applyRanges sets, not the list selection that setDocItemSelected
 // changes.
 FISTdocView view = doc.getView(0);
 if (view != null)
 {
  FISTdocViewPage page = view.getPage(index);
  if (page != null)
  return hasExtNotes((Object)page);
 }
 else
 {
  FISTdocPart part = doc.getPart(index);
  if (part != null)
  return hasExtNotes((Object)part);
 }
 return false;
}

  /**
   *  Invalidates the drawable stuff associated with the pages 
   *  (or, if there are none, the parts) of specified document.
   *  <br>
   *  @param document  the document to apply event
   */
  public synchronized void invalidateDoc(FISTdoc document){
    if(docs==null) return;
    if(document==null) return;
    // Uses the same rule as applyRanges: the pages of the first view when the document has views,
    // else its parts, and each loses its ext_notes flag.
    FISTdocView view = document.getView(0);
    if(view!=null){
      for(int i=0;i<view.getPageCount();i++){
        FISTdocViewPage cs = view.getPage(i);
        if(cs!=null) clearExtNotes(cs);
      }
    } else{
      for(int i=0;i<document.getPartCount();i++){
        FISTdocPart p = document.getPart(i);
        if(p!=null) clearExtNotes(p);
      }
    }
  }
  /**
   *  Invalidates the drawable stuff associated with the current document.
   *  <br>
   */
  public synchronized void invalidateCurrent(){
    invalidateDoc(getCurrentDoc());
  }
  /**
   *  Invalidates the drawable stuff associated with all documents.
   *  <br>
   */
  public synchronized void invalidateAll(){
    if(docs==null) return;
    for(int i=0;i<docs.size();i++) {
      FISTdoc d = (FISTdoc)docs.elementAt(i);
      invalidateDoc(d);
    }
  }
  /**
   *  Applies a range specification to the document.
   *  <br>
   *  @param document  the document to apply event
   *  @param ranges a range list specifying what parts (or pages) 
   *         out of entire document are selected
   */
  public synchronized void applyRanges(FISTdoc document, FISTranges ranges){
    if(docs==null) return;
    if(document==null) return;
    FISTdocView view = document.getView(0);
    if(view!=null){
      for(int i=0;i<view.getPageCount();i++){
        FISTdocViewPage cs = view.getPage(i);
        // Positions are zero-based. Example: ranges holding 0 and 2 flag the first and third pages
        // and clear the rest; a null ranges clears all of them.
        if(cs!=null) 
          setExtNotes(cs, ranges!=null && ranges.contains(i));
      }
    } else{
      for(int i=0;i<document.getPartCount();i++){
        FISTdocPart p = document.getPart(i);
        if(p!=null) 
          setExtNotes(p, ranges!=null && ranges.contains(i));
      }
    }
  }

  public synchronized void applyViewableSpec(FISTdoc document, FISTdocViewableSpec v){
    if(docs==null) return;
    if(document==null) return;
    if(v==null) return;

    // Pending documents are skipped outright; unlike applySpec, nothing is kept for later.
    if(containsDoc(document)) return;
    Object sharedcs=null;
    boolean change=false;
    DisplayFISTclient d = getDisplayClient();
    if(d!=null) sharedcs = d.getUserData();

    FISTdocView view = null;
    if(document.getViewCount()>0) view = document.getView(0);
    // Pages are used when the first view has any, and then the pages of every view get the spec.
    if(view!=null && view.getPageCount()>0){ // have pages...
      for(int i=0;i<document.getViewCount();i++){
        view = document.getView(i);
        if(view==null) continue;
        for(int j=0;j<view.getPageCount();j++){
          FISTdocViewPage cs = view.getPage(j);
          if(cs==null) continue;
          // Flags 1 with clear false: only rotation, flips, initial rectangle and raster levels
          // are taken, and the object's saved transform is kept.
          applyViewSpec(cs, v, false, 1);
          if(cs==sharedcs) change=true;
        }
      }
    } else{ // have parts...
      for(int i=0;i<document.getPartCount();i++){
        FISTdocPart part = document.getPart(i);
        if(part==null) continue;
          applyViewSpec(part, v, false, 1);
        if(part==sharedcs) change=true;
      }
    }
    // When the shown object was changed, it is redisplayed without saving the display's state
    // again.
    if(change && sharedcs!=null) 
        displayObject(sharedcs, false);
  }

  public synchronized void applySpec(FISTdoc document, FISTdocSpec spec){
    // -1 is passed on as applyViewSpec's flags; it has every bit set, so all sections are applied.
    applySpec(document, spec, -1);
  }

  public synchronized void applySpec(FISTdoc document, FISTdocSpec spec, int index){
    if(docs==null) return;
    if(document==null) return;
    if(spec==null) return;

    // A spec still waiting for this document is replaced, and its reference is dropped.
    if(copyViews!=null){
      DocviewFISTclientPendingSpec old = 
                 (DocviewFISTclientPendingSpec)(copyViews.remove(document));
      if(old!=null && old.spec!=null) dereference((FISTobj)old.spec);
    }
    if(containsDoc(document)){
      // the document cannot take it yet, so the spec is stored for later
      reference(spec);
      if(copyViews==null) copyViews = new Hashtable();
      // The mask is stored with the spec and reused when the document finishes loading.
      copyViews.put(document, new DocviewFISTclientPendingSpec(spec, index));
      return;
    }
    Object sharedcs=null;
    boolean change=false;
    DisplayFISTclient d = getDisplayClient();
    if(d!=null) sharedcs = d.getUserData();

    for(int i=0;i<spec.getPartCount();i++){
      FISTdocPartSpec ps = spec.getPart(i);
      if(ps==null) continue;
      // The part spec's own index picks the part; specs for missing parts are skipped.
      FISTdocPart part = document.getPart(ps.getIndex());
      if(part==null) continue;
      // clear is true, so the part's transform, annotations and notes are replaced rather than
      // added to.
      applyViewSpec(part, ps, true, index);
      if(part==sharedcs) change=true;
    }
    for(int i=0;i<spec.getViewCount();i++){
      FISTdocViewSpec vs = spec.getView(i);
      if(vs==null) continue;
      FISTdocView view = document.getView(vs.getIndex());
      if(view==null) continue;
      for(int j=0;j<vs.getPageCount();j++){
        FISTdocViewPageSpec cps = vs.getPage(j);
        if(cps==null) continue;
        FISTdocViewPage cs = view.getPage(cps.getIndex());
        if(cs==null) continue;
        applyViewSpec(cs, cps, true, index);
        if(cs==sharedcs) change=true;
      }
    }
    if(change && sharedcs!=null) 
        displayObject(sharedcs, false);
  }

  /**
   *  Adds an annotation to the current document.
   */
  public synchronized void addNote(FISTdocSpecNote note){
    if(docs==null) return;
    FISTdoc d = getCurrentDoc();
    if(d==null) return;
    // The note goes to the document of the focused item. The flag is added, but listeners are not
    // told, unlike in addNoteAndRedraw.
    boolean done = addDocNote(d, note);
    if(done) addDocFlags(d, NOTE_REDRAW_FLAG);
  }

  /**
   *  Returns a list of annotations associated with current document.
   *  @return current notes array or null 
   */
  public synchronized FISTdocSpecNote[] getNotes(){
    if(docs==null) return null;
    syncWithList();
    FISTdoc d = getCurrentDoc();
    if(d==null) return null;
    int index = docs.indexOf(d);
    if(index<0) return null;
    // docItems holds each document's note vector at the document's index; the slot is null when
    // the document has none.
    Vector notes = (Vector)(docItems.elementAt(index));
    if(notes==null) return null;
    FISTdocSpecNote[] store= new FISTdocSpecNote[notes.size()];
    notes.copyInto(store);
    return store;
  }
  /**
   *  Returns a FISTdocSpec object specifying current state of 
   *  the current document.
   *  @return current doc spec or null
   */
  public synchronized FISTdocSpec getDocSpec(){
    if(docs==null) return null;
    syncWithList();
    FISTdoc d = getCurrentDoc();
    if(d==null) return null;
    // This client is passed as the finisher, so the part and page specs carry the views' state.
    return FISTdocSpecUtils.toSpec(d,  this);
  }
  /**
   *  Returns current document (the one of the item selected in the 
   *  filelist)
   *  @return current doc or null
   */
  public synchronized FISTdoc  getCurrentDoc() {
    if(docs==null) return null;
    if(list==null) return null;
    FISTuiListItem item = list.getLastItem();
    FISTdoc d = null;
    if(item!=null) d = findDoc(item.getData());
    return d;
  }
  /**
   *  Reports whether there is a selected item in the filelist. 
   *  @return true if selected
   */
  public synchronized boolean hasCurrentDoc(){
    if(docs==null) return false;
    // True for any focused item, even a group node that has no document.
    return list!=null && list.getLastItem()!=null;
  }
  /**
   *  Returns true when there are docs and specs are loaded.
   */
  public synchronized boolean hasSpecs(){
    return docs!=null && docs.size()>0 && hasSpecs;
  }
  /**
   *  Returns the specs of all docs that were not rejected.
   *  <br>
   *  @see #getDocs
   *  @return current doc specs array or null
   */
  public synchronized FISTdocSpec[] getSpecs(){
    if(docs==null) return null;
    syncWithList();
    int subst=0;
    // Two passes over the parallel vectors: the first counts unflagged documents to size the
    // array, the second fills it. Example: entries 0, a negative value and 4 give an array of 2
    // specs.
    int q = docs.size();
    for(int i=0;i<q;i++){
      int dflags = docFlags.get(i);
      if(dflags<0) continue; // rejected
      subst++;
    }
    if(subst<=0) return null;
    FISTdocSpec[] darr = new FISTdocSpec[subst];
    int count=0;
    for(int i=0;i<q;i++){
      FISTdoc d = (FISTdoc)(docs.elementAt(i));
      int dflags = docFlags.get(i);
      if(dflags<0) continue; // rejected
      darr[count++] = FISTdocSpecUtils.toSpec(d, this);
    }
    return darr;
  }
  /**
   *  @return docs array or null if none 
   *  <br>
   *  @see #getSpecs
   */
  public synchronized FISTdoc[] getDocs(){
    if(docs==null) return null;
    int val = docs.size();
    if(val<=0) return null;
    // A fresh array on each call; flagged documents are included, unlike in getSpecs.
    FISTdoc[] dd = new FISTdoc[val];
    docs.copyInto(dd);
    return dd;
  }

  public synchronized int getTotalCount(){
    // Returns the change counter anchorIndex, not a document count.
    return anchorIndex;
  }
  /**
   *  Returns true when one or more doc(s) are loaded.
   */
  public synchronized boolean hasDocs(){
    return docs!=null && docs.size()>0;
  }
  /**
   *  Adds an annotation to specified document and notifies the 
   *  change.
   *  <br>
   *  @param document   
   *  @param note 
   */
  public synchronized void addNoteAndRedraw(FISTdoc document, 
                                                        FISTdocSpecNote note){
    if(docs==null) return;
    if(document==null) return;

    boolean done  = addDocNote(document, note);
    if(done){
      addDocFlags(document, NOTE_REDRAW_FLAG);
      propagateChanges();
    }
  }
  /** 
   *  Returns array of notes stored for specified document. 
   *  <br>
   */
  public synchronized FISTdocSpecNote[] getNotesFor(FISTdoc document){
    if(docs==null) return null;
    syncWithList();
    if(document==null) return null;
    int index = docs.indexOf(document);
    if(index<0) return null;
    Vector notes = (Vector)(docItems.elementAt(index));
    if(notes==null) return null;
    FISTdocSpecNote[] store= new FISTdocSpecNote[notes.size()];
    notes.copyInto(store);
    return store;
  }
  /** 
   *  Returns spec associated with specified document.
   *  <br>
   */
  public synchronized FISTdocSpec getSpecFor(FISTdoc document){
    if(docs==null) return null;
    syncWithList();
    if(document==null) return null;
    else if(!docs.contains(document)) return null;

    // A loaded document gets a fresh spec from its views; a pending one returns the spec waiting
    // in copyViews, if any.
    if(!containsDoc(document)){
      return FISTdocSpecUtils.toSpec(document, this);
    }

    if(copyViews!=null){
      DocviewFISTclientPendingSpec v = 
                 (DocviewFISTclientPendingSpec)(copyViews.get(document));
      if(v==null || v.spec==null) return null;
      else return v.spec;
    }
    return null;
  }

  private void syncWithList(){
    DisplayFISTclient redrawClient = getDisplayClient();
    if(redrawClient!=null) refreshView(redrawClient);
  }

  /**
   *  Returns the FISTdoc object associated with the 
   *  specified page or part object.
   *  @param obj
   *  @return specified doc or null otherwise
   */
  public synchronized FISTdoc getDocFor(Object obj){
    if(docs==null) return null;
    return findDoc(obj);
  }
  /**
   *  Searches current list for a document with specified url.
   *  @param url
   *  @return specified doc or null
   */
  public synchronized FISTdoc findDocByUrl(URL url){
    if(docs==null) return null;
    if(url==null) return null;
    URL dfileUrl=null;
    for(int i=0;i<docs.size();i++){
      FISTdoc d = (FISTdoc)(docs.
                                                          elementAt(i));
      dfileUrl = d.getUrl();
      // The first matching document wins.
      if(url.equals(dfileUrl)) return d;
    }
    return null;
  }
  /**
   *  Searches current list for a document with specified name
   *  @param name
   *  @return specified doc or null
   */
  public synchronized FISTdoc findDocByName(String name){
    if(docs==null) return null;
    if(name==null) return null;
    String docname=null;
    for(int i=0;i<docs.size();i++){
      FISTdoc d = (FISTdoc)(docs.
                                                          elementAt(i));
      docname = d.getDocName();
      if(name.equals(docname)) return d;
    }
    return null;
  }
  /**
   *  Returns last pending object and sets it to null
   *  @return pendingObject 
   */
  public synchronized Object takeObject(){
    Object obj = pendingObject;
    pendingObject=null;
    return obj;
  }
  /**
   *  Returns second pending object and sets it to null
   *  @return pendingSecondObject  
   */
  public synchronized Object takeSecondObject(){
    Object obj = pendingSecondObject;
    pendingSecondObject=null;
    return obj;
  }
  /**
   *  Returns last pending doc and sets it to null
   *  @param olp optional array; when non-null its first element 
   *  receives the pending linked object, which is cleared as well
   *  @return currentDoc 
   */
  public synchronized FISTdoc  takeDoc(Object[] olp) {
    FISTdoc d = currentDoc;
    currentDoc=null;
    // olp must have room for one element when it is given.
    if(olp!=null) olp[0]=lastTarget;
    lastTarget=null;
    return d;
  }
  /**
   *  Returns the other pending document and sets it to null
   *  @return activeDoc
   */
  public synchronized FISTdoc takeDocAlt(){
    FISTdoc d = activeDoc;
    activeDoc=null;
    return d;
  }
  /**
   *  Explicitly shows a previously hidden page.
   *  <br>
   */
  public synchronized void showPage(FISTdocViewPage page){
    if(docs==null) return;
    if(page==null) return;
    setViewVisible(page, true);
  }
  /**
   *  Explicitly shows a previously hidden part.
   *  <br>
   */
  public synchronized void showPart(FISTdocPart part){
    if(docs==null) return;
    if(part==null) return;
    setViewVisible(part, true);
  }
  /**
   *  Explicitly hides an active page.
   *  <br>
   */
  public synchronized void hidePage(FISTdocViewPage page){
    if(docs==null) return;
    if(page==null) return;
    setViewVisible(page, false);
  }
  /**
   *  Explicitly hides active part.
   *  <br>
   */
  public synchronized void hidePart(FISTdocPart part){
    if(docs==null) return;
    if(part==null) return;
    setViewVisible(part, false);
  }

  /**
   *  Hides or shows a page/part without removing the item from the
   *  list.
   *  <br>
   */
  private void setViewVisible(Object obj, boolean show){
    DocviewFISTclientRefView refview = findRefView(obj);
    if(refview==null) return;
    if(refview.hidden==!show) return; // nothing will change
    // The item's visibility follows the change, then the view's hidden flag, and flag 16 marks the
    // document.
    if(list!=null){
      FISTuiListItem litem = list.findItemByData(obj);
      if(litem!=null){
       if(show) list.setItemVisible(litem, true);
        else list.setItemVisible(litem, false); 
      }
    }
    refview.hidden=!show;
    addDocFlags(refview.doc, 16);
  }

  /**
   *  Reports whether a page has been hidden.
   *  <br>
   */
  public synchronized boolean isPageHidden(FISTdocViewPage page) {
    return isHidden(page);
  }
  /**
   *  Reports whether a part has been hidden.
   *  <br>
   */
  public synchronized boolean isPartHidden(FISTdocPart part) {
    return isHidden(part);
  }
  /**
   *  Sets the bookmark flag of a page or part and of its copies.
   */
  public synchronized void bookmarkAndRedraw(FISTdoc document, Object obj){
    if(docs==null) return;
    // bookmark only ever sets the flag; an object that is already bookmarked reports no change.
    boolean done = bookmark(obj), d2;
    Object[] copies = getCopies(obj);
    if(copies!=null){
      for(int i=0;i<copies.length;i++){
        d2 = bookmark(copies[i]);
        if(d2) done = true;
      }
    }
    // Listeners hear only when the object or one of its copies changed.
    if(done){
      markDirty();
      propagateChanges();
    }
  }
  private boolean bookmark(Object obj){
    DocviewFISTclientRefView refview = findRefView(obj);
    if(refview==null) return false;
    if(refview.bookmarked) return false;
    refview.bookmarked=true;
    if(list!=null){
      FISTuiListItem litem = list.findItemByData(obj);
      if(litem!=null) list.setBookmarked(litem, true);
    }
    // Flag 8 marks that the document's bookmarks changed.
    addDocFlags(refview.doc, 8);
    return true;
  }
  /**
   *  Clears bookmark flag for all pages and parts from all 
   *  documents.
   */
  public synchronized void clearBookmarks(){
    boolean done=false;
    // Views are reset first, then the list drops every bookmark mark, even when no view had one.
    // Document flags are not touched.
    Enumeration views = refViews.elements();
    while(views.hasMoreElements()){
      DocviewFISTclientRefView refview = 
                            (DocviewFISTclientRefView)views.nextElement();
      if(refview.bookmarked){
         refview.bookmarked=false;
         done=true;
      }
    }
    if(list!=null) list.clearBookmarks();
    if(done){
      markDirty();
      propagateChanges();
    }
  }
  /**
   *  Reports if any object is bookmarked.
   */
  public synchronized boolean hasAnyBookmark(){
    if(docs==null) return false;
    boolean found=false;
    Enumeration views = refViews.elements();
    // Stops at the first bookmarked view.
    while(views.hasMoreElements() && !found){
      DocviewFISTclientRefView refview = 
                            (DocviewFISTclientRefView)views.nextElement();
      if(refview.bookmarked)found=true;
    }
    return found;
  }
  /**
   *  Switch ON/OFF the bookmarks for all list items
   *  <br>
   */
  public synchronized void bookmarkAll(boolean on){
    boolean d2, done = false;
    if(list!=null) {
      // Every item of list.getItemsByState(true) is set or cleared through applyBookmark, which
      // skips items whose state already matches.
      FISTuiListItem[] items = list.getItemsByState(true);
      if(items!=null){
        for(int i=0;i<items.length;i++){
          d2 = applyBookmark(items[i], on);
          if(d2) done=true;
        }
      }
    }
    if(done){
      markDirty();
      propagateChanges();
    }
  }

  /**
   *  Reports if a currently selected page or part is bookmarked. 
   *  <br>
   */
  public synchronized boolean isCurrentBookmarked(){
    if(list!=null) {
      FISTuiListItem item  = list.getLastItem();
      if(item!=null) return isBookmarked(item.getData());
    }
    return false;
  }
  
  public synchronized boolean hasCurrentItemRef(){
    // False when nothing is focused, or when the focused item is a document, view or header.
    if(list!=null) return getRefView(list.getLastItem())  !=null;
    return false;
  }

  /**
   *  Selects the list item whose page or part has specified url.
   *  <br>
   */
  public synchronized void selectByUrl(URL url){
    if(url==null) return;
    if(list!=null){
      FISTuiListItem current = list.getLastItem();
      if(current!=null){
        // Nothing changes when the focused item already resolves to this URL.
        URL u1 = getDocUrl(current.getData());
        if(url.equals(u1)) return;
      }
      FISTuiListItem[] items = list.getItemsByState(true);
      if(items!=null){
        for(int i=0;i<items.length;i++){
          if(!items[i].isLeaf() || isPagePart(items[i].getData())) continue; // only leafs (parts/pages), a page rather than its parts
          // getDocUrl falls back to the document's URL, so a document URL selects the document's
          // first leaf.
          URL u1 = getDocUrl(items[i].getData());
          if(url.equals(u1)){
            list.setFocusedItem(items[i]);
            refreshSelection();
            return;
          }
        }
      }
    }
  }
  /**
   *  Selects the list item whose page or part has specified name.
   *  @param name
   */
  public synchronized void selectByName(String name){
    if(name==null) return;

    if(list!=null){
      FISTuiListItem current = list.getLastItem();
      if(current!=null){
        // docName gives the owning document's name for any object, so this finds the first leaf of
        // the named document.
        String n1 = docName(current.getData());
        if(name.equals(n1)) return;
      }
      FISTuiListItem[] items = list.getItemsByState(true);
      if(items!=null) for(int i=0;i<items.length;i++){
        if(!items[i].isLeaf() || isPagePart(items[i].getData())) continue; // only leafs (parts/pages), a page rather than its parts
          String n1 =  docName(items[i].getData());
          if(name.equals(n1)) { 
            list.setFocusedItem(items[i]);
            refreshSelection();
            return;
          }
      }
    }
  }
  /**
   *  Selects the filelist item of the page.
   *  <br>
   *  @param page
   */
  public synchronized void selectPage(FISTdocViewPage page){
    if(docs==null) return;
    if(page==null) return;
    selectObject(page);
  }
  /**
   *  Selects the filelist item of the part.
   *  <br>
   *  @param part
   */
  public synchronized void selectPart(FISTdocPart part){
    if(docs==null) return;
    if(part==null) return;
    selectObject(part);
  }

  /**
   *  Selects the filelist item of the page, or takes the selection off it.
   */
  public synchronized void setPageSelected(FISTdocViewPage page, boolean flag){
    if(flag) selectPage(page);
    else deselectObject(page);
  }
  /**
   *  Selects the filelist item of the part, or takes the selection off it.
   */
  public synchronized void setPartSelected(FISTdocPart part, boolean flag){
    if(flag) selectPart(part);
    else deselectObject(part);
  }

  private void deselectObject(Object obj){
    if(docs==null || obj==null || list==null) return;
    FISTuiListItem item = list.findItemByData(obj);
    if(item==null) return;
    list.setItemSelected(item, false);
    // Taking the selection off the focused item also clears the focus, and showItem(null) then
    // leaves the display without a new object.
    if(list.getLastItem()==item){
      list.setFocusedItem(null);
      refreshSelection();
    }
  }

  private void selectObject(Object obj){
    if(list!=null){
      FISTuiListItem current = list.getLastItem();
      if(current!=null){
        if(current.getData()==obj) return;
      }
      // Only leaves are searched, so passing a document or view does nothing.
      FISTuiListItem[] items = list.getItemsByState(true);
      if(items!=null) for(int i=0;i<items.length;i++){
        if(!items[i].isLeaf()) continue; // only leafs (parts/pages)
          if(items[i].getData()==obj) {
            list.setFocusedItem(items[i]);
            refreshSelection();
            return;
          }
      }
    }
  }
  
  /**
   *  Selects the first filelist item belonging to the document, 
   *  unless the selected item already belongs to it.
   *  <br>
   *  @param doc
   */
  public synchronized void selectDoc(FISTdoc doc){
    if(docs==null) return;
    if(doc==null) return;
    if(!docs.contains(doc)) return;
    if(list==null) return;

    FISTuiListItem litem = list.getLastItem();
    if(litem!=null){
      // A focused item that already belongs to the document keeps the focus.
      FISTdoc d = findDoc(litem.getData());
      if(d==doc) return;
    }

    FISTuiListItem[] items = list.getItemsByState(true);
    if(items!=null) for(int i=0;i<items.length;i++){
      if(!items[i].isLeaf() || isPagePart(items[i].getData())) continue; // only leafs (parts/pages), a page rather than its parts
      FISTdoc d2 = findDoc(items[i].getData());
      if(d2==doc) {
        list.setFocusedItem(items[i]);
            refreshSelection();
        return;
      }
    }
  }
  /**
   *  Selects the item at specified index of the pending docs list,
   *  or clears the selection if the index is out of range.
   *  @param index
   */
  public synchronized void selectIndex(int index){
    // pendingDocs is rebuilt first if the list changed; an index out of range clears the focus.
    rebuildSelection();
    FISTuiListItem toselect=null;
    if(pendingDocs!=null && index>=0 && index<pendingDocs.size()) {
      toselect = (FISTuiListItem)
                                          (pendingDocs.elementAt(index));
    }

    if(list!=null){
      list.setFocusedItem(toselect);
      refreshSelection();
    }
  }
  /**
   *  Returns the index of the selected item in the pending docs list.
   *  @see #selectIndex
   *  @return -1 if not found
   */
  public synchronized int getSelectedIndex(){
    rebuildSelection();

    FISTuiListItem current;
    if(list!=null) current=list.getLastItem();
    else return -1;
    if(current!=null && pendingDocs!=null){
      // -1 when nothing is focused or the focused item is not selectable.
      return pendingDocs.indexOf(current);
    }
    return -1;
  }
  /**
   *  Returns labels for the items of the pending docs list.
   *  @param style "docname.i", "page i of n" or anything else for 
   *         the item text
   *  @param l a language translator
   *  <br>
   *  @see #selectIndex
   *  @return null if there is no list
   */
  public synchronized String[] getListLabels(String style, FISTlanguage l){
    rebuildSelection();
    int lmode;
    // Styles are matched regardless of case; any other style uses each item's own text.
    if("docname.i".equalsIgnoreCase(style)) lmode=1;
    else if("page i of n".equalsIgnoreCase(style)) lmode=2;
    else lmode=0; // item text

    if(pendingDocs!=null){
      String arr[] = new String[pendingDocs.size()];
      for(int i=0;i<arr.length;i++){
        FISTuiListItem fistcl = (FISTuiListItem)
                                            (pendingDocs.elementAt(i));
        Object obj = fistcl.getData();
        switch(lmode){
          case 1:
          case 2:
            if(obj!=null){
              FISTdoc d = findDoc(obj);
              if(d!=null){
                int itemIndex=-1, itemCount=-1;
                boolean partMode=false;
                int pcount = d.getPartCount();
                int vcount = d.getViewCount();
                if(obj instanceof FISTdocPart){
                  // A single part in a document without views keeps itemIndex -1, so docname.i
                  // gives just the title and page i of n gives Page 1 of 1.
                  if(pcount>1 || vcount>0){
                    for(int j=0;j<pcount;j++){
                      FISTdocPart part = d.getPart(j);
                      if(part==obj){
                        itemIndex = j+1;
                        // partMode marks the parts of documents that also have views; they read
                        // Part i of n, or get a bracketed index in docname.i.
                        if(vcount>0) partMode=true;
                        itemCount = pcount;
                        break;
                      }
                    }
                  }
                }
                else if(obj instanceof FISTdocViewPage){
                  int viewmax = vcount;
                  for(int j=0;j<viewmax;j++){
                    FISTdocView view = d.getView(j);
                    if(view!=null){
                      int pmax = view.getPageCount();
                      for(int k=0;k<pmax;k++){
                        FISTdocViewPage cs = view.getPage(k);
                        if(cs==obj){
                          itemIndex = k+1;
                          itemCount = pmax;
                          break;
                        }
                      }
                    }
                  }
                }
                switch(lmode){
                  case 1: // docname.i
                    // Example: for a document titled Report that also has views, its third page
                    // gives Report.3 and its second part gives Report.[2].
                    arr[i] = d.getTitle();
                    if(arr[i]!=null && itemIndex>=0){
                      if(partMode) arr[i] += ".["+itemIndex+"]";
                      else arr[i] += "."+ itemIndex;
                    }
                    break;
                  case 2: // page i of n
                    // Example: the fourth page of a 10-page view gives Page 4 of 10, which then
                    // passes through the translator if one is given.
                    if(itemIndex<0) itemIndex=1;
                    if(itemCount<0) itemCount=1;
                    String resarr = "Page";
                   if(partMode) resarr="Part";
                   resarr += " "+itemIndex+" of "+itemCount;
                   if(l!=null){
                      String trd = l.translate(resarr);
                      if(trd!=null) resarr = trd;
                    }
                    arr[i] = resarr;
                    break;
                  default:
                     break;
                }
              }
            }
          break;
          default:
            if(fistcl!=null) arr[i] = fistcl.getText();
          break;
        }
        // A missing label reads unknown, and a bookmarked object gets a trailing asterisk.
        if(arr[i]==null) arr[i]="unknown";
        if(isBookmarked(obj)) arr[i] += "*";
      }
      return arr;
    }
    return null;
  }

  public synchronized int getCurrentIndex(){
    rebuildSelection();
    // The counter changes only when the selectable items were rebuilt, so callers can tell that
    // indexes may have shifted.
    return currentIndex;
  }

  /**
   *  Selects the first item of the pending docs list.
   */
  public synchronized void showFirst(){
    if(canFirst()) selectIndex(0);
  }
  /**
   *  Selects the item before the selected one in the pending docs list.
   */
  public synchronized void showPrevious(){
    if(canPrev()) selectIndex(getSelectedIndex()-1);
  }
  /**
   *  Selects the item after the selected one in the pending docs list,
   *  or the first item when none is selected.
   */
  public synchronized void showNext(){
    // With nothing selected, getSelectedIndex gives -1, so the first item is chosen.
    if(canNext()) selectIndex(getSelectedIndex()+1);
  }
  /**
   *  Selects the last item of the pending docs list.
   */
  public synchronized void showLast(){
    if(canLast()) selectIndex(pendingDocs.size()-1);
  }
  public synchronized boolean canFirst(){
    int index=getSelectedIndex();
    // Also true when nothing is selected, since the index is then -1.
    return pendingDocs!=null && pendingDocs.size()>0 && index!=0;
  }
  public synchronized boolean canPrev(){
    return getSelectedIndex()>0;
  }
  public synchronized boolean canNext(){
    int index=getSelectedIndex();
    // Example: with 5 items, item 3 selected gives true and item 4 gives false.
    return pendingDocs!=null && index<pendingDocs.size()-1;
  }
  public synchronized boolean canLast(){
    int index=getSelectedIndex();
    return pendingDocs!=null && pendingDocs.size()>0 && index!=pendingDocs.size()-1;
  }

	private void rebuildSelection() {
		// Runs only after markDirty, so repeated calls between list changes reuse pendingDocs.
		if(!this.changed)
			return;
		this.changed=false;
		FISTuiListItem[] vis;
		Vector selection=null;
		if(this.list!=null) {
			// Takes the items that list.getItemsByState(false) returns and keeps the selectable
			// ones, in list order.
			vis=this.list.getItemsByState(false);
			if(vis!=null)
				for(int i=0;i<vis.length;i++) {
					if(!vis[i].isSelectable())
						continue;
					if(selection==null)
						selection=new Vector();
					selection.addElement(vis[i]);
				}
		}
		// The old vector is emptied before it is replaced, so anyone still holding it sees it
		// empty.
		if(this.pendingDocs!=null)
			this.pendingDocs.removeAllElements();
		this.pendingDocs=selection;
		this.currentIndex++;
	}

	public synchronized void setListViewFour() {
		if(this.list!=null) {
			// The mode number goes straight to the list, and the focused item is shown again.
			this.list.setSelectionMode(4);
			refreshSelection();
		}
	}

	public synchronized void setListViewThree() {
		if(this.list!=null) {
			this.list.setSelectionMode(3);
			refreshSelection();
		}
	}

	public synchronized void setListViewTwo() {
		if(this.list!=null) {
			this.list.setSelectionMode(2);
			refreshSelection();
		}
	}

	public synchronized void setListViewOne() {
		if(this.list!=null) {
			this.list.setSelectionMode(1);
			refreshSelection();
		}
	}

	public synchronized boolean isListViewFour() {
		if(this.list!=null)
			return this.list.isModeActive(4);
		return false;
	}

	public synchronized boolean isListViewThree() {
		if(this.list!=null)
			return this.list.isModeActive(3);
		return false;
	}

	public synchronized boolean isListViewTwo() {
		if(this.list!=null)
			return this.list.isModeActive(2);
		return false;
	}

	public synchronized boolean isListViewOne() {
		if(this.list!=null)
			return this.list.isModeActive(1);
		return false;
	}

	public synchronized DisplayFISTclient getDisplayClient() {
		return this.display;
	}

	public synchronized void setDisplayClient(DisplayFISTclient client) {
		this.display=client;
		if(this.display!=null) {
			// Only values stored as positive are pushed; otherwise the new display keeps its own
			// defaults.
			if(this.offsetY>0.0D) this.display.setOffsetY(this.offsetY);
			if(this.offsetX>0.0D) this.display.setOffsetX(this.offsetX);
			if(this.minZoom>0.0D) this.display.setMinZoom(this.minZoom);
			if(this.maxZoom>0.0D) this.display.setMaxZoom(this.maxZoom);
		}
		// Gives a pending selection the chance to show on the new display.
		ensureListLoaded();
	}

	public synchronized DisplayFISTengine getDisplayEngine() {
		return this.displayEngine;
	}

	public synchronized void setDisplayEngine(DisplayFISTengine engine) {
		if(engine==this.displayEngine)
			return;
		// The old engine's reference is dropped and the new one's taken; passing the same engine
		// again is a no-op.
		if(this.displayEngine!=null)
			dereference((FISTobj)this.displayEngine);
		this.displayEngine=engine;
		reference(this.displayEngine);
	}

	public synchronized FISTdocGroup getGroup(FISTdoc doc) {
		if(this.docs==null||this.docGroups==null||doc==null)
			return null;
		// Works because docGroups shares the indexes of docs.
		int idx=this.docs.indexOf(doc);
		if(idx>=0)
			return (FISTdocGroup)this.docGroups.elementAt(idx);
		return null;
	}

	public synchronized void rebuildDocs(boolean useBookmarks) {
		if(this.docs==null)
			return;
		// The display's transform is captured before anything is released, so the shared transform
		// survives.
		updateTransform(false);
		// The shown page goes with its document, as removeObject clears it.
		DisplayFISTclient display=getDisplayClient();
		if(display!=null)
			display.clearSource();
		// Clears every list item and resets the part, view and page numbering.
		resetCounters();
		Enumeration en=this.refViews.elements();
		DocviewFISTclientRefView bookmarkView;
		while(en.hasMoreElements()) {
			bookmarkView=(DocviewFISTclientRefView)en.nextElement();
			if(bookmarkView==null)
				continue;
			// Every view is released with dereferences; all list-related state is then rebuilt
			// from scratch.
			releaseView(bookmarkView,true);
		}
		this.refViews.clear();
		int docflags;
		FISTdocGroup dg;
		FISTdoc doc;
		boolean bookmarksNeedReset=false;
		boolean groupsNeedReset=false;
		for(int i=0;i<this.docs.size();i++) {
			doc=(FISTdoc)this.docs.elementAt(i);
			dg=(FISTdocGroup)this.docGroups.elementAt(i);
			flushDocNotes(doc);
			// Listed documents (non-negative entries) are dropped and count as a real change.
			// Flagged ones are dropped too, unless they are kept below.
			docflags=this.docFlags.get(i);
			if(docflags>=0)
				groupsNeedReset=true;
			else if(!useBookmarks&&(docflags&0x40000000)!=0) {
				// flagged docs are kept unless bookmarks are released too
				bookmarksNeedReset=true;
				continue;
			}
			unmonitor((FISTobj)doc);
			dereference((FISTobj)doc);
			if(dg!=null) {
				unmonitor(dg);
				dereference((FISTobj)dg);
			}
		}
		if(bookmarksNeedReset) {
			// Removal runs backwards, so indexes not yet visited stay valid. Example: with entries
			// 0, a flagged entry with bit 30, and a plain flagged entry, and useBookmarks false,
			// only the middle document stays.
			for(int i=this.docs.size()-1;i>=0;i--) {
				boolean remove=true;
				docflags=this.docFlags.get(i);
				if(docflags<0&&!useBookmarks&&(docflags&0x40000000)!=0)
					remove=false;
				if(remove) {
					this.docs.removeElementAt(i);
					this.docGroups.removeElementAt(i);
					this.docFlags.removeAt(i);
					this.docItems.removeElementAt(i);
				}
			}
		} else {
			this.docs.removeAllElements();
			this.docGroups.removeAllElements();
			this.docFlags.clear();
			this.docItems.removeAllElements();
		}
		// The total counter moves only if a listed document was dropped.
		if(groupsNeedReset)
			this.anchorIndex++;
		this.hasSpecs=false;
		this.currentMarker=null;
		// The bumped bookmarkTotal, together with the cleared marker and cache key, makes
		// listeners treat the set as new.
		this.bookmarkTotal++;
		this.cacheKey=null;
		updateItemLabels();
		propagateChanges();
	}

	public synchronized void refreshGroup(FISTdocGroup group) {
		if((group==null)||(this.docs==null))
			return;
		// added records that some document belonged to the group; the group node and its reference
		// then go in finishGroupChange.
		boolean added=false;
		boolean changed=false;
		for(int i=0;i<this.docs.size();i++) {
			if(group.equals(this.docGroups.elementAt(i))) {
				if(removeDocAt(i))
					changed=true;
				added=true;
			}
		}
		if(added)
			finishGroupChange(changed,group);
	}

	public synchronized void regroupDoc(FISTdoc doc) {
		FISTdocGroup grp=null;
		int index;
		if((this.docs==null)||(doc==null))
			return;
		index=this.docs.indexOf(doc);
		if(index>=0) {
			grp=(FISTdocGroup)this.docGroups.elementAt(index);
			if(grp!=null) {
				// the group stays while another doc still uses it
				for(int i=0;i<this.docGroups.size();i++) {
					// While another document shares the group, only this document's reference on
					// it is dropped and the group node stays; otherwise finishGroupChange removes
					// the group.
					if((i!=index)&&(grp.equals(this.docGroups.elementAt(i)))) {
						dereference((FISTobj)grp);
						grp=null;
						break;
					}
				}
			}
			finishGroupChange(removeDocAt(index),grp);
		}
	}

	private void finishGroupChange(boolean changed,FISTdocGroup group) {
		if(group!=null) {
			removeObject(group,false,false,this.list);
			unmonitor(group);
			dereference((FISTobj)group);
		}
		// changed is true when a removed document was listed.
		if(changed)
			this.anchorIndex++;
		// When hasSpecs is set, the focused document's ext_notes flags are cleared.
		if(this.hasSpecs)
			invalidateCurrent();
		markDirty();
		onDocsChanged();
		this.bookmarkTotal++;
		propagateChanges();
		ensureListLoaded();
	}

	private boolean removeDocAt(int docIndex) {
		boolean bookmarked;
		FISTdocView v;
		FISTdoc doc=(FISTdoc)this.docs.elementAt(docIndex);
		if(doc==null)
			return false;
		FISTuiList l1=this.list;
		// In the plain mode, the doc's item is deleted with everything under it and l1 becomes
		// null, so the removeObject calls below get no list.
		if((l1!=null)&&(!this.partsReorderable)&&(!this.pagesReorderable)&&(!this.partsCopyPasteable)&&(!this.pagesCopyPasteable)&&(!this.partsDeleteable)&&(!this.pagesDeleteable)) {
			FISTuiListItem iterator=l1.findItemByData(doc);
			if(iterator!=null)
				l1.deleteItem(iterator);
			l1=null;
		}
		// Parts and pages go together with their copies; canDelete true deletes their items
		// without calling removeItem first.
		for(int i=0;i<doc.getPartCount();i++)
			removeObject(doc.getPart(i),true,true,l1);
		// Header and view nodes are removed with removeItem and then deleteItem, because canDelete
		// is false.
		removeObject(new FISTcombo(doc,"parts"),false,false,l1);
		for(int i=0;i<doc.getViewCount();i++) {
			if((v=doc.getView(i))!=null) {
				for(int j=0;j<v.getPageCount();j++) {
					removeObject(v.getPage(j),true,true,l1);
				}
				removeObject(v,false,false,l1);
			}
		}
		removeObject(doc,false,false,l1);
		flushDocNotes(doc);
		unmonitor((FISTobj)doc);
		dereference((FISTobj)doc);
		// Reads whether the document was listed before its entry goes away.
		bookmarked=this.docFlags.get(docIndex)>=0;
		// All four parallel vectors lose the same index.
		this.docs.removeElementAt(docIndex);
		this.docGroups.removeElementAt(docIndex);
		this.docFlags.removeAt(docIndex);
		this.docItems.removeElementAt(docIndex);
		return bookmarked;
	}

	public synchronized void refreshAllDocs() {
		if(this.docs==null)
			return;
		for(int i=0;i<this.docs.size();i++) {
			// Each document's entries are put back in document order.
			populateDocItems((FISTdoc)this.docs.elementAt(i));
		}
	}

	public synchronized void refreshGroupDocs(FISTdocGroup group) {
		if((group==null)||(this.docs==null))
			return;
		for(int i=0;i<this.docs.size();i++) {
			if(group.equals(this.docGroups.elementAt(i)))
				populateDocItems((FISTdoc)this.docs.elementAt(i));
		}
	}

	public synchronized void refreshDoc(FISTdoc doc) {
		if((this.docs==null)||(doc==null)||(!this.docs.contains(doc)))
			return;
		populateDocItems(doc);
	}

	public synchronized void addDocFlagged(FISTdoc doc,boolean useBookmark) {
		if((this.docs!=null)&&(doc!=null)) {
			int index=this.docs.indexOf(doc);
			if(index>=0) {
				if(useBookmark) {
					// A known document only gains bit 30 (1<<30), and only if it is flagged (bit
					// 31 set) and lacks that bit; listed documents are never changed.
					int flags=this.docFlags.get(index);
					if((flags&(1<<31))!=0&&(flags&(1<<30))==0)
						this.docFlags.set(flags|(1<<30),index);
				}
				return;
			}
			// A new document gets bit 31, which makes its entry negative, so it is kept out of the
			// list, the specs and flag clearing. Example: useBookmark true gives 0xC0000000.
			int flags=1<<31;
			if(useBookmark)
				flags|=1<<30;
			// Added to all four vectors at the same index, then referenced and monitored like a
			// listed document.
			this.docs.addElement(doc);
			this.docGroups.addElement(null);
			this.docFlags.addElement(flags);
			this.docItems.addElement(null);
			reference((FISTobj)doc);
			monitor((FISTobj)doc);
			onDocsChanged();
			propagateChanges();
		}
	}

	public synchronized void insertDoc(FISTdoc doc,FISTdocGroup group,int index) {
		if((this.docs==null)||(doc==null))
			return;
		// A document that is already present is ignored.
		if(this.docs.contains(doc))
			return;
		FISTdoc docOfNextItem=null;
		// An index outside the vector appends. Example: with docs A, B, C and index 1, the new
		// document goes before B, and B is passed as the anchor document for the list entry.
		if((index<0)||(index>=this.docs.size())) {
			this.docs.addElement(doc);
			this.docGroups.addElement(group);
			// New documents start with flags 0, which means listed.
			this.docFlags.addElement(0);
			this.docItems.addElement(null);
		} else {
			docOfNextItem=(FISTdoc)this.docs.elementAt(index);
			this.docs.insertElementAt(doc,index);
			this.docGroups.insertElementAt(group,index);
			this.docFlags.insert(0,index);
			this.docItems.insertElementAt(null,index);
		}
		reference((FISTobj)doc);
		monitor((FISTobj)doc);
		// A group is referenced once per document that uses it; regroupDoc drops one reference per
		// document.
		if(group!=null) {
			reference(group);
			monitor(group);
		}
		this.anchorIndex++;
		// When hasSpecs is false, the focused document's ext_notes flags are cleared.
		if(!this.hasSpecs)
			invalidateCurrent();
		addDocToList(doc,group,docOfNextItem,false);
		// Built-in specs are applied only after the entries exist, because applyViewSpec needs the
		// views that addDocToList creates.
		if(doc instanceof InitFISTdocSpecs)
			applyDocSpecs(doc,(InitFISTdocSpecs)doc);
		onDocsChanged();
		propagateChanges();
		ensureListLoaded();
	}

	public synchronized void insertDocAfter(FISTdoc doc,FISTdocGroup group,FISTdoc after) {
		int index=-1;
		if(this.docs!=null) {
			// A missing after document gives -1, which appends; a found one places the new
			// document right behind it.
			index=this.docs.indexOf(after);
			if(index>=0)
				index++;
		}
		insertDoc(doc,group,index);
	}

	public synchronized void insertDocBefore(FISTdoc doc,FISTdocGroup group,FISTdoc before) {
		int index=-1;
		if(this.docs!=null)
			index=this.docs.indexOf(before);
		insertDoc(doc,group,index);
	}

	public void addDocToGroup(FISTdoc doc,FISTdocGroup group) {
		insertDoc(doc,group,-1);
	}

	public void addDoc(FISTdoc doc) {
		insertDoc(doc,(FISTdocGroup)null,-1);
	}

	public synchronized boolean isUnfrozen() {
		if(this.collapseGroups)
			return false;
		return true;
	}

	public synchronized FISTuiProgressPanel getProgressPanel() {
		return this.progressPanel;
	}

	public synchronized void setProgressPanel(FISTuiProgressPanel progressPanel) {
		this.progressPanel=progressPanel;
	}

	public synchronized void setList(FISTuiList list) {
		if(list==this.list)
			return;
		// The focused object is remembered, so the same object can be focused in the new list.
		Object s=null;
		if(this.list!=null) {
			FISTuiListItem item=this.list.getLastItem();
			if(item!=null)
				s=item.getData();
			// The old list's items are cleared before it is detached.
			resetCounters();
			this.list.setController((FISTuiListController)null);
		} else
			s=this.lastSelection;
		this.list=list;
		if(this.list!=null) {
			this.list.setController(this);
			// Multi-select is off while placeholders are shown.
			this.list.setMultiSelect(!this.showPlaceholders);
			resetCounters();
			// Only listed documents (non-negative flags) get entries in the new list.
			if(this.docs!=null)
				for(int i=0;i<this.docs.size();i++) {
					if(this.docFlags.get(i)>=0)
						addDocToList((FISTdoc)this.docs.elementAt(i),(FISTdocGroup)this.docGroups.elementAt(i),null,false);
				}
			// The list's scale and zoom become dpiY and dpiX for new thumbnails.
			this.dpiY=this.list.getScale();
			this.dpiX=this.list.getZoom();
			if(s!=null) {
				FISTuiListItem item=this.list.findItemByData(s);
				if(item!=null) {
					this.list.setItemEnabled(item,true);
					this.list.setFocusedItem(item);
				}
			}
		} else {
			this.dpiY=0.0D;
			this.dpiX=1.0D;
			// With no list, the thumbnail resolutions fall back, and the selection is kept for the
			// next list.
			this.lastSelection=s;
		}
	}

	/**
	 * Stored in filterPersistence. Listeners are notified only on a real change.
	 */
	public synchronized void setViewMode(int viewMode) {
		if(viewMode==this.filterPersistence)
			return;
		this.filterPersistence=viewMode;
		propagateChanges();
	}

	public synchronized int getViewMode() {
		return this.filterPersistence;
	}

	public synchronized void setLayoutMode(int layoutMode) {
		// Listeners hear only on a real change.
		if(layoutMode==this.layoutMode)
			return;
		this.layoutMode=layoutMode;
		propagateChanges();
	}

	public synchronized int getLayoutMode() {
		return this.layoutMode;
	}

	public synchronized void setDefaultAlign(int align) {
		this.defaultAlign=align;
	}

	public synchronized void setDefaultZoom(double resolution) {
		this.defaultZoom=resolution;
	}

	public synchronized void setDefaultFit(boolean fitWidth,boolean fitHeight) {
		this.defaultFitWidth=fitWidth;
		this.defaultFitHeight=fitHeight;
	}

	public synchronized void setOffsetX(double offsetX) {
		// Stored for a later display client and pushed to the current one.
		this.offsetX=offsetX;
		DisplayFISTclient client=getDisplayClient();
		if(client!=null)
			client.setOffsetX(this.offsetX);
	}

	public synchronized void setOffsetY(double offsetY) {
		this.offsetY=offsetY;
		DisplayFISTclient client=getDisplayClient();
		if(client!=null)
			client.setOffsetY(this.offsetY);
	}

	/**
	 * Zoom limits, in percent: stored and forwarded to the display client, if one is set; 0 or
	 * less keeps the display's default limit.
	 */
	public synchronized void setMinZoom(double minZoom) {
		this.minZoom=minZoom;
		DisplayFISTclient client=getDisplayClient();
		if(client!=null)
			client.setMinZoom(minZoom);
	}

	public synchronized void setMaxZoom(double maxZoom) {
		this.maxZoom=maxZoom;
		DisplayFISTclient client=getDisplayClient();
		if(client!=null)
			client.setMaxZoom(maxZoom);
	}

	public synchronized void setAutoFit(boolean imgAutoFit) {
		this.active=imgAutoFit;
	}

	public synchronized void setPagesDeleteable(boolean deleteable) {
		this.pagesDeleteable=deleteable;
	}

	public synchronized void setPartsDeleteable(boolean deleteable) {
		this.partsDeleteable=deleteable;
	}

	public synchronized void setPagesCopyPasteable(boolean copyPasteable) {
		this.pagesCopyPasteable=copyPasteable;
	}

	public synchronized void setPartsCopyPasteable(boolean copyPasteable) {
		this.partsCopyPasteable=copyPasteable;
	}

	public synchronized void setPagesReorderable(boolean reorderable) {
		this.pagesReorderable=reorderable;
	}

	public synchronized void setPartsReorderable(boolean reorderable) {
		this.partsReorderable=reorderable;
	}

	public synchronized void setPagesHideable(boolean hideable) {
		this.pagesHideable=hideable;
	}

	public synchronized void setPartsHideable(boolean hideable) {
		this.partsHideable=hideable;
	}

	public synchronized void setShowWarnErrs(boolean showWarnErrs) {
		this.showWarnErrs=showWarnErrs;
	}

	public synchronized void setShowPlaceholders(boolean showPlaceholders) {
		// Keeps the list's multi-select the inverse of placeholders.
		this.showPlaceholders=showPlaceholders;
		if(this.list!=null)
			this.list.setMultiSelect(!this.showPlaceholders);
	}

	public synchronized void setNoMarkersColor(int color) {
		this.noMarkersColor=color;
	}

	public synchronized void setCurrentMarkerColor(int color) {
		this.currentMarkerColor=color;
	}

	public synchronized int getMarkerColor() {
		return this.colorMarked;
	}

	public synchronized void setMarkerColor(int color) {
		this.colorMarked=color;
	}

	public synchronized void setSinglePartDocLabel(boolean singlePartDocLabel) {
		this.singlePartDocLabel=singlePartDocLabel;
	}

	public synchronized void setHideDocParts(boolean hideDocParts) {
		this.hideDocParts=hideDocParts;
	}

	public synchronized void setAutoDisplay(boolean autoDisplay) {
		this.autoDisplay=autoDisplay;
	}

	public synchronized void setFrozen(boolean freezeLayout) {
		// Stored in collapseGroups; isUnfrozen reports its inverse.
		this.collapseGroups=freezeLayout;
	}

	public synchronized void setAutoScroll(boolean autoScroll) {
		// The value lands in closed, which makes addDocToList number items continuously across
		// documents.
		this.closed=autoScroll;
	}

	public synchronized void setPageLabel(String text) {
		this.pageLabel=text;
	}

	public synchronized void setViewLabel(String text) {
		this.viewLabel=text;
	}

	public synchronized void setPartLabel(String text) {
		this.partLabel=text;
	}

	public synchronized void setGenericPictureName(String text) {
		this.pictureLabel=text;
	}

	public synchronized void setGenericImageName(String text) {
		this.imageLabel=text;
	}

	public synchronized void setDocSuffix(String text) {
		this.docSuffix=text;
	}

	public synchronized void setDocPrefix(String prefix) {
		this.docPrefix=prefix;
	}

	public synchronized void setInitialized(boolean initialized) {
		this.initialized=initialized;
	}

	/**
	 * Takes the creator's hold, which its release(1) gives back, and reads the client's settings:
	 * the rgb565 option picks the thumbnails' raster format.
	 */
	public void initialize() {
		retain();
		setInitialized(getFlag("imaging.rgb565_display"));
	}

	/**
	 * Hidden annotations are neither loaded into the display client nor taken back from it.
	 */
	public synchronized void setAnnotsHidden(boolean hidden) {
		this.annotsHidden=hidden;
	}

	public synchronized void setThumbsShowAnnots(boolean show) {
		this.annotsVisible=show;
	}

	public synchronized SharedFISTfonts getSharedFonts() {
		return this.fonts;
	}

	public synchronized void setSharedFonts(SharedFISTfonts fonts) {
		this.fonts=fonts;
	}




	protected void onLevelChanged(FISTobj obj) {
		// A thumbnail ticket that reported is unmonitored and unmapped first, so it is handled
		// only once.
		if(obj instanceof FISTengineTicket) {
			FISTengineTicket ticket=(FISTengineTicket)obj;
			unmonitor(ticket);
			FISTuiListItem item=(FISTuiListItem)this.globalFilters.remove(ticket);
			// The view forgets the ticket, so a later request starts a new render.
			if(item!=null)
				setThumbnailTicket(item.getData(),(FISTengineTicket)null);
			if(!ticket.isDone()) {
				FISTobj response=null;
				FISTengine engine=ticket.getEngine();
				// The response is taken only when isDone reports false. A null response, or one
				// that is not a display response, leaves raster null, and the item's image is then
				// set to null.
				if(engine!=null)
					response=engine.takeResponse(ticket);
				FISTraster raster=null;
				if((response!=null)&&(response instanceof DisplayFISTengineResponse))
					raster=((DisplayFISTengineResponse)response).getRaster();
				if((item!=null)&&(this.list!=null))
					this.list.setItemImage(item,raster);
				// The response is released after the list has taken its raster.
				if(response!=null)
					response.release();
			}
		} else if(obj instanceof FISTdoc) {
			FISTdoc doc=(FISTdoc)obj;
			if(this.docs!=null) {
				// A monitored document changed, for example by loading more content.
				int index=this.docs.indexOf(doc);
				if(index>=0) {
					boolean found=this.docFlags.get(index)>=0;
					if(found) {
						// reload is true, so existing entries are kept and only entries for new
						// parts, views and pages are appended.
						addDocToList(doc,(FISTdocGroup)this.docGroups.elementAt(index),null,true);
						if(doc instanceof InitFISTdocSpecs)
							applyDocSpecs(doc,(InitFISTdocSpecs)doc);
					}
					// onDocsChanged runs for flagged documents too, so a changed flagged document
					// can be dropped there.
					onDocsChanged();
					propagateChanges();
					if(found) {
						ensureListLoaded();
						// A spec deferred while the document was pending is applied now, and its
						// reference is released.
						if(this.copyViews!=null) {
							DocviewFISTclientPendingSpec s=(DocviewFISTclientPendingSpec)this.copyViews.remove(doc);
							if((s!=null)&&(s.spec!=null)) {
								applySpec(doc,s.spec,s.states);
								dereference((FISTobj)s.spec);
							}
						}
					}
				}
			}
		} else if(obj instanceof FISTdocSpecNote) {
			if((this.docFlags==null)||(this.docItems==null))
				return;
			// The first document whose note vector holds the note gets bit 2 (value 4); listeners
			// hear only when the bit was new.
			for(int i=0;i<this.docFlags.size();i++) {
				Vector tmp=(Vector)this.docItems.elementAt(i);
				if((tmp==null)||(!tmp.contains(obj)))
					continue;
				int flags=this.docFlags.get(i);
				int flags2=flags|(1<<2);
				if(flags2!=flags) {
					this.docFlags.set(flags2,i);
					propagateChanges();
				}
				break;
			}
		}
	}

	protected FISTgraphic renderPage(Vector /*<FISTobj>*/ objects,double zoom) {
		// Returns null in this class, so thumbnails and painted output carry no annotation overlay
		// unless a subclass supplies one.
		return null;
	}

	protected double getDefaultZoom() {
		return -1.0;
	}

	protected Hashtable getIconPositions() {
		return null;
	}

	protected Vector getAnnotElems() {
		// Returns null here, so refreshView's read-back sets the shown view's annotations to null
		// unless a subclass overrides it.
		return null;
	}

	protected Object exportView(DisplayFISTclient client,FISTrasterTransformWriter wr) {
		// The default read-back writes only the transform, and returns the anchor object the
		// display reports.
		return client.writeTransform(wr);
	}

	protected void showGraphic(DisplayFISTclient client,FISTgraphic graph,FISTrasterTransform tr,Object orderBy,FISTgraphic markGraphic,Vector pageExtras,Hashtable viewTable) {
		// The extra arguments are ignored here; subclasses may use them.
		client.setGraphicSource(graph,tr,orderBy,markGraphic);
	}

	protected void showRaster(DisplayFISTclient client,FISTraster raster,FISTrasterTransform tr,Object orderBy,FISTgraphic markGraphic,Vector pageExtras,Hashtable viewTable) {
		client.setRaster(raster,tr,orderBy,markGraphic);
	}

/*************************************************************************
Paint a viewable object (image, picture or page) into the specified
destination, scaled from its own resolution to the given one and
optionally rotated, centered and fitted into the available area
according to the paint spec.
@param obj graphic object.
@param minsize optional minimum source size (can be null).
@param cliprect optional clipping rectangle (can be null, source coordinates).
@param dest destination graphic.
@param x horizontal offset in destination.
@param y	vertical offset in destination.
@param w	max width available in destination.
@param h	max height available in destination.
@param dpi	destination resolution (dots per inch).
@param pspec optional paint spec (can be null)
**************************************************************************/

protected void paintObject(Object obj, int[] minsize, int[] cliprect,
	FISTgraphicDest dest, int x, int y, int w, int h, double dpi, 
	FISTclientPrintSpec pspec)
{
FISTraster sourcer = null;
FISTgraphic sourceg = null;
int		rw, rh;
int		xsc, ysc;
double	rd, getdpi, expdpi, cxy;
double	fx, fy;
DocviewFISTclientRefView refview;
DisplayFISTclient dclient;

/** translate the object into its graphical equivalent */

if (obj instanceof FISTdocImage)
	sourcer = ((FISTdocImage)obj).getRaster();
else if (obj instanceof FISTdocPicture)
	sourceg = ((FISTdocPicture)obj).getGraphic();
else if (obj instanceof FISTdocViewPage)
	sourceg = getCachedPageGraphic((FISTdocViewPage)obj);
// Other objects, or a missing graphic or destination, paint nothing.
if ((sourcer == null && sourceg == null) || dest == null)
	return;

/** get the view information of the object, and its raster or graphic 
characteristics. Use the given minsize as a lower bound */

refview = (DocviewFISTclientRefView)(refViews.get(obj));
if (sourcer != null)
	{
	xsc = 0; ysc = 0;
	rw = sourcer.getWidth();
	rh = sourcer.getHeight();
	rd = sourcer.getResolution();
	// The raster's pixel aspect ratio; graphics have none, so it stays 0.
	expdpi = sourcer.getAspectRatio();
	}
else
{
	xsc = 0; ysc = 0;
	rw = 0;
	rh = 0;
	rd = 0;
	expdpi = 0;
	if (sourceg != null)
		{
		// A graphic's origin is kept, so the transform can undo its offset.
		xsc = sourceg.getLeft();
		ysc = sourceg.getTop();
		rw = sourceg.getWidth();
		rh = sourceg.getHeight();
		rd = sourceg.getScale();
		}
}
if (minsize != null)
	{
	// minsize only grows the area. Example: a 600x400 raster with minsize 800x300 is laid out as
	// 800x400.
	if (minsize[0] > rw)
		rw = minsize[0];
	if (minsize[1] > rh)
		rh = minsize[1];
}
if (cliprect != null)
{
	// Clipping trims the source rectangle. Example: origin 0 and width 1000 with a clip at x 200
	// and width 300: the origin moves to 200 with width 800, then the right edge trims the width
	// to 300.
	if (xsc < cliprect[0])
		{
		rw -= (cliprect[0] - xsc);
		xsc = cliprect[0];
		}
	if (ysc < cliprect[1])
		{
		rh -= (cliprect[1] - ysc);
		ysc = cliprect[1];
		}
	if ((xsc + rw) > (cliprect[0] + cliprect[2]))
		rw = ((cliprect[0] + cliprect[2]) - xsc);
	if ((ysc + rh) > (cliprect[1] + cliprect[3]))
		rh = ((cliprect[1] + cliprect[3]) - ysc);
}
// A clip that misses the object leaves nothing to paint.
if (rw <= 0 || rh <= 0)
	return;
getdpi = rd;
// With no resolution on the source, the display's scale stands in; if that is unknown too, no
// resolution scaling happens.
if (getdpi <= 0)
	{
	// no resolution was available, use a default from the display client 
	dclient = getDisplayClient();
	if (dclient != null)
		{
		cxy = dclient.getScale(); // graphic resolution of the client
		if (cxy > 0)
			getdpi = cxy;
		}
}
if (expdpi > 0)
 	{
	// Pixel aspect correction stretches one side. Example: ratio 0.5 doubles the height, and ratio
	// 2 doubles the width.
	if (expdpi < 1.0)
		rh = (int)(rh / expdpi);
	else if (expdpi > 1.0)
		rw = (int)(rw * expdpi);
}

/** optionally rotate the object by the rotation of its view */

int	nrot = 0;
// Without a paint spec, or with useRotation, the view's rotation is used; a negative one counts as
// 0.
if ((pspec == null || pspec.useRotation()) && refview != null)
	{
	nrot = refview.getRot();
	if (nrot < 0)
		nrot = 0;
}

int nrw, nrh;
// At 90 or 270 degrees the laid-out width and height swap.
switch (nrot)
{
case 90:
case 270:
	nrw = rh;
	nrh = rw;
	break;
default:
	nrw = rw;	nrh = rh;
	break;
}

/** calculate a scale factor from the object resolution to the 
destination resolution, times the optional scale of the paint spec */

double	sf;
// Example: a 150-dpi source painted at 300 dpi gets sf 2; equal or unknown resolutions give 1.
if (getdpi > 0 && dpi > 0 && getdpi != dpi)
	sf = dpi / getdpi;
else
	sf = 1.0;
if (pspec != null)
	{
	cxy = pspec.getScale();
	if (cxy > 0)
		sf *= cxy;
}
double netw, neth;
netw = sf * nrw; neth = sf * nrh;

/** if the object does not fit the destination, optionally rotate it 
by 90 degrees when that makes it fit better */

if (pspec != null && pspec.isGrayscale())
	{
	// A quarter turn is tried only when the spec's isGrayscale is set and the object overflows the
	// area.
	if (w > 0 && h > 0 && (netw > w || neth > h))
		{
		double	efar, mfar;
		// efar is the worst overflow ratio after a quarter turn, mfar the current one. Example:
		// 800x400 into a 400x800 area gives efar 1 and mfar 2, so the object is turned.
		efar = Math.max(neth / w, netw / h);
		mfar = Math.max(netw / w, neth / h);

		if (efar < mfar)
		{
			// rotate
			switch (nrot)
			{
			// The turn subtracts 90 degrees, with 0 wrapping to 270.
			case 90:
				nrot = 0;
				break;
			case 180:
				nrot = 90;
				break;
			case 270:
				nrot = 180;
				break;
			default:
				nrot = 270;
				break;
			}
			// swap
			int	cw;
			cw = nrw;
			nrw = nrh;
			nrh = cw;
			cxy = netw;
			netw = neth;
			neth = cxy;
		}
	}
}

/** if the object does not fit the destination, optionally shrink it to
fit; otherwise optionally enlarge it when it is smaller than the given
percentage of the destination */

if (netw > w || neth > h)
	{
	// Shrinking replaces sf with the smaller of the two fit ratios, so any print-spec scale is
	// dropped. Example: an 800x400 object in a 400x800 area gives 0.5 and 2, so sf becomes 0.5.
	if (pspec == null || pspec.isRotated())
		{
		fx = w; fx /= nrw;
		fy = h; fy /= nrh;
		if (fx < fy)
			sf = fx;
		else
			sf = fy;
	}
}
else
{
	// The margin is a percentage of the area; an object smaller than that on both sides is
	// enlarged to it. Example: margin 90 on a 1000x1000 area for a 200x100 object gives 4.5 and 9,
	// so sf becomes 4.5.
	cxy = 0;
	if (pspec != null)
		cxy = pspec.getMargin();
	if (cxy > 0)
		{
		fx = w; fx = fx * cxy; fx /= 100;
		fy = h; fy = fy * cxy; fy /= 100;
		if (netw < fx && neth < fy)
			{
			fx /= nrw;
			fy /= nrh;
			if (fx < fy)
				sf = fx;
			else
				sf = fy;
		}
	}
}

/** render the annotations of the object, if they are to be shown */

FISTgraphicSource excg = null;

if (refview != null && refview.annots != null)
	{
	boolean d;
	// Without a paint spec, annotations are rendered only when annotsHidden is false, the same
	// condition displayObject uses to fetch them.
	if (pspec != null)
		d = pspec.showAnnotations(annotsHidden);
	else
		d = !annotsHidden;
	if (d)
		excg = renderPage(refview.annots, getdpi);
}

/** move to the center of the destination area, or to the center of the
scaled object when it is rotated, or to the given offset */

boolean precenter = true;
// Centering is the default; only a spec that is not borderless anchors the object at x, y.
if (pspec != null && !pspec.isBorderless())
	precenter = false;
// Matrices concatenate in this order: move to the anchor, scale, rotate, then shift the object's
// center or origin onto the anchor.
if (precenter)	
	dest.concatMatrix(FISTmatrixUtils.translationMatrix(x + w / 2.0, y + h / 2.0));
else
{
	if (nrot != 0)
		dest.concatMatrix(FISTmatrixUtils.translationMatrix(x + sf * nrw / 2.0, y + sf * nrh / 2.0));
	else if (x != 0 || y != 0)
		dest.concatMatrix(FISTmatrixUtils.translationMatrix(x, y));
}

/** apply any needed transformations */

if (sf != 1)
	dest.concatMatrix(FISTmatrixUtils.scaleMatrix(sf, sf));
// Rotation turns the object about the anchor, so after a turn the object is shifted back by half
// its size, as when centering.
if (nrot != 0)
	dest.concatMatrix(FISTmatrixUtils.rotationMatrix(nrot));

/** undo any graphic source offset, and move back to the center of the
object if necessary. */

if (precenter || nrot != 0)
	dest.concatMatrix(FISTmatrixUtils.translationMatrix(-rw / 2.0 - xsc, -rh / 2.0 - ysc));
else
{
	if (xsc != 0 || ysc != 0)
		dest.concatMatrix(FISTmatrixUtils.translationMatrix(-xsc, -ysc));
}

/** optionally set up clipping */

if (cliprect != null)
	dest.setClipRect(cliprect[0], cliprect[1], cliprect[2], cliprect[3]);

/** paint the object graphic in the destination, after it has been
properly transformed */

if (sourcer != null)
	{
	// Rasters are drawn at the origin of the transformed space.
	dest.moveTo(0, 0);
	dest.drawRaster(sourcer);
	}
else if (sourceg != null)
	sourceg.draw(dest);

/** optionally paint the annotation graphic over the object */

if (excg != null)
	{
	// The overlay is drawn without the clip.
	dest.resetClip();
 	if (expdpi > 0)
 	{
		if (expdpi < 1.0)
			dest.setMatrix(FISTmatrixUtils.scaleMatrix(1.0, 1.0 / expdpi));
		else if (expdpi > 1.0)
			dest.setMatrix(FISTmatrixUtils.scaleMatrix(expdpi, 1.0));
	}
	excg.draw(dest);
}
}

/*************************************************************************
Create a display engine request that renders a FISTgraphic into a new
raster fitting the given size, with the given rotation, an optional
overlay graphic and optional filters.
@param graphic source graphic object.
@param filters optional filters (can be null)
@param maxw maximum destination width (in pixels)
@param maxh maximum destination height (in pixels)
@param viewmode rotation in degrees
@param withmap true to attach a raster map to the request
@param annot optional overlay graphic over the source one
@return processing engine request
**************************************************************************/

protected DisplayFISTengineRequest createGraphicRequest(FISTgraphic graphic,
	Hashtable filters, int maxw, int maxh, int viewmode, boolean withmap,
	FISTgraphic annot)
{
StdFISTrasterTransform	tfm;
DisplayFISTengineRequest request;
int	width, height;

tfm = new StdFISTrasterTransform();
width = graphic.getWidth();
height = graphic.getHeight();

// Rotated sizes swap before fitting, so the fit uses the turned shape.
if (viewmode == 90 || viewmode == 270)
	{	/* swap size for rotated modes */
	int cxy;
	cxy = width; width = height; height = cxy;
}
tfm.setRotation(viewmode);

if (width > 0 && height > 0)
	{
	double xscale, yscale, scale;
	// The scale is a percentage, the smaller of the two fit ratios. Example: a 2000x1000 graphic
	// for a 200x200 thumbnail gives 10 and 20, so 10 percent and a 200x100 raster.
	xscale = maxw; xscale *= 100;
	xscale /= width;
	yscale = maxh; yscale *= 100;
	yscale /= height;

	if (yscale < xscale)
		scale = yscale;
	else
		scale = xscale;
	tfm.setScale(scale);
}

int	sw, sh;
int	dotdpi;
sw = (int)(width * tfm.getScale() / 100.0);
sh = (int)(height * tfm.getScale() / 100.0);
// A size that rounds to zero is kept at one pixel.
if (sw == 0)
	sw = 1; // keep at least one pixel
if (sh == 0)
	sh = 1;
dotdpi = 1;

// Color or gray graphics get format 100, unless filters are given and the graphic uses modes.
// Other graphics get 55 when the rgb565 flag is set, else 1.
if ((graphic.usesColor() || graphic.usesGray()) && (filters == null || !graphic.usesModes()))
	dotdpi = 100;
else
{
	if (initialized)
		dotdpi = 55;
}
request = new DisplayFISTengineRequest(graphic, tfm,
	FISTrasterUtils.createRaster(dotdpi, sw, sh, dpiY, dpiX)).addOverlay(annot, 1.0)
	.setQuality(5);
// isInverted's value arrives here, adding a StdFISTrasterMap built from it.
if (withmap)
	request.setImageMap((FISTrasterMap)(new StdFISTrasterMap(withmap, 0, 0)));
if (filters != null)
	{
	Enumeration en;
	Object argh;

	en = filters.keys();
	while (en.hasMoreElements())
		{
		argh = en.nextElement();
		// Each layer filter is copied into the request under its own key.
		request.putLayerFilter(argh, (FISTgraphicFilter)(filters.get(argh)));
	}
}
return (request);
}

/*************************************************************************
Create a display engine request that renders a FISTraster into a new
raster fitting the given size, with the given rotation and an optional
overlay graphic. The raster's aspect ratio is corrected first.
@param raster source bitmap graphic object.
@param maxw maximum destination width (in pixels)
@param maxh maximum destination height (in pixels)
@param viewmode rotation in degrees
@param withmap true to attach a raster map to the request
@param annot optional overlay graphic over the source one
@return processing engine request
**************************************************************************/

protected DisplayFISTengineRequest createRasterRequest(FISTraster raster,
	int maxw, int maxh, int viewmode, boolean withmap, FISTgraphic annot)
{
StdFISTrasterTransform	tfm;
DisplayFISTengineRequest request;
int	width, height;
double	xscale, yscale, scale;

tfm = new StdFISTrasterTransform();
width = raster.getWidth();
height = raster.getHeight();
// Applies the same pixel aspect correction as paintObject before fitting.
xscale = raster.getAspectRatio();
if (xscale <= 0)
	;
else if (xscale < 1.0)
	height = (int)(height / xscale);
else if (xscale > 1.0)
	width = (int)(width * xscale);
if (viewmode == 90 || viewmode == 270)
	{	
	/* swap size for rotated modes */
	int cxy;
	cxy = width; width = height; height = cxy;
}
tfm.setRotation(viewmode);

if (width > 0 && height > 0)
	{
	xscale = maxw; xscale *= 100;
	xscale /= width;
	yscale = maxh; yscale *= 100;
	yscale /= height;
	if (yscale < xscale)
		scale = yscale;
	else
		scale = xscale;
	tfm.setScale(scale);
}
int	sw, sh;
int	dotdpi;

sw = (int)(width * tfm.getScale() / 100.0);
sh = (int)(height * tfm.getScale() / 100.0);
if (sw == 0)
	sw = 1; // keep at least one pixel
if (sh == 0)
	sh = 1;
// The raster's getChannels value is kept only when it is 100; any other value becomes 55 or 1 by
// the same rgb565 rule.
dotdpi = raster.getChannels();
if (dotdpi != 100) 
	{
	if (initialized)
		dotdpi = 55;
	else
		dotdpi = 1;
}
request = new DisplayFISTengineRequest(raster, tfm, 
	FISTrasterUtils.createRaster(dotdpi, sw, sh, dpiY, dpiX)).addOverlay(annot, 1.0)
	.setQuality(5);
if (withmap)
	request.setImageMap((FISTrasterMap)(new StdFISTrasterMap(withmap, 0, 0)));
return (request);
}

/*************************************************************************
When the view is dirty and the display client is not busy, make sure
the list has a selection and show the selected item.
**************************************************************************/

/** A part of a document whose views lay its parts out on pages. */
private boolean isPagePart(Object obj)
{
DocviewFISTclientRefView v = (obj instanceof FISTdocPart) ? findRefView(obj) : null;
return v != null && v.doc != null && v.doc.getViewCount() > 0;
}

protected void ensureListLoaded()
{
// Does nothing until markDirty has run.
if (dirty)
	{
	DisplayFISTclient	cdis;

	cdis = getDisplayClient();
	// While the display is busy or missing, dirty stays set, so a later call retries.
	if (cdis == null || cdis.isBusy())
		;
	else
	{
		if (list == null)
			return;
		// dirty is cleared before the selection is shown, so a markDirty made during the showing
		// schedules another pass.
		dirty = false;
		FISTuiListItem[] rows = list.getVisibleItems();
		int first = 0;
		while (rows != null && first < rows.length && (!rows[first].isLeaf() || isPagePart(rows[first].getData())))
			first++; // only leafs (parts/pages) can be shown, a page rather than its parts
		// A focus that already exists is kept; only when there is none is the first showable leaf
		// focused.
		if (list.getLastItem() == null && rows != null && rows.length > first)
			list.setFocusedItem(rows[first]);
		refreshSelection();
	}
}
}

/*************************************************************************
Called when the loaded documents change. Refreshes the views and list
items of the objects affected by links or resources, redisplays the
current object if it is affected, and handles the documents and names
reported by the resource check.
**************************************************************************/

/** Has the resource manager load the document that the documents name, once for each name */
protected boolean addDocByName(String name)
{
// A name already asked for returns true without asking again.
if (namesAsked.contains(name))
	return true;
namesAsked.addElement(name);
return getResourceManager().hasResource(this, name);
}

/** The names of the resources asked for: a missing one is asked for once */
private Vector namesAsked = new Vector();

protected void onDocsChanged()
{
boolean linked;	
boolean resmgrs;
FISTdoc	docarray[];

resmgrs = false;
linked = false;
Vector needcheck = null;
Enumeration kenum;
DocviewFISTclientRefView refview;
int	i;

// hasSpecs is recomputed first.
updatePicturesReady();
// check whether the documents have links or resources

if (docs.size() > 0)
	{
	docarray = new FISTdoc[docs.size()];
	docs.copyInto(docarray);
	// Links are resolved with all documents passed in one array.
	linked = FISTdocLinkUtils.resolveLinks(docarray);
	// needcheck is created only when a resource manager exists; applyResources fills it with names
	// to load and documents to check.
	if (hasResourceManager())
		needcheck = new Vector();
	resmgrs = FISTdocResourceUtils.applyResources(docarray, needcheck);
}

/** refresh every affected object, and redisplay the current object
if it is one of them */

if (linked || resmgrs)
	{
	Object	selitem, argh;
	boolean	needsrefresh;
	boolean	d;

	selitem = null;
	needsrefresh = false;
	DisplayFISTclient client = getDisplayClient();
	if (client != null)
		selitem = client.getUserData();
	kenum = refViews.keys();
	while (kenum.hasMoreElements())
		{
		argh = kenum.nextElement();
		refview = findRefView(argh);
		d = false;
		// A view is affected when links were resolved and it has links, or when its document has
		// resources.
		if (linked && refview != null && refview.has_links)
			d = true;
		if (!d && resmgrs)
			{
			FISTdoc parent;
			parent = findDoc(argh);
			if (parent != null && FISTdocResourceUtils.getResources(parent) != null)
				d = true;
		}
		if (d)
			{
			if (refview != null)
				{
				if (refview.gr != null)
					{ // drop the cached graphic
					// The cached page graphic is dropped, so the next getCachedPageGraphic renders
					// it again after the links and resources changed.
					dereference(refview.gr);
					refview.gr = null;
				}
				if (argh instanceof FISTdocViewPage)
					checkPageLinks((FISTdocViewPage)argh, refview);
			}
			if (list != null)
				{
				// The thumbnail is released and requested again.
				refreshItem(argh, null);
				if (showWarnErrs && argh instanceof FISTdocViewPage)
					{
					FISTuiListItem item;
					// The link state is shown again only while showWarnErrs is set.
					item = list.findItemByData(argh);
					if (item != null)
						list.setLinkState(item, 
							pageMarkState((FISTdocViewPage)argh, refview));
				}
			}
			if (argh == selitem)
				needsrefresh = true;
		}
	}
	if (needsrefresh && selitem != null)
		displayObject(selitem, false); // reload if it is the current item
}
if (needcheck != null)
	{
	int	nf;
	Object cval;

	for (nf = 0; nf < needcheck.size(); nf++)
		{
		cval = needcheck.elementAt(nf);
		if (cval instanceof String)
			addDocByName((String)cval);
		else if (cval instanceof FISTdoc)
			{
			// A reported document that is flagged without bit 30 is removed through regroupDoc;
			// listed and kept documents stay.
			i = docs.indexOf(cval);
			if (i >= 0)
				{
				int	flags = docFlags.get(i);
				if ((flags & 0x80000000) != 0)
					{
					if ((flags & 0x40000000) == 0)
						regroupDoc((FISTdoc)cval);
				}
			}
		}
	}
	// Emptied so that no stale entries survive.
	needcheck.removeAllElements();
}
}

/*************************************************************************
Show the item currently selected in the list.
**************************************************************************/

protected void refreshSelection()
{
// Shows whatever item is focused, or nothing.
if (list != null)
	showItem(list.getLastItem());
}

/*************************************************************************
Make the given item the list's current one and show it in the display.
@param item list item.
**************************************************************************/

protected void selectItem(FISTuiListItem item)
{
if (list != null)
	list.setFocusedItem(item);
refreshSelection();
}

/*************************************************************************
Display the object of the given list item in the canvas.
@param item list item, or null.
**************************************************************************/

protected void showItem(FISTuiListItem item)
{
if (item == null)
	{
	// With no item, only the display's state is saved and a repaint requested.
	updateTransform(true);
	propagateChanges();
	return;
}
Object	obj;

// refresh true saves the previous object's state before the switch.
obj = item.getData();
if (obj != null)
	displayObject(obj, true);
else
{
	System.out.println("UNKNOWN ITEM");
	updateTransform(true);
}
propagateChanges();
}

/*************************************************************************
Display a viewable object (image, picture or page) in the display
client, with its transform, markers, annotations and raster adjustments.
@param obj graphic object.
@param refresh true to refresh the client view first.
**************************************************************************/

protected void displayObject(Object obj, boolean refresh)
{
DisplayFISTclient client;

/** build the transform to use for painting the object into the client */

client = getDisplayClient();
if (client == null)
	return;

// Saving first keeps a rotation or zoom made on screen for the object shown so far.
if (refresh)
	refreshView(client);

FISTrasterTransform tfm;

// getTransform gives the shared transform under layoutMode, else the view's last saved transform.
tfm = getTransform(obj);
if (tfm == null)
	{
	// With no saved transform, the display gets the default fit, zoom and alignment, plus a fresh
	// transform carrying the view's rotation, if known, and its flips.
	client.setPendingFit(defaultFitWidth, defaultFitHeight);
	client.setPendingScale(defaultZoom);
	client.setAlignment(defaultAlign);
	StdFISTrasterTransform stfm;
	int		nrot;

	stfm = new StdFISTrasterTransform();

	nrot = getRotation(obj);
	if (nrot >= 0)
		stfm.setRotation(nrot); /* only when a rotation is known */
	DocviewFISTclientRefView fview = findRefView(obj);
	if (fview != null)
		stfm.setFlip(fview.flip_h, fview.flip_v);
	tfm = stfm;
}

// The initial rectangle is used only on the first display after a spec set it.
int[]	irect = takeInitialRect(obj);

/** paint the object into the client */

FISTgraphic	mrks;
Vector	annots;
Hashtable map;

// The marker graphic comes from the view's cache, which is rebuilt when the current marker
// changed.
mrks = getMarkersGraphic(obj);
annots = null;
map = null;
// Annotations and icon positions are passed only when annotsHidden is false, matching
// paintObject.
if (!annotsHidden)
	{
	annots = getAnnots(obj);
	map = getIconPoses(obj);
}

boolean	dida = false;

if (obj instanceof FISTdocImage)
	{
	showRaster(client, ((FISTdocImage)obj).getRaster(), tfm, 
		(FISTdocImage)obj, mrks, annots, map);
	dida = true;
}
else if (obj instanceof FISTdocPicture)
	{
	showGraphic(client, ((FISTdocPicture)obj).getGraphic(), tfm, 
		(FISTdocPicture)obj, mrks, annots, map);
	dida = true;
}
else if (obj instanceof FISTdocViewPage)
	{
	FISTgraphic		agr;

	agr = getCachedPageGraphic((FISTdocViewPage)obj);
	// A page whose graphic could not be rendered clears the display.
	if (agr != null)
		{
		showGraphic(client, agr, tfm, (FISTdocViewPage)obj, mrks, annots, map);
		dida = true;
		}
	else // page graphic not available
		client.clear();
}
else
	client.clear();
if (irect != null)
	client.centerOnRect(irect[0], irect[1], irect[2], irect[3]);
// Filters are set even when nothing was shown.
client.setGraphicFilters(getLayerFilters(obj));

/** apply the invert, brightness and contrast settings of the view */

DocviewFISTclientRefView refview;

refview = findRefView(obj);

// Raster levels apply only when something was shown. dida is then reused to mean that a new map
// was made.
if (dida)
	{
	boolean din;
	int dbr, dco;

	din = false;
	dbr = 0;
	dco = 0;
	if (refview != null)
		{
		din = refview.invert;
		dbr = refview.brightness;
		dco = refview.contrast;
		}
	StdFISTrasterMap dmap;
	FISTrasterMap smap;

	dmap = null;
	dida = false;
	// An existing StdFISTrasterMap is updated in place. A new one is made only when some level
	// differs from its default, so an untouched object gets no map.
	smap = client.getRasterMap();
	if (smap != null)
		{
		if (smap instanceof StdFISTrasterMap)
			dmap = (StdFISTrasterMap)smap;
	}
	else if (din || dbr != 0 || dco != 0)
		{
		dmap = new StdFISTrasterMap();
		dida = true;
	}
	if (dmap != null)
		{
		dmap.setLevels(din, dbr, dco);
		if (dida)
			client.setRasterMap(dmap);
	}
}

/** this object has been displayed */

if (refview != null)
	refview.displayed = true;
}

/*************************************************************************
Return the marker coming after the given one. It is the next marker of
the same item that is not in the same group; failing that, the first
marker of the next item (in list order, wrapping around) that has
markers; failing that, the first marker of the same item.
@param cmark current marker.
@return next marker, or null.
**************************************************************************/

protected DocviewFISTclientMarker nextMarker(DocviewFISTclientMarker cmark)
{
DocviewFISTclientMarker result;
FISTuiListItem item, nitem;
Vector markers;
int	i, i2;

result = null;
// With no owning item the marker's own item is skipped; the walk below then starts after the first
// item.
item = findItemForMarker(cmark); /* the item owning the marker */

if (item != null)
	{
	markers = getMarkers(item);
	if (markers != null)
		{
		i = markers.indexOf(cmark);
		// Markers in the same nonzero group are skipped, so a group is stepped over as one.
		for (;;)
			{		
			i = i + 1;
			if (i >= markers.size())
				break; // none further in the owner
			result = (DocviewFISTclientMarker)(markers.elementAt(i));
			if (!sameMarkerGroup(result, cmark))
				return (result); // found marker in the same owner
		}
		// The owner's first marker is the fallback when no other item has markers.
		result = (DocviewFISTclientMarker)(markers.firstElement());
	}
}
if (list != null)
	{
	FISTuiListItem all[];

	all = list.getItemsByState(true);
	if (all != null)
		{
		i = 0;
		for (i2 = 0; i2 < all.length; i2++)
			{ // get list index of current item
			if (all[i2] == item)
				{
				i = i2;
				break;
			}
		}
		i2 = i;
		// The list is walked forward with wraparound. Example: with items A (m1, m2), B (no
		// markers) and C (m3), the search from m2 passes B and returns m3.
		for (;;)
			{		
			i2 = i2 + 1;
			if (i2 >= all.length)
				i2 = 0;
			// Back at the start means no other item has markers, and the fallback is returned.
			if (i2 == i)
				return (result); // no other item has markers
			nitem = all[i2];
			markers = getMarkers(nitem);
			if (markers != null)
				{
				result = (DocviewFISTclientMarker)(markers.firstElement());
				return (result);
			}
		}
	}
}
return (result);
}

/*************************************************************************
Return the marker preceding the given one. It is the previous marker of
the same item that is not in the same group; failing that, the last
marker of the previous item (in list order, wrapping around) that has
markers; failing that, the last marker of the same item.
@param cmark current marker.
@return previous marker, or null.
**************************************************************************/

protected DocviewFISTclientMarker previousMarker(DocviewFISTclientMarker cmark)
{
DocviewFISTclientMarker result;
FISTuiListItem item, nitem;
Vector markers;
int	i, i2;

result = null;
item = findItemForMarker(cmark);
if (item != null)
	{
	markers = getMarkers(item);
	if (markers != null)
		{
		i = markers.indexOf(cmark);
		for (;;)
			{		
			i = i - 1;
			if (i < 0)
				break;
			result = (DocviewFISTclientMarker)(markers.elementAt(i));
			if (!sameMarkerGroup(result, cmark))
				return (result); // found marker in the same owner
		}
		result = (DocviewFISTclientMarker)markers.lastElement();
	}
}
if (list != null)
	{
	FISTuiListItem all[];

	all = list.getItemsByState(true);
	if (all != null)
		{
		// i defaults to the last index, so with no owner the backward walk begins at the item
		// before it.
		i = all.length - 1;
		for (i2 = 0; i2 < all.length; i2++)
			{ // get list index of current item
			if (all[i2] == item)
				{
				i = i2;
				break;
			}
		}
		i2 = i;
		for (;;)
			{		
			i2 = i2 - 1;
			if (i2 < 0)
				i2 = all.length - 1;
			if (i2 == i)
				return (result); // no other item has markers
			nitem = all[i2];
			markers = getMarkers(nitem);
			if (markers != null)
				{
				result = (DocviewFISTclientMarker)markers.lastElement();
				return (result);
			}
		}
	}
}
return (result);
}

/*************************************************************************
Select the given list item and center the display on the bounding box
of the marker's region or polygon.
@param item list item.
@param mark marker.
**************************************************************************/

protected void centerOnMarker(FISTuiListItem item, DocviewFISTclientMarker mark)
{
int	nx, ny;
int	rx, ry, rw, rh;

// The item is focused and shown first, so the display holds the marker's object before it is
// centered.
selectItem(item);
int poly[] = mark.poly;
FISTregion region;

region = mark.rgn;
// Offset markers have no shape, so only the selection happens.
if (poly == null && region == null)
	return;
DisplayFISTclient client;

client = getDisplayClient();
rx = 0;
ry = 0;
rw = 0;
rh = 0;
if (region != null)
	{
	rx = region.getLeft();
	ry = region.getTop();
	rw = region.getRight();
	rh = region.getLeft();
	rw += rx - 1;
	rh += ry - 1;
	}
else if (poly.length >= 2)
	{
	int	i, x, y;

	// The bounding box is taken over the polygon's x, y pairs. Example: points 10,20 then 50,5
	// then 30,40 give x from 10 to 50 and y from 5 to 40, centered on 30, 22.
	rx = poly[0];
	ry = poly[1];
	rw = rx;
	rh = ry;
	for (i = 2; i < poly.length; i = i + 2)
		{
		x = poly[i + 0];
		y = poly[i + 1];
		if (x < rx)
			rx = x;
		else if (x > rw)
			rw = x;
		if (y < ry)
			ry = y;
		else if (y > rh)
			rh = y;
	}
}
nx = (rx + rw) / 2;
ny = (ry + rh) / 2;
if (client != null)
	client.centerOn((nx), (ny));
}

protected Vector	getMarkers(FISTuiListItem item)
{
DocviewFISTclientRefView grapher;

grapher = getRefView(item);
if (grapher == null)
	return (null);
return (grapher.markers);
}

    protected DocviewFISTclientRefView getRefView(FISTuiListItem item) {
        if (item != null) {
            return findRefView(item.getData());
        } else
            return null;
    }

    protected FISTuiListItem findItemForMarker(DocviewFISTclientMarker marker) {
        if (list != null) {
            // Linear scan, so the cost grows with the item count times the size of the marker
            // vectors.
            FISTuiListItem items[] = list.getItemsByState(true);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null) {
                        DocviewFISTclientRefView v = findRefView(items[i].getData());
                        if (v != null && v.markers != null) {
                            if (v.markers.contains(marker))
                                 return items[i];
                        }
                    }
                }
            } else
                return null;
        }
        return null;
    }
                
    protected void revealItem(FISTuiListItem item) {
        boolean needs_flags = false;
        // Unhiding adds flag 16 to the document; the item is then focused and shown.
        DocviewFISTclientRefView v = getRefView(item);
        if (v != null && v.hidden) {
            v.hidden = false;
            addDocFlags(v.doc, 16);
            needs_flags = true;
        }
        if (list != null) {
            if (needs_flags)
                list.setItemEnabled(item, false);
            list.setFocusedItem(item);
        }
        showItem(item);
    }

    protected void updateTransform(boolean refresh) {
        DisplayFISTclient display = getDisplayClient();
        // refresh true does a full read-back through refreshView; false only captures the
        // transform and leaves the views untouched.
        if (display != null) {
            if (refresh)
                refreshView(display);
            else
                captureTransform(display);
            display.requestRender();
        }
    }

    protected void captureTransform(DisplayFISTclient display) {
        StdFISTrasterTransform xform = new StdFISTrasterTransform();
        // A null anchor means nothing is shown, and the old shared transform stays.
        Object anchor_obj = display.writeTransform((FISTrasterTransformWriter) xform);
        if (anchor_obj != null) {
            rasterTransform = xform;
            this.anchor = anchor_obj;
            scale = (layoutMode > 0 ? getSourceScale(anchor_obj) : 0.0);
        }
    }

    /**
     * Syncs the anchor's ref view with the display's current state (layer filters, rotation,
     * inversion, brightness, contrast, annotations), spreads rotation and filters to other items
     * as layoutMode and filterPersistence require, then adds the doc flags that describe what changed.
     */
    protected void refreshView(DisplayFISTclient display) {
        FISTdoc refresh_doc = null;
        boolean doc_flags_changed = false;
        boolean needs_refresh = false;
        boolean dirty_annots = false;
        StdFISTrasterTransform xform = new StdFISTrasterTransform();
        Object anchor_obj = null;
        // Annotations are read back unless annotsDisabled is set.
        boolean ext_annots  = !annotsDisabled;
        Vector new_annot_elems = null;
        Hashtable new_icon_poses = null;
        if (ext_annots) {
            anchor_obj = exportView(display, xform);
            new_annot_elems = getAnnotElems();
            new_icon_poses = getIconPositions();
        } else
            anchor_obj = display.writeTransform((FISTrasterTransformWriter) xform);
        if (anchor_obj != null) {
            IntFISTvector new_annot_revs = null;
            if (new_annot_elems != null) {
                new_annot_revs = new IntFISTvector();
                for (int i = 0; i < new_annot_elems.size(); i++) {
                    Object annot = new_annot_elems.elementAt(i);
                    if (annot instanceof FISTannotElem) {
                        // An element's size serves as its revision, so an element changed in place
                        // is noticed. New elements are referenced before the old ones are released
                        // below.
                        new_annot_revs.addElement(((FISTannotElem) annot).size());
                        reference((FISTannotElem) annot);
                    } else
                        new_annot_revs.addElement(-1);
                }
            }
            Hashtable new_layer_filters = null;
            Vector old_annot_elems = null;
            IntFISTvector old_annot_revs = null;
            Hashtable old_icon_poses = null;
            // Only the shown object's view takes the display's state.
            DocviewFISTclientRefView v = (DocviewFISTclientRefView) refViews.get(anchor_obj);
            if (v != null) {
                refresh_doc = v.doc;
                new_layer_filters = display.getGraphicFilters();
                // The table is cloned, so later display changes do not alter the stored one.
                if (new_layer_filters != null)
                    new_layer_filters = (Hashtable) new_layer_filters.clone();
                // New filters are referenced before old ones are dereferenced, so a filter found
                // in both tables never drops to zero.
                if (!FISTsysUtils.equalTables(new_layer_filters, v.layer_filters)) {
                    if (new_layer_filters != null) {
                        Enumeration e = new_layer_filters.elements();
                        while (e.hasMoreElements())
                            reference((FISTgraphicFilter) e.nextElement());
                    }
                    if (v.layer_filters != null) {
                        Enumeration e = v.layer_filters.elements();
                        while (e.hasMoreElements())
                            dereference((FISTgraphicFilter) e.nextElement());
                    }
                    v.layer_filters = new_layer_filters;
                    doc_flags_changed = true;
                    needs_refresh = true;
                }
                int new_rot = v.getRot();
                // A negative rotation counts as 0 when compared with the transform depth. A
                // rotation made on the display becomes the view's, which its spec keeps.
                if (new_rot < 0) new_rot = 0;
                // The transform's depth carries the rotation. Example: a view at -1 compares as 0,
                // so an unrotated display makes no change.
                if (xform.getDepth() != new_rot) {
                    v.setRot(xform.getDepth());
                    doc_flags_changed = true;
                    needs_refresh = true;
                }
                v.xform = xform;
                boolean old_invert = v.invert;
                FISTrasterMap rmap = display.getRasterMap();
                // Levels come from a StdFISTrasterMap; any other map, or none, resets them to
                // their defaults.
                if (rmap instanceof StdFISTrasterMap) {
                    StdFISTrasterMap map = (StdFISTrasterMap) rmap;
                    v.invert = map.isInverted();
                    v.brightness = map.getBrightness();
                    v.contrast = map.getContrast();
                } else {
                    v.invert = false;
                    v.brightness = 0;
                    v.contrast = 0;
                }
                if (v.invert != old_invert) {
                    doc_flags_changed = true;
                    needs_refresh = true;
                }
                // The view takes over the new annotations; the old ones are compared below and
                // then released.
                if (ext_annots) {
                    old_annot_elems = v.annots;
                    old_annot_revs = v.annot_revs;
                    old_icon_poses = v.icon_poses;
                    v.annots = new_annot_elems;
                    v.annot_revs = new_annot_revs;
                    v.icon_poses = new_icon_poses;
                }
            }
            // Compare the new annotations and their revisions with the previous ones
            if (new_annot_elems != null) {
                // Changed means a different count, a different element at some position, or a
                // different revision.
                if (old_annot_elems != null) {
                    if (new_annot_elems.size() == old_annot_elems.size()) {
                        for (int i = 0; i < new_annot_elems.size(); i++) {
                            if ((FISTannotElem) new_annot_elems.elementAt(i)
                                              != (FISTannotElem) old_annot_elems.elementAt(i)
                                || (old_annot_revs != null && new_annot_revs.get(i) != old_annot_revs.get(i))) {
                                dirty_annots = true;
                                break;
                            }
                        }
                    } else
                        dirty_annots = true;
                } else
                    dirty_annots = true;
            } else if (old_annot_elems != null)
                dirty_annots = true;
            if (old_annot_elems != null) {
                for (int i = 0; i < old_annot_elems.size(); i++)
                    dereference((FISTannotElem) old_annot_elems.elementAt(i));
            }
            if (new_icon_poses != null) {
                Enumeration e = new_icon_poses.elements();
                while (e.hasMoreElements())
                    reference((FISTposition) e.nextElement());
            }
            if (old_icon_poses != null) {
                Enumeration e = old_icon_poses.elements();
                while (e.hasMoreElements())
                    dereference((FISTobj) (FISTposition) e.nextElement());
            }
            if (dirty_annots) {
                boolean has_annot_notes = false;
                if (new_annot_elems != null) {
                    for (int i = 0; i < new_annot_elems.size(); i++)
                        if (((FISTannotElem) new_annot_elems.elementAt(i)).isGrouped())
                            has_annot_notes = true;
                }
                // The item's expansion follows whether the object has notes of any kind, including
                // document notes.
                if (v != null && has_annot_notes != v.has_annot_notes) {
                    v.has_annot_notes = has_annot_notes;
                    boolean has_notes = v.notes != null || v.ext_notes || v.has_annot_notes;
                    if (!has_notes && refresh_doc != null) {
                        int doc_ind = docs.indexOf(refresh_doc);
                        if (doc_ind >= 0)
                            has_notes = (docItems.elementAt(doc_ind) != null);
                    }
                    if (list != null) {
                        FISTuiListItem item = list.findItemByData(anchor_obj);
                        if (item != null)
                            list.setItemExpanded(item, has_notes);
                    }
                }
                // Annotation changes refresh the thumbnail only when thumbnails draw annotations.
                if (annotsVisible)
                    needs_refresh = true;
            }
            if (needs_refresh)
                refreshItem(anchor_obj, (FISTuiListItem) null);
            // With layoutMode 1, only objects of the same document take the rotation; above 1,
            // every listed object does.
            if (layoutMode > 0) {
                FISTuiListItem items[] = list.getItemsByState(true);
                if (items != null) {
                    int new_rot = xform.getDepth();
                    for (int i = 0; i < items.length; i++) {
                        FISTuiListItem item = items[i];
                        if (item != null) {
                            Object obj = item.getData();
                            if (obj != anchor_obj) {
                                boolean ok = true;
                                if (layoutMode == 1) {
                                    FISTdoc doc = findDoc(obj);
                                    if (doc != refresh_doc)
                                        ok = false;
                                }
                                if (ok) {
                                    boolean item_changed = false;
                                    if (obj != null) {
                                        v = (DocviewFISTclientRefView) refViews.get(obj);
                                        if (v != null && v.getRot() != new_rot) {
                                            v.setRot(new_rot);
                                            item_changed = true;
                                        }
                                    }
                                    if (item_changed) {
                                        doc_flags_changed = true;
                                        refreshItem(obj, item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            rasterTransform = xform;
            this.anchor = anchor_obj;
            scale = (layoutMode > 0 ? getSourceScale(anchor_obj) : 0.0);
            // filterPersistence spreads the same table in the same way, with each view taking its
            // own references.
            if (filterPersistence > 0) {
                FISTuiListItem items[] = list.getItemsByState(true);
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        FISTuiListItem item = items[i];
                        if (item != null) {
                            Object obj = item.getData();
                            if (obj != anchor_obj) {
                                boolean ok = true;
                                if (filterPersistence == 1) {
                                    FISTdoc doc = findDoc(obj);
                                    if (doc != refresh_doc)
                                        ok = false;
                                }
                                if (ok) {
                                    boolean item_changed = false;
                                    if (obj != null) {
                                        v = (DocviewFISTclientRefView) refViews.get(obj);
                                        if (v != null) {
                                            if (!FISTsysUtils.equalTables(new_layer_filters, v.layer_filters)) {
                                                if (new_layer_filters != null) {
                                                    Enumeration e = new_layer_filters.elements();
                                                    while (e.hasMoreElements())
                                                        reference((FISTgraphicFilter) e.nextElement());
                                                }
                                                if (v.layer_filters != null) {
                                                    Enumeration e = v.layer_filters.elements();
                                                    while (e.hasMoreElements())
                                                        dereference((FISTgraphicFilter) e.nextElement());
                                                }
                                                v.layer_filters = new_layer_filters;
                                                item_changed = true;
                                            }
                                        }
                                    }
                                    if (item_changed) {
                                        doc_flags_changed = true;
                                        refreshItem(obj, item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The shared table is swapped with the same reference handling.
            if (!FISTsysUtils.equalTables(new_layer_filters, activeFilters)) {
                if (new_layer_filters != null) {
                    Enumeration e = new_layer_filters.elements();
                    while (e.hasMoreElements())
                        reference((FISTgraphicFilter) e.nextElement());
                }
                if (activeFilters != null) {
                    Enumeration e = activeFilters.elements();
                    while (e.hasMoreElements())
                        dereference((FISTgraphicFilter) e.nextElement());
                }
                activeFilters = new_layer_filters;
            }
            // getLayerFilters uses this to find the doc for filterPersistence 1.
            lastObject = anchor_obj;
        }
        // Mask bit 1 marks view-state changes and bit 2 annotation changes; both go to the shown
        // object's document.
        if (refresh_doc != null && (doc_flags_changed || dirty_annots)) {
            int mask = 0;
            if (doc_flags_changed)
                mask |= 1;
            if (dirty_annots)
                mask |= 2;
            addDocFlags(refresh_doc, mask);
        }
    }

    protected FISTgraphic getCachedPageGraphic(FISTdocViewPage page) {
        DocviewFISTclientRefView v = findRefView(page);
        if (v != null) {
            // Rendered once per view and referenced, and the link results come with it. Pages
            // without a view get null.
            if (v.gr == null) {
                boolean has_links[] = new boolean[2];
                v.gr = FISTdocViewUtils.renderPage(page, has_links);
                if (v.gr != null)
                    reference(v.gr);
                v.has_links = has_links[0];
                v.has_unsatisfied_links = has_links[1];
            }
            return v.gr;
        } else
            return null;
    }

    protected void addNote(Object obj, FISTdocSpecNote note) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            boolean added = false;
            // The first note of an object expands its item.
            if (v.notes == null) {
                v.notes = new Vector();
                added = true;
            }
            v.notes.addElement(note);
            reference(note);
            if (added && list != null) {
                FISTuiListItem item = list.findItemByData(obj);
                if (item != null)
                    list.setItemExpanded(item, true);
            }
        }
    }

    protected Vector getNotes(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.notes : null);
    }

    protected boolean isBookmarked(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.bookmarked : false);
    }

    protected Object[] getCopies(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.getCopies() : null);
    }

    protected boolean isDeleted(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.deleted : false);
    }

    protected boolean isHidden(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.hidden : false);
    }

    protected boolean isDisplayed(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.displayed : false);
    }

    protected FISTengineTicket takeThumbnailTicket(Object obj) {
        FISTengineTicket ticket = null;
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            // Removes the ticket from the view, so it is released only once.
            ticket = v.thumbnail_ticket;
            v.thumbnail_ticket = null;
        }
        return ticket;
    }

    protected void setThumbnailTicket(Object obj, FISTengineTicket ticket) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null)
            v.thumbnail_ticket = ticket;
    }

    protected FISTengineTicket getThumbnailTicket(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.thumbnail_ticket : null);
    }

    protected Hashtable getIconPoses(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.icon_poses : null);
    }

    protected Vector getAnnots(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.annots : null);
    }

    protected FISTgraphic getMarkersGraphic(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            // Rebuilt when missing or when the current marker changed since the last build, so the
            // current color follows the selection.
            if ((v.markers_gr == null || currentMarker != v.current_marker)
                && v.markers != null) {
                if (v.markers_gr != null)
                    dereference(v.markers_gr);
                v.markers_gr = buildMarkerGraphic(v.markers, currentMarker);
                reference(v.markers_gr);
                v.current_marker = currentMarker;
            }
            return v.markers_gr;
        } else
            return null;
    }

    /**
     * Each shape goes in with colorMarked, except the current marker and members of its group,
     * which use currentMarkerColor. The color property is set only where the color changes between
     * consecutive shapes. A polygon takes precedence over a region. Returns null when no marker
     * has either.
     */
    private FISTgraphic buildMarkerGraphic(Vector markers, DocviewFISTclientMarker marker) {
        boolean current_set = false;
        StdFISTgraphic gr = null;
        for (int i = 0; i < markers.size(); i++) {
            DocviewFISTclientMarker mrk = (DocviewFISTclientMarker) markers.elementAt(i);
            int poly[] = mrk.poly;
            FISTregion rgn = mrk.rgn;
            if (poly != null || rgn != null) {
                if (gr == null) {
                    gr = new StdFISTgraphic();
                    gr.releaseWithoutDispose(2);
                    gr.setProperty(1, colorMarked);
                }
                // Example: markers A (current, group 3), B (group 3) and C (group 0): A and B fill
                // in currentMarkerColor, then the color switches back before C.
                if (mrk == marker || sameMarkerGroup(mrk, marker)) {
                    if (!current_set) {
                        gr.setProperty(1, currentMarkerColor);
                        current_set = true;
                    }
                } else if (current_set) {
                    gr.setProperty(1, colorMarked);
                    current_set = false;
                }
                if (poly != null)
                    gr.fillPolygon(poly);
                else
                    gr.fillRegion(rgn, 1, 0.0, 0.0);
            }
        }
        if (gr != null)
            gr.flush();
        return gr;
    }

    private boolean sameMarkerGroup(DocviewFISTclientMarker marker1, DocviewFISTclientMarker marker2) {
        if (marker1 != null) {
            int group = marker1.group;
            // Group 0 means no group, so ungrouped markers never match each other.
            return group != 0 && marker2 != null && marker2.group == group;
        } else
            return false;
    }

    protected Vector getMarkers(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.markers : null);
    }

    protected int getContrast(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.contrast : 0);
    }

    protected int getBrightness(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.brightness : 0);
    }

    protected boolean isInverted(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.invert : false);
    }

    protected int[] takeInitialRect(Object obj) {
        int r[] = null;
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null && v.initial_rect != null && !v.used_initial_rect) {
            v.used_initial_rect = true;
            r = v.initial_rect;
        }
        return r;
    }

    protected int getClampedRotation(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            int rot = v.getRot();
            // -1 only when there is no view.
            if (rot < 0) rot = 0;
            return rot;
        } else
            return -1;
    }

    protected int getRotation(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.getRot() : -1);
    }

    protected FISTrasterTransform getTransform(Object obj) {
        FISTrasterTransform xform = null;
        // The shared transform applies only under layoutMode, and with mode 1 only to objects of
        // the anchor's document.
        if (layoutMode > 0) {
            if (layoutMode == 1) {
                FISTdoc doc = findDoc(anchor);
                if (doc != null) {
                     if (obj instanceof FISTdocPart) {
                         for (int i = 0; i < doc.getPartCount(); i++) {
                             if (obj == doc.getPart(i)) {
                                 xform = rasterTransform;
                             }
                         }
                     } else if (obj instanceof FISTdocViewPage) {
                         for (int i = 0; i < doc.getViewCount(); i++) {
                             FISTdocView view = doc.getView(i);
                             if (view != null) {
                                 for (int j = 0; j < view.getPageCount(); j++) {
                                     if (obj == view.getPage(j)) {
                                         xform = rasterTransform;
                                     }
                                 }
                             }
                         }
                     }
                 }
             } else
                 xform = rasterTransform;
             if (xform != null) {
                 double obj_scale = getSourceScale(obj);
                 // A different resolution rescales the shared transform relative to the anchor,
                 // with offsets and ranges cleared. Example: anchor scale 300 and object 150 give
                 // 300 * 100 / 150 = 200.
                 if (scale > 0.0) {
                     if (obj_scale != scale) {
                         if (obj_scale > 0.0) {
                             StdFISTrasterTransform xform2 = new StdFISTrasterTransform(xform);
                             xform2.setOffset(0, 0);
                             xform2.clearRanges();
                             xform2.setScale(scale * 100.0 / obj_scale);
                             xform = xform2;
                         } else
                             xform = null;
                     }
                 }
             }
         }
        // Without a shared transform, or when the object's resolution is unknown, the view's own
        // saved transform is used.
        if (xform == null) {
            DocviewFISTclientRefView v = findRefView(obj);
            if (v != null)
                xform = v.xform;
        }
        return xform;
    }

    /**
     * Mirrors getTransform for filters, but keys on lastObject and filterPersistence. The shared table
     * is used only when one is active.
     */
    protected Hashtable getLayerFilters(Object obj) {
        if (filterPersistence > 0 && activeFilters != null) {
            if (filterPersistence == 1) {
                FISTdoc doc = findDoc(lastObject);
                if (doc != null) {
                    if (obj instanceof FISTdocPart) {
                        for (int i = 0; i < doc.getPartCount(); i++) {
                            if (obj == doc.getPart(i)) {
                                 return activeFilters;
                             }
                        }
                    } else if (obj instanceof FISTdocViewPage) {
                        for (int i = 0; i < doc.getViewCount(); i++) {
                            FISTdocView view = doc.getView(i);
                            if (view != null) {
                                for (int j = 0; j < view.getPageCount(); j++) {
                                    if (obj == view.getPage(j)) {
                                        return activeFilters;
                                    }
                                }
                            }
                        }
                    }
                }
            } else
                return activeFilters;
        }
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.layer_filters : null);
    }

    protected double getSourceScale(Object obj) {
        // Rasters report a resolution and graphics a scale; 0 when unknown.
        if (obj instanceof FISTdocImage) {
            FISTraster raster = ((FISTdocImage) obj).getRaster();
            if (raster != null)
                return raster.getResolution();
        } else if (obj instanceof FISTdocPicture) {
            FISTgraphic gr = ((FISTdocPicture) obj).getGraphic();
            if (gr != null)
                return gr.getScale();
        } else if (obj instanceof FISTdocViewPage) {
            FISTgraphic gr = getCachedPageGraphic((FISTdocViewPage) obj);
            if (gr != null)
                return gr.getScale();
        }
        return 0.0;
    }

    protected URL getDocUrl(Object obj) {
        URL doc_url = null;
        if (obj != null) {
            if (obj instanceof FISTdocPart)
                doc_url = ((FISTdocPart) obj).getUrl();
            else if (obj instanceof FISTdocViewPage)
                doc_url = ((FISTdocViewPage) obj).getUrl();
        }
        // Parts and pages without a URL fall back to their document's URL.
        if (doc_url == null) {
            FISTdoc doc = findDoc(obj);
            if (doc != null)
                doc_url = doc.getUrl();
        }
        return doc_url;
    }

  protected String docName(Object obj) {
    String name=null;
    // Parts, pages and null all fall through to the owning document's name.
    if ((obj==null) || (obj instanceof FISTdocPart) ||
         (obj instanceof FISTdocViewPage)) {
    }
    if (name==null) {
      FISTdoc doc=findDoc(obj);
      if (doc!=null) name=doc.getDocName();
    }
    return name;
  }

  protected FISTdoc findDoc(Object ref) {
    // A header key names its document first.
    if (ref instanceof FISTcombo)
      ref=((FISTcombo)ref).getFirst();
    if (ref instanceof FISTdoc)
      return (FISTdoc)ref;
    if (ref!=null) {
      // use the most efficient way of finding the doc pointed by ref...
      DocviewFISTclientRefView view=(DocviewFISTclientRefView)refViews.get(ref);
      if ((view!=null) && (view.doc!=null))
        return view.doc;
      FISTdoc d;
      if (ref instanceof FISTdocPart) {
        FISTdocPart part=(FISTdocPart) ref;
        // Objects without a view are found by searching the parts or pages of every document.
        for (int i=0; i<docs.size(); i++) {
          d=(FISTdoc)docs.elementAt(i);
          for (int j=0; j<d.getPartCount(); j++) {
            if (part==d.getPart(j))
              return d;
          }
        }
      }
      else if (ref instanceof FISTdocViewPage) {
        FISTdocViewPage page=(FISTdocViewPage) ref;
        FISTdocView dv;
        for (int i=0; i<docs.size(); i++) {
          d=(FISTdoc)docs.elementAt(i);
          for (int j=0; j<d.getViewCount(); j++) {
            dv=d.getView(j);
            if (dv!=null)
              for (int k=0; k<dv.getPageCount(); k++) {
                if (page==dv.getPage(k))
                  return d;
              }
          }
        }
      }
    }
    return null;
  }

  protected DocviewFISTclientRefView findRefView(Object ref) {
    return (ref==null)?null:(DocviewFISTclientRefView)refViews.get(ref);
  }

  protected void applyDocSpecs(FISTdoc doc, InitFISTdocSpecs specs) {
    FISTdocPart part;
    for (int i=0; i<doc.getPartCount(); i++) {
      part=doc.getPart(i);
      // Flags -1 with clear false: every section is applied, adding to what the view already has.
      applyViewSpec(part, specs.getPartSpec(part), false,-1);
    }
    FISTdocView view;
    FISTdocViewPage page;
    for (int i=0; i<doc.getViewCount(); i++) {
      view= doc.getView(i);
      if (view!=null) {
        for (int j=0; j<view.getPageCount(); j++) {
          page= view.getPage(j);
          applyViewSpec(page, specs.getPageSpec(page), false,-1);
        }
      }
    }
    FISTdocSpecNote[] notes=specs.getNotes();
    if (notes!=null) {
      for (int i=0; i<notes.length; i++)
        addDocNote(doc,notes[i]);
    }
  }

  protected boolean flushDocNotes(FISTdoc doc) {
    int ind=docs.indexOf(doc);
    if (ind<0) return false;
    Vector items=(Vector)docItems.elementAt(ind);
    if (items==null) return false;
    // The slot is cleared before the notes are released, so a callback sees no stale vector.
    docItems.setElementAt(null,ind);
    for (int i=0; i<items.size(); i++) {
      unmonitor((FISTdocSpecNote)items.elementAt(i));
      dereference((FISTdocSpecNote)items.elementAt(i));
    }
    return true;
  }

  protected boolean addDocNote(FISTdoc doc, FISTdocSpecNote note) {
    int ind=docs.indexOf(doc);
    if ((ind<0) || (note==null)) return false;
    boolean init=false;
    Vector items=(Vector)docItems.elementAt(ind);
    if (items==null) {
      items=new Vector();
      docItems.setElementAt(items,ind);
      init=true;
    }
    items.addElement(note);
    // Each note is referenced and monitored, so onLevelChanged hears of changes to it.
    reference(note);
    monitor(note);
    // the first note of a doc expands all its items in the list
    if (init && (list!=null)) {
      FISTuiListItem item;
      for (int i=0; i<doc.getPartCount(); i++) {
        item=list.findItemByData(doc.getPart(i));
        if (item!=null)
          list.setItemExpanded(item,true);
      }
      FISTdocView view;
      FISTdocViewPage page;
      for (int i=0; i<doc.getViewCount(); i++) {
        view=doc.getView(i);
        if (view!=null) {
          for (int j=0; j<view.getPageCount(); j++) {
            page=view.getPage(j);
            item=list.findItemByData(page);
            if (item!=null)
              list.setItemExpanded(item,true);
          }
        }
      }
    }
    return true;
  }

  protected void clearExtNotes(Object ref) {
    setExtNotes(ref,false);
  }

  protected void setExtNotes(Object ref, boolean ext_notes) {
    if (ref==null) return;
    DocviewFISTclientRefView ref_view=findRefView(ref);
    // An unchanged flag returns at once.
    if ((ref_view==null) || (ext_notes==ref_view.ext_notes)) return;
    ref_view.ext_notes=ext_notes;
    if (list==null) return;
    FISTuiListItem item=list.findItemByData(ref);
    if (item==null) return;
    // The item stays expanded while the object has notes, ext notes, grouped annotations or
    // document notes.
    boolean expanded=(ref_view.notes!=null) ||
                            ref_view.ext_notes || ref_view.has_annot_notes;
    if (!expanded) {
      FISTdoc doc=findDoc(ref);
      if (doc!=null) {
        int ind=docs.indexOf(doc);
        if (ind>=0) {
          Vector items=(Vector)docItems.elementAt(ind);
          expanded=(items!=null);
        }
      }
    }
    list.setItemExpanded(item,expanded);
  }

  protected boolean hasExtNotes(Object ref) {
    if (ref!=null) {
      DocviewFISTclientRefView ref_view=findRefView(ref);
      return (ref_view!=null)?ref_view.ext_notes:false;
    }
    return false;
  }

  protected void applyViewSpec(Object ref, FISTdocViewableSpec spec,
                               boolean clear, int flags) {
    // Objects without a view take no spec.
    if ((ref==null) || (spec==null)) return;
    DocviewFISTclientRefView ref_view=findRefView(ref);
    if (ref_view==null) return;
    boolean updated_rot=false;
    boolean updated_notes=false;
    boolean updated_hidden=false;
    boolean updated_bookmarked=false;
    // flags selects the sections: 1 display state, 2 annotations, 4 notes, 8 bookmark, 0x10
    // hidden. Example: applyViewableSpec passes 1, and applySpec passes -1 for all of them.
    if ((flags&1)!=0) {
      // The shown object's view first takes what the display shows (a rotation made there), so
      // the spec changes that view. The rotation before the change is kept so that refreshItem
      // runs only when it really changed.
      DisplayFISTclient display=getDisplayClient();
      if ((display!=null) && (display.getUserData()==ref)) refreshView(display);
      int rot=ref_view.getRot();
      // clear drops the saved transform and pending rotation, and lets the initial rectangle be
      // used again.
      if (clear) {
        ref_view.xform=null;
        ref_view.pending_rot=-1;
        ref_view.used_initial_rect=false;
      }
      if (spec.isRotationChanged()) {
        int new_rot=spec.getRotation();
        if (new_rot>=0) ref_view.setRot(new_rot);
      }
      if (ref_view.getRot()!=rot) updated_rot=true;
      // Flips and a new rotation go into the view's transform, or wait for the next one.
      if (spec.isFlipHChanged()) ref_view.flip_h=spec.isFlipH();
      if (spec.isFlipVChanged()) ref_view.flip_v=spec.isFlipV();
      if ((spec.isFlipHChanged() || spec.isFlipVChanged() || updated_rot) && ref_view.xform!=null) {
        StdFISTrasterTransform flipped=new StdFISTrasterTransform(ref_view.xform);
        flipped.setFlip(ref_view.flip_h, ref_view.flip_v);
        if (updated_rot) flipped.setRotation(ref_view.getRot());
        ref_view.xform=flipped;
        // Set so that refreshItem renders the thumbnail again.
        updated_rot=true;
      }
      if (spec.isInitialRectChanged())
        ref_view.initial_rect=spec.getInitialRect();
      boolean invert=ref_view.invert;
      if (spec.isInvertChanged())
        ref_view.invert=spec.isInvert();
      if (spec.isBrightnessChanged())
        ref_view.brightness=spec.getBrightness();
      if (spec.isContrastChanged())
        ref_view.contrast=spec.getContrast();
      // An inversion change also renders the thumbnail again.
      if (ref_view.invert!=invert) updated_rot=true;
    }
    if ((flags&2)!=0) {
      boolean has_annot_notes=false;

      Vector old_annots=null;
      // With clear, old annotations are released only after the new ones are referenced, so
      // elements found in both survive.
      if (clear) {
        old_annots=ref_view.annots;
        ref_view.annots=null;
        ref_view.annot_revs=null;
      }
      else
        has_annot_notes=ref_view.has_annot_notes;
      Vector annots=spec.getAnnotations();
      if (annots!=null) {
        Object obj;
        FISTannotElem elem;
        double zoom;
        for (int i=0; i<annots.size(); i++) {
          obj=annots.elementAt(i);
          if (obj instanceof FISTannotElem) {
            elem=(FISTannotElem)obj;
            // Elements without a scale take the source's, if it is known.
            if (elem.getScale()<=0.0) {
              zoom=getSourceScale(ref);
              if (zoom>0.0) elem.setZoom(zoom);
            }
            if (ref_view.annots==null) {
              ref_view.annots=new Vector();
              ref_view.annot_revs=new IntFISTvector();
            }
            ref_view.annots.addElement(elem);
            ref_view.annot_revs.addElement(elem.size());
            // elem's static type is FISTannotElem, so the FISTobj overload runs and references it.
            detachObject(elem);
            if (elem.isGrouped()) has_annot_notes=true;
          }
        }
      }
      if (old_annots!=null) {
        for (int i=0; i<old_annots.size(); i++)
          dereference((FISTannotElem)old_annots.elementAt(i));
      }
      if (has_annot_notes!=ref_view.has_annot_notes) {
        ref_view.has_annot_notes=has_annot_notes;
        updated_notes=true;
      }
    }

    // Cleared on every call, so isPageMarked and isPartMarked report false until the object is
    // displayed again.
    ref_view.displayed = false;
    if ((flags&0x10)!=0) {
      if (spec.isAutoRotate()!= ref_view.hidden) {
        ref_view.hidden = spec.isAutoRotate();
        updated_hidden = true;
      }
    }
    if ((flags&4)!=0) {
      Vector notes=ref_view.notes;
      if (clear)
        ref_view.notes=null;
      for (int i=0; i<spec.getNoteCount(); i++) {
        FISTdocSpecNote note=spec.getNote(i);
        if (ref_view.notes==null)
          ref_view.notes=new Vector();
        ref_view.notes.addElement(note);
        detachObject(note);
      }
      if (clear && (notes!=null)) {
        for (int i=0; i<notes.size(); i++)
          dereference((FISTobj)(FISTdocSpecNote)notes.elementAt(i));
      }
      // A change is judged by vector identity: a replaced or newly created vector counts, while
      // notes appended to an existing vector do not.
      if (ref_view.notes!=notes) updated_notes=true;
    }
    if ((flags&8)!=0) {
      boolean customized=spec.isBookmarked();
      if (customized!= ref_view.bookmarked) {
        ref_view.bookmarked=customized;
        updated_bookmarked=true;
      }
    }
    // The print orientation is taken regardless of flags.
    String orientation=spec.getDefaultPrintOrientation();
    if (orientation!=null)
      ref_view.default_print_orientation=orientation;
    if ((updated_rot || updated_hidden || updated_notes ||
          updated_bookmarked) && (list!=null)) {
      FISTuiListItem item=list.findItemByData(ref);
      if (item!=null) {
        if (updated_rot) refreshItem(ref,item);
        if (updated_hidden) {
          // Hidden items are scrolled to; items shown again get setItemEnabled(item, false).
          if ( ref_view.hidden)
            list.scrollToItem(item);
          else
            list.setItemEnabled(item, false);
        }
        if (updated_notes) {
          boolean expanded=(ref_view.notes!=null) ||
            ref_view.ext_notes || ref_view.has_annot_notes;
          if (!expanded) {
            FISTdoc doc=findDoc(ref);
            if (doc!=null) {int doc_ind=docs.indexOf(doc);
              if (doc_ind>=0) {
                expanded=(docItems.elementAt(doc_ind)!=null);
              }
            }
          }
          list.setItemExpanded(item,expanded);
        }
        // The bookmark state is shown as the item's selection.
        if (updated_bookmarked)
          list.setItemSelected(item, ref_view.bookmarked);
      }
    }
  }

  protected void addDocFlags(FISTdoc doc, int flags) {
    if (doc==null) return;
    int ind=docs.indexOf(doc);
    if (ind>=0) {
      // Flags are only added here; clearDocFlags removes them. Objects outside known documents
      // change nothing.
      int old_flags=docFlags.get(ind);
      int new_flags=old_flags|flags;
      if (new_flags!=old_flags)
        docFlags.set(new_flags,ind);
    }
  }


  protected void refreshItem(Object ref, FISTuiListItem item) {
    if ((ref==null) && (item!=null))
      ref=item.getData();
    // The pending thumbnail ticket is released for good, so the next request renders afresh.
    releaseTicket(takeThumbnailTicket(ref),true);
    if (list!=null) {
      if ((item==null) && (ref!=null))
         item=list.findItemByData(ref);
      // With placeholders the item is resized; otherwise expandItem is called.
      if (showPlaceholders)
        fitItemThumbnail(item,true);
      else
        list.expandItem(item);
    }
  }

  protected boolean updateItemLabels() {
    if (list==null) return false;
    FISTuiListItem[] items = list.getVisibleItems();
    if (items==null) return false;
    boolean changed=false;
    String str,src;
    Object obj;
    for (int i=0; i<items.length; i++) {
      if (items[i] == null) continue;
      str=null;
      obj=items[i].getData();
      if (obj instanceof FISTcombo) {
        if ("parts".equals(((FISTcombo)obj).getSecond()))
          str="<I>"+list.lookupName("Parts")+":</I>";
      }
      else if (obj instanceof FISTdocPart) {
        DocviewFISTclientRefView view=
          (DocviewFISTclientRefView)refViews.get(obj);
        // Titled parts have number 0 and keep their names.
        if ((view!=null) && (view.number>0)) {
          src=(obj instanceof FISTdocImage)?imageLabel:
                (obj instanceof FISTdocPicture)?pictureLabel:partLabel;
          str=list.lookupName(src);
          // Example: a picture part with number 3 reads as pictureLabel's list name followed by 3.
          str=str+" "+view.number;
        }
      }
      else if (!(obj instanceof FISTdocView) && (obj instanceof FISTdocViewPage)) {
        DocviewFISTclientRefView ref_view=
          (DocviewFISTclientRefView)refViews.get(obj);
        if ((ref_view!=null) && (ref_view.number>0)) {
          src=pageLabel;
          str=list.lookupName(src);
          str=str+" "+ref_view.number;
        }
      }
      // renameItem reports a real change, and only then is the list marked dirty.
      if ((str!=null) && list.renameItem(items[i], str))
        changed=true;
    }
    if (changed)
      markDirty();
    return changed;
  }

  protected void populateDocItems(FISTdoc doc) {
    if (list==null) return;
    FISTuiListItem doc_item = list.findItemByData(doc);
    if (doc_item == null) return;
    // The doc's entry goes back where it was, with its items, which are then put in order below.
    FISTuiListItem doc_parent = list.getParentItem(doc_item);
    // The document entry is put back at its old index, so its position survives the rebuild.
    int doc_index = list.indexOfItem(doc_item);
    list.removeItem(doc_item);
    list.insertItem(doc_item, doc_parent, false);
    list.setItemIndex(doc_item, doc_index);
    // Deleted marks are lifted first.
    clearDeletedFlags(doc);
    FISTdocPart part_obj;
    FISTuiListItem collapsed_item;
    int n_views;
    int n_parts = doc.getPartCount();
    boolean view_significant = (doc.getViewCount()>0);
    FISTcombo object;
    if (n_parts>0) {
      object = new FISTcombo(doc,"parts");
      collapsed_item = list.findItemByData(object);
      if (collapsed_item != null) {
        list.removeItem(collapsed_item);
        list.insertItem(collapsed_item,doc_item, false);
      } else {
        collapsed_item = doc_item;
      }
      for (int j=0; j<n_parts; j++) {
        part_obj= doc.getPart(j);
        FISTuiListItem obj_item = list.findItemByData(part_obj);
        if (obj_item != null) {
          // Each part's item is put back under the header, or the document entry, in document
          // order.
          list.insertItem(obj_item,collapsed_item, false);
        }
        // Pasted copies of the part are removed together with their items.
        removeFromList(part_obj, list);
      }
    }

    if (view_significant) {
      FISTdocView view_obj;
      FISTdocViewPage page_obj;
      n_views = doc.getViewCount();
      for (int j=0; j<n_views; j++) {
        view_obj = doc.getView(j);
        FISTuiListItem view_item = list.findItemByData(view_obj);
        if (view_item != null) {
          list.removeItem(view_item);
          list.insertItem(view_item,doc_item, false);
        } else {
          // A view without its own node hangs its pages under the document entry.
          view_item = doc_item;
        }
        for (int i=0; i < view_obj.getPageCount(); i++) {
          page_obj = view_obj.getPage(i);
          FISTuiListItem page_item = list.findItemByData(page_obj);
          if (page_item != null){
            list.insertItem(page_item, view_item, false);
          }
          removeFromList(page_obj, list);
        }
      }
    }
    // markDirty makes the next ensureListLoaded show the selection again.
    markDirty();
  }



  private boolean removeFromList(Object ref,
      FISTuiList list) {
    boolean updated = false;
    // Only the copies are removed; the object itself stays.
    Object[] copies=getCopies(ref);
    if (copies!=null) {
      for (int i=0; i<copies.length; i++) {
        if (removeObject(copies[i], true, true, list))
          updated=true;
      }
    }
    return updated;
  }

  private boolean removeObject(Object ref, boolean removeCopies,
         boolean canDelete, FISTuiList list){
    boolean updated=false;
    if (ref!=null) {
      DisplayFISTclient display_iface=getDisplayClient();
      // If the object is on screen, its transform is captured and the display cleared before the
      // view goes.
      if ((display_iface!=null) && (display_iface.getUserData()==ref)) {
        captureTransform(display_iface);
        display_iface.clearSource();
      }
      DocviewFISTclientRefView ref_view=
          (DocviewFISTclientRefView)refViews.get(ref);
      if (ref_view!=null) {
        if (removeCopies) {
          // Copies are removed first, recursively.
          Object copies[]= ref_view.getCopies();
          if (copies!=null)
            for(int i=0; i < copies.length; i++) {
              if (removeObject(copies[i], removeCopies, canDelete, list))
                updated = true;
            }
        }
        if (ref_view.orig!=null)
          ref_view.orig.removeCopy(ref);
        if (ref_view.markers!=null) {
          // The current marker is cleared if it belongs to this view.
          if (ref_view.markers.contains(currentMarker))
            currentMarker=null;
        }
        releaseView(ref_view, true);
        refViews.remove(ref);
      }

      if (list!=null) {
        FISTuiListItem item = list.findItemByData(ref);
        if (item!=null) {
          // Header and node keys (canDelete false) are removed before they are deleted.
          if (!canDelete)
            list.removeItem(item);
          list.deleteItem(item);
          updated=true;
        }
      }
    }
    return updated;
  }

  protected void hideItem(FISTuiListItem item) {
    if (item==null || list==null) return;

    DocviewFISTclientRefView ref_view=getRefView(item);
    // Hiding scrolls to the item and adds flag 16 to the document.
    if ((ref_view!=null) && !ref_view.hidden) {
      list.scrollToItem(item);
      ref_view.hidden=true;
      addDocFlags(ref_view.doc,16);
    }
  }

  protected void clearDeletedFlags(FISTdoc doc) {
    if ((doc==null) || (list==null)) return;
    // The items that list.findItemsByData returns for the document are enabled again and their
    // views undeleted.
    FISTuiListItem[] items = list.findItemsByData(doc);
    if (items==null)
      return;
    DocviewFISTclientRefView ref_view;
    for (int i=0; i<items.length; i++) {
      ref_view=getRefView(items[i]);
      if (ref_view!=null) {
        ref_view.deleted=false;
        list.setItemEnabled(items[i], true);
      }
    }
  }

  protected void markDeleted(FISTuiListItem item) {
    if (item==null || list==null) return;
    DocviewFISTclientRefView ref_view=getRefView(item);
    // Only items that list.matchesData pairs with the object's document are marked.
    if ((ref_view!=null) && !ref_view.deleted &&
         list.matchesData(item, findDoc(item.getData()))) {
        ref_view.deleted=true;
        // shown as the list shows a deleted item that it rebuilds
        list.setItemEnabled(item, false);
    }
  }

  protected void onItemMoved(FISTuiListItem item, FISTuiListItem prior, FISTuiListItem after) {
      Object src_obj = null;
      // Only parts and pages are copied, each with its own view.
      Object data=item.getData();
      if (data instanceof FISTdocPart) {
          src_obj = data;
      }else if(data instanceof FISTdocViewPage){
          src_obj = data;
      }
    if (src_obj!=null) {
      DocviewFISTclientRefView ref_view = findRefView(src_obj);
      if (copyObjectView(src_obj, ref_view,prior, after)) {
        markDirty();
        propagateChanges();
      }
    }
  }

  protected void onItemsMoved(FISTuiListItem item,FISTuiListItem prior, FISTuiListItem after) {
    // Uses the view snapshot taken at Cut or Copy, so changes made since then are not carried
    // over.
    if (copyObjectView(contentRoot, refView, prior, after)) {
      markDirty();
      propagateChanges();
    }
  }

  protected boolean copyObjectView(Object src_obj,
                                   DocviewFISTclientRefView ref_view,
                                   FISTuiListItem prior_item,
                                   FISTuiListItem ref_item) {

    // Only images, pictures and pages can be duplicated; anything else returns false.
    Object obj = duplicateObject(src_obj);
    if (obj != null) {
      boolean part_ = obj instanceof FISTdocPart;
      boolean page_ = obj instanceof FISTdocViewPage;
      String name=null;
      if (part_)
        name=((FISTdocPart)obj).getType();
      else if (page_)
        name=((FISTdocViewPage)obj).getName();
      if (name==null)
        name="copy";
      // The new item starts at the root and is then placed by the same neighbour rules as
      // applyMove; when no rule applies, it stays at the root.
      FISTuiListItem new_item= list.addRootItem(name);
      boolean moved1 =false;
      if (new_item != null) {
        if (part_) {
          if (prior_item != null) {
            Object data =prior_item.getData();
            if (data instanceof FISTdocPart){
               list.attachItem(new_item, prior_item);
               moved1 =true;
            }  else if (data instanceof CreatedFISTdoc) {
              list.insertItem(new_item, prior_item, true);
              moved1 =true;
            }
          }
          if (!(moved1 || ref_item==null)) {
            if (ref_item.getData() instanceof FISTdocPart) {
              list.moveItem(new_item, ref_item);
              moved1 =true;
            }
          }
        }else if (page_) {
          if (prior_item != null) {
            Object data =prior_item.getData();
            if (data instanceof FISTdocViewPage){
              list.attachItem(new_item, prior_item);
              moved1 =true;
            }  else if (data instanceof CreatedFISTdoc) {
              list.insertItem(new_item, prior_item, true);
              moved1 =true;
            }
          }
          if (!(moved1 || ref_item==null)) {
            if (ref_item.getData() instanceof FISTdocViewPage) {
              list.moveItem(new_item, ref_item);
              moved1 =true;
            }
          }
        }
        // The copy gets the same capability flags as a listed part or page.
        new_item.withData(obj).setLeaf().setSelectable();
        if ((part_ && partsHideable) || (page_  && pagesHideable)) {
          new_item.setHideable();
        }
        if ((part_ && partsReorderable ) || (page_ && pagesReorderable)) {
          new_item.setReorderable();
        }
        if ((part_ && partsCopyPasteable ) || (page_ && pagesCopyPasteable)) {
          new_item.setCopyable();
        }
        if ((part_ && partsDeleteable ) || (page_ && pagesDeleteable)) {
          new_item.setDeleteable();
        }
        // The view copy shares annotation elements with its source, so each is referenced again.
        DocviewFISTclientRefView copy2 =new DocviewFISTclientRefView(ref_view);
        if (copy2.annots != null) {
          for (int i =0; i<copy2.annots.size(); i++)
            detachObject((FISTannotElem)copy2.annots.elementAt(i));
        }
        if (copy2.orig!=null)
          copy2.orig.addCopy(obj);
        // The copy is keyed by the new object, so it behaves like any other leaf.
        refViews.put(obj, copy2);
        return true;
      }
    }
    return false;
  }

	protected boolean acceptsDrop(Object src, FISTuiListItem dest, FISTuiListItem after, FISTuiListItem before) {
		if (src instanceof FISTdocPart) {
			// Parts can be dropped only when partsReorderable is set, and pages only when pagesReorderable
			// is set. After an item, a created doc also accepts the drop; before an item, only one
			// of the same kind does.
			if (partsReorderable) {
				if (after != null) {
					Object to = after.getData();
					if (to instanceof FISTdocPart
							|| to instanceof CreatedFISTdoc) return true;
				}
				if (before != null) {
					Object to = before.getData();
					if (to instanceof FISTdocPart) return true;
				}
			}
		} else if (src instanceof FISTdocViewPage && pagesReorderable) {
			if (after != null) {
				Object to = after.getData();
				if (to instanceof FISTdocViewPage
						|| to instanceof CreatedFISTdoc) return true;
			}
			if (before != null) {
				Object to = before.getData();
				if (to instanceof FISTdocViewPage) return true;
			}
		}

		return false;
	}

	protected Object duplicateObject(Object o) {
		if (o instanceof FISTdocImage) {
			FISTdocImage part = (FISTdocImage)o;
			String title = part.getName();
			if (title != null) title = "Copy of " + title;
			// The copy shares the source raster, and its title is prefixed with Copy of.
			return new StdFISTdocImage(part.getName(), title, part.getRaster());
		}
		
		if (o instanceof FISTdocPicture) {
			FISTdocPicture part = (FISTdocPicture)o;
			String title = part.getName();
			if (title != null) title = "Copy of " + title;
			return new StdFISTdocPicture(part.getName(), title, part.getGraphic());
		}
		
		if (o instanceof FISTdocViewPage) {
			FISTdocViewPage page = (FISTdocViewPage)o;
			StdFISTdocViewPage page2 = new StdFISTdocViewPage();
			String name = page.getName();
			if (name != null) page2.setTitle("Copy of " + name);
			page2.setScale(page.getScale());
			// A page copy shares the original's parts and placements.
			page2.setDimension(new FISTdimension(page.getSize()));
			for (int i=0; i<page.getPartCount(); i++) {
				page2.addPart(page.getPart(i), page.getPlacement(i));
			}
			return page2;
		}
		
		return null;
	}

	protected void selectItemSource(FISTuiListItem item) {
		Object target = null;
		Object tmp = item.getData();

		if (tmp instanceof FISTdocPart) target = tmp;
		else if (tmp instanceof FISTdocViewPage) {
			target = tmp;
		}
		
		if (target != null) {
			this.contentRoot = target;
			// Takes a snapshot of the view at copy time, so later changes to the original do not
			// reach a paste.
			refView = new DocviewFISTclientRefView(findRefView(target));
		}
	}

	/**
	 * @param bookmark true to set the bookmark, false to clear it
	 */
	protected void updateBookmark(FISTuiListItem item, boolean bookmark) {
		if (applyBookmark(item, bookmark)) {
			markDirty();
			refreshDisplay();
		}
	}

	/**
	 * @param bookmark true to set the bookmark, false to clear it
	 * @return true if the item changed
	 */
	private boolean applyBookmark(FISTuiListItem item, boolean bookmark) {
		DocviewFISTclientRefView ref = getRefView(item);
		if (ref != null) {
			// Nothing changes when the item is already in the requested state; otherwise flag 8
			// marks the document.
			if (ref.bookmarked == bookmark) return false;
			ref.bookmarked = bookmark;
			if (list != null) list.setBookmarked(item, bookmark);
			addDocFlags(ref.doc, 8);
			return true;
		}
		return false;
	}

	/**
	 * Adds the document's parts, views and pages to the list; without a list
	 * the document is only marked open.
	 */
	protected void addDocToList(FISTdoc doc, FISTdocGroup group, FISTdoc after,
			boolean reload) {

		// Without a list the document is only recorded as open, so containsDoc is true and
		// applySpec defers specs for it.
		if (list == null) {
			setDocOpen(doc, true);
			return;
		}

		boolean lazy = false;

		// Updates are batched, and endUpdate runs in finally, so an exception cannot leave the
		// list frozen.
		list.beginUpdate(); // batch list updates
		
		try {

			// check whether doc is already in list
			FISTuiListItem docItem = list.findItemByData(doc);
			boolean append = false; // on reload only missing entries are added

			// On reload only missing entries are added, under the existing document entry.
			if (docItem != null && reload) append = true;

			FISTuiListItem anchor = null;

			// An existing entry anchors the new ones; when not appending, the old entry is removed
			// at the end.
			if (docItem != null) anchor = docItem;
			else if (after != null) {
				anchor = list.findItemByData(after);
				if (anchor == null) {
					// could be a proxy doc
					FISTuiListItem kids[] = list.getItemsByState(true);
					if (kids != null) for (int c=0; c<kids.length; c++) {
						Object child = kids[c].getData();
						if (findDoc(child) == after) {
							anchor = kids[c];
							break;
						}
					}
				}
			}

			boolean collapse, fixed;

			collapse = collapseGroups;
			fixed = hideDocParts;

			FISTuiListItem root = null;

			if (group != null) {
				root = list.findItemByData(group);
				if (root == null) {
					String label = group.getGroupName();
					// A group node is created once and reused by later documents of the group.
					root = addListItem(null, label, anchor).withData(group).setReorderable();
				}
				// A collapsed group overrides collapseGroups and hideDocParts for this doc.
				if (group.isHideDocNames()) {
					collapse = true;
					fixed = true;
				}
			}

			// check doc contents
			int partCount = doc.getPartCount();
			boolean view = doc.getViewCount() > 0;

			// A proxy that is not loaded is listed as a pending entry.
			if (doc instanceof ProxyFISTdoc && !((ProxyFISTdoc)doc).isEnabled()) {
				lazy = true;
			}

			// Example: prefix Doc: and title Report, with no suffix, give Doc: Report.
			String docLabel = doc.getTitle();
			if (docPrefix != null) docLabel = docPrefix + docLabel;
			if (docSuffix != null) docLabel += docSuffix;
			boolean marked = false;
			int docIndex = docs.indexOf(doc);
			if (docIndex >= 0) {
				// When the document has notes, all its items get the notes mark.
				marked = docItems.elementAt(docIndex) != null;
			}
			FISTuiListItem anchorDoc = null;
			// collapse puts the items straight under the group node, or at the root when there is
			// no group; a pending proxy still gets its own entry.
			if (collapse && !lazy) anchorDoc = root;
			else {
				if (append) anchorDoc = docItem; // reuse the existing doc entry
				if (anchorDoc == null) {
					anchorDoc = addListItem(root, docLabel, anchor).withData(doc).setReorderable();
					if (lazy) anchorDoc.setPending();
					if (autoDisplay) list.setItemExpanded(anchorDoc, true);
				}
			}

			if (partCount > 0) {

				FISTuiListItem anchorParts = null;

				// A parts header appears only when the document also has views; otherwise parts go
				// under the document entry.
				if (view) {
					// parts get their own node when the doc also has views
					FISTcombo partsKey = new FISTcombo(doc, "parts");
					if (append) anchorParts = list.findItemByData(partsKey);
					if (anchorParts == null) {
						anchorParts = addListItem(anchorDoc, "<I>" + list.lookupName("Parts")
								+ ":</I>", anchor).withData(partsKey).setStatic();
						list.setHeader(anchorParts);
						if (fixed) list.setItemVisible(anchorParts, false);
					}
				} else anchorParts = anchorDoc;

				int base = 1;
				// With closed set, numbering continues from earlier documents.
				if (closed) base += partsAdded;

				for (int c=0;c<partCount;c++) {
					FISTdocPart child = doc.getPart(c);
					if (!append || list.findItemByData(child)==null) {
						String label = child.getName();
						int number = 0;
						if (label == null) {
							// A lone untitled part directly under the group node takes the
							// document's label when singlePartDocLabel is set.
							if (partCount == 1 && anchorParts == root
									&& singlePartDocLabel && docLabel != null) {
								label = docLabel;
							} else {
								String key;
								if (child instanceof FISTdocImage) {
									key = imageLabel;
								} else if (child instanceof FISTdocPicture) {
									key = pictureLabel;
								} else {
									key = partLabel;
								}
								key = list.lookupName(key);
								// Untitled parts are numbered from base. With closed set and
								// partsAdded at 4 before the loop, base is 5, so the untitled
								// parts read "Part 5", "Part 6" and so on. Titled parts keep
								// number 0, and that number is stored in their ref view.
								number = base+c;
								label = key+" "+number;
							}
						}
						FISTuiListItem li = addListItem(anchorParts, label, anchor)
								.withData(child).setLeaf().setSelectable();
						if (partsHideable) li.setHideable();
						if (partsReorderable) li.setReorderable();
						if (partsCopyPasteable) li.setCopyable();
						if (partsDeleteable) li.setDeleteable();
						if (showWarnErrs) {
							int state = 0;
							if (child.getLink() != null) state = 2;
							else if (child.getAction() != null) state = 1;
							list.setLinkState(li, state);
						}
						partsAdded++; // happens for each part added
						DocviewFISTclientRefView ref = (DocviewFISTclientRefView)refViews.get(child);
						if (ref==null) {
							// A new view records the document, the part index and the number.
							refViews.put(child,
									new DocviewFISTclientRefView(doc, -1, c, number));
						} else {
							// An existing view, as after setList or a rebuild, applies its colors,
							// notes, bookmark, hidden and deleted states again.
							if (ref.markers != null) list.setItemColor(li, colorMarked);
							else if (ref.no_markers) list.setItemColor(li, noMarkersColor);
							if (marked || ref.notes != null || ref.ext_notes || ref.has_annot_notes)
								list.setNotesFlag(li, true);
							if (ref.bookmarked) list.setBookmarked(li, true);
							if (ref.hidden) list.setItemVisible(li, false);
							if (ref.deleted) list.setItemEnabled(li, false);
						}
						if (showPlaceholders) fitItemThumbnail(li, false);
					}
				}
			}

			if (view) {
				int vcount = doc.getViewCount();
				int base = 1;
				if (closed) base += viewsAdded;
				for (int c=0;c<vcount;c++) {
					FISTdocView child = doc.getView(c);
					String label = child.getName();
					FISTuiListItem view2 = null;
					// A single untitled view gets no node of its own; its pages go straight under
					// the doc entry, and viewsAdded is not advanced.
					if (label == null && vcount <= 1) view2 = anchorDoc;
					else {
						if (append) view2 = list.findItemByData(child);
						if (view2 == null) {
							if (label == null) {
								label = list.lookupName(viewLabel)+" "+(base+c);
							}
							view2 = addListItem(anchorDoc, label, anchor)
									.withData(child).setReorderable();
							viewsAdded++;
						}
					}
					int base2 = 1;
					// pagesAdded is read once per view before its pages are added, so with closed
					// set the page numbers run on across views and docs.
					if (closed) base2 += pagesAdded;
					for (int c2=0;c2<child.getPageCount();c2++) {
						FISTdocViewPage child2 = child.getPage(c2);
						if (!append || list.findItemByData(child2)==null) {
							String pageName = child2.getName();
							int number = 0;
							if (pageName == null) {
								number = base2+c2;
								pageName = list.lookupName(pageLabel)+" "+number;
							}
							FISTuiListItem li2 = addListItem(view2, pageName, anchor)
									.withData(child2).setLeaf().setSelectable();
							if (pagesHideable) li2.setHideable();
							if (pagesReorderable) li2.setReorderable();
							if (pagesCopyPasteable) li2.setCopyable();
							if (pagesDeleteable) li2.setDeleteable();
							pagesAdded++;
							DocviewFISTclientRefView ref = (DocviewFISTclientRefView)refViews.get(child2);
							if (ref==null) {
								refViews.put(child2,
										ref = new DocviewFISTclientRefView(doc, c, c2, number));
								// Links are checked only when the view is created; onDocsChanged
								// checks them again.
								checkPageLinks(child2, ref);
							} else {
								if (ref.markers != null) list.setItemColor(li2, colorMarked);
								else if (ref.no_markers) list.setItemColor(li2, noMarkersColor);
								if (marked || ref.notes != null || ref.ext_notes || ref.has_annot_notes)
									list.setNotesFlag(li2, true);
								if (ref.bookmarked) list.setBookmarked(li2, true);
								if (ref.hidden) list.setItemVisible(li2, false);
								if (ref.deleted) list.setItemEnabled(li2, false);
							}
							if (showPlaceholders) fitItemThumbnail(li2, false);
							if (showWarnErrs) list.setLinkState(li2, pageMarkState(child2, ref));
						}
					}
				}
			}

			if (docItem != null && !append) {
				// the new entries were inserted before the old one, which is dropped
				list.removeItem(docItem);
			}

			markDirty();

		} finally {
			list.endUpdate();
		}

		// A pending proxy stays open until it is loaded; any other document leaves the open set,
		// so its specs apply at once.
		setDocOpen(doc, lazy);
	}

	private FISTuiListItem addListItem(FISTuiListItem parent, String label, FISTuiListItem anchor) {
		// An anchor positions the new item; without one it becomes a child item or a root item.
		if (anchor != null) return list.addItem(parent, anchor, label);
		if (parent != null) return list.addChildItemNamed(parent, label);
		return list.addRootItem(label);
	}

	/**
	 * @return 0 without links, 1 with links, 2 with a page link or unsatisfied links
	 */
	private int pageMarkState(FISTdocViewPage page, DocviewFISTclientRefView ref) {
		int state = 0;
		if (page.getLink() != null) state = 2;
		else {
			if (page.getAction() != null) state = 1;
			else {
				for (int c=0; c<page.getPartCount(); c++) {
					FISTdocPart part = page.getPart(c);
					// Any part with a link or an action gives state 1.
					if (part != null && (part.getLink() != null
							|| part.getAction() != null) && state == 0) {
						state = 1;
					}
				}
			}
		}
		if (ref != null && ref.has_unsatisfied_links) {
			state = 2;
		}
		return state;
	}

	/**
	 * checks page/part for hyperlink actions and records the result in ref
	 */
	private void checkPageLinks(FISTdocViewPage page, DocviewFISTclientRefView ref) {
		boolean[] satisfied = new boolean[2];
		// When hasLinks reports none, the earlier flags are kept.
		if (FISTdocViewUtils.hasLinks(page, satisfied)) {
			ref.has_links = satisfied[0];
			ref.has_unsatisfied_links = satisfied[1];
		}
	}

	/**
	 * specify item dimensions so palette/view display correctly
	 * @param listResize sets item dims else for rendering
	 */
	private void fitItemThumbnail(FISTuiListItem item, boolean listResize) {
		int width = -1, height = -1;
		FISTraster surface = null;
		FISTgraphic picture = null;
		int orientation = 0;
		Object part = item.getData();
		if (part != null) {
			int orient = getRotation(part);
			if (orient >= 0) orientation = orient;
			if (part instanceof FISTdocImage) {
				surface = ((FISTdocImage)part).getRaster();
			} else if (part instanceof FISTdocPicture) {
				picture = ((FISTdocPicture)part).getGraphic();
			} else if (part instanceof FISTdocViewPage) {
				picture = getCachedPageGraphic((FISTdocViewPage)part);
			}
		}
		if (surface != null) {
			width = surface.getWidth();
			height = surface.getHeight();
			double scale = surface.getAspectRatio();
			if (scale > 0) {
				// Applies the same aspect correction as the thumbnail request.
				if (scale < 1) height /= scale;
				else if (scale > 1) width *= scale;
			}
		} else if (picture != null) {
			width = picture.getWidth();
			height = picture.getHeight();
		}
		if (width > 0 && height > 0) {
			if (orientation == 90 || orientation == 270) {
				int temp = width;
				width = height;
				height = temp;
			}
			// Example: a 100x100 thumbnail for a 2000x1000 page gives 5 and 10, so 5 percent and
			// 100x50.
			double scaleToFit = list.getThumbnailWidth()*100.0/width,
				scaleToFit2 = list.getThumbnailHeight()*100.0/height;
			if (scaleToFit2 < scaleToFit) scaleToFit = scaleToFit2;
			width = (int)(width*scaleToFit/100);
			height = (int)(height*scaleToFit/100);
			if (width == 0) width = 1;
			if (height == 0) height = 1;
			if (listResize) list.setItemSize(item, width, height);
			else list.setItemSize(item, width, height);
		} else if (listResize) list.setItemSize(item, -1, -1);
	}

	protected void resetCounters() {
		if (list == null) return;

		// Clears all list items and restarts numbering; with no list, the counters are left as
		// they are.
		list.clearItems();

		partsAdded = 0;
		viewsAdded = 0;
		pagesAdded = 0;
		markDirty();
	}

	protected void markDirty() {
		// changed drives rebuildSelection, and dirty drives ensureListLoaded.
		changed = dirty = true;
	}

	protected boolean containsDoc(FISTdoc doc) {
		// True for documents that are still pending or were added without a list.
		return pendingViews != null && pendingViews.contains(doc);
	}

	protected void setDocOpen(FISTdoc doc, boolean open) {
		if (open) {
			// A document is recorded only once.
			if (pendingViews == null) pendingViews = new Vector();
			else if (pendingViews.contains(doc)) return;
			pendingViews.addElement(doc);
		} else {
			if (pendingViews != null)
				pendingViews.removeElement(doc);
		}
	}
	
	//=========================================================================

	protected void releaseView(DocviewFISTclientRefView ref, boolean willReload) {
		// willReload true dereferences the page graphic, marker regions, marker graphic and
		// annotations; false only drops the references.
		ref.doc = null;
		ref.orig = null;
		if (willReload) dereference(ref.gr);
		ref.gr = null;
		ref.xform = null;
		ref.initial_rect = null;

		// markers
		if (ref.markers != null) {
			if (willReload) {
				for (int c=0; c<ref.markers.size(); c++) {
					DocviewFISTclientMarker marker = (DocviewFISTclientMarker)ref.markers.elementAt(c);
					if (marker.rgn != null) dereference(marker.rgn);
				}
			}
			ref.markers.removeAllElements();
			ref.markers = null;
		}
		if (willReload) dereference(ref.markers_gr);
		ref.markers_gr = null;
		
		// annots
		ref.current_marker = null;
		if (ref.annots != null) {
			if (willReload) {
				for (int c=0; c<ref.annots.size(); c++) {
					FISTannotElem annot = (FISTannotElem)ref.annots.elementAt(c);
					dereference(annot);
				}
			}
			ref.annots.removeAllElements();
			ref.annots = null;
		}
		if (ref.annot_revs != null) {
			ref.annot_revs.clear();
			ref.annot_revs = null;
		}

		FISTengineTicket ticket = ref.thumbnail_ticket;
		// The thumbnail ticket is recycled in both cases; with willReload it is also unmonitored
		// and unmapped.
		releaseTicket(ticket, willReload);
		ref.thumbnail_ticket = null;

		// The view forgets its copies.
		ref.removeAllCopies();
	}

	/* used for screen thumbnail tickets */
	protected void releaseTicket(FISTengineTicket ticket, boolean dispose) {
		if (ticket != null) {
			if (dispose) {
				unmonitor(ticket);
				globalFilters.remove(ticket);
			}
			FISTengine engine = ticket.getEngine();
			if (engine != null) {
				// The ticket goes back to its engine, and an unfinished one has its response taken
				// and released.
				engine.recycle(ticket);
				if (!ticket.isDone()) {
					// abort
					FISTobj reply = engine.takeResponse(ticket);
					if (reply != null) {
						reply.release();
					}
				}
			}
		}
	}

	//=========================================================================

	protected void updatePicturesReady() {
		hasSpecs = false;
		// Stops at the first dynamic picture; only parts are checked.
		for (int i=0; !hasSpecs && i<docs.size(); i++) {
			FISTdoc doc = (FISTdoc)docs.elementAt(i);
			for (int j=0; j<doc.getPartCount(); j++) {
				FISTdocPart part = doc.getPart(j);

				if (part instanceof FISTdocPicture) {
					FISTgraphicSource source = ((FISTdocPicture)part).getGraphic();
					if (source != null && source.isDynamic()) {
						hasSpecs = true;
						break;
					}
				}
			}
		}
	}

	public DocviewFISTclient()
	{
		docSuffix = null;
		imageLabel = "Image";
		pictureLabel = "Picture";
		partLabel = "Part";
		viewLabel = "View";
		pageLabel = "Page";
		closed = false;
		collapseGroups = false;
		autoDisplay = false;
		hideDocParts = false;
		singlePartDocLabel = false;
		colorMarked = 2650320;
		currentMarkerColor = 1061119;
		noMarkersColor = 6316128;
		showPlaceholders = false;
		showWarnErrs = false;
		partsHideable = false;
		pagesHideable = false;
		partsReorderable = false;
		pagesReorderable = false;
		partsCopyPasteable = false;
		pagesCopyPasteable = false;
		partsDeleteable = false;
		pagesDeleteable = false;
		defaultFitWidth = false;
		dpiY = 0.0;
		dpiX = 0.0;
		autoScroll = true;
		defaultFitHeight = true;
		defaultScale = 0.0;
		spacing = 5;
		defaultAlign = 0;
		layoutMode = 0;
		list = null;
		zoomOffset = 0.0;
		zoomFactor = 1.0;
		partsAdded = 0;
		viewsAdded = 0;
		pagesAdded = 0;
		progressPanel = null;
		// The four parallel vectors start empty together.
		docs = new Vector<>();
		docCount = 0;
		hasSpecs = false;
		docViews = new Vector<>();
		docFlags = new IntFISTvector();
		docItems = new Vector<>();
		displayEngine = null;
		displayClient = null;
		refViews = new Hashtable<>();
		rasterTransform = null;
		transformTarget = null;
		currentScale = 0.0;
		copyViews = null;
		lastSelection = null;
		pendingViews = null;
		activeFilters = null;
		// By default, filters are shared within the shown object's document.
		filterPersistence = 1;
		currentMarker = null;
		statusText = null;
		globalFilters = new Hashtable<>();
		aborted = false;
		active = false;
		docGroups = new Vector<>();
		bookmarkTotal = 0;
		// changed starts true, so the first rebuildSelection builds pendingDocs.
		changed = true;
		nextDocNumber = 1;
		activeDoc = null;
		currentDoc = null;
		pendingSecondObject = null;
		lastObject = null;
		pendingObject = null;
		anchorItem = null;
		menuPriorItem = null;
		menuNextItem = null;
		openMenu = null;
		contentRoot = null;
		refView = null;
		printSpec = null;
		menu = null;
		printCount = 0;
		// The same flag is read again by initialize.
		initialized = getFlag("imaging.rgb565_display");
	}

	//##########################################################################################//
}
