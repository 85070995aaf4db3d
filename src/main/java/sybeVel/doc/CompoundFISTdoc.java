package sybeVel.doc;

import sybeVel.FISTpropsObj;
import sybeVel.IntFISTvector;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.InitFISTdocSpecs;

import java.net.URL;
import java.util.Vector;

/**
 * frame for combining several docs into one compound view
 */
public class CompoundFISTdoc extends BaseFISTdoc implements InitFISTdocSpecs {
	/**
	 * docs and flags hold one entry per added doc at the same index. groups and urls hold one slot
	 * per group. entries and placements stay index-aligned, and each entry is either a repeat
	 * count or a placed doc.
	 */
	private Vector notes, pageNotes;
	private Vector entries, placements, groups, urls;
	private IntFISTvector flags;
	private Vector docs;
	private boolean urlSet;
	private boolean titleSet = false;

	/**
	 * free allocated memory
	 */
	protected void dispose() {
		// After release every collection is null, so adding docs, groups or repeats afterwards
		// throws NullPointerException.
		if (docs != null) {
			docs.removeAllElements();
			docs = null;
		}//end if
		flags = null;
		if (entries != null) {
			entries.removeAllElements();
			entries = null;
		}
		if (placements != null) {
			placements.removeAllElements();
			placements = null;
		}//end if
		if (groups != null) {
			groups.removeAllElements();
			groups = null;
		}
		if (urls != null) {
			urls.removeAllElements();
			urls = null;
		}//end if
		if (notes != null) {
			notes.removeAllElements();
			notes = null;
		}
		if (pageNotes != null) {
			pageNotes.removeAllElements();
			pageNotes = null;
		}//end if
		super.dispose();
	}//end dispose

	/**
	 * get document notes
	 * 
	 * @return document notes, null if none
	 */
	public synchronized FISTdocSpecNote[] getNotes() {
		// Returns a new array, so callers cannot change the stored list through it.
		if (notes != null) {
			FISTdocSpecNote[] result = new FISTdocSpecNote[notes.size()];
			notes.copyInto(result);
			return result;
		}//end if
		return null;
	}//end getNotes

