/*
 * Moves to the next text line and shows the popped string there.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class squot_op
    extends BaseOp
{
    protected void apply(PdfReader reader, FISTpdfImaging imaging,
                         FISTgraphicDest dest)
    {
        Object oname = reader.popObject();
        String name = null;
        // A null operand skips the showing step, but the line move still happens when there is a
        // destination.
        if (oname != null)
            name = oname.toString();

        if (dest != null) {
            // move to the next text line before showing the string
            dest.setTextLeading(imaging.getCurrentX());
            // Moving by the negative leading steps down one line; for example, a leading of 12
            // moves y by -12.
            dest.moveText(0.0, -imaging.getLeading());
            if (name != null)
                imaging.showText(dest, name);
        }
    }
}
