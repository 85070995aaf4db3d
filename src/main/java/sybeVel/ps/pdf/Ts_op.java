/*
 * Pops the text rise operand and sends it to the destination with the shared value 40.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set text rise
*/
public class Ts_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double val=code.popNumber();
		
		if(g2!=null)
			g2.setRise(40,val);
	}
}
