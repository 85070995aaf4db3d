package sybeVel.client;
import sybeVel.FISTmenu;
import sybeVel.FISTobj;
import sybeVel.FISTposition;
import sybeVel.FISTsysUtils;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewUtils;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicFilter;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterMap;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.FISTregion;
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

/** Document viewing FIST client.
  */

public class DocviewFISTclient extends BaseFISTclient
                        implements FISTdocSpecFinisher, 
                                   FISTuiListController {
    private FISTclientPrintSpec printSpec;
    private FISTmenu menu;
    private FISTuiListItem anchorItem;
    private FISTuiListItem currentItem;
    private FISTuiListItem selectedItem;
    private int baseIndex;
    private boolean visible;
    private boolean annotsDisabled;
    private boolean refreshOnAnnotChange;
    private Hashtable propertyTable;
    private String docName;
    private DocviewFISTclientMarker currentMarker;
    private int bookmarkTotal;
    private Hashtable copyViews;
    private Vector pendingViews;
    private Object lastObject;
    private Hashtable activeFilters;
    private double scale;
    private Object anchor;
    private FISTrasterTransform rasterTransform;
    private Hashtable refViews;
    private Vector docItems;
    private boolean allowDrag;
    private Vector docs;
    private FISTuiProgressPanel progressPanel;
    private int lastIndex;
    private int prevIndex;
    private int dirtyCount;
    private double offsetX;
    private double offsetY;
    private FISTuiList list;
    private int columnCount;
    private int layoutMode;
    private double dpiX;
    private double dpiY;
    private boolean compact;
    private boolean initialized;
    private int annotCount;
    private int colorOk;
    private int colorMarked;
    private boolean hasSpecs;
    private boolean changed;
    private String partLabel;
    private String pictureLabel;
    private String cacheKey;
    private boolean active;

    protected DocviewFISTclientRefView getRefView(FISTuiListItem item) {
        if (item != null) {
            return findRefView(item.getData());
        } else
            return null;
    }

    /**
     * Searches only items in state true. Returns the first whose ref view's marker list contains
     * the marker, or null.
     */
    protected FISTuiListItem findItemForMarker(DocviewFISTclientMarker marker) {
        if (list != null) {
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
                
    /**
     * Adds flag 16 to the doc and disables the item only when the item was hidden. The list calls
     * are skipped when there is no list, but the item is always shown.
     */
    protected void revealItem(FISTuiListItem item) {
        boolean needs_flags = false;
        DocviewFISTclientRefView v = getRefView(item);
        if (v != null && v.hidden) {
            v.hidden = false;
            addDocFlags(v.doc, 16);
            needs_flags = true;
        }
        if (list != null) {
            if (needs_flags)
                list.setItemEnabled(item, false);
            list.unfocusItem(item);
        }
        showItem(item);
    }

    /**
     * refresh=true runs the full refreshView; otherwise only the transform is captured. Nothing
     * happens without a display client.
     */
    protected void updateTransform(boolean refresh) {
        DisplayFISTclient display = getDisplayClient();
        if (display != null) {
            if (refresh)
                refreshView(display);
            else
                captureTransform(display);
            display.refreshDisplay();
        }
    }

    /**
     * Fields stay unchanged when the display writes no anchor. Scale is kept only when layoutMode
     * is positive; 0.0 disables rescaling in getTransform.
     */
    protected void captureTransform(DisplayFISTclient display) {
        StdFISTrasterTransform xform = new StdFISTrasterTransform();
        Object anchor_obj = display.writeTransform((FISTrasterTransformWriter) xform);
        if (anchor_obj != null) {
            rasterTransform = xform;
            this.anchor = anchor_obj;
            scale = (layoutMode > 0 ? getPageSize(anchor_obj) : 0.0);
        }
    }

    /**
     * Syncs the anchor's ref view with the display's current state (layer filters, rotation,
     * inversion, brightness, contrast, annotations), spreads rotation and filters to other items
     * as layoutMode and columnCount require, then adds the doc flags that describe what changed.
     */
    protected void refreshView(DisplayFISTclient display) {
        FISTdoc refresh_doc = null;
        boolean doc_flags_changed = false;
        boolean needs_refresh = false;
        boolean dirty_annots = false;
        StdFISTrasterTransform xform = new StdFISTrasterTransform();
        Object anchor_obj = null;
        boolean ext_annots  = !annotsDisabled;
        Vector new_annot_elems = null;
        Hashtable new_icon_poses = null;
        if (ext_annots) {
            anchor_obj = writeRaster(display, xform);
            new_annot_elems = getExtraList();
            new_icon_poses = getViewTable();
        } else
            anchor_obj = display.writeTransform((FISTrasterTransformWriter) xform);
        if (anchor_obj != null) {
            IntFISTvector new_annot_revs = null;
            // The revision list runs parallel to the element list, with -1 for any entry that is
            // not an FISTannotElem. New elements are retained here, before the old list is
            // released below, so an element present in both is never left released in between.
            if (new_annot_elems != null) {
                new_annot_revs = new IntFISTvector();
                for (int i = 0; i < new_annot_elems.size(); i++) {
                    Object annot = new_annot_elems.elementAt(i);
                    if (annot instanceof FISTannotElem) {
                        new_annot_revs.addElement(((FISTannotElem) annot).getRevision());
                        retain((FISTannotElem) annot);
                    } else
                        new_annot_revs.addElement(-1);
                }
            }
            Hashtable new_layer_filters = null;
            Vector old_annot_elems = null;
            IntFISTvector old_annot_revs = null;
            Hashtable old_icon_poses = null;
            DocviewFISTclientRefView v = (DocviewFISTclientRefView) refViews.get(anchor_obj);
            if (v != null) {
                refresh_doc = v.doc;
                new_layer_filters = display.getLayerFilters();
                if (new_layer_filters != null)
                    new_layer_filters = (Hashtable) new_layer_filters.clone();
                // Filters are retained and released only when the table contents differ. An
                // unchanged table keeps its existing references.
                if (!FISTsysUtils.equalTables(new_layer_filters, v.layer_filters)) {
                    if (new_layer_filters != null) {
                        Enumeration e = new_layer_filters.elements();
                        while (e.hasMoreElements())
                            retain((FISTgraphicFilter) e.nextElement());
                    }
                    if (v.layer_filters != null) {
                        Enumeration e = v.layer_filters.elements();
                        while (e.hasMoreElements())
                            release((FISTgraphicFilter) e.nextElement());
                    }
                    v.layer_filters = new_layer_filters;
                    doc_flags_changed = true;
                    needs_refresh = true;
                }
                int new_rot = v.getRot();
                // A negative rotation counts as 0 when compared with the transform depth.
                if (new_rot < 0) new_rot = 0;
                if (xform.getDepth() != new_rot) {
                    doc_flags_changed = true;
                    needs_refresh = true;
                }
                v.xform = xform;
                boolean old_invert = v.invert;
                FISTrasterMap rmap = display.getRasterMap();
                // Display maps other than StdFISTrasterMap reset these settings to defaults. Only
                // a change of inversion forces a refresh; brightness and contrast changes do not.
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
                // Old annotations and icon positions are swapped out only when annotations are
                // enabled. Otherwise both lists stay null and the annotations are not counted as
                // dirty.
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
                // Annotations count as dirty when the list length changes or an element differs by
                // identity or revision at the same index. With no stored revisions, only identity
                // is compared.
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
                    release((FISTannotElem) old_annot_elems.elementAt(i));
            }
            // New positions are retained before the old ones are released, for the same reason as
            // the annotation elements.
            if (new_icon_poses != null) {
                Enumeration e = new_icon_poses.elements();
                while (e.hasMoreElements())
                    retain((FISTposition) e.nextElement());
            }
            if (old_icon_poses != null) {
                Enumeration e = old_icon_poses.elements();
                while (e.hasMoreElements())
                    release((FISTobj) (FISTposition) e.nextElement());
            }
            if (dirty_annots) {
                boolean has_annot_notes = false;
                if (new_annot_elems != null) {
                    for (int i = 0; i < new_annot_elems.size(); i++)
                        if (((FISTannotElem) new_annot_elems.elementAt(i)).isGrouped())
                            has_annot_notes = true;
                }
                // Expansion is updated only when the grouped-annotation state flips. An item also
                // stays expanded for plain notes, ext_notes, or a docItems entry at its doc's
                // index; docItems is indexed in parallel with docs.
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
                if (refreshOnAnnotChange)
                    needs_refresh = true;
            }
            if (needs_refresh)
                refreshItem(anchor_obj, (FISTuiListItem) null);
            // Propagates the anchor's raw transform depth to the other items' rotation. In mode 1
            // this covers only items of the anchor's doc; any other positive mode covers every
            // item. The list must be non-null here.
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
            // Stored only after the loops, which use the new xform directly rather than these
            // fields.
            rasterTransform = xform;
            this.anchor = anchor_obj;
            scale = (layoutMode > 0 ? getPageSize(anchor_obj) : 0.0);
            // Gives the anchor's layer filters to other items. Value 1 limits this to the anchor's
            // doc. Each view that takes the table retains the filters itself, so every holder
            // releases only its own references.
            if (columnCount > 0) {
                FISTuiListItem items[] = list.getItemsByState(true);
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        FISTuiListItem item = items[i];
                        if (item != null) {
                            Object obj = item.getData();
                            if (obj != anchor_obj) {
                                boolean ok = true;
                                if (columnCount == 1) {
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
                                                        retain((FISTgraphicFilter) e.nextElement());
                                                }
                                                if (v.layer_filters != null) {
                                                    Enumeration e = v.layer_filters.elements();
                                                    while (e.hasMoreElements())
                                                        release((FISTgraphicFilter) e.nextElement());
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
            // activeFilters holds its own retained reference, separate from the per-view copies.
            if (!FISTsysUtils.equalTables(new_layer_filters, activeFilters)) {
                if (new_layer_filters != null) {
                    Enumeration e = new_layer_filters.elements();
                    while (e.hasMoreElements())
                        retain((FISTgraphicFilter) e.nextElement());
                }
                if (activeFilters != null) {
                    Enumeration e = activeFilters.elements();
                    while (e.hasMoreElements())
                        release((FISTgraphicFilter) e.nextElement());
                }
                activeFilters = new_layer_filters;
            }
            // getLayerFilters uses this to find the doc for columnCount 1.
            lastObject = anchor_obj;
        }
        // Flags are added only when the anchor had a ref view. Bit 1 marks filter, rotation or
        // inversion changes, bit 2 marks annotation changes; both bits give 3.
        if (refresh_doc != null && (doc_flags_changed || dirty_annots)) {
            int mask = 0;
            if (doc_flags_changed)
                mask |= 1;
            if (dirty_annots)
                mask |= 2;
            addDocFlags(refresh_doc, mask);
        }
    }

    /**
     * Renders once and caches the result. A null render is retried on the next call. has_links[0]
     * records links and has_links[1] unsatisfied links, as filled in by renderPage.
     */
    protected FISTgraphic getCachedPageGraphic(FISTdocViewPage page) {
        DocviewFISTclientRefView v = findRefView(page);
        if (v != null) {
            if (v.gr == null) {
                boolean has_links[] = new boolean[2];
                v.gr = FISTdocViewUtils.renderPage(page, has_links);
                if (v.gr != null)
                    retain(v.gr);
                v.has_links = has_links[0];
                v.has_unsatisfied_links = has_links[1];
            }
            return v.gr;
        } else
            return null;
    }

    /**
     * The item is expanded only when its first note is added. Every note is retained.
     */
    protected void addNote(Object obj, FISTdocSpecNote note) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            boolean added = false;
            if (v.notes == null) {
                v.notes = new Vector();
                added = true;
            }
            v.notes.addElement(note);
            retain(note);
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

    /**
     * Hands the ticket over once: it is cleared, so a second call returns null.
     */
    protected FISTengineTicket takeThumbnailTicket(Object obj) {
        FISTengineTicket ticket = null;
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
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

    /**
     * Rebuilt when nothing is cached yet or the current marker has changed, so the highlight
     * follows it. With no markers, the cached graphic is returned unchanged, which may be null.
     */
    protected FISTgraphic getMarkersGraphic(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            if ((v.markers_gr == null || currentMarker != v.current_marker)
                && v.markers != null) {
                if (v.markers_gr != null)
                    release(v.markers_gr);
                v.markers_gr = buildMarkerGraphic(v.markers, currentMarker);
                retain(v.markers_gr);
                v.current_marker = currentMarker;
            }
            return v.markers_gr;
        } else
            return null;
    }

    /**
     * Each shape goes in with colorMarked, except the current marker and members of its group,
     * which use colorOk. The color property is set only where the color changes between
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
                    gr.setMode(2);
                    gr.setProperty(1, colorMarked);
                }
                if (mrk == marker || sameMarkerGroup(mrk, marker)) {
                    if (!current_set) {
                        gr.setProperty(1, colorOk);
                        current_set = true;
                    }
                } else if (current_set) {
                    gr.setProperty(1, colorMarked);
                    current_set = false;
                }
                if (poly != null)
                    gr.addPolygon(poly);
                else
                    gr.addRegion(rgn);
            }
        }
        if (gr != null)
            gr.finish();
        return gr;
    }

    /**
     * Group 0 means ungrouped, so such markers never match one another. A null on either side
     * gives false.
     */
    private boolean sameMarkerGroup(DocviewFISTclientMarker marker1, DocviewFISTclientMarker marker2) {
        if (marker1 != null) {
            int group = marker1.group;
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

    /**
     * The initial rectangle is returned only on the first call; later calls return null.
     */
    protected int[] takeInitialRect(Object obj) {
        int r[] = null;
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null && v.initial_rect != null && !v.used_initial_rect) {
            v.used_initial_rect = true;
            r = v.initial_rect;
        }
        return r;
    }

    /**
     * Negative rotations become 0. The result is -1 only when there is no ref view, unlike
     * getRotation, which passes negatives through.
     */
    protected int getClampedRotation(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        if (v != null) {
            int rot = v.getRot();
            if (rot < 0) rot = 0;
            return rot;
        } else
            return -1;
    }

    protected int getRotation(Object obj) {
        DocviewFISTclientRefView v = findRefView(obj);
        return ((v != null) ? v.getRot() : -1);
    }

    /**
     * In layoutMode 1 the shared transform applies only to parts and pages of the anchor's doc;
     * any other positive mode applies it to every object. Objects it does not reach fall back to
     * their own ref view's transform.
     */
    protected FISTrasterTransform getTransform(Object obj) {
        FISTrasterTransform xform = null;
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
                 double obj_scale = getPageSize(obj);
                 // A scale of 0.0 means the anchor's size is unknown, so the shared transform is
                 // used unscaled.
                 if (scale > 0.0) {
                     if (obj_scale != scale) {
                         if (obj_scale > 0.0) {
                             // The zoom keeps the object the same size as the anchor. For example,
                             // anchor scale 2.0 and object scale 4.0 give zoom 2.0 * 100 / 4.0 =
                             // 50. Origin and viewport are reset because the copy carries the
                             // anchor's values.
                             StdFISTrasterTransform xform2 = new StdFISTrasterTransform(xform);
                             xform2.resetOrigin();
                             xform2.resetViewport();
                             xform2.setZoom(scale * 100.0 / obj_scale);
                             xform = xform2;
                         } else
                             xform = null;
                     }
                 }
             }
         }
        if (xform == null) {
            DocviewFISTclientRefView v = findRefView(obj);
            if (v != null)
                xform = v.xform;
        }
        return xform;
    }

    /**
     * Mirrors getTransform for filters, but keys on lastObject and columnCount. The shared table
     * is used only when one is active.
     */
    protected Hashtable getLayerFilters(Object obj) {
        if (columnCount > 0 && activeFilters != null) {
            if (columnCount == 1) {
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

    /**
     * Returns 0.0 when the type is not handled or no raster or graphic is available. Images use
     * the raster's vertical scale. View pages are rendered through the cache if not rendered yet.
     */
    protected double getPageSize(Object obj) {
        if (obj instanceof FISTdocImage) {
            FISTraster raster = ((FISTdocImage) obj).getRaster();
            if (raster != null)
                return raster.getScaleY();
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

    /**
     * An object's own URL takes precedence; its doc's URL is used only when the object has none.
     */
    protected URL getDocUrl(Object obj) {
        URL doc_url = null;
        if (obj != null) {
            if (obj instanceof FISTdocPart)
                doc_url = ((FISTdocPart) obj).getUrl();
            else if (obj instanceof FISTdocViewPage)
                doc_url = ((FISTdocViewPage) obj).getUrl();
        }
        if (doc_url == null) {
            FISTdoc doc = findDoc(obj);
            if (doc != null)
                doc_url = doc.getUrl();
        }
        return doc_url;
    }
}
