/*
 * Implements EX as a no-op: it pops nothing and changes no state or output.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * The operator for EX.
 *
 */
public class EXop extends BaseOp {

    @Override
    protected void apply(
        final PdfReader reader,
        final FISTpdfImaging imaging,
        final FISTgraphicDest dest){
    }
}
