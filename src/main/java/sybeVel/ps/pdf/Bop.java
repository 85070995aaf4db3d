package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * Strokes and then fills the current path, applies any pending clip, and clears the path.
 */
public class Bop extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	// The pending clip is taken here even with no destination; 1 selects clip, 2 eoClip, any other
	// value neither.
	int pending_op = img.takePendingClip();
	if (dest != null) {
	    dest.stroke();
	    dest.fill();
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
	// The subpath flag is reset whether or not a destination exists.
	img.setSubpathStart(false);
    }
};
