package sybeVel.client;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.imaging.annot.FISTannotElem;

/**
 * Undo of an element resized by (dw, dh) in an AnnotateFISTclient, its position moved by
 * (dx, dy) with it: undoing takes both back, and the redo applies them again. Each record is used
 * once.
 */
class AnnotateFISTclientResizeUndo implements FISTclientUndo {
	private FISTannotElem resized_elem;
	private int dw;
	private int dh;
	private int dx;
	private int dy;

	AnnotateFISTclientResizeUndo(FISTannotElem resized_elem, int dw, int dh, int dx, int dy) {
		this.resized_elem = resized_elem;
		this.dw = dw;
		this.dh = dh;
		this.dx = dx;
		this.dy = dy;
	}

	public FISTclientRedo createRedo(FISTclient client) {
		if (resized_elem == null)
			return null;
		final FISTannotElem elem = resized_elem;
		final int rdw = dw, rdh = dh, rdx = dx, rdy = dy;
		resized_elem = null;
		resizeElem(client, elem, -rdw, -rdh, -rdx, -rdy);
		return new FISTclientRedo() {
			public FISTclientUndo createUndo(FISTclient client) {
				resizeElem(client, elem, rdw, rdh, rdx, rdy);
				return new AnnotateFISTclientResizeUndo(elem, rdw, rdh, rdx, rdy);
			}
		};
	}

	private static void resizeElem(FISTclient client, FISTannotElem elem, int dw, int dh, int dx, int dy) {
		FISTdimension dimension = elem.getDimension();
		if (dimension != null)
			dimension.resizeBy(dw, dh);
		if (dx != 0 || dy != 0) {
			FISTposition position = elem.getPosition();
			if (position != null)
				position.moveBy(dx, dy);
		}
		if (client instanceof AnnotateFISTclient)
			((AnnotateFISTclient) client).notifyChanged();
	}
}
