/*
 * Pops a line-join code and translates it into the destination's join code.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class j_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        int lj = reader.popInt();

        if (dest != null) {
            // Codes 0 and 1 swap and 2 passes through, the same as the LJ handling in gs_op; other
            // values change nothing.
            switch (lj) {
            case 0: dest.setLineJoin(1); break;
            case 1: dest.setLineJoin(0); break;
            case 2: dest.setLineJoin(2); break;
            }
        }
    }
}
