package sybeVel.ui.awt;

import sybeVel.BaseFISTqueueable;
import sybeVel.FISTtextUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.ui.FISTuiListItem;

import java.awt.Color;

/**
 * Fields reached through synchronized accessors are guarded by this item's lock. The
 * package-visible layout fields are not.
 */
class AwtFISTuiListItem extends BaseFISTqueueable implements FISTuiListItem {
	AwtFISTuiListItem parent = null;
	int num_children;
	String text;
	String icon;
	String open_icon;
	boolean clickable;
	boolean selectable;
	boolean collapsable;
	boolean hideable;
	boolean reorderable;
	boolean copyable;
	boolean deleteable;
	boolean editable;
	boolean image_rectable;
	boolean forward_linkable;
	Object ref_obj;
	boolean wrap_text;
	private int rgb;
	private Color color;
	int placeholder_w;
	int placeholder_h;
	private int imgGen;
	private FISTraster imgRas;
	private boolean noImg;
	private boolean hasNotes;
	private int warnErr;
	private boolean bookmarked;
	int text_h;
	int icon_w;
	int icon_h;
	int w;
	int h;
	int drawn;
	int drawn_x;
	int drawn_y;
	int img_ras_w;
	int img_ras_h;
	boolean is_hidden;
	boolean is_collapsed;
	boolean leaf;

	protected void dispose() {
		parent = null;
		text = null;
		icon = null;
		open_icon = null;
		ref_obj = null;
		color = null;
		imgRas = null;
		super.dispose();
	}

	public Object getData() {
		return ref_obj;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public boolean isCopyable() {
		return copyable;
	}

	public boolean isHideable() {
		return hideable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public String getText() {
		return text;
	}

	public FISTuiListItem withData(Object ref_obj) {
		this.ref_obj = ref_obj;
		return this;
	}

	public FISTuiListItem setForwardLinkable() {
		forward_linkable = true;
		return this;
	}

	public FISTuiListItem setImageRectable() {
		image_rectable = true;
		return this;
	}

	public FISTuiListItem setEditable() {
		editable = true;
		return this;
	}

	/**
	 * Cut and Delete apply to it (doc_parts_deleteable, doc_pages_deleteable).
	 */
	public FISTuiListItem setDeleteable() {
		deleteable = true;
		return this;
	}

	/**
	 * Copy and Paste apply to it (doc_parts_copypasteable, doc_pages_copypasteable).
	 */
	public FISTuiListItem setCopyable() {
		copyable = true;
		return this;
	}

	/**
	 * The list drags an item to another and drops it there only when both are reorderable: a
	 * group, document or view, and a part or page of doc_parts_reorderable, doc_pages_reorderable.
	 */
	public FISTuiListItem setReorderable() {
		reorderable = true;
		return this;
	}

	/**
	 * The documents' list marks with this its hideable parts and pages (doc_parts_hideable,
	 * doc_pages_hideable): Hide applies to it.
	 */
	public FISTuiListItem setHideable() {
		hideable = true;
		return this;
	}

	public FISTuiListItem setCollapsable() {
		collapsable = true;
		return this;
	}

	public FISTuiListItem setSelectable() {
		selectable = true;
		return this;
	}

	public FISTuiListItem setClickable() {
		clickable = true;
		return this;
	}

	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * A leaf is selectable as well: a list of choices (fonts, sizes) marks its items as leaves only.
	 */
	public FISTuiListItem setLeaf() {
		leaf = true;
		selectable = true;
		return this;
	}

	/**
	 * Nothing in this list reads it: a pending document's item shows and acts as any other.
	 */
	public FISTuiListItem setPending() {
		return this;
	}

	/**
	 * Nothing in this list reads it: the header (setHeader) is what keeps a click off the
	 * documents' "Parts:" item.
	 */
	public FISTuiListItem setStatic() {
		return this;
	}

	synchronized boolean getBookmarked() {
		return bookmarked;
	}

	synchronized void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	/**
	 * Compares with FISTtextUtils.areEqual and returns true only when the text was replaced.
	 */
	synchronized boolean changeText(String string) {
		if (!FISTtextUtils.areEqual(string, text)) {
			text = string;
			return true;
		}
		return false;
	}

	synchronized int getWarnErr() {
		return warnErr;
	}

	synchronized void setWarnErr(int warnErr) {
		this.warnErr = warnErr;
	}

	synchronized boolean getHasNotes() {
		return hasNotes;
	}

	synchronized void setHasNotes(boolean hasNotes) {
		this.hasNotes = hasNotes;
	}

	synchronized boolean getNoImg() {
		return noImg;
	}

	synchronized void setNoImg(boolean noImg) {
		this.noImg = noImg;
	}

	synchronized FISTraster getImgRas() {
		return imgRas;
	}

	/**
	 * The new raster is retained before the swap. Only the swap runs under the lock. Returns false
	 * when the same raster reference is set again.
	 */
	boolean setImgRas(FISTraster raster) {
		reference(raster);
		FISTraster oldRas;
		synchronized (this) {
			oldRas = imgRas;
			imgRas = raster;
		}
		dereference(oldRas);
		return raster != oldRas;
	}

	synchronized int getImgGen() {
		return imgGen;
	}

	/**
	 * Returns the previous generation so the caller can compare it with the new one.
	 */
	synchronized int setImgGen(int v) {
		int oldGen = imgGen;
		imgGen = v;
		return oldGen;
	}

	/**
	 * Any negative rgb, including the default -1, means no color and yields null.
	 */
	synchronized Color getColor() {
		if (rgb < 0) {
			return null;
		}
		if (color == null || color.getRGB() != rgb) {
			color = new Color(rgb);
		}
		return color;
	}

	/**
	 * Returns true only when the value actually changed.
	 */
	synchronized boolean setRGB(int rgb) {
		if (rgb == this.rgb) {
			return false;
		}
		this.rgb = rgb;
		return true;
	}

	synchronized boolean setWrapText(boolean wrap_text) {
		if (wrap_text == this.wrap_text) {
			return false;
		}
		this.wrap_text = wrap_text;
		return true;
	}

	/**
	 * -1 marks rgb, placeholder size, warnErr and icon size as not yet set.
	 */
	AwtFISTuiListItem() {
		num_children = 0;
		text = null;
		icon = null;
		open_icon = null;
		clickable = false;
		selectable = false;
		collapsable = false;
		hideable = false;
		reorderable = false;
		copyable = false;
		deleteable = false;
		editable = false;
		image_rectable = false;
		forward_linkable = false;
		ref_obj = null;
		wrap_text = false;
		rgb = -1;
		color = null;
		placeholder_w = -1;
		placeholder_h = -1;
		imgGen = 0;
		imgRas = null;
		noImg = false;
		hasNotes = false;
		warnErr = -1;
		bookmarked = false;
		text_h = 0;
		icon_w = -1;
		icon_h = -1;
		w = 0;
		h = 0;
		drawn = 0;
		is_hidden = false;
		is_collapsed = false;
		leaf = false;
	}
}
