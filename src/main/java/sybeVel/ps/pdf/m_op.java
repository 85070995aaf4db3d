/*
 * Pops a point, ends any open subpath and adds the point as the start of a new one.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class m_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double y = reader.popNumber();
        double x = reader.popNumber();
        if (dest != null) {
            dest.endSubpath();
            dest.addPoint(x, y);
        }
        // Setting the flag makes the next l, v or y call beginLine instead of continueLine.
        imaging.setSubpathStart(true);
    }
}
