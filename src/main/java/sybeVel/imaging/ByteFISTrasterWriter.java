/*
 * Raster writer whose destination is a ByteFISTrasterDest.
 */
package sybeVel.imaging;

public interface ByteFISTrasterWriter extends FISTrasterWriter {
    ByteFISTrasterDest getDest();
}
