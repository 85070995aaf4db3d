/*
 * Turns an AWT image into a raster by running a waiting image consumer over it; a null image gives
 * null.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.FISTraster;

import java.awt.Image;

public class AwtFISTrasterFactory  {
  public static FISTraster createRaster(Image im) {
    //Just use very standard dpi value.
    return createRaster(im, 72, -1);
  }

  public static FISTraster createRaster(Image im, double dpi, int transparentRgb) {
    if(im == null) {
      return null;
    }
    return (new AwtFISTrasterFactoryIC(im, dpi, transparentRgb)).takeRas();
  }

}
