package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* draw line around current path which has been defined earlier
*/
public class Sop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Taken even when g2 is null, so a pending clip is used up by this stroke.
		int pending=vars.takePendingClip();
		/**
		handle any clip - can be clip_eo, clip_nz or null
		*/
		if(g2!=null)
		{
			g2.beginPath();
			g2.stroke();

			// Value 1 is set by Wop and 2 by Wstar_op; the clip is applied after stroking.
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
