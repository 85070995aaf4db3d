package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set horizontal text scaling (when x stretched)
*/
public class Tz_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Given as a percentage, so 100 gives 1.0 and 50 gives 0.5.
		double id=code.popNumber();
		
		if(g2!=null)
			g2.setHorizScale(id/100d);
	}
}
