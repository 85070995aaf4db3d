/*
 * Colour model for raster channel modes without a standard AWT model: each pixel value is
 * converted to channel mode 1 and red, green and blue are read from bits 16, 8 and 0, with alpha
 * fixed at 255.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.FISTimagingUtils;

import java.awt.image.ColorModel;

class AwtFISTrasterImageProducerCM extends ColorModel {

  private int colorMode;

  @Override
  public int getAlpha(int inputVal) {
    return 255;
  }

  @Override
  public int getBlue(int inputVal) {
    inputVal = FISTimagingUtils.convert(colorMode, inputVal, 1) & 0xff;
    return inputVal;
  }

  @Override
  public int getGreen(int inputVal) {
    inputVal = (FISTimagingUtils.convert(colorMode, inputVal, 1) >> 8) & 0xff;
    return inputVal;
  }

  @Override
  public int getRed(int inputVal) {
    inputVal = (FISTimagingUtils.convert(colorMode, inputVal, 1) >> 16) & 0xff;
    return inputVal;
  }

  AwtFISTrasterImageProducerCM(int colorMode) {
    super(32);
    this.colorMode = colorMode;
  }

}
