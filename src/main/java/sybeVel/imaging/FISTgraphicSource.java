package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * Every state query is a separate boolean, so an implementation must answer each one.
 */
public interface FISTgraphicSource extends FISTobj
{
	void draw(FISTgraphicDest dest);

	boolean usesText();

	boolean usesFonts();

	boolean usesImages();

	boolean usesRasters();

	boolean usesPatterns();

	/** True when the drawing fills with a shading (axial or radial). */
	boolean usesShading();

	boolean usesPixelFuncs();

	boolean isOpaque();

	boolean usesComposite();

	boolean usesTransparency();

	boolean usesClipping();

	boolean usesLines();

	boolean usesDashes();

	boolean usesPaths();

	boolean usesBrush();

	boolean usesPen();

	boolean usesColor();

	boolean usesGray();

	/** True when the recorded drawing begins a new page. */
	boolean startsNewPage();

	/** True when objects are inserted or embedded in the drawing. */
	boolean usesObjects();

	/** True when the drawing pushes and pops modes (its layers). */
	boolean usesModes();

	/** True when the drawing uses special (reversed) text. */
	boolean usesSpecialText();

	/** True when the drawing holds text that a search can find. */
	boolean isSearchable();

	/** True when the drawing is laid out when drawn (text or inserted objects), not fixed pixels. */
	boolean isDynamic();
}
