/*
 * Pops the character spacing operand and sends it to the destination with the value 40 that Tw_op
 * and Ts_op also pass.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set char spacing
*/
public class Tc_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double val=code.popNumber();
		
		if(g2!=null)
			g2.setCharSpacing(40,val);
	}
}
