/*
 * Pops four components, packs them into one int and sets that int as the fill color in format 4.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class k_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double c = reader.popNumber();
        double m = reader.popNumber();
        double y = reader.popNumber();
        double k = reader.popNumber();

        // k lands in the top byte and c in the lowest. Each component is scaled by 255 and
        // truncated, so 1.0 gives 0xFF.
        int cmyk = (int)(k * 255.0);
        cmyk = (cmyk << 8) | (int)(y * 255.0);
        cmyk = (cmyk << 8) | (int)(m * 255.0);
        cmyk = (cmyk << 8) | (int)(c * 255.0);

        imaging.setFillFormat(4);
        if (dest != null)
            dest.setFillColor(4, cmyk);
    }
}
