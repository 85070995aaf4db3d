package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* fill current path using current color, default is flat black.
*/
public class f_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2 )
	{
		// Taken even when g2 is null, so a pending clip is used up by this fill.
		int pending=vars.takePendingClip();
		
		if(g2!=null)
		{
			g2.beginPath();
			g2.fill();

			// The clip is applied after filling; 1 comes from Wop and 2 from Wstar_op.
			switch(pending)
			{
				case 1:
				g2.clip();
				break;

				case 2:
				g2.eoClip();
				break;

				default:
				break;
			}

			g2.endPath();
		}

		// Cleared so the next c_op starts a stroke curve.
		vars.setSubpathStart( false );
	}
}
