package sybeVel.imaging;

/**
 * A destination to print pages.
 */
public interface FISTprintJobDest {
/**
 * Services a request to print a page.
 * @param page the page to print
 * @param raster the graphic destination to print
 * @return <code>true</code> if the request was serviced, <code>false</code> if a problem was encountered.
 */
public boolean printPage(int page, FISTgraphicDest raster, double scaleX, double scaleY, int pageOrientation, int copies, boolean duplex, boolean duplexHint);
public double computeScale(int page, double previous, double preferred, boolean landscape, double aspectRatio);
}
