/*
 * Supplies a colour model that turns pixels into RGB through FISTimagingUtils.convert with the
 * stored raster type instead of through fixed masks. The red, green and blue getters take bits 16
 * to 23, 8 to 15 and 0 to 7 of that converted value. Alpha is always 0xFF and any raster is
 * accepted as compatible.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.FISTimagingUtils;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.DataBuffer;
import java.awt.image.PackedColorModel;
import java.awt.image.Raster;

class AwtFISTrasterRenderedImageCM extends PackedColorModel {
  private static int[] singleBandMask = new int[]{ 0xFF };
  private int rasterType;
  
  public boolean isCompatibleRaster( Raster ras ){
    return true;
  }//isCompatibleRaster()
  
  public int getAlpha( int pixel ){
    return 0xFF;
  }//getAlpha()
  
  public int getBlue( int pixel ){
    return getRGB( pixel ) & 0xFF;
  }//getBlue()
  
  public int getGreen(int pixel){
    return (getRGB( pixel ) >>> 8) & 0xFF;
  }//getGreen()
  
  public int getRed(int pixel){
    return (getRGB( pixel ) >>> 16) & 0xFF;
  }//getRed()
  
  public int getRGB( int pixel ){
    return FISTimagingUtils.convert( rasterType, pixel, 1 );
  }//getRGB()
  
  /**
   * Raster type 3 maps to CS_PYCC and 100 to CS_GRAY; other values use CS_sRGB.
   */
  private static ColorSpace colorSpaceFor( int rasterType ){
    int paletteId = ColorSpace.CS_sRGB;
    switch( rasterType ){
      case 3:
        paletteId = ColorSpace.CS_PYCC;
        break;
      case 100:
        paletteId = ColorSpace.CS_GRAY;
        break;
    }//switch
    return ColorSpace.getInstance( paletteId );
  }//colorSpaceFor()
  
  /**
   * Single band byte pixels: 8 bits under mask 0xFF.
   */
  AwtFISTrasterRenderedImageCM( int rasterType ){
    super( colorSpaceFor( rasterType ), 
           8, 
           singleBandMask, 
           0, 
           false,
           Transparency.OPAQUE, 
           DataBuffer.TYPE_BYTE);
    this.rasterType = rasterType;
  }//AwtFISTrasterRenderedImageCM()
  
   /**
    * 32 bit int pixels split by the caller's masks.
    */
   AwtFISTrasterRenderedImageCM( int rasterType, int[] rgbMasks ){
    super( colorSpaceFor( rasterType ), 
           32, 
           rgbMasks, 
           0, 
           false, 
           Transparency.OPAQUE, 
           DataBuffer.TYPE_INT );
    this.rasterType = rasterType;
  }//AwtFISTrasterRenderedImageCM()
  
}//AwtFISTrasterRenderedImageCM
