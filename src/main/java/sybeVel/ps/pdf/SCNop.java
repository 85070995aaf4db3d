package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;

/**
* Definition of PDF operations
*/
public class SCNop extends BaseScOp
{
	/**
	 * Unlike SCop, this class also overrides paintPattern and isPatternSpace.
	 */
	protected void paintPattern( FISTgraphic pattern, int base_col, double alpha, FISTgraphicDest g2 )
	{
		g2.setPattern( pattern, base_col, alpha );
	}
	protected void setColorValue( int type, int col, FISTgraphicDest g2 )
	{
		g2.setPenColor(type,col );
	}
	/**
	 * Pattern function, lookup table and component count all come from the overprint accessors of
	 * vars.
	 */
	protected FISTpdfFunction getPatternFunction( FISTpdfImaging vars )
	{
		return vars.getOverprintFunction();
	}
	protected boolean isPatternSpace( FISTpdfImaging vars )
	{
		// The pattern-space test is taken from isOverprintReset.
		return vars.isOverprintReset();
	}
	protected int[] getLookupTable( FISTpdfImaging vars )
	{
		return vars.getOverprintTable();
	}
	protected int getComponentFormat( FISTpdfImaging vars )
	{
		return vars.getStrokeFormat();
	}
}
