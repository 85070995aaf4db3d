/*
 * Holds one rendered character's advances and pixel region; leads and rotation are fixed at zero,
 * and no outline glyph is provided.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.FISTfontGlyph;
import sybeVel.imaging.FISTregion;

class Java2AwtSimpleFISTfontRendererChar
				implements
					FISTfontChar
					

{

 /**
  * Set by the character set to the font's width for the character; v_advance stays 0.
  */
 double h_advance;
 double v_advance;
 FISTregion rgn;
	public double getRegionScale ()
	{
return 1.;
	}
	public double getVLead ()
	{
return 0.;
	}
	public double getHLead ()
	{
return 0.;
	}
	public double getGlyphRotation ()
	{
return 0.;
	}
	public double getGlyphScale ()
	{
return 0.;
	}
	public FISTfontGlyph getGlyph ()
	{
return null;
	}
	public FISTregion getRegion ()
	{
return rgn;
	}
	public double getVAdvance ()
	{
return v_advance;
	}
	public double getHAdvance ()
	{
return h_advance;
	}
	public Java2AwtSimpleFISTfontRendererChar ()
	{
	h_advance=  0;
	v_advance=  0;
	}

}
