package sybeVel.client;

import sybeVel.FISTcombo;
import sybeVel.FISTdimension;
import sybeVel.FISTmenu;
import sybeVel.FISTobj;
import sybeVel.IntFISTvector;
import sybeVel.doc.CreatedFISTdoc;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.FISTdocViewUtils;
import sybeVel.doc.ProxyFISTdoc;
import sybeVel.doc.StdFISTdocImage;
import sybeVel.doc.StdFISTdocPicture;
import sybeVel.doc.StdFISTdocViewPage;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.FISTengine;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicSource;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Hashtable;
import java.util.Vector;

public class DocviewFISTclient extends BaseFISTclient implements FISTdocSpecFinisher, FISTuiListController {

	private int			printCount;

	/*UI*/
	private FISTmenu	menu;
	
	/* State used for printing */
	private FISTclientPrintSpec	printSpec;

	/* ref view we are moving */
	private DocviewFISTclientRefView		refView;
	/* object we are moving */
	private Object						contentRoot;
	/*UI*/
	private FISTmenu menu2;
	/*UI*/
	private FISTuiListItem	curItem;
	private FISTuiListItem	curItem2;
	private FISTuiListItem	anchorItem;

	private Object		pendingObject;
	private Object		lastObject;
	private Object		pendingSecondObject;
	private FISTdoc		currentDoc;
	private FISTdoc		activeDoc;

	private int			nextDocNumber;

	/* set whenever the list contents change */
	private boolean		changed;

	private int			bookmarkTotal;
	private Vector		docGroups;
	private boolean		active;
	private boolean		aborted;

	/* tickets handed out to the engines */
	private Hashtable	globalFilters;
	private String		statusText;
	private DocviewFISTclientMarker	currentMarker;
	private int			columnCount;
	private Hashtable	activeFilters;

	/* documents that are still open */
	private Vector		pendingViews;
	private Object		lastSelection;
	private Hashtable	copyViews;
	private double		currentScale;
	private Object		transformTarget;
	private FISTrasterTransform	rasterTransform;

	/* ref views by part or page */
	private Hashtable	refViews;
	private DisplayFISTclient	displayClient;
	private DisplayFISTengine	displayEngine;

	/*UI*/
	private Vector	docItems;
	/*UI*/
	private IntFISTvector	docFlags;
	private Vector	docViews;
	private boolean	hasSpecs;
	private int		docCount;
	private Vector	docs;
	private FISTuiProgressPanel	progressPanel;

	/* running counters used to number pages, views and parts */
	private int			lastIndex2, lastIndex, annotCount;

	private double		zoomFactor, zoomOffset;

	/*UI*/
	private FISTuiList	list;

	private int			layoutMode, displayMode, spacing;
	private double		defaultScale;
	private boolean		autoFit, autoScroll;

	/* for automatic scale lookup */
	private double		dpiX, dpiY;

	private boolean		defaultMirrorX;

	/* flags applied to page items */
	private boolean		busy, locked, loading, editable, pageShowFlag, multiSelect, dirty2, partMarkFlag;

	private boolean		compact, visible2;

	/* item colours */
	private int			baseIndex, colorHighlight, colorMarked;

	private boolean		keepAspect, allowDrag, visible, collapseGroups, closed;

	/*UI*/
	private String pageLabel, docName, partLabel, pictureLabel, imageLabel, lastTitle,
		docPrefix = "Doc: ";

	private boolean			initialized;
	private SharedFISTfonts	fonts;

	protected boolean acceptsDrop(Object src, FISTuiListItem dest, FISTuiListItem after, FISTuiListItem before) {
		if (src instanceof FISTdocPart) {
			// Parts can be dropped only when multiSelect is set, and pages only when pageShowFlag
			// is set. After an item, a created doc also accepts the drop; before an item, only one
			// of the same kind does.
			if (multiSelect) {
				if (after != null) {
					Object to = after.getObject();
					if (to instanceof FISTdocPart
							|| to instanceof CreatedFISTdoc) return true;
				}
				if (before != null) {
					Object to = before.getObject();
					if (to instanceof FISTdocPart) return true;
				}
			}
		} else if (src instanceof FISTdocViewPage && pageShowFlag) {
			if (after != null) {
				Object to = after.getObject();
				if (to instanceof FISTdocViewPage
						|| to instanceof CreatedFISTdoc) return true;
			}
			if (before != null) {
				Object to = before.getObject();
				if (to instanceof FISTdocViewPage) return true;
			}
		}

		return false;
	}

