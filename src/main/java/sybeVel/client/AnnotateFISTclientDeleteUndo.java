package sybeVel.client;

import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo of an element deleted from an AnnotateFISTclient: undoing puts it back at its old index,
 * and the redo deletes it again. Each record is used once.
 */
class AnnotateFISTclientDeleteUndo implements FISTclientUndo {
	private FISTannotElem deleted_elem;
	private int index;

	AnnotateFISTclientDeleteUndo(FISTannotElem deleted_elem, int index) {
		this.deleted_elem = deleted_elem;
		this.index = index;
	}

	public FISTclientRedo createRedo(FISTclient client) {
		if (deleted_elem == null || !(client instanceof AnnotateFISTclient))
			return null;
		final FISTannotElem elem = deleted_elem;
		final int oldIndex = index;
		deleted_elem = null;
		((AnnotateFISTclient) client).restoreDeletedElem(elem, oldIndex);
		return new FISTclientRedo() {
			public FISTclientUndo createUndo(FISTclient client) {
				if (!(client instanceof AnnotateFISTclient))
					return null;
				((AnnotateFISTclient) client).redeleteElem(elem);
				return new AnnotateFISTclientDeleteUndo(elem, oldIndex);
			}
		};
	}
}
