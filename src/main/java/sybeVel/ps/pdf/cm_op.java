/*
 * Pops six matrix operands and, given a destination, passes them as a row-major 3x3 matrix a b 0,
 * c d 0, e f 1.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
*
* concatanate matrix to the CTM
*/
public class cm_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Popped even when g2 is null; unlike Tm_op, no text state or current X is reset.
		double f=code.popNumber();
		double e=code.popNumber();
		double d=code.popNumber();
		double c=code.popNumber();
		double b=code.popNumber();
		double a=code.popNumber();
		
		if(g2!=null)
		{
			double[] matrix=new double[9];
		matrix[0]=a;
		matrix[1]=b;
		matrix[3]=c;
		matrix[4]=d;
		matrix[6]=e;
		matrix[7]=f;
		matrix[8] = 1;

				g2.setMatrix( matrix );
		}
	}
}
