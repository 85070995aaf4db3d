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
	 * Tint function, lookup table and component format all come from the stroke accessors of
	 * vars.
	 */
	protected FISTpdfFunction getTintFunction( FISTpdfImaging vars )
	{
		return vars.getStrokeTintFunction();
	}
	protected boolean isPatternSpace( FISTpdfImaging vars )
	{
		// The pattern-space test is taken from isStrokePatternSpace.
		return vars.isStrokePatternSpace();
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
