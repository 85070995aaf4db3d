package sybeVel.imaging;

/**
 * Records which drawing features a source uses. draw does nothing here, so subclasses set the
 * flags and do the drawing.
 */
public class BaseFISTgraphicSource extends BaseFISTimaging implements FISTgraphicSource
{

	protected boolean usesText;
	protected boolean usesFonts;
	protected boolean usesImages;
	protected boolean usesRasters;
	protected boolean usesPatterns;
	protected boolean usesShading;
	protected boolean usesPixelFuncs;
	protected boolean isOpaque;
	protected boolean usesComposite;
	protected boolean usesTransparency;
	protected boolean usesClipping;
	protected boolean usesLines;
	protected boolean usesDashes;
	protected boolean usesPaths;
	protected boolean usesBrush;
	/**
	 * usesPen is set here and every other flag in the constructor.
	 */
	protected boolean usesPen = false;
	/**
	 * Kept by the recorder as it writes: shapes, regions, nested graphics, objects, layout and
	 * mode settings, special text, colour and gray values, and whether only builtin fonts are used.
	 */
	protected boolean usesShapes, usesRegions, usesGraphics, usesObjects, usesLayout, usesModes, usesSpecialText, usesColor, usesGray;
	protected boolean builtinFontsOnly = true;
	protected boolean startsPage;

	public void draw(FISTgraphicDest tdest)
	{
	}

	public boolean usesText()
	{

		return usesText;
	}

	public boolean usesFonts()
	{

		return usesFonts;
	}

	public boolean usesImages()
	{

		return usesImages;
	}

	public boolean usesRasters()
	{

		return usesRasters;
	}

	public boolean usesPatterns()
	{

		return usesPatterns;
	}

	public boolean usesShading()
	{

		return usesShading;
	}

	public boolean usesPixelFuncs()
	{

		return usesPixelFuncs;
	}

	public boolean isOpaque()
	{

		return isOpaque;
	}

	public boolean usesComposite()
	{

		return usesComposite;
	}

	public boolean usesTransparency()
	{

		return usesTransparency;
	}

	public boolean usesClipping()
	{

		return usesClipping;
	}

	public boolean usesLines()
	{

		return usesLines;
	}

	public boolean usesDashes()
	{

		return usesDashes;
	}

	public boolean usesPaths()
	{

		return usesPaths;
	}

	public boolean usesBrush()
	{

		return usesBrush;
	}

	public boolean usesPen()
	{

		return usesPen;
	}

	protected void dispose()
	{

		super.dispose();
	}

	// Any flag set by the other source is set here too; opacity holds only if both are opaque.
	protected void mergeFrom(FISTgraphicSource source)
	{

		// Flags only turn on here, and isOpaque only turns off. Merging is therefore
		// order-independent, and repeating it changes nothing.
		if (source.usesPen())
			usesPen = true;
		if (source.usesBrush())
			usesBrush = true;
		if (source.usesPaths())
			usesPaths = true;
		if (source.usesDashes())
			usesDashes = true;
		if (source.usesLines())
			usesLines = true;
		if (source.usesClipping())
			usesClipping = true;
		if (source.usesTransparency())
			usesTransparency = true;
		if (source.usesComposite())
			usesComposite = true;
		if (!source.isOpaque())
			isOpaque = false;
		if (source.usesPixelFuncs())
			usesPixelFuncs = true;
		if (source.usesPatterns())
			usesPatterns = true;
		if (source.usesShading())
			usesShading = true;
		if (source.usesRasters())
			usesRasters = true;
		if (source.usesImages())
			usesImages = true;
		if (source.usesFonts())
			usesFonts = true;
		if (source.usesText())
			usesText = true;
	}

	/**
	 * A new source starts empty and opaque.
	 */
	protected BaseFISTgraphicSource()
	{

		usesBrush = false;
		usesPaths = false;
		usesDashes = false;
		usesLines = false;
		usesClipping = false;
		usesTransparency = false;
		usesComposite = false;
		isOpaque = true;
		usesPixelFuncs = false;
		usesPatterns = false;
		usesShading = false;
		usesRasters = false;
		usesImages = false;
		usesFonts = false;
		usesText = false;
	}

	public boolean startsNewPage()
	{
		return startsPage;
	}

	/** True when the drawing is rasters alone: no text, lines, paths or shapes. */
	public boolean isSimple()
	{
		return usesRasters && !usesText && !usesLines && !usesPaths && !usesShapes;
	}

	/** True when the drawing needs what only a rasterizer renders: shading, transparency,
	 * compositing or pixel functions. */
	public boolean isComplex()
	{
		return usesShading || usesTransparency || usesComposite || usesPixelFuncs;
	}

	/** Marks the drawing as transparent (not opaque) or opaque. */
	public void setTransparent(boolean transparent)
	{
		isOpaque = !transparent;
	}

	public boolean usesObjects()
	{
		return usesObjects;
	}

	public boolean isSearchable()
	{
		return usesText;
	}

	public boolean isDynamic()
	{
		return usesText || usesObjects;
	}

	public boolean usesModes()
	{
		return usesModes;
	}

	public boolean usesSpecialText()
	{
		return usesSpecialText;
	}

	public boolean usesColor()
	{
		return usesColor;
	}

	public boolean usesGray()
	{
		return usesGray;
	}

	/** Reports a problem met while replaying. */
	protected void log(String message)
	{
		System.err.println(getClass().getName()+": "+message);
	}
}
