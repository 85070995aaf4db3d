package sybeVel.client;

import sybeVel.IntFISTvector;
import sybeVel.doc.FISTdoc;
import sybeVel.engine.FISTengineTicket;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTrasterTransform;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What DocviewFISTclient keeps for one listed part or view page: where it stands in its document,
 * how it is viewed, its markers, notes and annotations, and the copies pasted from it.
 */
class DocviewFISTclientRefView {
	/** Document, view index (-1 for a part), index of the part or page in it, and its number */
	FISTdoc doc;
	int view;
	int index;
	int number;

	/** The view this one was copied from, or null */
	DocviewFISTclientRefView orig;
	private Vector copies;

	int pending_rot = -1;
	FISTrasterTransform xform;
	boolean invert;
	int brightness;
	int contrast;
	boolean flip_h;
	boolean flip_v;
	Hashtable layer_filters;
	int[] initial_rect;
	boolean used_initial_rect;
	String default_print_orientation;

	Vector annots;
	IntFISTvector annot_revs;
	Hashtable icon_poses;

	Vector markers;
	FISTgraphic markers_gr;
	DocviewFISTclientMarker current_marker;
	boolean no_markers;

	Vector notes;
	boolean ext_notes;
	boolean has_annot_notes;

	boolean bookmarked;
	boolean hidden;
	boolean deleted;
	boolean displayed;

	/** Cached page graphic and what its links were found to be */
	FISTgraphic gr;
	boolean has_links;
	boolean has_unsatisfied_links;
	FISTengineTicket thumbnail_ticket;

	DocviewFISTclientRefView(FISTdoc doc, int view, int index, int number) {
		this.doc = doc;
		this.view = view;
		this.index = index;
		this.number = number;
	}

	/**
	 * A view for a copy of the source's object: it shares the source's place and view settings and
	 * takes copies of its annotations and notes. Its original is the source's original, or the
	 * source itself.
	 */
	DocviewFISTclientRefView(DocviewFISTclientRefView src) {
		if (src == null)
			return;
		doc = src.doc;
		view = src.view;
		index = src.index;
		number = src.number;
		orig = (src.orig != null) ? src.orig : src;
		pending_rot = src.pending_rot;
		xform = src.xform;
		invert = src.invert;
		brightness = src.brightness;
		contrast = src.contrast;
		flip_h = src.flip_h;
		flip_v = src.flip_v;
		default_print_orientation = src.default_print_orientation;
		if (src.annots != null)
			annots = (Vector) src.annots.clone();
		if (src.notes != null)
			notes = (Vector) src.notes.clone();
		ext_notes = src.ext_notes;
		has_annot_notes = src.has_annot_notes;
	}

	int getRot() {
		return pending_rot;
	}

	void setRot(int rot) {
		pending_rot = rot;
	}

	void addCopy(Object obj) {
		if (copies == null)
			copies = new Vector();
		if (!copies.contains(obj))
			copies.addElement(obj);
	}

	void removeCopy(Object obj) {
		if (copies != null)
			copies.removeElement(obj);
	}

	/** The objects copied from this one, or null when there are none */
	Object[] getCopies() {
		if (copies == null || copies.size() == 0)
			return null;
		Object[] result = new Object[copies.size()];
		copies.copyInto(result);
		return result;
	}

	void removeAllCopies() {
		if (copies != null)
			copies.removeAllElements();
	}
}
