package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class i_op
    extends BaseOp
{
    /**
     * Only pops the operand; neither the imaging state nor the destination changes.
     */
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        // The flatness value is consumed but not used
        double flatness = reader.popNumber();
    }
}
