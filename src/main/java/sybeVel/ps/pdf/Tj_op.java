package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* show text in a font - handles embedded fonts, CID fonts, and external fonts like Base 14 or MAC/PC/Microsoft versions
*/
public class Tj_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2 )
	{
		/**
		 * show text
		 */
		Object current=code.popObject();
		
		String show_text=null;
		
		// Any non-null object is shown via toString.
		if(current!=null)
			show_text=current.toString();
		
		
			if(show_text!=null)
				if(g2!=null)
				{
					vars.showText(g2,show_text );
				}
		

	}
}
