/*
 * Draws a rectangle over the box given by position and dimension. Interactive rectangles are
 * filled and hit anywhere in the box, widened by the tolerance. Other rectangles are outlined and
 * hit only near one of their four edges.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class RectFISTannotElem extends BaseFISTannotElem {
	
	public boolean hitTest(int x, int y, int tolerance) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null || d == null) return false;
		int xoff = p.getX();
		int yoff = p.getY();
		int pw = d.getWidth();
		int ph = d.getHeight();
		// Right and bottom tests are exclusive, so xoff 10, pw 20 and tolerance 2 accept x from 8
		// to 31.
		if (isInteractive()) return (x + tolerance >= xoff)
				&& (x - tolerance < xoff + pw)
				&& (y + tolerance >= yoff)
				&& (y - tolerance < yoff + ph);
		int threshold = getBorderWidth() + 2 * tolerance;
		// Each edge runs through the last pixel at xoff + pw - 1 or yoff + ph - 1, and all four
		// edges share one band.
		return FISTgeomUtils.isNearLine(xoff, yoff, xoff + pw - 1, yoff, x, y, threshold)
				|| FISTgeomUtils.isNearLine(xoff + pw - 1, yoff, xoff + pw - 1, yoff + ph - 1, x, y, threshold)
				|| FISTgeomUtils.isNearLine(xoff + pw - 1, yoff + ph - 1, xoff, yoff + ph - 1, x, y, threshold)
				|| FISTgeomUtils.isNearLine(xoff, yoff + ph - 1, xoff, yoff, x, y, threshold);
	}
	
	public void draw(FISTgraphicDest dst, FISTannotResources res) {
		FISTposition p = getPosition();
		FISTdimension d = getDimension();
		if (p == null || d == null) return;
		int color = getColor();
		boolean proceed = true;
		if (isInteractive()) {
			dst.setFillColor(1, color);
			dst.fillRect(p.getX(), p.getY(), d.getWidth(), d.getHeight());
			// Only a bordered interactive rectangle gets an outline over its fill, and that
			// outline uses the second color.
			proceed = isBordered();
			if (proceed) {
				dst.setPenColor(1, getSecondColor());
			}
		} else {
			dst.setPenColor(1, color);
		}
		if (proceed) {
			dst.setStroke(0, getBorderWidth());
			dst.drawRect(p.getX(), p.getY(), d.getWidth(), d.getHeight());
		}
	}
	
	protected BaseFISTannotElem createCopy() {
		return new RectFISTannotElem();
	}
	
	public RectFISTannotElem() {
		setName("Rect Annot");
	}

}
