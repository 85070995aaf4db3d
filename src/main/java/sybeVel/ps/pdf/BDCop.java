/*
 * Pops a property operand and a tag name, logs the tag, and changes no state.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class BDCop extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	// The property operand lies above the tag, so it must be popped first.
	Object props = r.popObject();
	String tag = r.popString();
	System.out.println("BDC "+tag);
    }
};
