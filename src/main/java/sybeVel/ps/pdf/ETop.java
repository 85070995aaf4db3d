/*
 * Ends a text object: it clears the imaging's in-text flag and, when a destination exists, closes
 * its text block.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * The operator for ET.
 *
 */
public class ETop extends BaseOp {

    @Override
    protected void apply(
        final PdfReader reader,
        final FISTpdfImaging imaging,
        final FISTgraphicDest dest){

        imaging.setInTextObject(false);
        if(dest != null){
            dest.endText(-2);
        }
    }
}
