/*
 * Adds a cubic curve whose first control point is the current point, popping the second control
 * point and then the end point.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class v_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double y3 = reader.popNumber();
        double x3 = reader.popNumber();
        double y2 = reader.popNumber();
        double x2 = reader.popNumber();

        if (dest != null) {
            // As in l_op, the subpath-start flag picks beginLine or continueLine, and it is
            // cleared afterwards.
            if (imaging.isSubpathStart())
                dest.beginLine();
            else
                dest.continueLine();
            dest.curveToFromCurrent(x2, y2, x3, y3);
        }
        imaging.setSubpathStart(false);
    }
}
