package sybeVel.client;

import sybeVel.FISTcombo;
import sybeVel.FISTmenu;
import sybeVel.FISTobj;
import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocGroup;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.spec.FISTdocSpecFinisher;
import sybeVel.doc.spec.FISTdocSpecNote;
import sybeVel.doc.spec.InitFISTdocSpecs;
import sybeVel.engine.DisplayFISTengine;
import sybeVel.engine.DisplayFISTengineResponse;
import sybeVel.engine.FISTengine;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterTransform;
import sybeVel.imaging.FISTrasterTransformWriter;
import sybeVel.imaging.SharedFISTfonts;
import sybeVel.ui.FISTuiList;
import sybeVel.ui.FISTuiListController;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.FISTuiProgressPanel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps four parallel vectors, docs, docGroups, docFlags and docItems, that share one index per
 * document. Every insert or remove must touch all four at the same index, or lookups such as
 * getGroup return the wrong entry.
 */
public class DocviewFISTclient extends BaseFISTclient implements FISTdocSpecFinisher, FISTuiListController {
	private FISTclientPrintSpec printSpec;
	private DocviewFISTclientRefView refView;
	private FISTmenu menu2;
	private FISTuiListItem currentItem,currentItem2,anchorItem;
	private int bookmarkTotal;
	private boolean changed;
	private int currentIndex;
	private Vector pendingDocs;
	private boolean dirty;
	private Hashtable globalFilters;
	private String cacheKey;
	private DocviewFISTclientMarker currentMarker;
	private Hashtable copyViews;
	private Vector pendingViews;
	private Object lastObject;
	private Hashtable activeFilters;
	private double scale;
	private Object anchor;
	private FISTrasterTransform rasterTransform;
	private Hashtable refViews;
	private DisplayFISTclient display;
	private DisplayFISTengine displayEngine;
	private Vector docItems;
	private IntFISTvector docFlags;
	private Vector /*<FISTdocGroup>*/ docGroups;
	private boolean hasSpecs;
	private int anchorIndex;
	private Vector /*<FISTdoc>*/ docs;
	private FISTuiProgressPanel progressPanel;
	private int lastIndex,currentIndex2,lastIndex2;
	private Object lastSelection;
	private double dpiX,dpiY;
	private FISTuiList list;
	private int columnCount,layoutMode,displayMode;
	private double defaultZoom;
	private boolean autoFit,defaultMirrorX;
	private double offsetX,offsetY;
	private boolean active,busy,locked,loading,editable,pageShowFlag,multiSelect,dirty2,partMarkFlag,compact,visible2;
	private int baseIndex,colorOk,colorMarked;
	private boolean keepAspect,allowDrag,visible,collapseGroups,closed;
	private String pageLabel,docName,partLabel,pictureLabel,imageLabel,lastTitle;
	private String docPrefix="Doc: ";
	private boolean initialized;
	private SharedFISTfonts fonts;
	public static final int DEFAULT_GAP=8;

	/**
	 * Does nothing unless changed is set, and clears it first. When no visible item is found,
	 * pendingDocs becomes null, not an empty vector.
	 */
	private void rebuildSelection() {
		if(!this.changed)
			return;
		this.changed=false;
		FISTuiListItem[] vis;
		Vector selection=null;
		if(this.list!=null) {
			vis=this.list.getItemsByState(false);
			if(vis!=null)
				for(int i=0;i<vis.length;i++) {
					if(!vis[i].isVisible())
						continue;
					if(selection==null)
						selection=new Vector();
					selection.addElement(vis[i]);
				}
		}
		// The old vector is emptied in place, so any caller still holding it sees it become empty.
		if(this.pendingDocs!=null)
			this.pendingDocs.removeAllElements();
		this.pendingDocs=selection;
		// Bumped on every rebuild so holders of an older count can tell the selection was
		// replaced.
		this.currentIndex++;
	}

