package sybeVel.ps.pdf;

import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.PdfReader;

/**
* show text in a font - text offset is from end of last line, not the start of line
*/
public class TJop extends BaseOp
{
	protected void apply( PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
         FISTpsArray array=code.popArray();
		
		if(g2!=null)
		{
            // The font size is read back from the imaging state, where Tf_op stores it.
            double font_size = vars.getFontSize();

			for(int ii=0;ii<array.size();ii++)
			{
                Object o=code.getObjectFromArray(array,ii);

                // A number shifts by -n/1000 of the size; -250 at size 12 moves 3 units right.
                if(o instanceof Number) //offset from last char or word
				{
                    double val = -((Number)o).doubleValue();
                    val = val/1000 * font_size;
					
					g2.moveBy(val,0);
				}
				else if(o!=null) //if string show
                {
                    String show_text=o.toString();
					
					if(show_text!=null)
                        vars.showText( g2, show_text );
                }
			}
		}
	}
}
