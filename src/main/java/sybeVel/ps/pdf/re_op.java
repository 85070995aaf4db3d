/*
 * Pops x, y, width and height and adds a closed rectangle as a subpath of its own.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class re_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double height = reader.popNumber();
        double width = reader.popNumber();
        double y = reader.popNumber();
        double x = reader.popNumber();

        if (dest != null) {
            // Any open subpath is ended first. The first point is added before beginLine, as a
            // move would be, and the corners then run back to the start; for example 10 20 5 5
            // gives (10,20), (15,20), (15,25), (10,25), (10,20).
            dest.endSubpath();
            dest.addPoint(x, y);
            dest.beginLine();
            dest.addPoint(x + width, y);
            dest.addPoint(x + width, y + height);
            dest.addPoint(x, y + height);
            dest.addPoint(x, y);
            dest.endSubpath();
        }
        // The flag is cleared because the rectangle has already ended its own subpath.
        imaging.setSubpathStart(false);
    }
}
