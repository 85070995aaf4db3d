/*
 * Does nothing: no operands are popped and no state changes.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class BXop extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	// Ignore unsupported keywords.
    }
};
