/*
 * Adapts the base indexer's callbacks to one destination and document. start binds both and resets
 * state, after which the indexer's batch and entry callbacks are forwarded with the current target
 * and counter. finish detaches them, and since every callback checks dest, later callbacks are
 * dropped.
 */
package sybeVel.client;

import sybeVel.BaseFISTindexer;
import sybeVel.doc.FISTdoc;

class IndexFISTclientSession extends BaseFISTindexer {

	FISTdoc doc;
	IndexFISTclientDest dest;

	protected void dispose() {
		dest = null;
		doc = null;
		super.dispose();
	}

	protected void beginBatch() {
		if (dest != null)
			dest.beginBatch();
	}

	protected void endBatch() {
		if (dest != null)
			dest.endBatch();
	}

	/**
	 * Discarded words still reach the destination through addWord, tagged with the current target
	 * and counter.
	 */
	protected void discardWord(String tword) {
		if (dest != null)
			dest.addWord(tword, getTarget(), getCounter());
	}
	
	protected void addIndexedProp(Object tobj, String tvalue, int idx) {
		if (dest != null)
			dest.addDocumentEntry(doc, tobj, idx, true, true);
	}

	protected void addPoly(Object tobj, String tword, int[] aoffs) {
		if (dest != null)
			dest.addWordEntry(doc, tobj, getCounter(), tword, aoffs);
	}

	void finish() {
		dest = null;
		doc = null;
	}

	protected void addTagValue(Object tobj, String ttag, int[] aoffs) {
		if (dest != null)
			dest.addTextEntry(doc, tobj, getCounter(), ttag, aoffs);
	}

	void setObject(Object tobj) {
		setTarget(tobj);
	}

	void start(IndexFISTclientDest tdest, FISTdoc tdoc) {
		dest = tdest;
		doc = tdoc;
		// Tracing is on only when the destination reports being paused at start.
		setTracing(dest != null && dest.isPaused());
		resetState();
	}

	void init(char[][] adelims, int iopt, boolean flagi, boolean flagj,
			boolean usetoks) {
		configure(adelims, iopt, flagi, flagj, usetoks);
	}
}
