/*
 * Pops three RGB stroke operands, packs them as 0xRRGGBB and sets stroke format 1 in vars and on
 * the destination.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set RGB stroke color for line
*/
public class RGop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		int type=1;
		
		double blue=code.popNumber();
		double green=code.popNumber();
		double red=code.popNumber();
		// Example: 1, 0.5, 0 gives 255<<16 | 127<<8 = 0xFF7F00, since 0.5*255 truncates to 127.
		int col=(((int)(red*255))<<16)|(((int)(green*255))<<8)|((int)(blue*255));
		
		vars.setStrokeFormat(type);
		
		if(g2!=null)
			g2.setPenColor(type, col);
	}
}
