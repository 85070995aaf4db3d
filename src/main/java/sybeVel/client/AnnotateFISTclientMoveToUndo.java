package sybeVel.client;

import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo of an element moved to another place in the draw order of an AnnotateFISTclient: undoing
 * moves it back to its old index, and the redo to the index it had been moved to. Each record is
 * used once.
 */
class AnnotateFISTclientMoveToUndo implements FISTclientUndo {
	private FISTannotElem moved_elem;
	private int index;

	AnnotateFISTclientMoveToUndo(FISTannotElem moved_elem, int index) {
		this.moved_elem = moved_elem;
		this.index = index;
	}

	public FISTclientRedo createRedo(FISTclient client) {
		if (moved_elem == null || !(client instanceof AnnotateFISTclient))
			return null;
		final FISTannotElem elem = moved_elem;
		moved_elem = null;
		final int movedIndex = ((AnnotateFISTclient) client).moveElemToIndex(elem, index);
		if (movedIndex < 0)
			return null;
		return new FISTclientRedo() {
			public FISTclientUndo createUndo(FISTclient client) {
				if (!(client instanceof AnnotateFISTclient))
					return null;
				int oldIndex = ((AnnotateFISTclient) client).moveElemToIndex(elem, movedIndex);
				if (oldIndex < 0)
					return null;
				return new AnnotateFISTclientMoveToUndo(elem, oldIndex);
			}
		};
	}
}
