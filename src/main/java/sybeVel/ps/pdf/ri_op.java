/*
 * Pops the rendering intent operand and only prints it; nothing reaches the destination or the
 * imaging state.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class ri_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        Object intent = reader.popObject();

        System.out.println("ri " + intent);
    }
}
