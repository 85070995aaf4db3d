/*
 * Ends an inline image by popping operand-stack objects until a FISTpdfMark is popped, which
 * discards everything pushed after that mark.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
 * The operator for EI (End inline image).
 */
public class EIop extends BaseOp {

    @Override
    protected void apply(
        final PdfReader reader,
        final FISTpdfImaging pdfImaging,
        final FISTgraphicDest dest){

        while(true){
            final Object o = reader.popObject();
            if(o instanceof FISTpdfMark){
                return;
            }
        }
    }
}
