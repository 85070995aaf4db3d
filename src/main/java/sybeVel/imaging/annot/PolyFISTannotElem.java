/*
 * Draws a polygon annotation that holds one or more coordinate lists, each read through getPoints
 * and shifted by the element's position. Interactive elements fill each list and are hit by
 * containment. Other elements stroke each list as a polyline and are hit near its segments. Both
 * methods walk the indices below getIndex() in the same way.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class PolyFISTannotElem extends BaseFISTannotElem {
	
	public boolean hitTest(int x, int y, int tolerance) {
		int index = 0;
		// A hit on any list ends the search, and lists that resolve to null are skipped.
		while (index < getIndex()) {
			int[] points = getPoints(index);
			if (points != null) {
				if (isInteractive()) {
					if (FISTgeomUtils.containsPoint(points, x, y)) return true;
				} else {
					int threshold = getBorderWidth() + 2 * tolerance;
					if (FISTgeomUtils.isNearPolyline(points, x, y, threshold)) return true;
				}
			}
			index++;
		}
		return false;
	}
	
	public void draw(FISTgraphicDest dst, FISTannotResources res) {
		int color = getColor();
		if (isInteractive()) {
			dst.setFillColor(1, color);
		} else {
			dst.setPenColor(1, color);
			dst.setStroke(0, getBorderWidth());
		}
		int index = 0;
		while (index < getIndex()) {
			int[] points = getPoints(index);
			if (points != null) {
				if (isInteractive()) {
					dst.fillPolygon(points);
				} else {
					dst.drawPolyline(points);
				}
			}
			index++;
		}
	}
	
	protected BaseFISTannotElem createCopy() {
		return new PolyFISTannotElem();
	}
	
	protected int[] getPoints(int index) {
		// Coordinates come in x,y pairs relative to the position, and null is returned when either
		// the position or the list is absent.
		FISTposition p = getPosition();
		int[] coords = getCoords(index);
		if (p == null || coords == null) return null;
		boolean highlighted = isHighlighted();
		if (isInteractive()) {
			// a filled shape is never closed with an extra point
			highlighted = false;
		}
		int xoff = p.getX();
		int yoff = p.getY();
		// A highlighted outline gets one extra point that repeats the first, so coords
		// {0,0,10,0,10,10} at (5,5) become {5,5,15,5,15,15,5,5}.
		int[] pts = new int[coords.length + (highlighted? 2 : 0)];
		int i = 0;
		while (i < coords.length) {
			pts[i] = xoff + coords[i];
			pts[i + 1] = yoff + coords[i + 1];
			i += 2;
		}
		if (highlighted) {
			pts[pts.length - 2] = xoff + coords[0];
			pts[pts.length - 1] = yoff + coords[1];
		}
		return pts;
	}

	public PolyFISTannotElem() {
		setName("Poly Annot");
	}

}
