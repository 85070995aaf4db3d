/*
 * Pops a glyph bounding box and width: the box goes to setBox and the x width to setUserUnit.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class d1_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double ury=code.popNumber();
		double urx=code.popNumber();
		double lly=code.popNumber();
		double llx=code.popNumber();
		
		// glyph width: the y component is skipped
		code.popNumber();
		// After the box and y width are off the stack, this pop yields the first operand.
		code.setUserUnit( code.popNumber() );
		code.setBox(llx,lly,urx,ury);

	}
}
