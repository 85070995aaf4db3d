/*
 * Pops one tag name and logs it; no graphics state changes.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class BMCop extends BaseOp {
    protected void apply(PdfReader r, FISTpdfImaging img, FISTgraphicDest dest) {
	String value = r.popString();
	System.out.println("BMC "+value);
    }
};