	protected Object duplicateObject(Object o) {
		if (o instanceof FISTdocImage) {
			FISTdocImage part = (FISTdocImage)o;
			String title = part.getTitle();
			// Untitled copies stay untitled; only existing titles get the prefix.
			if (title != null) title = "Copy of " + title;
			return new StdFISTdocImage(part.getName(), title, part.getRaster());
		}
		
		if (o instanceof FISTdocPicture) {
			FISTdocPicture part = (FISTdocPicture)o;
			String title = part.getTitle();
			if (title != null) title = "Copy of " + title;
			return new StdFISTdocPicture(part.getName(), title, part.getGraphic());
		}
		
		if (o instanceof FISTdocViewPage) {
			FISTdocViewPage page = (FISTdocViewPage)o;
			StdFISTdocViewPage page2 = new StdFISTdocViewPage();
			String name = page.getName();
			if (name != null) page2.setTitle("Copy of " + name);
			page2.setScale(page.getScale());
			page2.setDimension(new FISTdimension(page.getSize()));
			// The page copy re-adds each part with the same placement, scale and size.
			for (int i=0; i<page.getPartCount(); i++) {
				page2.addPart(page.getPart(i), page.getPlacement(i));
			}
			return page2;
		}
		
		// Other types cannot be duplicated.
		return null;
	}

