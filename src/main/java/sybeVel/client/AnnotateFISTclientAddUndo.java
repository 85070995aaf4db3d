package sybeVel.client;

import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo of an element added to an AnnotateFISTclient: undoing takes it out again, and the redo
 * puts it back. Each record is used once.
 */
class AnnotateFISTclientAddUndo implements FISTclientUndo {
	FISTannotElem added_elem;

	AnnotateFISTclientAddUndo(FISTannotElem added_elem) {
		this.added_elem = added_elem;
	}

	public FISTclientRedo createRedo(FISTclient client) {
		if (added_elem == null || !(client instanceof AnnotateFISTclient))
			return null;
		final FISTannotElem elem = added_elem;
		added_elem = null;
		((AnnotateFISTclient) client).unaddElem(elem);
		return new FISTclientRedo() {
			public FISTclientUndo createUndo(FISTclient client) {
				if (!(client instanceof AnnotateFISTclient))
					return null;
				((AnnotateFISTclient) client).readdElem(elem);
				return new AnnotateFISTclientAddUndo(elem);
			}
		};
	}
}
