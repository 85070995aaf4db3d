package sybeVel.client;

import sybeVel.FISTcombo;
import sybeVel.FISTmenu;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocSpecUtils;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTregion;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A FISTclient which displays one or more documents as a document viewer.
 */
public class DocviewFISTclient extends BaseFISTclient implements FISTdocSpecFinisher, FISTuiListController
{

    private int layoutMode;
    private FISTmenu menu;
    private FISTclientPrintSpec printSpec;
    private FISTmenu menu2;
    private Object pendingObject;
    private FISTdoc currentDoc;
    private FISTdoc activeDoc;
    /**
     * Total bookmarks added across documents.
     */
    private int bookmarkTotal;
    private boolean dirty2;
    private int busyCount;
    private Vector docGroups;
    private boolean compact;
    private Hashtable globalFilters;
    private DocviewFISTclientMarker currentMarker;
    /**
     * Next marker serial number.
     */
    private int dirtyCount;
    private Vector pendingDocs;
    private Hashtable activeFilters;
    private double scale;
    private FISTrasterTransform rasterTransform;
    /**
     * Reference views.
     */
    private Hashtable refViews;
    /**
     * Parallel document flags, null if none.
     */
    private IntFISTvector docFlags;
    private Vector pendingViews;
    /**
     * The documents.
     */
    private Vector docs;
    private FISTuiProgressPanel progressPanel;
    private int lastIndex2;
    private double dpiY;
    /**
     * Multi-document list.
     */
    private FISTuiList list;
    private int selectedIndex;
    private boolean changed;
    private boolean loading;
    private boolean allowDrag;
    private boolean busy;
    private boolean dirty;
    /**
     * List item color for objects without markers.
     */
    private int baseIndex;
    /**
     * List item color for objects with markers.
     */
    private int colorMarked;
    private boolean closed;
    private boolean visible;
    private boolean visible2;
    private String pictureLabel;
    /**
     * Document prefix string.
     */
    private String docPrefix = "Doc: ";
    private SharedFISTfonts fonts;
    public static final int FLAG_MARKED = 0x0001;

/**
 * Check whether any reference view holds markers.
*/
public synchronized boolean hasMarkers()
{
 if (docs == null) return false;
 Enumeration rvenum = refViews.elements();
 while (rvenum.hasMoreElements())
 {
  DocviewFISTclientRefView rv = (DocviewFISTclientRefView)rvenum.nextElement();
  // A reference view counts as soon as its markers vector exists.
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
 detachObject(object);
 // Copies are cleared as well, matching the add methods, which mark every copy.
 Object[] copies = getCopies(object);
 if (copies != null)
 {
  for (int i=0; i<copies.length; i++)
  detachObject(copies[i]);
 }
}
/**
 * Utility to clear markers from one object.
 */
private void detachObject(Object object)
{
 DocviewFISTclientRefView rv = findRefView(object);
 if (rv != null)
 {
  // The markers vector is kept; only the no_markers flag is set and the list item returns to the
  // unmarked color. Objects without a reference view are ignored.
  rv.no_markers = true;
  if (list != null)
  {
   FISTuiListItem item = list.findItem(object);
   if (item != null)
   list.setItemColor(item, baseIndex);
  }
 }
}
/**
 * Add a bookmark at an offset within an object.
*/
public synchronized FISTclientMarker addMarker(FISTdoc doc, Object object, int offset, String title, int user_id)
{
 FISTclientMarker rc = null;
 // Offsets below 0 are refused. Region and highlight markers pass -1 to mean no offset.
 if (docs == null || offset < 0) return rc; 
 rc = createMarker(object, null, null, offset, title, user_id);
 Object[] copies = getCopies(object);
 if (copies != null)
 { 
  // Each alternate copy gets its own marker with the same values. Only the marker for the object
  // itself is returned.
  for (int i=0; i<copies.length; i++)
  createMarker(copies[i], null, null, offset, title, user_id);
 }
 // bookmarkTotal rises by one per call, not per copy. It also rises when no reference view was
 // found and rc is null.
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
  DocviewFISTclientMarker marker = new DocviewFISTclientMarker(coords, region, offset, title, user_id, rv); 
  boolean went_active = false;
  // The first marker on a reference view creates the vector. Only this transition recolors the
  // list item, so later markers leave its color alone.
  if (rv.markers == null)
  {
   rv.markers = new Vector(); 
   went_active = true; 
  }
  rv.markers.addElement(marker);
  if (region != null)
  releaseRegion(region);
  // Highlight and region markers make the cached marker graphic stale, so it is released and
  // cleared to be rebuilt. Offset-only markers keep it.
  if (coords != null || region != null)
  {
   if (rv.markers_gr != null)
   {
    releaseMarkerGraphic(rv.markers_gr);
    rv.markers_gr = null;
   }
  }
  if (went_active && list != null)
  {
   FISTuiListItem item = findItemForMarker(marker); 
   if (item != null)
   list.setItemColor(item, colorMarked);
  }
  // The object is redisplayed only when the display client is showing this very object, so the new
  // highlight or region appears at once.
  if (coords != null || region != null)
  {
   DisplayFISTclient fc = getDisplayClient();
   if (fc != null && fc.getUserData() == object)
   displayObject(object, true);
  }
  return marker;
 }
 // Without a reference view no marker is made, and callers get null.
 return null;
}
/**
 * Get a unique marker serial number.
*/
public synchronized int nextMarkerSerial()
{
 // Returns the value before incrementing, so successive calls give n, n+1, n+2. After
 // Integer.MAX_VALUE the count wraps to negative.
 return dirtyCount ++;
}
/**
 * Get the graphic for a page, or null if there are no documents or no page.
*/
public synchronized FISTgraphic getPageGraphic(FISTdocViewPage page)
{
 if (docs == null || page == null) return null;
 return getPageGraphic2(page);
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
  FISTuiListItem item = list.getSelectedItem();
  // Only the single selected item is compared, by identity.
  if (item != null)
  return item.getUserObject() == object;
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
  // syncWithList runs before indexOf so that the index into docs matches the parallel docFlags
  // entry.
  syncWithList();
  int index = docs.indexOf(doc);
  if (index >= 0)
  {
   int flags = docFlags.valueAt(index);
   // A negative entry means the document has no flags, and it is left untouched.
   if (flags >= 0)
   {
    // With flags 0x5 and mask FLAG_MARKED (0x1) the result is 0x4. applyFlagChanges runs only when
    // some bit actually changed.
    int flags2 = flags & ~ flag_mask;
    if (flags2 != flags)
    {
     docFlags.setValueAt(flags2, index);
     applyFlagChanges();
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
 // A mask of -1 clears every bit, leaving 0 rather than -1, so the document still reports flags
 // afterwards.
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
 boolean fire = false;
 for (int i=0; i<docFlags.size(); i++)
 {
  int flags = docFlags.valueAt(i);
  if (flags >= 0)
  {
   int flags2 = flags & ~ flag_mask;
   if (flags2 != flags)
   {
    docFlags.setValueAt(flags2, i);
    fire = true; 
   } 
  }
 }
 // Changes are applied once for the whole batch rather than once per document.
 if (fire)
 applyFlagChanges();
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
  if (index >= 0)
  return docFlags.valueAt(index);
 }
 // Also returned when the document is not in docs.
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
 // -1 marks that no document with flags has been seen yet. The first non-negative value replaces
 // it and later ones are ORed in. Flags 0x1, -1 and 0x4 combine to 0x5; if every entry is negative
 // the result stays -1.
 int keysum = -1;
 for (int i=0; i<docFlags.size(); i++)
 {
  int flags = docFlags.valueAt(i);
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
  FISTdocSpecNote[] rc = new FISTdocSpecNote[v.size()];
  // The notes are copied into a fresh array so callers cannot change the stored notes vector.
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
 return countMarkers(page);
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
 int page_index = -1;
 FISTuiListItem item = list.getSelectedItem();
 if (item != null)
 {
  Object object = item.getUserObject();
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
       // Pages are compared by identity. The first view holding the page ends all three loops, and
       // k is the page's index within that view only.
       if (curr_page == view.getPage(k))
       {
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
  FISTdocViewPageSpec rc = FISTdocSpecUtils.createPageSpec(curr_page);
  if (rc != null)
  {
   // If the page is in no document view, the spec is returned without an index.
   if (page_index >= 0)
   // we can provide an index value;
   rc.setPageIndex(page_index);
   // Realize the spec on the page;
   applyPageSpec(curr_page, rc);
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
 FISTuiListItem item = list.getSelectedItem();
 if (item != null)
 {
  Object object = item.getUserObject();
  if (object != null && object instanceof FISTdocViewPage)
  return (FISTdocViewPage)object;
 }
 return null;
}
/**
 * Get the number of pages in the documents before the one holding
 * the selected page. Defaults to 0.
 */
public synchronized int getCurrentPageIndex()
{
 if (docs == null || list == null)
 return 0;
 FISTuiListItem item = list.getSelectedItem();
 if (item != null)
 {
  Object object = item.getUserObject();
  if (object != null && object instanceof FISTdocViewPage)
  {
   FISTdocViewPage page = (FISTdocViewPage)object; 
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
    // index grows only after a whole document is passed, so the result is the page count of
    // earlier documents, not the position of the page itself. With documents of 3 and 5 pages,
    // every page of the second document yields 3. A page found in no document also yields 0.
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
 FISTuiListItem item = list.findItem(doc);
 if (item == null) return false;
 return collectSpecs(list.getSubtree(item, true), docs2, docViews2);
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
  // Only documents whose flags entry is non-negative are checked.
  if (docFlags.valueAt(i) >= 0)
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
 FISTuiListItem item = list.findItem(doc);
 if (item == null) return false;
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
   part_combo = list.findItem(comb);
   // Without a parts combo the parts hang directly under the document item, so its children must
   // be exactly the parts in document order.
   if (part_combo == null)
   part_combo = item; 
   else
   uses_part_combo = true;
   FISTuiListItem[] subset = list.getChildren(part_combo);
   // A missing children list or a different count already means out of sync.
   if (subset == null || subset.length != part_count)
   return true;
   for (int i=0; i<part_count; i++)
   {
    FISTdocPart part = doc.getPart(i);
    if (list.findItem(part) != subset[i])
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
    FISTuiListItem view_item = list.findItem(view);
    // A view without its own item puts its pages directly under the document item, after the parts
    // combo when there is one, and base1 skips that combo. For a document with a parts combo and a
    // two-page view, the expected children are [combo, page 0, page 1].
    if (view_item == null)
    {
     view_item = item;
     if (uses_part_combo)
     // Skip the parts combo among the document's children;
     base1 ++;
    }
    int page_count = view.getPageCount();
    FISTuiListItem[] subset = list.getChildren(view_item);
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
     // Children are matched by position as well as by identity, so a list whose items are
     // reordered counts as out of sync even when every page has an item.
     if (list.findItem(page) != subset[base1+j])
     return true;
    }
   }   
  }
 }
 else
 {
  // Without parts or views, any child item is out of sync;
  FISTuiListItem[] subset = list.getChildren(item);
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
   Object object = item.getUserObject();
   if (object!= null)
   {
    // Documents, views and other items are not counted.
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
 return collectSpecs(list.getAllItems(), docs2, docViews2);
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
 return collectSpecs(list.getVisibleItems(true), docs2, docViews2);
}
/**
 * Utility to collect specs for an array of list items.
 */
private boolean collectSpecs(FISTuiListItem[] select, Vector docs2, Vector docViews2)
{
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
    Object object = item.getUserObject();
    DocviewFISTclientRefView rv = findRefView(object);
    if (rv != null)
    {
     // A copy's reference view points to the original through orig. doc, index and view are taken
     // from the original, so the spec describes the document's own part or page.
     if (rv.orig != null)
     rv = rv.orig;
     doc = rv.doc;
     index = rv.index;
     if (doc != null)
     {
      if (object instanceof FISTdocPart)
      {
       part = (FISTdocPart)object;
       // If the document has no part at that index, the listed part itself is used.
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
   FISTdocViewableSpec spec = null;
   if (part != null)
   {
    FISTdocPartSpec part_spec = FISTdocSpecUtils.createPartSpec(part2);
    if (part_spec != null)
    {
     if (index >= 0)
     part_spec.setPartIndex(index);
     // The spec is built from the document's part but applied to the listed object, which may be a
     // copy.
     applyObjectSpec(part, part_spec, false);
     spec = part_spec;
    }
   }
   else if (page != null)
   {
    FISTdocViewPageSpec page_spec = FISTdocSpecUtils.createPageSpec(page2);
    if (page_spec != null)
    {
     if (index >= 0)
     page_spec.setPageIndex(index);
     applyObjectSpec(page, page_spec, false);
     spec = page_spec;
    }
   }
   // Items that are not parts or pages, or that have no reference view, add nothing.
   if (spec != null)
   {
    // docs2 and docViews2 grow in step, so entry i of docs2 holds the document of spec i. doc is
    // never null here, because a spec is only built after doc was found. Existing contents of both
    // vectors are kept.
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
 Vector v = getAnnotations(object);
 if (v != null)
 {
  for (int i=0; i<v.size(); i++)
  {
   FISTannotElem annot = (FISTannotElem)v.elementAt(i);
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
 return countMarkers(part);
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
 FISTuiListItem item = list.getSelectedItem();
 if (item != null)
 {
  Object object = item.getUserObject();
  if (object != null && object instanceof FISTdocPart)
  { 
   curr_part = (FISTdocPart)object;
   // Find the index of the part;
   for (int i=0; i<docs.size(); i++)
   {
    FISTdoc doc = (FISTdoc)docs.elementAt(i);
    for (int j=0; j<doc.getPartCount(); j++)
    {
     if (curr_part == doc.getPart(j))
     {
      // j is the part's index within its own document, not across documents.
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
  FISTdocPartSpec rc = FISTdocSpecUtils.createPartSpec(curr_part);
  if (rc != null)
  {
   if (part_index >= 0)
   // we can provide an index value;
   rc.setPartIndex(part_index);
   // Realize the spec;
   applyPartSpec(curr_part, rc);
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
 FISTuiListItem item = list.getSelectedItem();
 if (item != null)
 {
  Object object = item.getUserObject();
  if (object != null && object instanceof FISTdocPart)
  return (FISTdocPart)object;
 }
 return null;
}
/**
 * Get the number of parts in the documents before the one holding
 * the selected part. Defaults to 0.
 */
public synchronized int getCurrentPartIndex()
{
 if (docs == null || list == null)
 return 0;
 FISTuiListItem item = list.getSelectedItem();
 if (item != null)
 {
  Object object = item.getUserObject();
  if (object != null && object instanceof FISTdocPart)
  {
   FISTdocPart part = (FISTdocPart)object; 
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
    // As with pages, the result counts only parts of earlier documents. With documents of 2 and 4
    // parts, every part of the second document yields 2.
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
 FISTdocView view = doc.getView(0);
 if (view != null)
 {
  // index counts pages of the first view. Parts are tried only when there is no first view, not
  // when the page is missing.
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
}
