package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class BIop extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	// Hands a new FISTpdfMark to pushOperand and reads no operands.
	r.pushOperand(new FISTpdfMark());
    }
};
