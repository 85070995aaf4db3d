package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* move with offset
*/
public class TDop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double y=code.popNumber();
		double x=code.popNumber();
		// Stored negated, so a TD y of -14 gives a leading of 14 and a move of -14.
		vars.setLeading(-y);
		// X accumulates across calls and is only reset by Tm_op.
		vars.advanceCurrentX(x);
		
		if(g2!=null)
		{
			g2.setLineStart(vars.getCurrentX());
			g2.moveBy(0,-vars.getLeading());
		}
	}
}
