/*
 * Pops the line cap operand and hands a remapped cap code to the graphics destination.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set the line cap style
*/
public class Jop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		int width=code.popInt();
		
		if(g2!=null)
		switch(width)
		{
			case 0:
			g2.setLineCap(2);
			break;
			
			case 1:
			g2.setLineCap(0);
			break;
			
			case 2:
			g2.setLineCap(1);
			break;
			
			default:
			break;
		}
	}
}
