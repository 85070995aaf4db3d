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
	public boolean isColor();
	public boolean isGrayscale();
	/** Whether annotations are printed */
	public boolean isAnnotated();
	/** Whether an object larger than the page is shrunk to fit it */
	public boolean isFitToPage();
	public double getMargin();
	/** Whether the rotation of the object's view is applied */
	public boolean isRotated();
	/** Scale applied on top of the resolution, 0 or less for none */
	public double getScale();
	public boolean isBorderless();
	/** Whether an object that doesn't fit is turned by 90 degrees when it then fits better */
	public boolean isAutoRotate();
	/** Whether the object is centered on its area rather than placed at its offset */
	public boolean isCentered();
	/** Percentage of the area up to which a smaller object is enlarged, 0 or less for none */
	public double getMaxEnlargement();
}
