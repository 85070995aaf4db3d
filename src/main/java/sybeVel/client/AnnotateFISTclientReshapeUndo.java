package sybeVel.client;

import sybeVel.FISTposition;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo of one end of an element moved by (dx, dy) in an AnnotateFISTclient: anchor 1 is its
 * position, anchor 2 its origin. Undoing moves that end back, and the redo moves it again. Each
 * record is used once.
 */
class AnnotateFISTclientReshapeUndo implements FISTclientUndo {
	private FISTannotElem reshaped_elem;
	private int anchor;
	private int dx;
	private int dy;

	AnnotateFISTclientReshapeUndo(FISTannotElem reshaped_elem, int anchor, int dx, int dy) {
		this.reshaped_elem = reshaped_elem;
		this.anchor = anchor;
		this.dx = dx;
		this.dy = dy;
	}

	public FISTclientRedo createRedo(FISTclient client) {
		if (reshaped_elem == null)
			return null;
		final FISTannotElem elem = reshaped_elem;
		final int ranchor = anchor, rdx = dx, rdy = dy;
		reshaped_elem = null;
		moveEnd(client, elem, ranchor, -rdx, -rdy);
		return new FISTclientRedo() {
			public FISTclientUndo createUndo(FISTclient client) {
				moveEnd(client, elem, ranchor, rdx, rdy);
				return new AnnotateFISTclientReshapeUndo(elem, ranchor, rdx, rdy);
			}
		};
	}

	private static void moveEnd(FISTclient client, FISTannotElem elem, int anchor, int dx, int dy) {
		FISTposition position = null;
		if (anchor == 1)
			position = elem.getPosition();
		else if (anchor == 2)
			position = elem.getSecondPosition();
		if (position != null)
			position.moveBy(dx, dy);
		if (client instanceof AnnotateFISTclient)
			((AnnotateFISTclient) client).notifyChanged();
	}
}
