package sybeVel.client;
import sybeVel.FISTlanguage;
import sybeVel.FISTobj;
import sybeVel.FISTranges;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpec;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocSpecUtils;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*  Client plugin that keeps the list of documents together with
*  their notes, bookmarks and hidden pages or parts.
*/
public class DocviewFISTclient extends BaseFISTclient 
                                  implements FISTdocSpecFinisher, FISTuiListController {
  private FISTclientPrintSpec printSpec;
  private FISTuiListItem listItem;
  private Object pendingObject;
  private Object pendingSecondObject;
  private Object lastTarget;
  private FISTdoc currentDoc;
  private FISTdoc activeDoc;
  private int loadCount;
  private boolean loading;
  private int currentIndex;
  private Vector pendingDocs;
  private boolean updatePending;
  private Hashtable docTable;
  private String statusText;
  private DocviewFISTclientMarker marker;
  private Hashtable copyViews;
  private Vector queuedDocs;
  private Hashtable pageTable;
  private FISTrasterTransform transform;
  private Hashtable refViews;
  private Vector docItems;
  private IntFISTvector docFlags;
  private boolean specsLoaded;
  private int anchorIndex;
  private Vector docs;
  private FISTuiProgressPanel progressPanel;
  private int refreshCount;
  private double zoom;
  private double zoomStep;
  private FISTuiList list;
  private double offsetX;
  private double offsetY;
  private boolean showBookmarks;
  private boolean showHidden;
  private boolean autoLoad;
  private boolean autoSelect;
  private int listStyle;
  private boolean active;
  private boolean showNotes;
  private boolean filtered;
  private String labelStyle;
  private String docPrefix;
  private String statusMessage;
  private SharedFISTfonts fonts;
  public static final int id = 1073741824;
  public static final int NOTE_REDRAW_FLAG = 4;

  /**
   *  Invalidates the drawable stuff associated with the pages 
   *  (or, if there are none, the parts) of specified document.
   *  <br>
   *  @param document  the document to apply event
   */
  public synchronized void invalidateDoc(FISTdoc document){
    // A null docs list means no documents are held. Every public method returns early in that
    // case.
    if(docs==null) return;
    if(document==null) return;
    // Only view 0 is visited. When it exists, the parts are not cleared, even if the view has no
    // pages.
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
      // Range positions count the pages of view 0, or the parts when there is no view 0. A null
      // range turns the setting off for every item.
      for(int i=0;i<view.getPageCount();i++){
        FISTdocViewPage cs = view.getPage(i);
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

    // Unlike applySpec, a viewable spec given while containsDoc holds is dropped, not stored.
    if(containsDoc(document)) return;
    Object sharedcs=null;
    boolean change=false;
    DisplayFISTclient d = getDisplayClient();
    if(d!=null) sharedcs = d.getDisplayedObject();

    FISTdocView view = null;
    if(document.getViewCount()>0) view = document.getView(0);
    // The choice between pages and parts depends only on view 0. If view 0 has pages, then every
    // view is walked and the parts are left alone.
    if(view!=null && view.getPageCount()>0){ // have pages...
      for(int i=0;i<document.getViewCount();i++){
        view = document.getView(i);
        if(view==null) continue;
        for(int j=0;j<view.getPageCount();j++){
          FISTdocViewPage cs = view.getPage(j);
          if(cs==null) continue;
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
    // The displayed object is shown again only when one of the touched pages or parts is that
    // object.
    if(change && sharedcs!=null) 
        displayObject(sharedcs, false);
  }

  public synchronized void applySpec(FISTdoc document, FISTdocSpec spec){
    // An index of -1 is passed when the caller gives none.
    applySpec(document, spec, -1);
  }

  public synchronized void applySpec(FISTdoc document, FISTdocSpec spec, int index){
    if(docs==null) return;
    if(document==null) return;
    if(spec==null) return;

    // A newer spec always replaces the one already pending for this document, and the old one goes
    // through discardPending. So at most one pending spec is kept per document.
    if(copyViews!=null){
      DocviewFISTclientPendingSpec old = 
                 (DocviewFISTclientPendingSpec)(copyViews.remove(document));
      if(old!=null && old.spec!=null) discardPending((FISTobj)old.spec);
    }
    // While containsDoc holds, nothing is applied to the pages or parts. The spec is kept with its
    // index, and getSpecFor returns it until it is replaced.
    if(containsDoc(document)){
      // the document cannot take it yet, so the spec is stored for later
      keepPending(spec);
      if(copyViews==null) copyViews = new Hashtable();
      copyViews.put(document, new DocviewFISTclientPendingSpec(spec, index));
      return;
    }
    Object sharedcs=null;
    boolean change=false;
    DisplayFISTclient d = getDisplayClient();
    if(d!=null) sharedcs = d.getDisplayedObject();

    // Part specs address parts by their stored part index. View specs address a view, then a page
    // within that view.
    for(int i=0;i<spec.getPartSpecCount();i++){
      FISTdocPartSpec ps = spec.getPartSpec(i);
      if(ps==null) continue;
      FISTdocPart part = document.getPart(ps.getPartIndex());
      if(part==null) continue;
      applyViewSpec(part, ps, true, index);
      if(part==sharedcs) change=true;
    }
    for(int i=0;i<spec.getViewSpecCount();i++){
      FISTdocViewSpec vs = spec.getViewSpec(i);
      if(vs==null) continue;
      FISTdocView view = document.getView(vs.getViewIndex());
      if(view==null) continue;
      for(int j=0;j<vs.getPageSpecCount();j++){
        FISTdocViewPageSpec cps = vs.getPageSpec(j);
        if(cps==null) continue;
        FISTdocViewPage cs = view.getPage(cps.getPageIndex());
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
    // The redraw flag is set only when addDocNote reports a change. Unlike addNoteAndRedraw, no
    // change notification is sent here.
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
    // docItems is indexed in step with docs. A null entry means the document has no notes, and the
    // method then returns null rather than an empty array.
    Vector notes = (Vector)(docItems.elementAt(index));
    if(notes==null) return null;
    // The notes are copied into a new array, so changing the returned array does not change the
    // stored Vector.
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
    return FISTdocSpecUtils.createSpec(d,  this);
  }
  /**
   *  Returns current document (the one of the item selected in the 
   *  filelist)
   *  @return current doc or null
   */
  public synchronized FISTdoc  getCurrentDoc() {
    if(docs==null) return null;
    if(list==null) return null;
    FISTuiListItem item = list.getSelectedItem();
    FISTdoc d = null;
    if(item!=null) d = findDoc(item.getObject());
    return d;
  }
  /**
   *  Reports whether there is a selected item in the filelist. 
   *  @return true if selected
   */
  public synchronized boolean hasCurrentDoc(){
    if(docs==null) return false;
    // This is true for any selected item, even one that getCurrentDoc cannot map to a document.
    return list!=null && list.getSelectedItem()!=null;
  }
  /**
   *  Returns true when there are docs and specs are loaded.
   */
  public synchronized boolean hasSpecs(){
    return docs!=null && docs.size()>0 && specsLoaded;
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
    // The first pass counts the documents that are not rejected so the result array has the exact
    // size. For example, flags {0, -1, 4} give an array of 2 specs. When every document is
    // rejected the method returns null, not an empty array.
    int subst=0;
    int q = docs.size();
    for(int i=0;i<q;i++){
      // docFlags is read by the same index as docs, so the two must stay the same length and
      // order. A negative flag value marks a document as rejected.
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
      darr[count++] = FISTdocSpecUtils.createSpec(d, this);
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
    FISTdoc[] dd = new FISTdoc[val];
    docs.copyInto(dd);
    return dd;
  }

  public synchronized int getTotalCount(){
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
      notifyChanged();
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

    // When the document does not satisfy containsDoc, a fresh spec is built from its current
    // state. Otherwise the stored pending spec is returned, or null if none is stored.
    if(!containsDoc(document)){
      return FISTdocSpecUtils.createSpec(document, this);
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
    // This refreshes through the display client, when there is one, before the state of the
    // documents is read.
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
      // A document whose URL is null never matches, because equals on a non-null URL returns false
      // for null. URL.equals compares hosts by resolving them, which may need a name lookup.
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
      docname = d.getName();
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
    // When olp is non-null it must have at least one element. lastTarget is cleared even when olp
    // is null, so the linked object is lost if the caller does not ask for it.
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
    // Returning early when nothing changes keeps the list and the document flags untouched for
    // repeated calls.
    if(refview.hidden==!show) return; // nothing will change
    if(list!=null){
      FISTuiListItem litem = list.findItem(obj);
      if(litem!=null){
       if(show) list.showItem(litem, false);
        else list.hideItem(litem); 
      }
    }
    refview.hidden=!show;
    // Bit 16 is recorded on the owning document after a hide or show. Bit 8 is recorded after a
    // bookmark and NOTE_REDRAW_FLAG after a note.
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
    // The object and each of its copies are bookmarked separately. done ends up true if any one of
    // them was newly bookmarked.
    boolean done = bookmark(obj), d2;
    Object[] copies = getCopies(obj);
    if(copies!=null){
      for(int i=0;i<copies.length;i++){
        d2 = bookmark(copies[i]);
        if(d2) done = true;
      }
    }
    if(done){
      markDirty();
      notifyChanged();
    }
  }
  private boolean bookmark(Object obj){
    DocviewFISTclientRefView refview = findRefView(obj);
    if(refview==null) return false;
    // An object that is already bookmarked reports false. Redrawing therefore happens only if at
    // least one object or copy actually changed.
    if(refview.bookmarked) return false;
    refview.bookmarked=true;
    if(list!=null){
      FISTuiListItem litem = list.findItem(obj);
      if(litem!=null) list.setBookmarked(litem, true);
    }
    addDocFlags(refview.doc, 8);
    return true;
  }
  /**
   *  Clears bookmark flag for all pages and parts from all 
   *  documents.
   */
  public synchronized void clearBookmarks(){
    boolean done=false;
    Enumeration views = refViews.elements();
    while(views.hasMoreElements()){
      DocviewFISTclientRefView refview = 
                            (DocviewFISTclientRefView)views.nextElement();
      if(refview.bookmarked){
         refview.bookmarked=false;
         done=true;
      }
    }
    // The list is cleared even when no reference view was bookmarked. Redrawing and marking dirty
    // follow only a real change.
    if(list!=null) list.clearBookmarks();
    if(done){
      markDirty();
      notifyChanged();
    }
  }
  /**
   *  Reports if any object is bookmarked.
   */
  public synchronized boolean hasAnyBookmark(){
    if(docs==null) return false;
    boolean found=false;
    Enumeration views = refViews.elements();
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
      FISTuiListItem[] items = list.getAllItems();
      if(items!=null){
        for(int i=0;i<items.length;i++){
          d2 = applyBookmark(items[i], on);
          if(d2) done=true;
        }
      }
    }
    if(done){
      markDirty();
      notifyChanged();
    }
  }

  /**
   *  Reports if a currently selected page or part is bookmarked. 
   *  <br>
   */
  public synchronized boolean isCurrentBookmarked(){
    if(list!=null) {
      FISTuiListItem item  = list.getSelectedItem();
      if(item!=null) return isBookmarked(item.getObject());
    }
    return false;
  }
  
  public synchronized boolean hasCurrentItemRef(){
    if(list!=null) return getRefView(list.getSelectedItem())  !=null;
    return false;
  }

  /**
   *  Selects the list item whose page or part has specified url.
   *  <br>
   */
  public synchronized void selectByUrl(URL url){
    if(url==null) return;
    if(list!=null){
      FISTuiListItem current = list.getSelectedItem();
      if(current!=null){
        URL u1 = urlOf(current.getObject());
        // When the selected item already matches, the method returns without touching the
        // selection, so no refresh is triggered.
        if(url.equals(u1)) return;
      }
      FISTuiListItem[] items = list.getItems(true);
      if(items!=null){
        for(int i=0;i<items.length;i++){
          // The first leaf in list order with an equal URL wins.
          if(!items[i].isLeaf()) continue; // only leafs (parts/pages)
          URL u1 = urlOf(items[i].getObject());
          if(url.equals(u1)){
            refreshItem(items[i]);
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
      FISTuiListItem current = list.getSelectedItem();
      if(current!=null){
        String n1 = docName(current.getObject());
        if(name.equals(n1)) return;
      }
      FISTuiListItem[] items = list.getItems(true);
      if(items!=null) for(int i=0;i<items.length;i++){
        if(!items[i].isLeaf()) continue; // only leafs (parts/pages)
          String n1 =  docName(items[i].getObject());
          if(name.equals(n1)) { 
            refreshItem(items[i]);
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

  private void selectObject(Object obj){
    if(list!=null){
      FISTuiListItem current = list.getSelectedItem();
      if(current!=null){
        // Objects are matched by identity, not by equals.
        if(current.getObject()==obj) return;
      }
      FISTuiListItem[] items = list.getItems(true);
      if(items!=null) for(int i=0;i<items.length;i++){
        if(!items[i].isLeaf()) continue; // only leafs (parts/pages)
          if(items[i].getObject()==obj) {
            refreshItem(items[i]);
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

    FISTuiListItem litem = list.getSelectedItem();
    if(litem!=null){
      // If the selected item already belongs to this document, nothing changes. Otherwise the
      // first leaf of the document is selected.
      FISTdoc d = findDoc(litem.getObject());
      if(d==doc) return;
    }

    FISTuiListItem[] items = list.getItems(true);
    if(items!=null) for(int i=0;i<items.length;i++){
      if(!items[i].isLeaf()) continue; // only leafs (parts/pages)
      FISTdoc d2 = findDoc(items[i].getObject());
      if(d2==doc) {
        refreshItem(items[i]);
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
    // rebuildSelection runs first so that pendingDocs matches the list before it is indexed.
    rebuildSelection();
    FISTuiListItem toselect=null;
    // An index out of range leaves toselect null, and setSelectedItem(null) then clears the
    // selection.
    if(pendingDocs!=null && index>=0 && index<pendingDocs.size()) {
      toselect = (FISTuiListItem)
                                          (pendingDocs.elementAt(index));
    }

    if(list!=null){
      list.setSelectedItem(toselect);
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
    if(list!=null) current=list.getSelectedItem();
    else return -1;
    if(current!=null && pendingDocs!=null){
      // The index refers to pendingDocs, in the same order that selectIndex and getListLabels use.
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
    if("docname.i".equalsIgnoreCase(style)) lmode=1;
    else if("page i of n".equalsIgnoreCase(style)) lmode=2;
    else lmode=0; // item text

    if(pendingDocs!=null){
      String arr[] = new String[pendingDocs.size()];
      for(int i=0;i<arr.length;i++){
        FISTuiListItem fistcl = (FISTuiListItem)
                                            (pendingDocs.elementAt(i));
        Object obj = fistcl.getObject();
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
                  // A part gets an index only when the document has more than one part or has
                  // views. A lone part in a document with no views keeps itemIndex -1, so it is
                  // labelled with the bare title in docname.i mode and "Page 1 of 1" in page mode.
                  if(pcount>1 || vcount>0){
                    for(int j=0;j<pcount;j++){
                      FISTdocPart part = d.getPart(j);
                      if(part==obj){
                        itemIndex = j+1;
                        // partMode is set only when the document also has views. Then the label
                        // reads "Part" and the index is bracketed. For example, with title
                        // "Report", 3 parts and the second part, the labels are "Report.[2]" and
                        // "Part 2 of 3".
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
                          // The index is 1-based within the page's own view, and itemCount is that
                          // view's page count, not a total over all views.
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
                    arr[i] = d.getTitle();
                    if(arr[i]!=null && itemIndex>=0){
                      if(partMode) arr[i] += ".["+itemIndex+"]";
                      else arr[i] += "."+ itemIndex;
                    }
                    break;
                  case 2: // page i of n
                    if(itemIndex<0) itemIndex=1;
                    if(itemCount<0) itemCount=1;
                    String resarr = "Page";
                   if(partMode) resarr="Part";
                   resarr += " "+itemIndex+" of "+itemCount;
                   if(l!=null){
                      // The whole composed text, for example "Page 2 of 5", is passed to the
                      // translator. A null translation keeps the English text.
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
        // A null title or item text becomes "unknown". Then a trailing "*" is added for a
        // bookmarked object, so bookmarked labels end in "*" in every style.
        if(arr[i]==null) arr[i]="unknown";
        if(isBookmarked(obj)) arr[i] += "*";
      }
      return arr;
    }
    return null;
  }

  public synchronized int getCurrentIndex(){
    rebuildSelection();
    return currentIndex;
  }

}
