package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* eo-fill, current path and stroke outline using current color
*/
public class b_star_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Taken even when g2 is null, so a pending clip is used up by this paint.
		int pending=vars.takePendingClip();

		/**
		handle any clip - can be clip_eo, clip_nz or null
		*/

		if(g2!=null)
		{
			// The path is closed before the even-odd fill and stroke.
			g2.closePath();
			g2.beginPath();
			g2.fillAndStrokeEvenOdd();

			// The clip is applied after painting; 1 comes from Wop and 2 from Wstar_op.
			switch(pending)
			{
				case 1:
				g2.clip();
				break;
				
				case 2:
				g2.eoClip();

				default:
				break;
			}

			g2.endPath();
		}

		// Cleared so the next c_op starts a stroke curve.
		vars.setSubpathStart( false );
	}
}
