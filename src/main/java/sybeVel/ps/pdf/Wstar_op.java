package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* enable clip of current path - "W*"
*/
public class Wstar_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Only marks the clip; the next painting operator applies it as case 2, an even-odd clip.
		vars.setPendingClip(2); //sets for clip
	}
}
