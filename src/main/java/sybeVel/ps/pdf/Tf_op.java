package sybeVel.ps.pdf;

import sybeVel.imaging.FISTfont;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.ps.PdfReader;

/**
* set font and size
*/
public class Tf_op extends BaseOp
{
	
	/**
	 * Reads the size then the name, since operands come off last-first; the size is kept as font
	 * size for TJop.
	 */
	protected void apply(PdfReader code, FISTpdfImaging vars, FISTgraphicDest g2)
	{
		double size=code.popNumber();
		vars.setFontSize(size);
		
		String id=code.popString();
		
		/**
		 * get font or pull ref if needed
		 */
		Object font=code.getResource("Font",id);
		
		if(font!=null)
		{
			FISTpdfFont pdf_font;
			
			if(font instanceof FISTpdfFont)
			pdf_font=(FISTpdfFont)font;
			else{ //handle inline fonts
				pdf_font=new FISTpdfFont(font,code);
				code.setResource("Font",id,pdf_font);//switch to low level
				code.addFont(pdf_font); //save in fonts list so we can flush later
			}
			
			/**
			 * pass font data to the graphics destination
			 */
			if(g2!=null)
			{
				FISTfont disp_font=pdf_font.getFont(); //get the font
				
				// If no display font is available, the destination keeps its previous font and
				// size.
				if(disp_font!=null){
					g2.setFontFace(disp_font); //set font and size
					g2.setFontSize(40,size);
					g2.setFontProgram(disp_font.getFontProgram());
				}
				
			}
			
		}
		else
			System.out.println("UNIMPL Tf "+id);
	}
	
}
