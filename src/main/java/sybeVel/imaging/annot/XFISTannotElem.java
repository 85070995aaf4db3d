/*
 * Draws a cross made of the two diagonals of the box given by position and dimension. Each
 * diagonal ends on the last pixel, at width - 1 and height - 1. Drawing strokes both diagonals in
 * the element color, and a hit near either one counts.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class XFISTannotElem extends BaseFISTannotElem {

	public boolean hitTest(int x, int y, int tolerance) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null || d == null) return false;
		int xoff = p.getX();
		int yoff = p.getY();
		int pw = d.getWidth();
		int ph = d.getHeight();
		// Border 1 and tolerance 2 give a band of 5 around each diagonal.
		int threshold = getBorderWidth() + 2 * tolerance;
		return FISTgeomUtils.isNearLine(xoff, yoff, xoff + pw - 1, yoff + ph - 1, x, y, threshold)
				|| FISTgeomUtils.isNearLine(xoff + pw - 1, yoff, xoff, yoff + ph - 1, x, y, threshold);
	}
	
	public void draw(FISTgraphicDest dst, FISTannotResources res) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null || d == null) return;
		dst.setPenColor(1, getColor());
		dst.setStroke(0, getBorderWidth());
		dst.drawLine(p.getX(), p.getY(), p.getX() + d.getWidth() - 1, p.getY() + d.getHeight() - 1);
		dst.drawLine(p.getX(), p.getY() + d.getHeight() - 1, p.getX() + d.getWidth() - 1, p.getY());
	}
	
	protected BaseFISTannotElem createCopy() {
		return new XFISTannotElem();
	}
	
	public XFISTannotElem() {
		setName("X Annot");
	}

}
