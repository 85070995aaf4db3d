package sybeVel.client;

import sybeVel.doc.FISTdoc;
import sybeVel.imaging.FISTgraphic;

/**
 * How the objects of a document are printed: the header and footer graphics of each page and the
 * settings that place the objects on the page.
 */
public interface FISTclientPrintSpec {
	/** The footer graphic of a page, or null for none */
	public FISTgraphic renderPage(FISTdoc doc, Object session, int pageno, int pageCount, int page_width, int page_height, double page_scale);
	/** The header graphic of a page, or null for none */
	public FISTgraphic renderThumbnail(FISTdoc doc, Object session, int pageno, int pageCount, int page_width, int page_height, double page_scale);
	/** Whether the layer filters of the object apply */
	public boolean isColor();
	/** Whether an object that doesn't fit is turned by 90 degrees when it then fits better */
	public boolean isGrayscale();
	/** Whether the objects are printed in the rotation of their view */
	public boolean isAnnotated();
	/** Whether the objects are printed in the rotation of their view, as isAnnotated */
	public boolean useRotation();
	/** Whether annotations are printed, given whether the display hides them */
	public boolean showAnnotations(boolean annotsHidden);
	/** Whether every object is printed at one scale */
	public boolean isFitToPage();
	/** Percentage of the area up to which a smaller object is enlarged, 0 or less for none */
	public double getMargin();
	/** Whether an object larger than its area is shrunk to fit it */
	public boolean isRotated();
	/** Scale applied on top of the resolution, 0 or less for none */
	public double getScale();
	/** Whether the object is centered on its area rather than placed at its offset */
	public boolean isBorderless();
}
