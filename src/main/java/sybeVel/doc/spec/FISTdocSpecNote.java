/*
 * Holds one note: a bookmarked flag, a label, start and end dates, a URL and note text, all set by
 * plain setters. dispose drops the object references before the base class disposes.
 * FISTdocSpecNoteUtils renders only the label.
 */
package sybeVel.doc.spec;

import sybeVel.BaseFIST;

import java.net.URL;
import java.util.Date;

public class FISTdocSpecNote extends BaseFIST {

	public boolean getBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		// Only the label setter calls propagateChanges.
		propagateChanges();
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	private boolean bookmarked;
	private String label;
	private Date startDate;
	private Date endDate;
	private URL url;
	private String note;

	/**
	 * bookmarked is a primitive, so it is not cleared here.
	 */
	protected void dispose() {
		/* unreference objects */
		note = null;
		url = null;
		endDate = null;
		startDate = null;
		label = null;
		super.dispose();
	}

	public FISTdocSpecNote() {
		super();
		note = null;
		url = null;
		endDate = null;
		startDate = null;
		label = null;
		bookmarked = false;
	}

}
