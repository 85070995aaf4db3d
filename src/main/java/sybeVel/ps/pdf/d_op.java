/*
 * Pops the dash phase, then the dash array beneath it, and passes both to the destination with
 * value 40.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set the dash array for line
*/
public class d_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double phase=code.popNumber();
		double[] array=code.popDoubleArray();
		
		if(g2!=null)
			g2.setPenProgram(40,array,phase);
	}
	
}
