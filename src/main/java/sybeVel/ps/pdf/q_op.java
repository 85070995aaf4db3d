/*
 * Saves graphics state by pushing the reader's state and asking the destination to save its clip,
 * transform, paints, line settings, dash and font.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class q_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        // The reader's state is pushed even when there is no destination, so the reader's stack
        // grows whether or not anything is drawn.
        reader.pushGraphicsState();
        if (dest != null) {
            dest.saveClip(-1);
            dest.saveTransform(-1);
            dest.saveStrokePaint(-1);
            dest.saveLineWidth(-1);
            dest.saveLineCap(-1);
            dest.saveLineJoin(-1);
            dest.saveFillPaint(-1);
            dest.saveMiterLimit(-1);
            dest.saveDash(-1);
            dest.saveFont(-1);
        }
    }
}
