/*
 * Draws a straight segment between the element's first and second positions. It is hit-tested
 * against that same segment, and it is neither drawn nor hit when either position is missing.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

public class LineFISTannotElem extends BaseFISTannotElem {
	
	public boolean hitTest(int x, int y, int tolerance) {
		FISTposition p1 = getPosition();
		FISTposition p2 = getSecondPosition();
		if (p1 == null || p2 == null) return false;
		// The band grows with the stroke width and counts the tolerance twice, so border 2 and
		// tolerance 3 give a band of 8.
		int threshold = getBorderWidth() + 2 * tolerance;
		return FISTgeomUtils.isNearLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), x, y, threshold);
	}
	
	public void draw(FISTgraphicDest dst, FISTannotResources res) {
		FISTposition p1 = getPosition();
		FISTposition p2 = getSecondPosition();
		if (p1 == null || p2 == null) return;
		dst.setPenColor(1, getColor());
		dst.setStroke(0, getBorderWidth());
		dst.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
	
	protected BaseFISTannotElem createCopy() {
		return new LineFISTannotElem();
	}
	
	public LineFISTannotElem() {
		setName("Line Annot");
	}

}
