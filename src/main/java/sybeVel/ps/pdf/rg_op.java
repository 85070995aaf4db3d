/*
 * Pops red, green and blue, scales each by 255 with truncation and packs them as 0xRRGGBB, then
 * sets that as the fill color in format 1.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class rg_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        double b = reader.popNumber();
        double g = reader.popNumber();
        double r = reader.popNumber();

        // For example, 1 0.5 0 gives 0xFF7F00, since 127.5 truncates to 127.
        int rgb = (int)(r * 255.0);
        rgb = (rgb << 8) | (int)(g * 255.0);
        rgb = (rgb << 8) | (int)(b * 255.0);

        imaging.setFillFormat(1);
        if (dest != null)
            dest.setFillColor(1, rgb);
    }
}
