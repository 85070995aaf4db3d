package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * Strokes and then fills the current path with the even-odd rule, applies any pending clip, and
 * clears the path.
 */
public class Bstar_op extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	// The pending clip is taken even without a destination; 1 selects clip and 2 eoClip.
	int pending_op = img.takePendingClip();
	if (dest != null) {
	    dest.stroke();
	    dest.eoFill();
	    switch (pending_op) {
	    case 1:
		dest.clip();
		break;
	    case 2:
		dest.eoClip();
		break;
	    }
	    dest.newPath();
	}
	img.setSubpathStart(false);
    }
};
