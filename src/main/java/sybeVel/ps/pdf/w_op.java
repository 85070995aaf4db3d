/*
 * Pops a line width and passes it to the destination as double parameter 40, the same parameter
 * gs_op uses for LW.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class w_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double lw = reader.popNumber();
        if (dest != null)
            dest.setDoubleParam(40, lw);
    }
}
