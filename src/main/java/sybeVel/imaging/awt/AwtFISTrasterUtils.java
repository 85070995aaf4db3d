package sybeVel.imaging.awt;

import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.SimpleFISTfontRenderer;

import java.awt.Component;
import java.awt.Image;

/**
 * Provides utility functions for Java AWT rasters.
 */
public class AwtFISTrasterUtils {
  
  /**
   * Create a new font renderer. If Java 2 is available a renderer
   * utilising Java 2 font metrics, otherwise a simple standard AWT
   * renderer.
   */
   public static SimpleFISTfontRenderer createFontRenderer(){
    // Loaded by name, so this class holds no compile-time reference to the Java 2 renderer. A null
    // result or an object of another type falls back below.
    if( LocalFISTenvironment.isVersionOk() ){
      Object obj = LocalFISTenvironment.instantiate( "sybeVel.imaging.awt.Java2AwtSimpleFISTfontRenderer");
      if( (obj != null) && obj instanceof SimpleFISTfontRenderer ){
        return (SimpleFISTfontRenderer) obj;
      }//if
    }//if
    // Otherwise fall back to the standard AWT renderer
    return new StdAwtSimpleFISTfontRenderer();
  }//createFontRenderer()
  
  public static Image createImage( FISTraster ras,
                                   Component cmp ){
    // Returns null if either argument is null; otherwise the component builds the image from a
    // producer over the raster.
    if( (ras != null) && (cmp != null) ){
      // Just create an AWT image from the FISTraster
      return cmp.createImage( new AwtFISTrasterImageProducer( ras ) );
    }else{
      return null;
    }//if
  }//createImage();
  
}//AwtFISTrasterUtils
