package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class f_star_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        // Called outside the null check, so a pending clip is taken even when there is no
        // destination.
        int mode = imaging.takePendingClip();
        if (dest != null) {
            dest.endSubpath();
            dest.setEvenOddFill();
            // Only modes 1 and 2 add a clip; any other mode leaves the clip as is.
            switch (mode) {
            case 1: dest.clip(); break;
            case 2: dest.eoClip(); break;
            }
            dest.newPath();
        }
        imaging.setSubpathStart(false);
    }
}
