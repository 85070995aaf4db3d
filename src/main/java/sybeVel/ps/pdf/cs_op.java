package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;

public class cs_op extends BaseCsOp
{
	protected void setColorSpaceState( int type, int col, int[] transfer_lookup_table, boolean has_transfer, FISTpdfFunction f, FISTpdfImaging vars, FISTgraphicDest g2 )
	{
		// The colour space is stored in vars even when g2 is null.
		vars.setFillFormat( type );
		// A null table keeps the previous table.
		if( transfer_lookup_table != null )
		{
			vars.setTransferTable( transfer_lookup_table );
		}
		// The reset runs after any new table is set.
		if( has_transfer )
		{
			vars.resetTransfer();
		}
		if( f != null )
		{
			vars.setTransferFunction( f );
		}
		if(g2!=null)
			g2.setColorSpace(type,col);
	}
}
