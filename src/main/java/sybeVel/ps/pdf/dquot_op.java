package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* show text in a font - handles embedded fonts and external fonts like Base 14 or
* MAC/PC/Microsoft versions
*/
public class dquot_op extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		
		// The string comes off first, then character spacing, then word spacing.
		Object current=code.popObject();
		
		String show_text=null;
		
		if(current!=null)
			show_text=current.toString();
		
		// Read outside the null check so all three operands are always consumed.
		double t_c=code.popNumber();
		double t_w=code.popNumber();
		
		if(g2!=null)
		{
			// Spacing is set before the line move so the shown text uses it.
			g2.setWordSpacing(40,t_w);
			g2.setCharSpacing(40,t_c);
			g2.setLineStart(vars.getCurrentX());
			g2.moveBy(0,-vars.getLeading());
			
			if(show_text!=null)
			{
				vars.showText(g2,show_text );
			}
		}
	}
}
