/*
 * Pops the miter limit operand and forwards it unchanged to the destination.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set the miter limit for line
*/
public class Mop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double mitter_limit=code.popNumber();
		
		// The operand is popped even without a destination, so the stack stays aligned.
		if(g2!=null)
			g2.setMiterLimit(mitter_limit);
	}
}
