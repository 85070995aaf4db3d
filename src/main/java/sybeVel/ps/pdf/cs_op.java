/*
 * Records the fill colour space chosen by BaseCsOp in vars and forwards type and colour to the
 * destination.
 */
package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;

public class cs_op extends BaseCsOp
{
	protected void setColorSpaceState( int type, int col, int[] lookup_table, boolean is_pattern, FISTpdfFunction f, FISTpdfImaging vars, FISTgraphicDest g2 )
	{
		vars.setFillFormat( type );
		// Null tables and functions, or a false pattern flag, keep the earlier fill values rather
		// than clearing them.
		if( lookup_table != null )
		{
			vars.setFillLookupTable( lookup_table );
		}
		if( is_pattern )
		{
			vars.setFillPatternSpace();
		}
		if( f != null )
		{
			vars.setFillTintFunction( f );
		}
		if(g2!=null)
			g2.setColorSpace(type,col);
	}
}
