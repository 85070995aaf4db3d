/*
 * Raster writer whose destination is typed as a ShortFISTrasterDest.
 */
package sybeVel.imaging;

public interface ShortFISTrasterWriter extends FISTrasterWriter
{
   ShortFISTrasterDest getDest();
}
