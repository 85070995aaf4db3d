/*
 * Adapts the generic operator interface to PDF operators: execute forwards to the overridable
 * apply hook only for a PdfReader with PDF imaging state.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.PdfReader;

public class BaseOp implements FISTpsOp {
    public void execute(FISTpsReader r) {
	if (r instanceof PdfReader) {
	    PdfReader pr = (PdfReader)r;
	    FISTpdfImaging img = pr.getPdfImaging();
	    if (img != null) {
		// Subclasses may receive a null destination and must check it themselves.
		apply(pr, img, pr.getDest());
	    }
	}
    }
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
    }
};
