package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* reset the graphics state values
*/
public class Qop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// The state is restored first, then each destination value is reset with -2.
		code.popGraphicsState();
		
		// With g2 null only the restore happens.
		if(g2!=null)
		{
			g2.resetTextState(-2);
			g2.resetLineJoin(-2);
			g2.resetMiterLimit(-2);
			g2.resetFlag(-2);
			g2.resetFlatness(-2);
			g2.resetStrokeColor(-2);
			g2.resetFillColor(-2);
			g2.resetLineWidth(-2);
			g2.resetBlendMode(-2);
			g2.resetSoftMask(-2);
		}
	}
	
}
