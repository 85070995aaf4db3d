/*
 * Enters a text object, resetting the current x position to 0.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class BTop extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	img.setInTextObject(true);
	img.setCurrentX(0);
	if (dest != null) {
	    dest.beginText(-1);
	    // The origin passed is always (0, 0), since current x was just set to 0.
	    dest.setTextOrigin(img.getCurrentX(), 0);
	}
    }
};
