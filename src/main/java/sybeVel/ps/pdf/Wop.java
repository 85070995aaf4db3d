package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* enable clip of current path -  "W"
*/
public class Wop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		// Only marks the clip; the next painting operator applies it as case 1, a nonzero clip.
		vars.setPendingClip(1); //sets for clip
	}
}
