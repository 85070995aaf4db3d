/*
 * Pops a text offset, adds x to the current X in vars and moves the destination by y; unlike TDop
 * it leaves the leading alone.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* move with offset
*/
public class Td_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
        double y=code.popNumber();
		
		double x=code.popNumber();
		
		vars.advanceCurrentX(x);
		
		if(g2!=null)
		{
			g2.setLineStart(vars.getCurrentX());
			g2.moveBy(0,y);
		}
	}
}