	/**
	 * get description of a single page view
	 * 
	 * @param page
	 *            page to describe
	 * @return page description, null if none available
	 * @see InitFISTdocSpecs#getPageSpec
	 */
	public synchronized FISTdocViewPageSpec getPageSpec(FISTdocViewPage page) {
		// Find the overall page index in view 0, then reduce it to a page index local to the doc
		// that supplied it. With docs of 3 and 2 pages, overall page 4 is page 1 of the second
		// doc.
		int index = -1;
		FISTdocView view = getView(0);
		if (view != null) {
			for (int i = 0; i < view.getPageCount(); i++) {
				if (view.getPage(i) == page) {
					index = i;
					break;
				}//end if
			}//next i
		}//end if
		if (index < 0) {
			return null;
		}//end if
		int f = 0;
		Vector v = null;
		for (int i = 0; i < docs.size(); i++) {
			int count = getPageCount((FISTdoc) docs.elementAt(i));
			if (index >= count) {
				index -= count;
			} else {
				// The repeat flag comes from the doc holding the page, before any back-up to the
				// group's doc.
				f = flags.get(i);
				if (i < groups.size()) {
					//if repeating, back up to doc entry for this group
					Object o = groups.elementAt(i);
					// Boolean slots are placeholders from addUrlSlot. Walk back to the slot
					// holding the real group Vector, adding each skipped doc's page count. With
					// docs of 3 and 2 pages and a placeholder at slot 1, local page 1 becomes page
					// 4 of the group.
					while ((o instanceof Boolean) && (--i >= 0)) {
						//back up the page index as well
						index += getPageCount((FISTdoc)
							docs.elementAt(i));
						o = groups.elementAt(i);
					}//wend
					if (o instanceof Vector) {
						v = (Vector) o;
					}//end if
				}//end if
				break;
			}//end if
		}//next i
		Vector parts = null;
		Vector notes = null;
		boolean repeat = ((f & 1) != 0);
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				Object o = v.elementAt(i);
				if (o == null) {
					continue;
				}//end if
				int n = 0;
				// Parts without a doc.page_index, or with a negative one, count as page 0. Null
				// entries are skipped.
				if (o instanceof FISTpropsObj) {
					n = ((FISTpropsObj) o).getInt("doc.page_index");
					if (n < 0) {
						n = 0;
					}//end if
				}//end if
				if (n == index) {
					if (parts == null) {
						parts = new Vector();
					}//end if
					parts.addElement(o);
				}//end if
			}//next i
		}//end if
		// This local notes shadows the field. Page notes are looked up by the same reduced index
		// used for parts.
		if ((pageNotes != null) && (index < pageNotes.size())) {
			notes = (Vector) pageNotes.elementAt(index);
		}//end if
		// A spec is built only when there are parts, page notes or a repeat flag.
		if ((parts == null) && (notes == null) && (!repeat)) {
			return null;
		}//end if
		FISTdocViewPageSpec result = new FISTdocViewPageSpec();
		if (parts != null) {
			result.addAnnotations(parts);
		}//end if
		if (notes != null) {
			for (int i = 0; i < notes.size(); i++) {
				result.addNote((FISTdocSpecNote) notes.elementAt(i));
			}//next i
		}//end if
		if (repeat) {
			result.setFitToPage(repeat);
		}//end if
		return result;
	}//end getPageSpec

	/**
	 * get description of part view
	 * 
	 * @param part
	 *            part to describe
	 * @return part description.
	 * @see InitFISTdocSpecs#getPartSpec
	 */
	public synchronized FISTdocPartSpec getPartSpec(FISTdocPart part) {
		//parts have no specs
		return null;
	}//end getPartSpec

	/**
	 * get docs to compound
	 * 
	 * @return array of docs.
	 */
	public synchronized FISTdoc[] getDocs() {
		// Returns null rather than an empty array when no docs were added.
		if (docs != null) {
			int size = docs.size();
			if (size > 0) {
				FISTdoc[] d = new FISTdoc[size];
				docs.copyInto(d);
				return d;
			}//end if
		}//end if
		return null;
	}//end getDocs

	/**
	 * get a page view's source
	 * 
	 * @param i
	 *            overall page index
	 * @return URL of page source
	 */
	public synchronized URL getPageUrl(int i) {
		// Maps the overall page index to the URL slot of the doc holding it. Returns null when the
		// index is negative, past the last page, or has no slot for that doc.
		if (i < 0) {
			return null;
		}//end if
		for (int j = 0; j < docs.size(); j++) {
			int count = getPageCount((FISTdoc) docs.elementAt(j));
			if (i >= count) {
				i -= count;
				continue;
			}//end if
			if (j < urls.size()) {
				return (URL) urls.elementAt(j);
			} else {
				return null;
			}//end if
		}//next j
		return null;
	}//end getPageUrl

	/**
	 * rebuilt views after adding
	 * 
	 * @param repeat
	 *            true to repeat
	 */
	public synchronized void rebuildViews(boolean repeat) {
		// Padding happens only when repeating and at least one group exists. The placeholders let
		// getPageSpec back up to that group for later docs.
		if (repeat && (groups.size() > 0)) {
			//ensure that all entries have a matching group
			while (groups.size() < docs.size()) {
				addUrlSlot();
			}//wend
		}//end if
		layoutViews();
	}//end rebuildViews

	/**
	 * add page specific note
	 * 
	 * @param index
	 *            page index to add note to
	 * @param note
	 *            note to add
	 */
	public synchronized void addPageNote(int index, FISTdocSpecNote note) {
		reference(note);
		if (pageNotes == null) {
			pageNotes = new Vector();
		}//end if
		// Grows the list with null slots up to index. A negative index throws
		// ArrayIndexOutOfBoundsException.
		if (pageNotes.size() <= index) {
			pageNotes.setSize(index + 1);
		}//end if
		Vector v = (Vector) pageNotes.elementAt(index);
		if (v == null) {
			v = new Vector();
			pageNotes.setElementAt(v, index);
		}//end if
		v.addElement(note);
	}//end addPageNote

	/**
	 * add note to entire document
	 * 
	 * @param note
	 *            note to add
	 */
	public synchronized void addNote(FISTdocSpecNote note) {
		reference(note);
		if (notes == null) {
			notes = new Vector();
		}//end if
		notes.addElement(note);
	}//end addNote

	/**
	 * add make sure same number of URL entries as doc entries
	 */
	public synchronized void addUrlSlot() {
		URL u = null;
		// The placeholder slot repeats the previous URL, so a continued doc reports its group's
		// source. groups and urls always grow together, and the Boolean must stay non-null for
		// getPageSpec's back-up test.
		if (urls.size() > 0) {
			u = (URL) urls.lastElement();
		}//end if
		//note: use a non-null place holder
		groups.addElement(new Boolean(true));
		urls.addElement(u);
	}//end addUrlSlot

	/**
	 * add page view group from source
	 * 
	 * @param v
	 *            parts by page
	 * @param u
	 *            source URL
	 */
	public synchronized void addGroup(Vector v, URL u) {
		// groups and urls must be appended together to stay index-aligned.
		groups.addElement(v);
		urls.addElement(u);
	}//end addGroup

	/**
	 * add page view group without source URL
	 * 
	 * @param v
	 *            parts by page
	 */
	public synchronized void addGroupWithoutUrl(Vector v) {
		addGroup(v, null);
	}//end addGroupWithoutUrl

	/**
	 * add repeat parameter
	 * 
	 * @param n
	 *            number of page views to repeat
	 */
	public synchronized void addRepeat(int n) {
		// The same Integer also goes into placements so both vectors keep the same length.
		// layoutViews never reads it as a placement.
		Integer i = new Integer(n);
		entries.addElement(i);
		placements.addElement(i);
	}//end addRepeat

	/**
	 * add placed doc to view
	 * 
	 * @param doc
	 *            doc to place
	 * @param placement
	 *            its placement
	 */
	public synchronized void addPlacedDoc(FISTdoc doc,
				FISTdocViewPlacement placement) {
		// Placed docs go into entries only, not docs, so they are overlaid on pages rather than
		// paged themselves.
		addDocContents(doc);
		for (int i = 0; i < doc.getPartCount(); i++) {
			// Its parts are laid over the pages and hold none of their own.
			if (doc.getPart(i) instanceof BaseFISTdocPart) {
				((BaseFISTdocPart) doc.getPart(i)).setNumPages(0);
			}//end if
		}//next i
		entries.addElement(doc);
		placements.addElement(placement);
	}//end addPlacedDoc

	/**
	 * add doc
	 * 
	 * @param doc
	 *            doc to add
	 * @param repeat
	 *            true to repeat doc
	 */
	public synchronized void addDoc(FISTdoc doc, boolean repeat) {
		int flags = 0;
		// The first added doc supplies the title and URL unless setTitle or setUrl ran earlier.
		if (!titleSet) {
			super.setTitle(doc.getTitle());
			titleSet = true;
		}//end if
		if (!urlSet) {
			super.setUrl(doc.getUrl());
			urlSet = true;
		}//end if
		addDocContents(doc);
		if (repeat) {
			// Bit 1 marks a repeating doc, and getPageSpec reads it back.
			flags |= 1;
		}//end if
		// docs and flags must be appended together to stay index-aligned.
		docs.addElement(doc);
		this.flags.addElement(flags);
	}//end addDoc

	/**
	 * append doc
	 * 
	 * @param doc
	 *            doc to add
	 */
	public synchronized void appendDoc(FISTdoc doc) {
		addDoc(doc, false);
	}//end appendDoc

	/**
	 * set URL of this document
	 * 
	 * @param url
	 *            document URL
	 */
	public synchronized void setUrl(URL url) {
		super.setUrl(url);
		urlSet = true;
	}//end setUrl

	/**
	 * set title
	 * 
	 * @param title
	 *            document title
	 */
	public synchronized void setTitle(String title) {
		super.setTitle(title);
		titleSet = true;
	}//end setTitle

	/**
	 * set name of doc
	 * 
	 * @param name
	 *            doc name
	 */
	public synchronized void setName(String name) {
		setDocName(name);
	}//end setName

	/**
	 * layout views
	 */
	protected void layoutViews() {
		// One compound page is built per page of each doc, in order. p is the doc and q its page.
		// r is the current entry, s the page of the placed doc, and n the remaining repeat count.
		if (docs.size() <= 0) {
			return;
		}//end if
		int p = 0;
		int q = -1;
		int r = 0;
		int s = -1;
		int n = 0;
		FISTdoc doc = (FISTdoc) docs.elementAt(p);
		FISTdoc doc2 = null;
		FISTdocViewPlacement placement = null;
		// Find the first usable entry: a positive repeat count or a non-null placed doc.
		while (r < entries.size()) {
			Object o = entries.elementAt(r);
			if (o instanceof Integer) {
				n = ((Integer) o).intValue();
				if (n > 0) {
					break;
				}//end if
			} else {
				//get first doc to place
				doc2 = (FISTdoc) o;
				placement = (FISTdocViewPlacement) placements.elementAt(r);
				if (doc2 != null) {
					break;
				}//end if
			}//end if
			++r;
		}//wend
		// r = -1 means no usable entry, so pages get no overlay. The advance loop below needs at
		// least one usable entry to stop, so it never runs in that case.
		if ((n <= 0) && (doc2 == null)) {
			r = -1;
		}//end if
		StdFISTdocView view = new StdFISTdocView();
		for (;;) {
			//clear page
			StdFISTdocViewPage page = new StdFISTdocViewPage();
			if (++q >= getPageCount(doc)) {
				q = 0;
				if (++p >= docs.size()) {
					break;
				}//end if
				doc = (FISTdoc) docs.elementAt(p);
			}//end if
			// The base part sets the page's scale and size. The overlay part below passes null and
			// keeps them.
			page.addPart(createPart(doc, q, page),
				new StdFISTdocViewPlacement());
			if (r >= 0) {
				boolean repeat = false;
				boolean advance = false;
				// While a repeat count runs, no overlay part is added. Entries [2, D] leave two
				// pages bare, then D's pages follow.
				if (n > 0) {
					repeat = true;
					if (--n <= 0) {
						//advance to next doc when repeat is complete
						advance = true;
					}//end if
				} else {
					//advance to next page
					//of the doc to place
					if (++s >= getPageCount(doc2)) {
						//wrap around
						s = 0;
						// s restarts at 0, and this page's overlay is page 0 of whatever doc2
						// holds after the advance.
						advance = true;
					}//end if
				}//end if
				if (advance) {
					//advance to next doc
					for (;;) {
						//find next repeat or doc
						if (++r >= entries.size()) {
							// Entries cycle too, so the search restarts at entry 0 after the last
							// one.
							r = 0;
						}//end if
						Object o = entries.elementAt(r);
						if (o instanceof Integer) {
							n = ((Integer) o).intValue();
							if (n > 0) {
								break;
							}//end if
						} else {
							doc2 = (FISTdoc) o;
							placement =
								(FISTdocViewPlacement)
								placements.elementAt(r);
							if (doc2 != null) {
								break;
							}//end if
						}//end if
					}//wend
				}//end if
				//if not repeating, add another part
				if (!repeat) {
					page.addPart(createPart(doc2, s, null),
						new StdFISTdocViewPlacement(placement));
				}//end if
			}//end if
			view.addPage(page);
		}//wend
		addView(view);
	}//end layoutViews

	/**
	 * create page part
	 * 
	 * @param doc
	 *            doc to extract from
	 * @param pageIndex
	 *            page index
	 * @param pg
	 *            page to update, or null
	 * @return part for the page
	 */
	protected FISTdocPart createPart(FISTdoc doc, int pageIndex,
					StdFISTdocViewPage pg) {
		// Prefers the doc's first view, wrapping that page's parts in a new parts view registered
		// on this doc. Without a view, the doc's part at pageIndex is used directly. This must
		// agree with getPageCount.
		if (doc.getViewCount() > 0) {
			FISTdocView view = doc.getView(0);
			if (view != null) {
				FISTdocViewPage page = view.getPage(pageIndex);
				if (page != null) {
					//update page scale and dimension too
					if (pg != null) {
						pg.setScale(page.getScale());
						pg.setDimension(page.getSize());
						pg.setClipped(page.isClipped());
					}//end if
					StdFISTdocPartsView part =
						new StdFISTdocPartsView();
					for (int j = 0; j < page.getPartCount(); j++) {
						part.addPart(page.getPart(j),
							page.getPlacement(j));
					}//next j
					addPartsView(part);
					return part;
				}//end if
			}//end if
		}//end if
		FISTdocPart part = doc.getPart(pageIndex);
		if ((part != null) && (pg != null)) {
			pg.setScale(FISTdocViewUtils.getPartScale(part));
			pg.setDimension(FISTdocViewUtils.getPartDimension(part));
			// Clipped to the part, as a loader's own view of one part is, so an overlay reaching past
			// it leaves the page its size.
			pg.setClipped(true);
		}//end if
		return part;
	}//end createPart

	/**
	 * get a doc's page count
	 * 
	 * @param doc
	 *            doc to count views' parts
	 * @return page count
	 */
	protected int getPageCount(FISTdoc doc) {
		// Counts pages the same way createPart reads them: view 0's pages if present, else the
		// doc's parts.
		if (doc.getViewCount() > 0) {
			FISTdocView view = doc.getView(0);
			if (view != null) {
				return view.getPageCount();
			}//end if
		}//end if
		return doc.getPartCount();
	}//end getPageCount

	/**
	 * add doc contents
	 * 
	 * @param doc
	 *            doc to add
	 */
	protected void addDocContents(FISTdoc doc) {
		// Every property value is merged under the same name, so values from several docs
		// accumulate.
		reference(doc);
		for (int i = 0; i < doc.getPartCount(); i++) {
			addPart(doc.getPart(i));
		}//next i
		String[] names = doc.getPropertyNames();
		if (names == null) {
			return;
		}//end if
		for (int i = 0; i < names.length; i++) {
			Object[] values = doc.getValues(names[i]);
			if (values == null) {
				continue;
			}//end if
			for (int j = 0; j < values.length; j++) {
				addValue(names[i], values[j]);
			}//next j
		}//next i
	}//end addDocContents

	/**
	 * constructor
	 */
	public CompoundFISTdoc() {
		urlSet = false;
		docs = new Vector();
		entries = new Vector();
		placements = new Vector();
		groups = new Vector();
		urls = new Vector();
		notes = new Vector();
		pageNotes = new Vector();
		// flags is registered as a child, but the Vectors are not.
		reference(flags = new IntFISTvector());
	}//end CompoundFISTdoc

}//end CompoundFISTdoc
