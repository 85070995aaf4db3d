/*
 * Pops six operands into a 3x3 matrix, resets current X to 0 and installs the matrix on the
 * destination.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
*
* set the text matrix to pos
*/
public class Tm_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double f=code.popNumber();
		double e=code.popNumber();
		double d=code.popNumber();
		double c=code.popNumber();
		double b=code.popNumber();
		double a=code.popNumber();
		
		// Row-major layout a b 0 / c d 0 / e f 1; slots 2 and 5 stay 0 from array creation.
		double[] matrix=new double[9];
		matrix[0]=a;
		matrix[1]=b;
		matrix[3]=c;
		matrix[4]=d;
		matrix[6]=e;
		matrix[7]=f;
		matrix[8] = 1;

		vars.setCurrentX(0);	
		
		if(g2!=null)
		{
			// Text state is reset before the matrix is set, then the pen moves to X 0.
			g2.resetTextState(-2);
			g2.setTextMode(-1);
			g2.setMatrix(matrix);
			
			g2.moveTo(vars.getCurrentX(),0);
		}
	}
}
