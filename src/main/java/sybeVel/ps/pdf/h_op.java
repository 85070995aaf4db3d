/*
 * Closes the current subpath on the destination and ends it, then clears the subpath-start flag so
 * later segments continue the path.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class h_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        if (dest != null) {
            dest.closePath();
            dest.endSubpath();
        }
        imaging.setSubpathStart(false);
    }
}
