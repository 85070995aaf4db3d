package sybeVel.client;

import sybeVel.FISTcombo;
import sybeVel.FISTobj;
import sybeVel.IntFISTvector;
import sybeVel.doc.CreatedFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.doc.spec.InitFISTdocSpecs;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Hashtable;
import java.util.Vector;

/**
 * List client for documents. Each part and view page gets a DocviewFISTclientRefView in ref_views,
 * keyed by the object itself. docs, doc_items and doc_flags are parallel by index, so a doc's
 * position in docs selects its note vector and its flags.
 */
public class DocviewFISTclient extends BaseFISTclient
  implements FISTuiListController, FISTdocSpecFinisher {

  private int busy;

  private FISTclientPrintSpec print_spec;

  private DocviewFISTclientRefView ref_view;

  private Object content_root;

  private FISTuiListItem anchor_item;

  private Vector pending_views;

  private Hashtable copy_views;

  private DocviewFISTclientMarker cur_marker;

  private Hashtable global_filters;

  private Vector pending_docs;

  private Object anchor;
  private Object last_obj;

  private FISTrasterTransform ts;

  private Hashtable ref_views;

  /**
   * Slot i belongs to docs.elementAt(i). A null slot means the doc has no doc-level notes, and the
   * expansion checks rely on that.
   */
  private Vector doc_items;
  private IntFISTvector doc_flags;

  private boolean has_specs;

  private Vector docs;

  private FISTuiProgressPanel progress_iface;
  private FISTuiList list;

  private double offset_y;

  private boolean page_locked;
  private boolean locked;
  private boolean loaded;
  private boolean editable;
  private boolean page_show_flag;
  private boolean multi_select;
  private boolean dirty2;
  private boolean partmark_flag;
  private boolean is_visible;
  private boolean closed;
  private boolean busy2;
  private boolean collapse_groups;

  private String page_label;
  private String part_label;
  private String picture_label;
  private String image_label;

  private SharedFISTfonts sfnt;

  protected String docName(Object obj) {
    String name=null;
    if ((obj==null) || (obj instanceof FISTdocPart) ||
         (obj instanceof FISTdocViewPage)) {
    }
    if (name==null) {
      FISTdoc doc=findDoc(obj);
      if (doc!=null) name=doc.getCategory();
    }
    return name;
  }

  /**
   * A FISTcombo is unwrapped to its first element first. The cached doc in the ref view is tried
   * before the linear scans over parts and view pages, which match by identity (==). Null or an
   * unmatched ref gives null.
   */
  protected FISTdoc findDoc(Object ref) {
    if (ref instanceof FISTcombo)
      ref=((FISTcombo)ref).getFirst();
    if (ref instanceof FISTdoc)
      return (FISTdoc)ref;
    if (ref!=null) {
      // use the most efficient way of finding the doc pointed by ref...
      DocviewFISTclientRefView view=(DocviewFISTclientRefView)ref_views.get(ref);
      if ((view!=null) && (view.doc!=null))
        return view.doc;
      FISTdoc d;
      if (ref instanceof FISTdocPart) {
        FISTdocPart part=(FISTdocPart) ref;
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
    return (ref==null)?null:(DocviewFISTclientRefView)ref_views.get(ref);
  }

  /**
   * Flags -1 sets every bit of applyViewSpec without clearing, so each part and page gets all its
   * spec aspects appended. Doc notes are added last, so the first one expands the items that now
   * exist.
   */
  protected void applyDocSpecs(FISTdoc doc, InitFISTdocSpecs specs) {
    FISTdocPart part;
    for (int i=0; i<doc.getPartCount(); i++) {
      part=doc.getPart(i);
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

  /**
   * The slot is nulled before the notes are walked, so the doc counts as noteless from then on.
   * Returns false for an unknown doc or one without notes.
   */
  protected boolean flushDocNotes(FISTdoc doc) {
    int ind=docs.indexOf(doc);
    if (ind<0) return false;
    Vector items=(Vector)doc_items.elementAt(ind);
    if (items==null) return false;
    doc_items.setElementAt(null,ind);
    for (int i=0; i<items.size(); i++)
      getPropIndexes((FISTdocSpecNote)items.elementAt(i));
    return true;
  }

  /**
   * Returns false for an unknown doc or a null note. Only the note that creates the doc's vector
   * expands every part and page item; later notes just append.
   */
  protected boolean addDocNote(FISTdoc doc, FISTdocSpecNote note) {
    int ind=docs.indexOf(doc);
    if ((ind<0) || (note==null)) return false;
    boolean init=false;
    Vector items=(Vector)doc_items.elementAt(ind);
    if (items==null) {
      items=new Vector();
      doc_items.setElementAt(items,ind);
      init=true;
    }
    items.addElement(note);
    registerObject(note);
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

  /**
   * Does nothing when the value is unchanged or the ref has no view. Expansion is recomputed from
   * every note source, so clearing ext notes collapses the item only when no own, annotation or
   * doc notes remain.
   */
  protected void setExtNotes(Object ref, boolean ext_notes) {
    if (ref==null) return;
    DocviewFISTclientRefView ref_view=findRefView(ref);
    if ((ref_view==null) || (ext_notes==ref_view.ext_notes)) return;
    ref_view.ext_notes=ext_notes;
    if (list==null) return;
    FISTuiListItem item=list.findItemByData(ref);
    if (item==null) return;
    boolean expanded=(ref_view.notes!=null) ||
                            ref_view.ext_notes || ref_view.has_annot_notes;
    if (!expanded) {
      FISTdoc doc=findDoc(ref);
      if (doc!=null) {
        int ind=docs.indexOf(doc);
        if (ind>=0) {
          Vector items=(Vector)doc_items.elementAt(ind);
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

  /**
   * Flag bits: 1 display (rotation, initial rect, invert, brightness, contrast), 2 annotations, 4
   * notes, 8 bookmarked, 0x10 hidden. With clear set, the selected aspects are replaced rather
   * than appended. Null ref, null spec or a ref without a view is ignored.
   */
  protected void applyViewSpec(Object ref, FISTdocViewableSpec spec,
                               boolean clear, int flags) {
    if ((ref==null) || (spec==null)) return;
    DocviewFISTclientRefView ref_view=findRefView(ref);
    if (ref_view==null) return;
    boolean updated_rot=false;
    boolean updated_notes=false;
    boolean updated_hidden=false;
    boolean updated_bookmarked=false;
    if ((flags&1)!=0) {
      // The rotation before the change is kept so that refreshItem runs only when it really
      // changed.
      int rot=ref_view.getRot();
      if (clear) {
        ref_view.xform=null;
        ref_view.pending_rot=-1;
        ref_view.used_initial_rect=false;
      }
      if (spec.isRotationChanged()) {
        int new_rot=spec.getRotation();
        // A negative rotation from the spec leaves the current one in place.
        if (new_rot>=0) ref_view.setRot(new_rot);
      }
      if (ref_view.getRot()!=rot) updated_rot=true;
      if (spec.isInitialRectChanged())
        ref_view.initial_rect=spec.getInitialRect();
      boolean invert=ref_view.invert;
      if (spec.isInvertChanged())
        ref_view.invert=spec.isInvert();
      if (spec.isBrightnessChanged())
        ref_view.brightness=spec.getBrightness();
      if (spec.isContrastChanged())
        ref_view.contrast=spec.getContrast();
      // An invert change reuses updated_rot, so it also forces a thumbnail refresh.
      if (ref_view.invert!=invert) updated_rot=true;
    }
    if ((flags&2)!=0) {
      boolean has_annot_notes=false;

      Vector old_annots=null;
      // Old annotations stay referenced until the new ones are in, then they are released. Without
      // clear, has_annot_notes starts from the current state, so appending ungrouped annotations
      // never resets it.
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
            // A scale of 0 or below takes the ref's current zoom, and only when that zoom is
            // positive.
            if (elem.getScale()<=0.0) {
              zoom=getZoom(ref);
              if (zoom>0.0) elem.setZoom(zoom);
            }
            // annots and annot_revs are parallel: each annotation's revision sits at the same
            // index.
            if (ref_view.annots==null) {
              ref_view.annots=new Vector();
              ref_view.annot_revs=new IntFISTvector();
            }
            ref_view.annots.addElement(elem);
            ref_view.annot_revs.addElement(elem.getRevision());
            detachObject(elem);
            if (elem.isGrouped()) has_annot_notes=true;
          }
        }
      }
      if (old_annots!=null) {
        for (int i=0; i<old_annots.size(); i++)
          releaseObject((FISTannotElem)old_annots.elementAt(i));
      }
      if (has_annot_notes!=ref_view.has_annot_notes) {
        ref_view.has_annot_notes=has_annot_notes;
        updated_notes=true;
      }
    }

    // Reset on every call, whatever the flags.
    ref_view.displayed = false;
    if ((flags&0x10)!=0) {
      if (spec.isAutoRotate()!= ref_view.hidden) {
        ref_view.hidden = spec.isAutoRotate();
        updated_hidden = true;
      }
    }
    if ((flags&4)!=0) {
      // The old vector reference is kept for comparison. updated_notes fires only when the vector
      // is replaced or first created; appending to an existing vector without clear does not
      // count.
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
          releaseObject((FISTobj)(FISTdocSpecNote)notes.elementAt(i));
      }
      if (ref_view.notes!=notes) updated_notes=true;
    }
    if ((flags&8)!=0) {
      boolean customized=spec.isVisible();
      if (customized!= ref_view.bookmarked) {
        ref_view.bookmarked=customized;
        updated_bookmarked=true;
      }
    }
    // Applied regardless of flags; a null orientation keeps the previous one.
    String orientation=spec.getDefaultPrintOrientation();
    if (orientation!=null)
      ref_view.default_print_orientation=orientation;
    if ((updated_rot || updated_hidden || updated_notes ||
          updated_bookmarked) && (list!=null)) {
      FISTuiListItem item=list.findItemByData(ref);
      if (item!=null) {
        if (updated_rot) refreshItem(ref,item);
        if (updated_hidden) {
          if ( ref_view.hidden)
            list.scrollToItem(item);
          else
            list.setItemEnabled(item, false);
        }
        if (updated_notes) {
          // Expanded if the ref has its own, external or grouped-annotation notes, or its doc has
          // doc-level notes.
          boolean expanded=(ref_view.notes!=null) ||
            ref_view.ext_notes || ref_view.has_annot_notes;
          if (!expanded) {
            FISTdoc doc=findDoc(ref);
            if (doc!=null) {int doc_ind=docs.indexOf(doc);
              if (doc_ind>=0) {
                expanded=(doc_items.elementAt(doc_ind)!=null);
              }
            }
          }
          list.setItemExpanded(item,expanded);
        }
        if (updated_bookmarked)
          list.setItemSelected(item, ref_view.bookmarked);
      }
    }
  }

  /**
   * Flags are only ORed in, never cleared, and written back only when they change. Unknown or null
   * docs are ignored.
   */
  protected void addDocFlags(FISTdoc doc, int flags) {
    if (doc==null) return;
    int ind=docs.indexOf(doc);
    if (ind>=0) {
      int old_flags=doc_flags.get(ind);
      int new_flags=old_flags|flags;
      if (new_flags!=old_flags)
        doc_flags.set(new_flags,ind);
    }
  }


  /**
   * Either argument may be null; the other one is derived from it. The thumbnail ticket is
   * released before the item is refitted or expanded.
   */
  protected void refreshItem(Object ref, FISTuiListItem item) {
    if ((ref==null) && (item!=null))
      ref=item.getData();
    releaseTicket(takeThumbnailTicket(ref),true);
    if (list!=null) {
      if ((item==null) && (ref!=null))
         item=list.findItemByData(ref);
      if (is_visible)
        fitItemThumbnail(item,true);
      else
        list.expandItem(item);
    }
  }

  /**
   * Only visible items are relabelled, and objects numbered 0 or below keep their label. Example:
   * a part view with number 3 becomes the looked-up part label + " 3". Marks dirty only if some
   * rename took effect.
   */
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
          (DocviewFISTclientRefView)ref_views.get(obj);
        if ((view!=null) && (view.number>0)) {
          // FISTdocImage is tested before FISTdocPicture, and any other part falls back to
          // part_label.
          src=(obj instanceof FISTdocImage)?image_label:
                (obj instanceof FISTdocPicture)?picture_label:part_label;
          str=list.lookupName(src);
          str=str+" "+view.number;
        }
      }
      else if (!(obj instanceof FISTdocView) && (obj instanceof FISTdocViewPage)) {
        DocviewFISTclientRefView ref_view=
          (DocviewFISTclientRefView)ref_views.get(obj);
        if ((ref_view!=null) && (ref_view.number>0)) {
          src=page_label;
          str=list.lookupName(src);
          str=str+" "+ref_view.number;
        }
      }
      if ((str!=null) && list.renameItem(items[i], str))
        changed=true;
    }
    if (changed)
      markDirty();
    return changed;
  }

  /**
   * Parts go under the doc's "parts" combo item when one exists, else directly under the doc item;
   * pages go under their view item, or the doc item. Each copy of a moved part or page is then
   * removed.
   */
  protected void populateDocItems(FISTdoc doc) {
    if (list==null) return;
    FISTuiListItem doc_item = list.findItemByData(doc);
    if (doc_item == null) return;
    list.removeItem(doc_item);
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
          list.insertItem(obj_item,collapsed_item, false);
        }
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
    markDirty();
  }



  /**
   * Only the copies are removed, not ref itself. Returns true if any copy changed the list.
   */
  private boolean removeFromList(Object ref,
      FISTuiList list) {
    boolean updated = false;
    Object[] copies=getCopies(ref);
    if (copies!=null) {
      for (int i=0; i<copies.length; i++) {
        if (removeObject(copies[i], true, true, list))
          updated=true;
      }
    }
    return updated;
  }

  /**
   * If ref is on display, its transform is captured before the display is cleared. Copies are
   * removed recursively before the view is unlinked from its original and released. cur_marker is
   * dropped if it belongs to this view.
   */
  private boolean removeObject(Object ref, boolean removeCopies,
         boolean canDelete, FISTuiList list){
    boolean updated=false;
    if (ref!=null) {
      DisplayFISTclient display_iface=getDisplayClient();
      if ((display_iface!=null) && (display_iface.getUserData()==ref)) {
        captureTransform(display_iface);
        display_iface.clear2();
      }
      DocviewFISTclientRefView ref_view=
          (DocviewFISTclientRefView)ref_views.get(ref);
      if (ref_view!=null) {
        if (removeCopies) {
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
          if (ref_view.markers.contains(cur_marker))
            cur_marker=null;
        }
        releaseView(ref_view, true);
        ref_views.remove(ref);
      }

      if (list!=null) {
        FISTuiListItem item = list.findItemByData(ref);
        if (item!=null) {
          if (!canDelete)
            list.removeItem(item);
          list.ensureVisible(item);
          updated=true;
        }
      }
    }
    return updated;
  }

  /**
   * Doc flag 16 matches the 0x10 hidden bit of applyViewSpec and records that the doc has a hidden
   * view.
   */
  protected void hideItem(FISTuiListItem item) {
    if (item==null || list==null) return;

    DocviewFISTclientRefView ref_view=getRefView(item);
    if ((ref_view!=null) && !ref_view.hidden) {
      list.scrollToItem(item);
      ref_view.hidden=true;
      addDocFlags(ref_view.doc,16);
    }
  }

  protected void clearDeletedFlags(FISTdoc doc) {
    if ((doc==null) || (list==null)) return;
    FISTuiListItem[] items = list.findItemsByData(doc);
    if (items==null)
      return;
    DocviewFISTclientRefView ref_view;
    for (int i=0; i<items.length; i++) {
      ref_view=getRefView(items[i]);
      if (ref_view!=null)
        ref_view.deleted=false;
    }
  }

  /**
   * Marks only items whose data matches the doc that owns the item's data.
   */
  protected void markDeleted(FISTuiListItem item) {
    if (item==null || list==null) return;
    DocviewFISTclientRefView ref_view=getRefView(item);
    if ((ref_view!=null) && !ref_view.deleted &&
         list.matchesData(item, findDoc(item.getData()))) {
        ref_view.deleted=true;
    }
  }

  /**
   * Only parts and view pages are copied on a move; any other item data is ignored.
   */
  protected void onItemMoved(FISTuiListItem item, FISTuiListItem prior, FISTuiListItem after) {
      Object src_obj = null;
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
        flush2();
      }
    }
  }

  protected void onItemsMoved(FISTuiListItem item,FISTuiListItem prior, FISTuiListItem after) {
    if (copyObjectView(content_root, ref_view, prior, after)) {
      markDirty();
      flush2();
    }
  }

  /**
   * Placement of the duplicate: attached to prior_item if that is of the same kind, inserted into
   * it if it is a CreatedFISTdoc, otherwise moved to ref_item if that is of the same kind. list is
   * used without a null check, so it must be set. Returns false if duplication or item creation
   * fails.
   */
  protected boolean copyObjectView(Object src_obj,
                                   DocviewFISTclientRefView ref_view,
                                   FISTuiListItem prior_item,
                                   FISTuiListItem ref_item) {

    Object obj = duplicateObject(src_obj);
    if (obj != null) {
      boolean part_ = obj instanceof FISTdocPart;
      boolean page_ = obj instanceof FISTdocViewPage;
      String name=null;
      if (part_)
        name=((FISTdocPart)obj).getType();
      else if (page_)
        name=((FISTdocViewPage)obj).getName();
      // A duplicate without a type or name gets the label "copy".
      if (name==null)
        name="copy";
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
        new_item.withData(obj).getPrevItem().getPreviousSibling();
        if ((part_ && partmark_flag) || (page_  && dirty2)) {
          new_item.getFirstSibling();
        }
        if ((part_ && multi_select ) || (page_ && page_show_flag)) {
          new_item.getRoot();
        }
        if ((part_ && editable ) || (page_ && loaded)) {
          new_item.getParent();
        }
        if ((part_ && locked ) || (page_ && page_locked)) {
          new_item.getLastChild();
        }
        // The copy gets its own ref view built from the source view. Its annotations are detached,
        // and it is registered as a copy of the same original.
        DocviewFISTclientRefView copy2 =new DocviewFISTclientRefView(ref_view);
        if (copy2.annots != null) {
          for (int i =0; i<copy2.annots.size(); i++)
            detachObject((FISTannotElem)copy2.annots.elementAt(i));
        }
        if (copy2.orig!=null)
          copy2.orig.addCopy(obj);
        ref_views.put(obj, copy2);
        return true;
      }
    }
    return false;
  }

}
