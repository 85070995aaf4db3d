package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set leading to TL
*/
public class TLop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// The leading is stored; TDop and Tstar_op move by its negation.
		double val=code.popNumber();
		vars.setLeading(val);
	}
}
