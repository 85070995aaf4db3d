/*
 * Adds a cubic curve whose second control point is the end point itself, so the end point is
 * passed to curveTo twice.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class y_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double y3 = reader.popNumber();
        double x3 = reader.popNumber();
        double y1 = reader.popNumber();
        double x1 = reader.popNumber();

        if (dest != null) {
            if (imaging.isSubpathStart())
                dest.beginLine();
            else
                dest.continueLine();
            // For example, operands 1 1 4 0 give curveTo(1, 1, 4, 0, 4, 0).
            dest.curveTo(x1, y1, x3, y3, x3, y3);
        }
        imaging.setSubpathStart(false);
    }
}
