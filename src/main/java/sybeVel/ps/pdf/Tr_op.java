/*
 * Pops the text render mode and stores it in vars only; the destination is not called.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set the text render mode
*/
public class Tr_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		int id=code.popInt();
		vars.setRenderMode( id );
	}
	
}
