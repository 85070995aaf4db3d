/*
 * Ends the current path without painting it. Any pending clip is applied first: 1 calls clip, 2
 * calls eoClip, and other values apply none.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class n_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        // The pending clip is taken before the null check, so it is consumed even when there is no
        // destination.
        int mode = imaging.takePendingClip();
        if (dest != null) {
            dest.endSubpath();
            switch (mode) {
            case 1: dest.clip(); break;
            case 2: dest.eoClip(); break;
            }
            dest.newPath();
        }
        imaging.setSubpathStart(false);
    }
}
