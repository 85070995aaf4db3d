/*
 * Pops the three curve points, last operand first, and appends a cubic curve to the destination
 * path.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* append a cubic curve to the current path
*/
public class c_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double y3=code.popNumber();
		double x3=code.popNumber();
		double y2=code.popNumber();
		double x2=code.popNumber();
		double y1=code.popNumber();
		double x1=code.popNumber();

		if(g2!=null)
		{
			// Only the first segment after a subpath start begins a fill curve; the flag is then
			// cleared, so later segments begin stroke curves.
			if( vars.isSubpathStart() )
			{
				g2.beginFillCurve();
			}
			else
			{
				g2.beginStrokeCurve();
			}
			g2.curveTo(x1,y1,x2,y2,x3,y3);
		}
		vars.setSubpathStart( false );
	}
}
