/*
 * Supplies the stroke hooks for BaseScOp: the colour goes to the destination pen, and tint
 * function, lookup table and component format come from the stroke accessors of vars.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;

/**
* set stroke color for line
*/
public class SCop extends BaseScOp
{
	protected void setColorValue( int type, int col, FISTgraphicDest g2 )
	{
		g2.setPenColor(type,col );
	}
	protected FISTpdfFunction getTintFunction( FISTpdfImaging vars )
	{
		return vars.getStrokeTintFunction();
	}
	protected int[] getLookupTable( FISTpdfImaging vars )
	{
		return vars.getStrokeLookupTable();
	}
	protected int getComponentFormat( FISTpdfImaging vars )
	{
		return vars.getStrokeFormat();
	}
}
