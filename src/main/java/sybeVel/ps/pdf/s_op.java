/*
 * Closes and strokes the current path, then applies any pending clip and starts a new path.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class s_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        // The pending clip is taken before the null check, so the request is consumed even without
        // a destination; 1 calls clip, 2 calls eoClip, and other values apply none.
        int mode = imaging.takePendingClip();
        if (dest != null) {
            dest.closePath();
            dest.endSubpath();
            dest.stroke();
            switch (mode) {
            case 1: dest.clip(); break;
            case 2: dest.eoClip(); break;
            }
            dest.newPath();
        }
        imaging.setSubpathStart(false);
    }
}
