package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;

/**
 * Stores a resolved color space as the stroking state and passes its counts to the pen.
 */
public class CSop extends BaseCsOp {
    protected void setColorSpaceState(int num, int bpc, int[] table, boolean pat, FISTpdfFunction func, FISTpdfImaging img, FISTgraphicDest dest) {
	img.setStrokeFormat(num);
	// A null table, false pattern flag or null function leaves the earlier stroke value in place.
	if (table != null) {
	    img.setStrokeLookupTable(table);
	}
	if (pat) {
	    img.setStrokePatternSpace();
	}
	if (func != null) {
	    img.setStrokeTintFunction(func);
	}
	if (dest != null) {
	    dest.setPenColor(num, bpc);
	}
    }
};
