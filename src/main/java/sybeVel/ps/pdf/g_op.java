/*
 * Pops one gray level, scales it to a 16-bit integer and sets it as the fill color in format 2.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class g_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double g = reader.popNumber();
        // The cast truncates, so a level of 0.5 gives 32767.
        int gray = (int)(g * 65535.0);

        imaging.setFillFormat(2);
        if (dest != null)
            dest.setFillColor(2, gray);
    }
}
