package sybeVel.client;

import sybeVel.FISTposition;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo of an element moved by (dx, dy) in an AnnotateFISTclient: undoing moves its position and
 * origin back, and the redo moves them again. Each record is used once.
 */
class AnnotateFISTclientMoveUndo implements FISTclientUndo {
	private FISTannotElem moved_elem;
	private int dx;
	private int dy;

	AnnotateFISTclientMoveUndo(FISTannotElem moved_elem, int dx, int dy) {
		this.moved_elem = moved_elem;
		this.dx = dx;
		this.dy = dy;
	}

	public FISTclientRedo createRedo(FISTclient client) {
		if (moved_elem == null)
			return null;
		final FISTannotElem elem = moved_elem;
		final int mdx = dx, mdy = dy;
		moved_elem = null;
		moveElem(client, elem, -mdx, -mdy);
		return new FISTclientRedo() {
			public FISTclientUndo createUndo(FISTclient client) {
				moveElem(client, elem, mdx, mdy);
				return new AnnotateFISTclientMoveUndo(elem, mdx, mdy);
			}
		};
	}

	static void moveElem(FISTclient client, FISTannotElem elem, int dx, int dy) {
		FISTposition position = elem.getPosition();
		if (position != null)
			position.moveBy(dx, dy);
		position = elem.getSecondPosition();
		if (position != null)
			position.moveBy(dx, dy);
		if (client instanceof AnnotateFISTclient)
			((AnnotateFISTclient) client).notifyChanged();
	}
}
