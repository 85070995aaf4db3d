package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

public class d1_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Operands come off last-first: the box corners, then the ignored y width, then the x
		// width.
		double ury=code.getCurrentNumber();
		double urx=code.getCurrentNumber();
		double lly=code.getCurrentNumber();
		double llx=code.getCurrentNumber();
		
		// glyph width: the y component is skipped
		code.getCurrentNumber();
		code.setUserUnit( code.getCurrentNumber() );
		code.setBox(llx,lly,urx,ury);

	}
}
