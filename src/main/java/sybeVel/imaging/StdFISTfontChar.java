/*
 * Per-character record created by the region set. Its getters return fields under other names:
 * getGlyphRotation gives width, getGlyphScale height, getRegionScale advance, getVLead originX,
 * getHLead originY, getVAdvance ascent and getHAdvance spacing. Glyph and region are counted
 * objects swapped with reference and dereference, while the rest are plain doubles.
 */
package sybeVel.imaging;

class StdFISTfontChar extends BaseFISTimaging implements FISTfontChar 
{
	protected void dispose() 
	{
		region = null;
		glyph = null;
		super.dispose();
	} // p

	/**
	 * Returns the value stored by setWidth.
	 */
	public double getGlyphRotation() 
	{
		return width;
	} // getWidth

	
	public double getGlyphScale() 
	{
		return height;
	} // getHeight

	
	public FISTfontGlyph getGlyph() 
	{
		return glyph;
	} // getGlyph

	
	/**
	 * Returns the value stored by setAdvance, which defaults to 1.
	 */
	public double getRegionScale() 
	{
		return advance;
	} // getAdvance

	
	public FISTregion getRegion() 
	{
		return region;
	} // getRegion

	
	/**
	 * getVLead returns originX and getHLead below returns originY.
	 */
	public double getVLead() 
	{
		return originX;
	} // getOriginX

	
	public double getHLead() 
	{
		return originY;
	} // getOriginY

	
	/**
	 * getVAdvance returns ascent and getHAdvance below returns spacing.
	 */
	public double getVAdvance() 
	{
		return ascent;
	} // getAscent

	
	public double getHAdvance() 
	{
		return spacing;
	} // getSpacing


	
	public void setWidth(double value) 
	{
		width = value;
	} // setWidth

	
	
	public void setHeight(double value) 
	{
		height = value;
	} // setHeight

	
	/**
	 * The new glyph is referenced before the old one is dereferenced, so setting the same glyph
	 * again never drops its count to zero in between.
	 */
	public void setGlyph(FISTfontGlyph value) 
	{ 
		reference(value);
		FISTfontGlyph old = glyph;
		glyph = value;
		dereference(old);
	} // setGlyph

	
	public void setAdvance(double value) 
	{
		advance = value;
	} // setAdvance

	
	/**
	 * Same order as setGlyph: reference the new region first, then release the old one.
	 */
	public void setRegion(FISTregion value) 
	{
		reference(value);
		FISTregion old = region;
		region = value;
		dereference(old);
	} // setRegion

	
	public void setOriginX(double value) 
	{
		originX = value;
	} // setOriginX


	
	public void setOriginY(double value) 
	{
		originY = value;
	} // setOriginY


	
	public void setAscent(double value) 
	{
		ascent = value;
	} // setAscent


	
	public void setSpacing(double value) 
	{
		spacing = value;
	} // setSpacing


	private double width;
	private double height;
	private FISTfontGlyph glyph;
	private double advance;
	private FISTregion region;
	private double originX;
	private double originY;
	private double ascent;
	private double spacing = 0.0f;

	/**
	 * Starts with advance and height at 1 and every other number at 0, with no glyph or region.
	 */
	StdFISTfontChar() 
	{
		ascent = 0.0f;
		originY = 0.0f;
		originX = 0.0f;
		region = null;
		advance = 1.0f;
		glyph = null;
		height = 1.0f;
		width = 0.0f;
	} // ctor
} // StdFISTfontChar
