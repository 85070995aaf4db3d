package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/*
* move to start of next line
*/
public class Tstar_op extends BaseOp
{
	/**
	 * Moves by the negated leading set by TLop or TDop; X is not advanced.
	 */
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		
		if(g2!=null)
		{
			g2.setLineStart(vars.getCurrentX());
			g2.moveBy(0,-vars.getLeading());
		}
	}
}