	protected void selectItemSource(FISTuiListItem item) {
		Object target = null;
		Object tmp = item.getObject();

		if (tmp instanceof FISTdocPart) target = tmp;
		else if (tmp instanceof FISTdocViewPage) {
			target = tmp;
		}
		
		// Items that are not parts or pages leave contentRoot and refView unchanged.
		if (target != null) {
			this.contentRoot = target;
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
			// Returns false when the bookmark is already in the wanted state, so the caller
			// neither marks the list dirty nor refreshes.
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

		if (list == null) {
			setDocOpen(doc, true);
			return;
		}

		boolean lazy = false;

		// Paired with endUpdate in the finally block, so an exception part-way through still ends
		// the batch.
		list.beginUpdate(); // batch list updates
		
		try {

			// check whether doc is already in list
			FISTuiListItem docItem = list.findItem(doc);
			boolean append = false; // on reload only missing entries are added

			if (docItem != null && reload) append = true;

			FISTuiListItem anchor = null;

			if (docItem != null) anchor = docItem;
			else if (after != null) {
				anchor = list.findItem(after);
				if (anchor == null) {
					// could be a proxy doc
					FISTuiListItem kids[] = list.getItems();
					if (kids != null) for (int c=0; c<kids.length; c++) {
						Object child = kids[c].getObject();
						if (findDoc(child) == after) {
							anchor = kids[c];
							break;
						}
					}
				}
			}

			boolean collapse, fixed;

			collapse = collapseGroups;
			fixed = allowDrag;

			FISTuiListItem root = null;

			if (group != null) {
				root = list.findItem(group);
				if (root == null) {
					String label = group.getLabel();
					root = addListItem(null, label, anchor).setObject(group).setDropTarget();
				}
				// A collapsed group overrides collapseGroups and allowDrag for this doc.
				if (group.isCollapsed()) {
					collapse = true;
					fixed = true;
				}
			}

			// check doc contents
			int partCount = doc.getPartCount();
			boolean view = doc.getViewCount() > 0;

			if (doc instanceof ProxyFISTdoc && !((ProxyFISTdoc)doc).isLoaded()) {
				lazy = true;
			}

			String docLabel = doc.getTitle();
			if (docPrefix != null) docLabel = docPrefix + docLabel;
			if (lastTitle != null) docLabel += lastTitle;
			boolean marked = false;
			// docItems is read at the doc's index in docs, so the two vectors must stay
			// index-aligned.
			int docIndex = docs.indexOf(doc);
			if (docIndex >= 0) {
				marked = docItems.elementAt(docIndex) != null;
			}
			FISTuiListItem anchorDoc = null;
			// A collapsed, already loaded doc gets no entry of its own; its parts and views attach
			// to the group item.
			if (collapse && !lazy) anchorDoc = root;
			else {
				if (append) anchorDoc = docItem; // reuse the existing doc entry
				if (anchorDoc == null) {
					anchorDoc = addListItem(root, docLabel, anchor).setObject(doc).setDropTarget();
					if (lazy) anchorDoc.setPending();
					if (visible) list.setExpanded(anchorDoc, true);
				}
			}

			if (partCount > 0) {

				FISTuiListItem anchorParts = null;

				if (view) {
					// parts get their own node when the doc also has views
					FISTcombo partsKey = new FISTcombo(doc, "parts");
					if (append) anchorParts = list.findItem(partsKey);
					if (anchorParts == null) {
						anchorParts = addListItem(anchorDoc, "<I>" + list.translate("Parts")
								+ ":</I>", anchor).setObject(partsKey).setStatic();
						list.setHeader(anchorParts);
						if (fixed) list.hideItem(anchorParts);
					}
				} else anchorParts = anchorDoc;

				int base = 1;
				if (closed) base += annotCount;

				for (int c=0;c<partCount;c++) {
					FISTdocPart child = doc.getPart(c);
					if (!append || list.findItem(child)==null) {
						String label = child.getTitle();
						int number = 0;
						if (label == null) {
							// Only when a doc's single untitled part sits directly under the group
							// root (collapsed, non-lazy doc with no views) does it take the doc
							// label instead of a numbered one.
							if (partCount == 1 && anchorParts == root
									&& keepAspect && docLabel != null) {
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
								key = list.translate(key);
								// Untitled parts are numbered from base. With closed set and
								// annotCount at 4 before the loop, base is 5, so the untitled
								// parts read "Part 5", "Part 6" and so on. Titled parts keep
								// number 0, and that number is stored in their ref view.
								number = base+c;
								label = key+" "+number;
							}
						}
						FISTuiListItem li = addListItem(anchorParts, label, anchor)
								.setObject(child).setLeaf().setSelectable();
						if (partMarkFlag) li.setDraggable();
						if (multiSelect) li.setDropTarget();
						if (editable) li.setEditable();
						if (locked) li.setLocked();
						if (compact) {
							int state = 0;
							if (child.getLink() != null) state = 2;
							else if (child.getAction() != null) state = 1;
							list.setLinkState(li, state);
						}
						annotCount++; // happens for each part added
						// An existing ref view means the part was listed before, for example
						// before a reload. Its marker colour, notes, bookmark, hidden and deleted
						// state are reapplied to the new item rather than reset. New part refs use
						// view index -1.
						DocviewFISTclientRefView ref = (DocviewFISTclientRefView)refViews.get(child);
						if (ref==null) {
							refViews.put(child,
									new DocviewFISTclientRefView(doc, -1, c, number));
						} else {
							if (ref.markers != null) list.setItemColor(li, colorMarked);
							else if (ref.no_markers) list.setItemColor(li, baseIndex);
							if (marked || ref.notes != null || ref.ext_notes || ref.has_annot_notes)
								list.setNotesFlag(li, true);
							if (ref.bookmarked) list.setBookmarked(li, true);
							if (ref.hidden) list.hideItem(li);
							if (ref.deleted) list.markDeleted(li, doc);
						}
						if (visible2) fitItemThumbnail(li, false);
					}
				}
			}

			if (view) {
				int vcount = doc.getViewCount();
				int base = 1;
				if (closed) base += lastIndex;
				for (int c=0;c<vcount;c++) {
					FISTdocView child = doc.getView(c);
					String label = child.getTitle();
					FISTuiListItem view2 = null;
					// A single untitled view gets no node of its own; its pages go straight under
					// the doc entry, and lastIndex is not advanced.
					if (label == null && vcount <= 1) view2 = anchorDoc;
					else {
						if (append) view2 = list.findItem(child);
						if (view2 == null) {
							if (label == null) {
								label = list.translate(docName)+" "+(base+c);
							}
							view2 = addListItem(anchorDoc, label, anchor)
									.setObject(child).setDropTarget();
							lastIndex++;
						}
					}
					int base2 = 1;
					// lastIndex2 is read once per view before its pages are added, so with closed
					// set the page numbers run on across views and docs.
					if (closed) base2 += lastIndex2;
					for (int c2=0;c2<child.getPageCount();c2++) {
						FISTdocViewPage child2 = child.getPage(c2);
						if (!append || list.findItem(child2)==null) {
							String pageName = child2.getName();
							int number = 0;
							if (pageName == null) {
								number = base2+c2;
								pageName = list.translate(pageLabel)+" "+number;
							}
							FISTuiListItem li2 = addListItem(view2, pageName, anchor)
									.setObject(child2).setLeaf().setSelectable();
							if (dirty2) li2.setDraggable();
							if (pageShowFlag) li2.setDropTarget();
							if (loading) li2.setEditable();
							if (busy) li2.setLocked();
							lastIndex2++;
							DocviewFISTclientRefView ref = (DocviewFISTclientRefView)refViews.get(child2);
							if (ref==null) {
								// Links are checked only when the ref view is first created. A
								// reused ref keeps its earlier has_links and
								// has_unsatisfied_links.
								refViews.put(child2,
										ref = new DocviewFISTclientRefView(doc, c, c2, number));
								checkPageLinks(child2, ref);
							} else {
								if (ref.markers != null) list.setItemColor(li2, colorMarked);
								else if (ref.no_markers) list.setItemColor(li2, baseIndex);
								if (marked || ref.notes != null || ref.ext_notes || ref.has_annot_notes)
									list.setNotesFlag(li2, true);
								if (ref.bookmarked) list.setBookmarked(li2, true);
								if (ref.hidden) list.hideItem(li2);
								if (ref.deleted) list.markDeleted(li2, doc);
							}
							if (visible2) fitItemThumbnail(li2, false);
							// This runs after the ref is created or reused, so pageMarkState can
							// see has_unsatisfied_links.
							if (compact) list.setLinkState(li2, pageMarkState(child2, ref));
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

		// Reached only if the list update completed. A doc stays in pendingViews only while it is
		// an unloaded proxy; otherwise it is removed.
		setDocOpen(doc, lazy);
	}

	private FISTuiListItem addListItem(FISTuiListItem parent, String label, FISTuiListItem anchor) {
		if (anchor != null) return list.insertItem(parent, anchor, label);
		if (parent != null) return list.addItem(parent, label);
		return list.addItem(label);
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
		if (FISTdocViewUtils.checkLinks(page, satisfied)) {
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
		Object part = item.getObject();
		if (part != null) {
			int orient = getRotation(part);
			if (orient >= 0) orientation = orient;
			if (part instanceof FISTdocImage) {
				surface = ((FISTdocImage)part).getRaster();
			} else if (part instanceof FISTdocPicture) {
				picture = ((FISTdocPicture)part).getGraphic();
			} else if (part instanceof FISTdocViewPage) {
				picture = getPageGraphic2((FISTdocViewPage)part);
			}
		}
		if (surface != null) {
			width = surface.getWidth();
			height = surface.getHeight();
			double scale = surface.getScaleX();
			if (scale > 0) {
				// Non-square raster pixels: a scale of 0.5 turns a height of 100 into 200, and a
				// scale of 2 turns a width of 100 into 200. The compound assignment truncates back
				// to int.
				if (scale < 1) height /= scale;
				else if (scale > 1) width *= scale;
			}
		} else if (picture != null) {
			width = picture.getWidth();
			height = picture.getHeight();
		}
		if (width > 0 && height > 0) {
			// A quarter-turn swaps the sides before fitting, so the thumbnail keeps the rotated
			// aspect.
			if (orientation == 90 || orientation == 270) {
				int temp = width;
				width = height;
				height = temp;
			}
			// Percent scale that fits both thumbnail sides. For a 100x80 thumbnail and a 400x200
			// item, width gives 25 and height gives 40. The smaller, 25, wins, so the result is
			// 100x50.
			double scaleToFit = list.getThumbnailWidth()*100.0/width,
				scaleToFit2 = list.getThumbnailHeight()*100.0/height;
			if (scaleToFit2 < scaleToFit) scaleToFit = scaleToFit2;
			width = (int)(width*scaleToFit/100);
			height = (int)(height*scaleToFit/100);
			// Truncation can reach 0 for very thin items; at least 1 pixel is kept.
			if (width == 0) width = 1;
			if (height == 0) height = 1;
			if (listResize) list.resizeItem(item, width, height);
			else list.setThumbnailSize(item, width, height);
		} else if (listResize) list.resetItemSize(item);
	}

	protected void resetCounters() {
		// Without a list nothing is cleared and the counters keep their values.
		if (list == null) return;

		list.clear();

		annotCount = 0;
		lastIndex = 0;
		lastIndex2 = 0;
		markDirty();
	}

	protected void markDirty() {
		changed = true;
	}

	protected boolean containsDoc(FISTdoc doc) {
		// False, not an exception, while no doc has ever been marked open.
		return pendingViews != null && pendingViews.contains(doc);
	}

	protected void setDocOpen(FISTdoc doc, boolean open) {
		if (open) {
			// The vector is created on first use and never holds a doc twice.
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
		// References are always dropped. Graphics, regions and annotations are disposed only when
		// willReload is true.
		ref.doc = null;
		ref.orig = null;
		if (willReload) disposeGraphic(ref.gr);
		ref.gr = null;
		ref.xform = null;
		ref.initial_rect = null;

		// markers
		if (ref.markers != null) {
			if (willReload) {
				for (int c=0; c<ref.markers.size(); c++) {
					DocviewFISTclientMarker marker = (DocviewFISTclientMarker)ref.markers.elementAt(c);
					if (marker.rgn != null) disposeRegion(marker.rgn);
				}
			}
			ref.markers.removeAllElements();
			ref.markers = null;
		}
		if (willReload) disposeGraphic(ref.markers_gr);
		ref.markers_gr = null;
		
		// annots
		ref.current_marker = null;
		if (ref.annots != null) {
			if (willReload) {
				for (int c=0; c<ref.annots.size(); c++) {
					FISTannotElem annot = (FISTannotElem)ref.annots.elementAt(c);
					disposeAnnot(annot);
				}
			}
			ref.annots.removeAllElements();
			ref.annots = null;
		}
		if (ref.annot_revs != null) {
			ref.annot_revs.clear();
			ref.annot_revs = null;
		}

		// The ticket is released before the field is cleared, so the engine can recycle it.
		FISTengineTicket ticket = ref.thumbnail_ticket;
		releaseTicket(ticket, willReload);
		ref.thumbnail_ticket = null;

		ref.removeAllCopies();
	}

	/* used for screen thumbnail tickets */
	protected void releaseTicket(FISTengineTicket ticket, boolean dispose) {
		if (ticket != null) {
			// Disposing cancels the ticket and forgets it in globalFilters. In either case it is
			// then recycled with its engine.
			if (dispose) {
				cancelTicket(ticket);
				globalFilters.remove(ticket);
			}
			FISTengine engine = ticket.getEngine();
			if (engine != null) {
				engine.recycle(ticket);
				// A ticket still running after recycling has its pending response taken and
				// refreshed.
				if (!ticket.isDone()) {
					// abort
					FISTobj reply = engine.takeResponse(ticket);
					if (reply != null) {
						reply.refresh();
					}
				}
			}
		}
	}

	//=========================================================================

	protected void updatePicturesReady() {
		hasSpecs = false;
		// Stops at the first picture with a dynamic graphic. The break leaves the part loop, and
		// the hasSpecs test ends the doc loop.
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
		lastTitle = null;
		imageLabel = "Image";
		pictureLabel = "Picture";
		partLabel = "Part";
		docName = "View";
		pageLabel = "Page";
		closed = false;
		collapseGroups = false;
		visible = false;
		allowDrag = false;
		keepAspect = false;
		colorMarked = 2650320;
		colorHighlight = 1061119;
		baseIndex = 6316128;
		visible2 = false;
		compact = false;
		partMarkFlag = false;
		dirty2 = false;
		multiSelect = false;
		pageShowFlag = false;
		editable = false;
		loading = false;
		locked = false;
		busy = false;
		defaultMirrorX = false;
		dpiY = 0.0;
		dpiX = 0.0;
		autoScroll = true;
		autoFit = true;
		defaultScale = 0.0;
		spacing = 5;
		displayMode = 0;
		layoutMode = 0;
		list = null;
		zoomOffset = 0.0;
		zoomFactor = 1.0;
		annotCount = 0;
		lastIndex = 0;
		lastIndex2 = 0;
		progressPanel = null;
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
		columnCount = 1;
		currentMarker = null;
		statusText = null;
		globalFilters = new Hashtable<>();
		aborted = false;
		active = false;
		docGroups = null;
		bookmarkTotal = 0;
		changed = true;
		nextDocNumber = 1;
		activeDoc = null;
		currentDoc = null;
		pendingSecondObject = null;
		lastObject = null;
		pendingObject = null;
		anchorItem = null;
		curItem2 = null;
		curItem = null;
		menu2 = null;
		contentRoot = null;
		refView = null;
		printSpec = null;
		menu = null;
		printCount = 0;
		// The other fields are preset in declaration order; only this one depends on an option.
		initialized = getBooleanOption("imaging.rgb565_display");
	}
}
