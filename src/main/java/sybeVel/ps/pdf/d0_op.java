/*
 * Pops the two glyph-width operands, discards y and passes the x width to setUserUnit.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class d0_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		code.popNumber();
		double x=code.popNumber();
		
		code.setUserUnit(x);
	}
}
