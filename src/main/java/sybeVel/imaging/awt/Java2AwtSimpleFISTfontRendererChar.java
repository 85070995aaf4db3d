package sybeVel.imaging.awt;

import sybeVel.imaging.FISTfontChar;
import sybeVel.imaging.FISTfontGlyph;
import sybeVel.imaging.FISTregion;

/**
 * Glyph with unit scale, no bearing, no skew and no outline. Only the bitmap region and advances
 * carry data, and newChar sets only the horizontal advance.
 */
class Java2AwtSimpleFISTfontRendererChar
				implements
					FISTfontChar
					

{

 double h_advance;
 double v_advance;
 FISTregion rgn;
	public double getScale ()
	{
return 1.;
	}
	public double getBearingX ()
	{
return 0.;
	}
	public double getBearingY ()
	{
return 0.;
	}
	public double getSkewX ()
	{
return 0.;
	}
	public double getSkewY ()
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
	public double getVerticalAdvance ()
	{
return v_advance;
	}
	public double getHorizontalAdvance ()
	{
return h_advance;
	}
	public Java2AwtSimpleFISTfontRendererChar ()
	{
	h_advance=  0;
	v_advance=  0;
	}

}
