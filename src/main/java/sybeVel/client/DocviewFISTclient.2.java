package sybeVel.client;
import sybeVel.FISTmenu;
import sybeVel.FISTobj;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.ProxyFISTdoc;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.InitFISTdocSpecs;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
    Document viewer client.
 */
public class DocviewFISTclient
    extends BaseFISTclient
    implements FISTdocSpecFinisher, FISTuiListController
    {
    private int busyCount;
    private FISTmenu menu;
    private FISTclientPrintSpec printSpec;
    private Object selectedKey;
    private FISTmenu popupMenu;
    private FISTuiListItem anchorItem;
    private FISTuiListItem focusItem;
    private Object previousObject;
    private Object previewedObject;
    private int markerChangeCount;
    private int itemCount;
    private Vector docQueue;
    private boolean markersVisible;
    private boolean filtering;
    private Hashtable globalFilters;
    private String markerSetName;
    private DocviewFISTclientMarker currentMarker;
    private int displayMode;
    private Hashtable deferredSpecs;
    private Object pendingObject;
    private Hashtable docSpecs;
    private double zoomFactor;
    private Object lastObject;
    private FISTrasterTransform rasterTransform;
    private Hashtable refViews;
    private DisplayFISTclient displayClient;
    private DisplayFISTengine displayEngine;
    private Vector docs;
    private FISTuiProgressPanel progressPanel;
    private int layoutMode;
    private Object displayedObject;
    private FISTuiList list;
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
    private String statusText;
    private String documentRoot;
    private String baseName;
    private String caption;
    private SharedFISTfonts fonts;
    public static final int INVALID_INDEX = Integer.MIN_VALUE;
    public static final int UPDATE_MARKERS = 0x0010;
    public static final int UPDATE_SELECTION = 0x0002;

    // ************* FISTuiListController methods implementation ***************

    public synchronized Object getItemTag (FISTuiList smtList, FISTuiListItem item) {
        // Calls about any list other than this client's own are ignored.
        if (smtList != null && smtList == list && item != null) {
            return findDoc (item.getData ());
            }
        return null;
        }

    public synchronized void onItemDoubleClicked (FISTuiList smtList, FISTuiListItem item) {
        if (smtList != null && smtList == list) {
            markDirty ();
            redisplay ();
            updateList ();
            return;
            }
        }

    public synchronized void onItemEdited (FISTuiList smtList, FISTuiListItem item) {
        if (smtList != null && smtList == list) {
            showItem (item);
            return;
            }
        }

    public synchronized void onItemRemoved (FISTuiList smtList, FISTuiListItem item) {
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
            // Redisplays only when updating the item labels reports a change.
            if (updateItemLabels ()) {
                redisplay ();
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

    /**
     * Calls nest: each beginBusy needs one endBusy. isBusy stays true until the counter falls back
     * to zero.
     */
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
        // Without documents nothing is drawn. For "DISPLAY" the passed region is dropped and the
        // display's visible region is used instead. With no current part or page, nothing is drawn
        // either.
        if (docs == null) {
            return;
            }
        int[] displayRegion = null;
        if ("DISPLAY".equals (obj)) {
            obj = null;
            if (list != null) {
                FISTuiListItem item = list.getCurrentItem ();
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
            if (displayClient != null) {
                displayRegion = displayClient.getVisibleRegion ();
                }
            region = null;
            }
        drawObject (obj, region, displayRegion, dest, x, y, width, height, scale, spec);
        }

    public synchronized String getDefaultPrintOrientation (Object obj) {
        // Null when the object has no ref view.
        if (obj != null && refViews != null) {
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
        FISTraster raster = null;
        FISTgraphic graphic = null;
        if (obj instanceof FISTdocImage) {
            raster = ((FISTdocImage) obj).getRaster ();
            }
        else if (obj instanceof FISTdocPicture) {
            graphic = ((FISTdocPicture) obj).getGraphic ();
            }
        else if (obj instanceof FISTdocViewPage) {
            graphic = loadPageGraphic ((FISTdocViewPage) obj);
            }
        int width = 0;
        int height = 0;
        double resolution = 0.0;
        double secondResolution = 0.0;
        if (raster != null) {
            width = raster.getWidth ();
            height = raster.getHeight ();
            resolution = raster.getResolution ();
            // The raster is released as soon as its dimensions and resolution are read; nothing
            // below uses it again.
            raster.release ();
            }
        else if (graphic != null) {
            width = graphic.getWidth ();
            height = graphic.getHeight ();
            resolution = graphic.getResolution ();
            }
        // The resolution is truncated, so 299.9 counts as 299. Objects with a resolution of 0
        // never conflict and never set size[2].
        int dpi = (int) resolution;
        // The size array is [width, height, dpi] and grows over repeated calls. The first object
        // with a positive resolution fixes size[2]. A later object at another resolution makes the
        // call return false before width and height are touched. Example: from {0, 0, 0}, an
        // 800x600 raster at 300 dpi gives {800, 600, 300}. A 1000x500 graphic at 300 dpi then
        // gives {1000, 600, 300}, and a 150 dpi page returns false and leaves the array as it was.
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
        return createProperties (obj);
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
     * Feature codes: 0 plain (no images, text, shading, transparency, patterns or clipping), 1
     * color, 2 grayscale, 3 fonts, 4 transparency, 5 annotations, 6 links. Any other code gives
     * false, as does any target that is neither a picture nor a view page, or a missing graphic.
     */
    private boolean hasGraphicFeature (Object obj, int feature) {
        if (docs != null) {
            Object target = resolveDisplayKey (obj);
            FISTgraphic graphic = null;
            if (target instanceof FISTdocPicture) {
                graphic = ((FISTdocPicture) target).getGraphic ();
                }
            else if (target instanceof FISTdocViewPage) {
                graphic = loadPageGraphic ((FISTdocViewPage) target);
                }
            if (graphic != null) {
                switch (feature) {
                    case 0:
                        return !graphic.hasImages () && !graphic.hasText () && !graphic.hasShading () && !graphic.hasTransparency () && !graphic.hasPatterns ()
                                && !graphic.hasClipping ();
                    case 1:
                        return graphic.isColor ();
                    case 2:
                        return graphic.isGrayscale ();
                    case 3:
                        return graphic.hasFonts ();
                    case 4:
                        return graphic.hasTransparency ();
                    case 5:
                        return graphic.hasAnnotations ();
                    case 6:
                        return graphic.hasLinks ();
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
        if ("DISPLAY".equals (obj)) {
            obj = null;
            if (list != null) {
                FISTuiListItem item = list.getCurrentItem ();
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

    /**
     * Each list accessor syncs with the display client before reading the list; keep that order in
     * new accessors.
     */
    private FISTuiListItem[] getSelectedItems () {
        if (list == null) {
            return null;
            }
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
        return list.getCheckedItems ();
        }

    /**
     * The "DISPLAY" key is returned only when a display client is set and the current item holds a
     * part or a page. draw, getDocument and the graphic queries turn it back into that item.
     */
    public synchronized Object getDisplayKey () {
        if (list == null) {
            return null;
            }
        syncDisplay ();
        FISTuiListItem item = list.getCurrentItem ();
        if (item != null && displayClient != null) {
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
        FISTuiListItem item = list.getCurrentItem ();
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
            // A proxy loaded here changes the document, so the list is rebuilt before its child
            // items are looked up.
            if (loadProxyDoc (doc)) {
                rebuildList ();
                redisplay ();
                }
            return list.getChildItems (list.findItem (doc), true);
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
            int loaded = 0;
            for (int i = 0; i < docs.size (); i++) {
                if (loadProxyDoc ((FISTdoc) docs.elementAt (i))) {
                    loaded = 1;
                    }
                }
            // The list is rebuilt once, after every proxy has been tried, not once per document.
            if (loaded != 0) {
                rebuildList ();
                redisplay ();
                }
            }
        return list.getItems (true);
        }

    /**
        Loads a not yet loaded proxy document and applies its specs.
        @return true if the document has changed
     */
    private boolean loadProxyDoc (FISTdoc doc) {
        if (doc instanceof ProxyFISTdoc && !((ProxyFISTdoc) doc).isEnabled ()) {
            int loadLevel = doc.getLoadLevel ();
            ((ProxyFISTdoc) doc).setPartFlag (10, true);
            // The load level is compared before and after setPartFlag(10, true) to tell whether
            // that call loaded anything. Only then is the document retained, inserted and given
            // its specs.
            if (doc.getLoadLevel () != loadLevel) {
                retain ((FISTobj) doc);
                insertDocument (doc, getDocGroup (doc), null, false);
                if (doc instanceof InitFISTdocSpecs) {
                    applyDocSpecs (doc, (InitFISTdocSpecs) doc);
                    }
                if (deferredSpecs != null) {
                    // A deferred spec is taken out of the table, so it is applied once, and it is
                    // released after use.
                    DocviewFISTclientS deferred = (DocviewFISTclientS) deferredSpecs.remove (doc);
                    if (deferred != null && deferred.spec != null) {
                        applySpec (doc, deferred.spec, deferred.states);
                        release ((FISTobj) deferred.spec);
                        }
                    }
                return true;
                }
            }
        return false;
        }

    /**
     * Only parts and view pages are collected. An empty result is null, never a zero-length array.
     */
    private Object[] collectObjects (FISTuiListItem[] items) {
        if (items == null) {
            return null;
            }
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

    /**
     * Counts the same items that collectObjects keeps; null input gives 0.
     */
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

    private void syncDisplay () {
        DisplayFISTclient client = getDisplayClient ();
        if (client != null) {
            syncWithDisplay (client);
            }
        }

    public synchronized void setPrintSpec (FISTclientPrintSpec printSpec) {
        this.printSpec = printSpec;
        }

    public synchronized FISTclientPrintSpec getPrintSpec () {
        return printSpec;
        }

    public synchronized boolean hasVisibleObjects (DocviewFISTclientFilter filter) {
        if (docs == null) {
            return false;
            }
        ensureListLoaded ();
        // Returns at the first visible part or page found.
        for (int i = 0; i < docs.size (); i++) {
            FISTdoc doc = (FISTdoc) docs.elementAt (i);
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

    /**
     * An object without a ref view is never visible. With a null filter, only the hidden flag
     * decides.
     */
    private boolean isVisible (Object obj, DocviewFISTclientFilter filter) {
        DocviewFISTclientRefView view = findRefView (obj);
        if (view != null) {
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
        updateList ();
        }

    private void applyFilterTo (Object obj, DocviewFISTclientFilter filter) {
        DocviewFISTclientRefView view = findRefView (obj);
        if (view != null) {
            int visible = 1;
            if (filter != null && filter.accept (this, view.doc, obj, view.markers, view.annots)) {
                visible = 0;
                }
            if (list != null) {
                FISTuiListItem item = list.findItem (obj);
                if (item != null) {
                    if (visible != 0) {
                        list.showItem (item, false);
                        }
                    else {
                        list.hideItem (item);
                        }
                    }
                }
            // The document is invalidated only when the hidden state actually flips. Repeated
            // filtering with the same outcome causes no invalidation.
            if (view.hidden != (visible == 0)) {
                view.hidden = visible == 0;
                invalidateDocument (view.doc, 16);
                }
            }
        }

    public synchronized void setMarkersVisible (boolean markersVisible) {
        // The sync runs while the old setting is still in effect. The displayed object is then
        // shown again under the new one.
        if (markersVisible != this.markersVisible) {
            DisplayFISTclient client = getDisplayClient ();
            if (client != null) {
                syncWithDisplay (client);
                }
            this.markersVisible = markersVisible;
            if (client != null) {
                Object obj = client.getDisplayedObject ();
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
        // Only stores the flag; nothing is filtered again here.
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
                // Markers with a negative prop_index are skipped. The result is null, not an empty
                // vector, when none qualify.
                if (marker.prop_index >= 0) {
                    if (indexes == null) {
                        indexes = new IntFISTvector ();
                        }
                    indexes.add (marker.prop_index);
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
        // The displayed object must be captured before the loop, because its check depends on
        // view.markers, which the loop sets to null.
        Object displayed = null;
        DisplayFISTclient client = getDisplayClient ();
        if (client != null) {
            Object obj = client.getDisplayedObject ();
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
                    if (marker.rgn != null) {
                        release (marker.rgn);
                        }
                    }
                view.markers.removeAllElements ();
                view.markers = null;
                removed = 1;
                }
            if (view.markers_gr != null) {
                release (view.markers_gr);
                view.markers_gr = null;
                }
            view.no_markers = false;
            }
        int changed = 0;
        if (removed != 0) {
            // The count goes up only when some view actually had markers. Clearing just the
            // current marker still triggers a redisplay but leaves the count as it is.
            markerChangeCount++;
            changed = 1;
            }
        if (list != null) {
            list.repaint ();
            }
        if (displayed != null) {
            displayObject (displayed, true);
            }
        if (currentMarker != null) {
            currentMarker = null;
            changed = 1;
            }
        // The set name is dropped even when there was nothing to clear.
        markerSetName = null;
        if (changed != 0) {
            redisplay ();
            }
        }

    public synchronized void removeCurrentMarker () {
        if (currentMarker != null) {
            Object displayed = null;
            // The successor is taken while the current marker is still in its view's list. When it
            // comes back as the same marker, that marker was the only one and nothing is left to
            // select.
            DocviewFISTclientMarker marker = nextMarker (currentMarker);
            if (marker == currentMarker) {
                marker = null;
                }
            DocviewFISTclientRefView ref_view = currentMarker.ref_view;
            if (ref_view != null && ref_view.markers != null) {
                DisplayFISTclient client = getDisplayClient ();
                if (client != null) {
                    Object obj = client.getDisplayedObject ();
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
                        if (!isLinkedMarker (linked, currentMarker)) {
                            break;
                            }
                        // Only the unbroken run of linked markers right after the removed one
                        // goes; the first unlinked marker stops the loop and stays. Each dropped
                        // marker's region is released.
                        ref_view.markers.removeElementAt (indexOf);
                        if (linked.rgn != null) {
                            release (linked.rgn);
                            }
                        }
                    if (currentMarker.rgn != null) {
                        release (currentMarker.rgn);
                        }
                    currentMarker = null;
                    // An emptied list is set to null, so every "markers != null" check treats the
                    // view as having no markers. The cached marker graphic is released with it.
                    if (ref_view.markers.size () <= 0) {
                        ref_view.markers = null;
                        }
                    if (ref_view.markers_gr != null) {
                        release (ref_view.markers_gr);
                        ref_view.markers_gr = null;
                        }
                    ref_view.current_marker = null;
                    }
                }
            // The change count goes up even when the marker was no longer found in its view's
            // list.
            markerChangeCount++;
            if (marker != null) {
                setCurrentMarker ((FISTclientMarker) marker);
                }
            else {
                // With no marker left, the object captured earlier is displayed again. It is null
                // when the display showed an object of another view.
                displayObject (displayed, false);
                }
            redisplay ();
            }
        }

    public synchronized FISTclientMarker getCurrentMarker () {
        return currentMarker;
        }

    public synchronized FISTclientMarker[] getMarkers () {
        Vector vector = null;
        if (list != null) {
            // Only visible list items contribute, and null markers are skipped. An empty result is
            // null.
            FISTuiListItem[] items = list.getVisibleItems ();
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    Vector markerList = getMarkerList (items[i].getData ());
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

    /**
     * Both only report whether a current marker exists, not whether another marker can be reached.
     */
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
        // Any marker that is not a DocviewFISTclientMarker, null included, clears the current
        // marker. The display is refreshed even when the marker is unchanged.
        if (docMarker != currentMarker) {
            currentMarker = docMarker;
            FISTuiListItem item = findMarkerItem (docMarker);
            if (item != null) {
                selectItemForMarker (item, docMarker);
                }
            redisplay ();
            }
        refreshDisplay ();
        }

    private void refreshDisplay () {
        DisplayFISTclient client = getDisplayClient ();
        if (client != null) {
            client.refresh (1.0);
            }
        }

    /**
        @return distance in list items from the current item to the item holding the marker
     */
    public synchronized int getMarkerOffset (FISTclientMarker marker) {
        // Example: with the current item at index 2 and the marker in item 5, the result is 3;
        // with the current item at 4 and the marker at 1, it is -3. If the current item is not
        // among the items, the marker's own index is returned. The result is -2147483647 when no
        // item holds the marker, when the list has no items, or when the marker is not a
        // DocviewFISTclientMarker.
        if (list != null && marker instanceof DocviewFISTclientMarker) {
            DocviewFISTclientMarker docMarker = (DocviewFISTclientMarker) marker;
            FISTuiListItem[] items = list.getItems (true);
            if (items != null) {
                FISTuiListItem item = list.getCurrentItem ();
                int currentIndex = -1;
                int markerIndex = -1;
                for (int i = 0; i < items.length; i++) {
                    // Each index is fixed at its first hit, and the loop returns as soon as both
                    // are known.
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
                if (markerIndex >= 0) {
                    return markerIndex;
                    }
                return -2147483647;
                }
            return -2147483647;
            }
        return -2147483647;
        }
}
