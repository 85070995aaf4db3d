/*
 * Pops four CMYK stroke operands, packs them into one int and sets stroke format 4 in vars and on
 * the destination.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set CYMK stroke color for line
*/
public class Kop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		int type=4;
		
		double black=code.popNumber();
		double blue=code.popNumber();
		double green=code.popNumber();
		double red=code.popNumber();
		
		// Each component is scaled by 255 and truncated, first operand in the top byte; e.g.
		// 1,0,0,0 gives 0xFF000000.
		int col=(((int)(red*255))<<24)|(((int)(green*255))<<16)|(((int)(blue*255))<<8)|((int)(black*255));
		
		vars.setStrokeFormat(type);
		
		if(g2!=null)
			g2.setPenColor(type, col);
		
	}
}
