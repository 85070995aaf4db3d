package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * The operator for EMC (End marked content).
 */
public class EMCop extends BaseOp {

    @Override
    protected void apply(
        final PdfReader reader,
        final FISTpdfImaging imaging,
        final FISTgraphicDest dest){

        System.out.println("EMC");
    }
}