	public synchronized void setListViewFour() {
		if(this.list!=null) {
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

	/**
	 * Offsets are pushed only when positive, so zero or a negative value leaves the client's own
	 * offset in place.
	 */
	public synchronized void setDisplayClient(DisplayFISTclient client) {
		this.display=client;
		if(this.display!=null) {
			if(this.offsetY>0.0D) this.display.setOffsetY(this.offsetY);
			if(this.offsetX>0.0D) this.display.setOffsetX(this.offsetX);
		}
		ensureListLoaded();
	}

	public synchronized DisplayFISTengine getDisplayEngine() {
		return this.displayEngine;
	}

	/**
	 * Returning early on the same engine avoids dereferencing it and then referencing it again.
	 */
	public synchronized void setDisplayEngine(DisplayFISTengine engine) {
		if(engine==this.displayEngine)
			return;
		if(this.displayEngine!=null)
			dereference((FISTobj)this.displayEngine);
		this.displayEngine=engine;
		reference(this.displayEngine);
	}

	public synchronized FISTdocGroup getGroup(FISTdoc doc) {
		if(this.docs==null||this.docGroups==null||doc==null)
			return null;
		int idx=this.docs.indexOf(doc);
		if(idx>=0)
			return (FISTdocGroup)this.docGroups.elementAt(idx);
		return null;
	}

	/**
	 * A flag value of zero or more marks a doc added by insertDoc and shown in the list. A
	 * negative value (bit 31) marks one added by addDocFlagged, and bit 30 on such an entry marks
	 * it as bookmarked.
	 */
	public synchronized void rebuildDocs(boolean useBookmarks) {
		if(this.docs==null)
			return;
		updateTransform(false);
		resetCounters();
		Enumeration en=this.refViews.elements();
		DocviewFISTclientRefView bookmarkView;
		while(en.hasMoreElements()) {
			bookmarkView=(DocviewFISTclientRefView)en.nextElement();
			if(bookmarkView==null)
				continue;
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
			docflags=this.docFlags.get(i);
			// A negative doc without bit 30 is released like a listed doc.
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
			// Walks from the end so removing an entry does not shift the indices still to be
			// visited.
			for(int i=this.docs.size()-1;i>=0;i--) {
				boolean remove=true;
				docflags=this.docFlags.get(i);
				// Same test as the release loop, so exactly the entries skipped there survive
				// here.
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
		// Bumped only when a listed doc (flags >= 0) was dropped. Bookmark-only entries leave it
		// unchanged.
		if(groupsNeedReset)
			this.anchorIndex++;
		this.hasSpecs=false;
		this.currentMarker=null;
		this.bookmarkTotal++;
		this.cacheKey=null;
		updateLabels();
		notifyChanged();
	}

	public synchronized void refreshGroup(FISTdocGroup group) {
		if((group==null)||(this.docs==null))
			return;
		// Set when any doc in the group matched. The group is then released even if no removed doc
		// was listed.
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
			// Either branch dereferences the group exactly once: here when it is shared, otherwise
			// in finishGroupChange. A null group there also skips removing it from the list.
			if(grp!=null) {
				// the group stays while another doc still uses it
				for(int i=0;i<this.docGroups.size();i++) {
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

	/**
	 * A non-null group is taken out of the list, unmonitored and dereferenced. Pass null when the
	 * group must stay.
	 */
	private void finishGroupChange(boolean changed,FISTdocGroup group) {
		if(group!=null) {
			removeObject(group,false,false,this.list);
			unmonitor(group);
			dereference((FISTobj)group);
		}
		if(changed)
			this.anchorIndex++;
		if(this.hasSpecs)
			invalidateCurrent();
		markDirty();
		onDocsChanged();
		this.bookmarkTotal++;
		notifyChanged();
		ensureListLoaded();
	}

	/**
	 * Returns true when the removed doc was a listed one (flags >= 0), which makes the caller bump
	 * anchorIndex.
	 */
	private boolean removeDocAt(int docIndex) {
		boolean bookmarked;
		FISTdocView v;
		FISTdoc doc=(FISTdoc)this.docs.elementAt(docIndex);
		if(doc==null)
			return false;
		FISTuiList l1=this.list;
		// In the plain mode, the doc's item is scrolled into view and l1 becomes null, so the
		// removeObject calls below get no list.
		if((l1!=null)&&(!this.multiSelect)&&(!this.pageShowFlag)&&(!this.editable)&&(!this.loading)&&(!this.locked)&&(!this.busy)) {
			FISTuiListItem iterator=l1.findItemByData(doc);
			if(iterator!=null)
				l1.ensureVisible(iterator);
			l1=null;
		}
		for(int i=0;i<doc.getPartCount();i++)
			removeObject(doc.getPart(i),true,true,l1);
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
		// Read before the removals below shift the index.
		bookmarked=this.docFlags.get(docIndex)>=0;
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

	/**
	 * An existing entry is never downgraded. Only a flagged entry without bit 30 gains it. A new
	 * entry starts negative (1<<31), so setList and onLevelChanged never put it in the list. No
	 * group, no list item, and anchorIndex is unchanged.
	 */
	public synchronized void addDocFlagged(FISTdoc doc,boolean useBookmark) {
		if((this.docs!=null)&&(doc!=null)) {
			int index=this.docs.indexOf(doc);
			if(index>=0) {
				if(useBookmark) {
					int flags=this.docFlags.get(index);
					if((flags&(1<<31))!=0&&(flags&(1<<30))==0)
						this.docFlags.set(flags|(1<<30),index);
				}
				return;
			}
			int flags=1<<31;
			if(useBookmark)
				flags|=1<<30;
			this.docs.addElement(doc);
			this.docGroups.addElement(null);
			this.docFlags.addElement(flags);
			this.docItems.addElement(null);
			reference((FISTobj)doc);
			monitor((FISTobj)doc);
			onDocsChanged();
			notifyChanged();
		}
	}

	public synchronized void insertDoc(FISTdoc doc,FISTdocGroup group,int index) {
		if((this.docs==null)||(doc==null))
			return;
		if(this.docs.contains(doc))
			return;
		FISTdoc docOfNextItem=null;
		// An index outside 0..size-1, including -1, appends.
		if((index<0)||(index>=this.docs.size())) {
			this.docs.addElement(doc);
			this.docGroups.addElement(group);
			// Zero flags mark the doc as listed.
			this.docFlags.addElement(0);
			this.docItems.addElement(null);
		} else {
			// The doc now at index is passed on so the new list item is placed before it.
			docOfNextItem=(FISTdoc)this.docs.elementAt(index);
			this.docs.insertElementAt(doc,index);
			this.docGroups.insertElementAt(group,index);
			this.docFlags.insert(0,index);
			this.docItems.insertElementAt(null,index);
		}
		reference((FISTobj)doc);
		monitor((FISTobj)doc);
		if(group!=null) {
			reference(group);
			monitor(group);
		}
		this.anchorIndex++;
		if(!this.hasSpecs)
			invalidateCurrent();
		addDocToList(doc,group,docOfNextItem,false);
		if(doc instanceof InitFISTdocSpecs)
			applyDocSpecs(doc,(InitFISTdocSpecs)doc);
		onDocsChanged();
		notifyChanged();
		ensureListLoaded();
	}

	public synchronized void insertDocAfter(FISTdoc doc,FISTdocGroup group,FISTdoc after) {
		int index=-1;
		if(this.docs!=null) {
			// If after is missing, index stays -1 and the doc is appended. If after is last, index
			// equals size, which also appends.
			index=this.docs.indexOf(after);
			if(index>=0)
				index++;
		}
		insertDoc(doc,group,index);
	}

	public synchronized void insertDocBefore(FISTdoc doc,FISTdocGroup group,FISTdoc before) {
		int index=-1;
		// If before is missing, indexOf gives -1, which appends.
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

	/**
	 * Reports the inverse of the value set through setFrozen.
	 */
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

	/**
	 * Carries the last item's data over to the new list. With no old list, the selection saved
	 * when the list was last cleared is used instead.
	 */
	public synchronized void setList(FISTuiList list) {
		if(list==this.list)
			return;
		Object s=null;
		if(this.list!=null) {
			FISTuiListItem item=this.list.getLastItem();
			if(item!=null)
				s=(Object)item.getData();
			resetCounters();
			// Detached so the old list stops calling back into this client.
			this.list.setController((FISTuiListController)null);
		} else
			s=this.lastSelection;
		this.list=list;
		if(this.list!=null) {
			this.list.setController(this);
			this.list.setMultiSelect(!this.visible2);
			resetCounters();
			if(this.docs!=null)
				for(int i=0;i<this.docs.size();i++) {
					// Only listed docs (flags >= 0) get items. Flagged-only docs stay out of the
					// list.
					if(this.docFlags.get(i)>=0)
						addDocToList((FISTdoc)this.docs.elementAt(i),(FISTdocGroup)this.docGroups.elementAt(i),null,false);
				}
			this.dpiY=this.list.getScale();
			this.dpiX=this.list.getZoom();
			if(s!=null) {
				FISTuiListItem item=this.list.findItemByData(s);
				if(item!=null) {
					this.list.setItemEnabled(item,true);
					this.list.unfocusItem(item);
				}
			}
		} else {
			// With no list, these fall back to 0 and 1, and the selection is kept for the next
			// list.
			this.dpiY=0.0D;
			this.dpiX=1.0D;
			this.lastSelection=s;
		}
	}

	/**
	 * Stored in columnCount. Listeners are notified only on a real change.
	 */
	public synchronized void setViewMode(int viewMode) {
		if(viewMode==this.columnCount)
			return;
		this.columnCount=viewMode;
		notifyChanged();
	}

	public synchronized int getViewMode() {
		return this.columnCount;
	}

	public synchronized void setLayoutMode(int layoutMode) {
		if(layoutMode==this.layoutMode)
			return;
		this.layoutMode=layoutMode;
		notifyChanged();
	}

	public synchronized int getLayoutMode() {
		return this.layoutMode;
	}

	public synchronized void setOutputMode(int outputMode) {
		this.displayMode=outputMode;
	}

	public synchronized void setResolution(double resolution) {
		this.defaultZoom=resolution;
	}

	public synchronized void setDisplayOptions(boolean mirrorX,boolean fillZoom) {
		this.defaultMirrorX=mirrorX;
		this.autoFit=fillZoom;
	}

	/**
	 * Stored in offsetX and forwarded to the display client, if one is set.
	 */
	public synchronized void setFontSize(double fontSize) {
		this.offsetX=fontSize;
		DisplayFISTclient client=getDisplayClient();
		if(client!=null)
			client.setOffsetX(this.offsetX);
	}

	/**
	 * Stored in offsetY and forwarded to the display client, if one is set.
	 */
	public synchronized void setHorizontalOffset(double horizontalOffset) {
		this.offsetY=horizontalOffset;
		DisplayFISTclient client=getDisplayClient();
		if(client!=null)
			client.setOffsetY(this.offsetY);
	}

	public synchronized void setAutoFit(boolean imgAutoFit) {
		this.active=imgAutoFit;
	}

	public synchronized void setReadOnly(boolean devReadOnly) {
		this.busy=devReadOnly;
	}

	public synchronized void setLocked(boolean devLocked) {
		this.locked=devLocked;
	}

	public synchronized void setPrintable(boolean fixPositions) {
		this.loading=fixPositions;
	}

	public synchronized void setEditable(boolean showHeaderAndFooter) {
		this.editable=showHeaderAndFooter;
	}

	public synchronized void setSelectable(boolean showPageSize) {
		this.pageShowFlag=showPageSize;
	}

	public synchronized void setMultiSelect(boolean showFlag) {
		this.multiSelect=showFlag;
	}

	public synchronized void setShowThumbnails(boolean showLabelText) {
		this.dirty2=showLabelText;
	}

	public synchronized void setShowLabels(boolean showLabelText) {
		this.partMarkFlag=showLabelText;
	}

	public synchronized void setCompact(boolean compact) {
		this.compact=compact;
	}

	/**
	 * The list's multi-select is the inverse of this flag, both here and in setList.
	 */
	public synchronized void setGroupsHidden(boolean groupsHidden) {
		this.visible2=groupsHidden;
		if(this.list!=null)
			this.list.setMultiSelect(!this.visible2);
	}

	public synchronized void setPageSpacing(int pageSpacing) {
		this.baseIndex=pageSpacing;
	}

	public synchronized void setColumnCount(int columnWidth) {
		this.colorOk=columnWidth;
	}

	public synchronized int getFocusIndex() {
		return this.colorMarked;
	}

	public synchronized void setFocusIndex(int color) {
		this.colorMarked=color;
	}

	public synchronized void setKeepAspect(boolean keepAspect) {
		this.keepAspect=keepAspect;
	}

	public synchronized void setAllowDrag(boolean allowDrag) {
		this.allowDrag=allowDrag;
	}

	public synchronized void setVisible(boolean hiddenView) {
		this.visible=hiddenView;
	}

	public synchronized void setFrozen(boolean freezeLayout) {
		this.collapseGroups=freezeLayout;
	}

	public synchronized void setAutoScroll(boolean autoScroll) {
		this.closed=autoScroll;
	}

	public synchronized void setHeaderText(String text) {
		this.pageLabel=text;
	}

	public synchronized void setFooterText(String text) {
		this.docName=text;
	}

	public synchronized void setLabelText(String text) {
		this.partLabel=text;
	}

	public synchronized void setSubtitleText(String text) {
		this.pictureLabel=text;
	}

	public synchronized void setCaptionText(String text) {
		this.imageLabel=text;
	}

	public synchronized void setTooltipText(String text) {
		this.lastTitle=text;
	}

	public synchronized void setDocPrefix(String prefix) {
		this.docPrefix=prefix;
	}

	public synchronized void setInitialized(boolean initialized) {
		this.initialized=initialized;
	}

	public synchronized SharedFISTfonts getSharedFonts() {
		return this.fonts;
	}

	public synchronized void setSharedFonts(SharedFISTfonts fonts) {
		this.fonts=fonts;
	}




	protected void onLevelChanged(FISTobj obj) {
		if(obj instanceof FISTengineTicket) {
			FISTengineTicket ticket=(FISTengineTicket)obj;
			// Unmonitored first, so this ticket reports only once.
			unmonitor(ticket);
			FISTuiListItem item=(FISTuiListItem)this.globalFilters.remove(ticket);
			if(item!=null)
				setThumbnailTicket(item.getData(),(FISTengineTicket)null);
			// A finished ticket only clears its mapping. Otherwise the response is taken from the
			// engine and any raster is shown. A response that is not a display response gives a
			// null image.
			if(!ticket.isDone()) {
				FISTobj response=null;
				FISTengine engine=ticket.getEngine();
				if(engine!=null)
					response=engine.takeResponse(ticket);
				FISTraster raster=null;
				if((response!=null)&&(response instanceof DisplayFISTengineResponse))
					raster=((DisplayFISTengineResponse)response).getRaster();
				if((item!=null)&&(this.list!=null))
					this.list.setItemImage(item,raster);
				if(response!=null)
					response.refresh();
			}
		} else if(obj instanceof FISTdoc) {
			FISTdoc doc=(FISTdoc)obj;
			if(this.docs!=null) {
				int index=this.docs.indexOf(doc);
				if(index>=0) {
					boolean found=this.docFlags.get(index)>=0;
					if(found) {
						// Only listed docs are re-added, with the replace flag set.
						addDocToList(doc,(FISTdocGroup)this.docGroups.elementAt(index),null,true);
						if(doc instanceof InitFISTdocSpecs)
							applyDocSpecs(doc,(InitFISTdocSpecs)doc);
					}
					onDocsChanged();
					notifyChanged();
					if(found) {
						ensureListLoaded();
						if(this.copyViews!=null) {
							// A spec parked for this doc is applied once, then dereferenced.
							// Removing it from copyViews keeps it from being applied again.
							DocviewFISTclientS s=(DocviewFISTclientS)this.copyViews.remove(doc);
							if((s!=null)&&(s.spec!=null)) {
								applySpecWithStates(doc,s.spec,s.states);
								dereference((FISTobj)s.spec);
							}
						}
					}
				}
			}
		} else if(obj instanceof FISTdocSpecNote) {
			if((this.docFlags==null)||(this.docItems==null))
				return;
			for(int i=0;i<this.docFlags.size();i++) {
				Vector tmp=(Vector)this.docItems.elementAt(i);
				if((tmp==null)||(!tmp.contains(obj)))
					continue;
				int flags=this.docFlags.get(i);
				// Bit 2 is set on the first doc whose items hold the note. Listeners are notified
				// only when the bit is newly set.
				int flags2=flags|(1<<2);
				if(flags2!=flags) {
					this.docFlags.set(flags2,i);
					notifyChanged();
				}
				break;
			}
		}
	}

	/**
	 * Default hooks return null or -1. Subclasses override them to supply content.
	 */
	protected FISTgraphic renderPage(Vector /*<FISTobj>*/ objects,double zoom) {
		return null;
	}

	protected double getDefaultZoom() {
		return -1.0;
	}

	protected Hashtable getViewTable() {
		return null;
	}

	protected Vector getExtraList() {
		return null;
	}

	protected Object writeRaster(DisplayFISTclient client,FISTrasterTransformWriter wr) {
		return client.writeTransform(wr);
	}

	protected void drawGraphic(DisplayFISTclient client,FISTgraphic graph,FISTrasterTransform tr,Object orderBy,FISTgraphic markGraphic,Vector pageExtras,Hashtable viewTable) {
		client.drawGraphicTo(graph,tr,orderBy,markGraphic);
	}

	protected void drawRaster(DisplayFISTclient client,FISTraster raster,FISTrasterTransform tr,Object orderBy,FISTgraphic markGraphic,Vector pageExtras,Hashtable viewTable) {
		client.drawRasterTo(raster,tr,orderBy,markGraphic);
	}
}
