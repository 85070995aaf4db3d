/*
 * Draws an ellipse inscribed in the box given by the element's position and dimension. Interactive
 * ovals are painted filled and count as hit anywhere inside. Other ovals are hit only near their
 * outline, which is stroked with the border width.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class OvalFISTannotElem extends BaseFISTannotElem {
	
	public boolean hitTest(int x, int y, int tolerance) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null || d == null) return false;
		int xoff = p.getX();
		int yoff = p.getY();
		int pw = d.getWidth();
		int ph = d.getHeight();
		// Interactive ovals ignore the tolerance and are hit anywhere inside the ellipse; others
		// only within the stroke-and-tolerance band around the outline.
		if (isInteractive()) return FISTgeomUtils.isPointInEllipse(xoff, yoff, pw, ph, x, y);
		int threshold = getBorderWidth() + 2 * tolerance;
		return FISTgeomUtils.isPointOnEllipse(xoff, yoff, pw, ph, x, y, threshold);
	}
	
	public void draw(FISTgraphicDest dst, FISTannotResources res) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null || d == null) return;
		int color = getColor();
		boolean proceed = true;
		// Interactive ovals are filled first, and the outline goes on top only when the element is
		// bordered. Non-interactive ovals always get the outline.
		if (isInteractive()) {
			dst.setFillColor(1, color);
			dst.fillOval(d.getHeight(), p.getY(), p.getX(), d.getWidth());
			proceed = isBordered();
			if (proceed) {
				dst.setPenColor(1, getSecondColor());
			}
		} else {
			dst.setPenColor(1, color);
		}
		if (proceed) {
			dst.setStroke(0, getBorderWidth());
			// The 0 to 360 sweep closes the whole outline, drawn in the element color or, for a
			// bordered interactive oval, in the second color.
			dst.drawArc(p.getX(), p.getY(), d.getWidth(), d.getHeight(), 0, 360);
		}
	}
	
	protected BaseFISTannotElem createCopy() {
		return new OvalFISTannotElem();
	}

	public OvalFISTannotElem() {
		setName("Oval Annot");
	}

}
