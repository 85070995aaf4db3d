/*
 * Adds a note annotation to an annotate client, or reuses an existing one. When reuseExisting is
 * set, applyAnnotation first looks for a placed, grouped text element and just reselects it.
 * Otherwise it builds an editable note element from the configured subject, icon name and open
 * flag, adds it to the client and selects it. The constructor passes false for autoRegister, so
 * the tool does not monitor the client by itself and runs through refresh.
 */
package sybeVel.client.tools;

import sybeVel.client.AnnotateFISTclient;
import sybeVel.imaging.annot.BaseFISTannotElem;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.FISTannotUtils;
import sybeVel.imaging.annot.TextFISTannotElem;

public class AnnotNewNoteIconFISTclientTool extends BaseAnnotateFISTclientTool {
	// Private vars
	private String 					subject;
	private String 					iconName;
	private boolean 				initiallyOpen=false;
	private boolean 				reuseExisting=false;
	// Overrides
	protected void dispose() {
		iconName=null;
		subject=null;
		super.dispose();
	}
	// Public methods
	public void setSubject(String nSubject) {
		subject=nSubject;
	}
	public void setIconName(String nIconName) {
		iconName=nIconName;
	}
	public void setInitiallyOpen(boolean nInitiallyOpen) {
		initiallyOpen=nInitiallyOpen;
	}
	public void setReuseExisting(boolean nReuseExisting) {
		reuseExisting=nReuseExisting;
	}
	// Overrides
	protected void applyAnnotation(AnnotateFISTclient client) {
		// The first matching element wins. A reused element gets reselect(false), while a newly
		// added one gets reselect(true).
		if (reuseExisting) {
			FISTannotElem[] elems=client.getElems();
			if (elems!=null) {
				for (int n=0;n<elems.length;n++) {
					if (elems[n] instanceof TextFISTannotElem) {
						BaseFISTannotElem tElem=(TextFISTannotElem)elems[n];
						if (tElem.isGrouped()&&client.isPlaced(tElem)) {
							client.applyModeTo(tElem);
							client.reselect(false);
							return;
						}
					}
				}
			}
		}
		// Options left null keep the element's own values, and initiallyOpen can only turn
		// multiline on.
		TextFISTannotElem elem=new TextFISTannotElem("Notes",false);
		elem.setText("");
		elem.setTextAlignment(1);
		elem.setTextIsEditable(true);
		elem.setTextIsNote(true);
		elem.setIcon(FISTannotUtils.getNoteIcon());
		if (initiallyOpen) elem.setMultiline(true);
		if (iconName!=null) elem.setTitle2(iconName);
		if (subject!=null) elem.setRawText(subject);
		client.addElem((FISTannotElem)elem);
		client.applyModeTo(elem);
		client.reselect(true);
	}
	// Constructor
	public AnnotNewNoteIconFISTclientTool(AnnotateFISTclient client) {
		super(client,false);
	}
}
