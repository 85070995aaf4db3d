package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * The operator for DP. This is a Marked Content operator which has
 * no impact on rendering.
 *
 */
public class DPop extends BaseOp {

    @Override
    protected void apply(
        final PdfReader reader,
        final FISTpdfImaging imaging,
        final FISTgraphicDest dest){

        reader.popObject();
        final String tag = reader.popString();
        System.out.println("DP " + tag);
    }
}
