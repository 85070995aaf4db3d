/*
 * Appends a straight segment ending at the popped point.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class l_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double y = reader.popNumber();
        double x = reader.popNumber();
        if (dest != null) {
            // The first segment after a move begins a new line run on the destination and later
            // segments continue it. The flag is cleared afterwards.
            if (imaging.isSubpathStart())
                dest.beginLine();
            else
                dest.continueLine();
            dest.addPoint(x, y);
        }
        imaging.setSubpathStart(false);
    }
}
