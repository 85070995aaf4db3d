/*
 * Draws the graphic commands of BaseFISTgraphicDest onto a Java 2D Graphics2D. The constructor
 * scales the graphics by 72 over the given dpi and copies its clip bounds into the base class.
 * State callbacks then keep penColor, fillColor, stroke, composite and font in step, and the
 * render and fill methods draw with them. renderRaster wraps rasters in
 * AwtFISTrasterRenderedImage, directly when canRenderDirectly allows, otherwise through resampled
 * strips. Methods that change the transform save it first and restore it at the end.
 */
package sybeVel.imaging.awt;

import sybeVel.FISTcharEncoding;
import sybeVel.FISTobj;
import sybeVel.imaging.BaseFISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterPipeline;
import sybeVel.imaging.FISTrasterUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Java 2 AWT graphic destination.
 */
public class Java2AwtFISTgraphicDest extends BaseFISTgraphicDest {
  
  /**
   * Device resolution given to the constructor; it is only used there to choose the scale.
   */
  private double dpi2;
  
  protected void dispose(){
    graphics = null;
    super.dispose();
  }//dispose()
    
  /**
   * Draws ras stretched to w by h at the current point, turned by angle degrees. Rotation and
   * scale go on the Graphics2D itself, so each image is drawn with an identity transform in raster
   * pixel units; a 200 by 100 raster with w 100 and h 50 gives scales of 0.5 and 0.5. Nothing is
   * drawn for a raster without pixels.
   */
  protected void renderRaster( FISTraster ras, int w, int h, boolean intr, boolean transp, double angle ){
    int rasWidth = ras.getWidth();
    int rasHeight = ras.getHeight();
    if( (rasWidth > 0) && (rasHeight > 0) ){
      double scaleX = w / ((double) rasWidth);
      double scaleY = h / ((double) rasHeight);
      AffineTransform savedTrans = graphics.getTransform();
      // Position and orient the image with the affine transform (no scaling)
      graphics.translate( getCurrentXDevice(), getCurrentYDevice() );   
      if( angle != 0 ){
         graphics.rotate( angle * Math.PI / 180.0 );
      }//if
      graphics.scale( scaleX, scaleY );
      AffineTransform xform = new AffineTransform();
      if( AwtFISTrasterRenderedImage.canRenderDirectly( ras ) ){
        // Rendering raster structure directly, no tiling ...
        AwtFISTrasterRenderedImage img = new AwtFISTrasterRenderedImage( ras );
        reference( img );
        graphics.drawRenderedImage( img, xform );
        dereference( (FISTobj) img );
      }else{
        // Unsupported source format, use temporary
        int channels = ras.getChannels();
        switch( channels ){
          case 1:
          case 100:
            break;
          default:
            // Otherwise convert to a nice RGB ...
            channels = 1;
        }//switch
        // Render large images in strips using an intermediate raster
        int stripWidth = rasWidth;
        // Strip height halves from 1024 until a strip holds at most 1000000 pixels: width 3000
        // gives 3072000 at 1024, 1536000 at 512 and 768000 at 256, so strips are 256 rows high.
        int stripHeight = 1024;
        while( ((stripWidth * stripHeight) > 1000000) && (stripHeight > 1) ){
          stripHeight /= 2;
        }//while
        FISTraster stripRas = FISTrasterUtils.resampleRaster( ras, channels, stripWidth, stripHeight );
        if( stripRas != null ){
          reference( stripRas );
          FISTrasterPipeline pipeline = new FISTrasterPipeline();
          reference( pipeline );
          FISTraster destStrip;
          // Each pass runs the pipeline from ras into the strip with vertical offset -y, draws the
          // strip, then moves the origin down stripHeight raster rows so the next strip lands
          // below.
          for(int y = 0;y < rasHeight;y += stripHeight){
            destStrip = null;
            // For height 600 and strips of 256, passes start at 0, 256 and 512; the last is cut to
            // 88 rows by drawing only the top of stripRas, and stripHeight keeps that value, which
            // ends the loop.
            if( (y + stripHeight) > rasHeight ){
              stripHeight = rasHeight - y ;
              // Last strip may have a different height
              destStrip = 
              FISTrasterUtils.extractRect( stripRas, 0, 0, 
                                              stripWidth, stripHeight);
              reference( destStrip );
            }//if
            if( destStrip == null )destStrip = stripRas;
            pipeline.applyAt( ras, destStrip, 0, -y );
            AwtFISTrasterRenderedImage img = new AwtFISTrasterRenderedImage( destStrip );
            reference( img );
            graphics.drawRenderedImage( img, xform );
            graphics.translate( 0, stripHeight );
            dereference( (FISTobj) img );
            if( destStrip != stripRas )dereference( destStrip );
          }//for
          dereference( (FISTobj) pipeline );
          dereference( stripRas );
        }//if  
      }//if
      // Restoring the saved transform undoes the translate, rotate, scale and every strip offset.
      graphics.setTransform( savedTrans );
    }//if
  }//renderRaster()
  
  protected void renderGlyphQuad( String str,
                                  FISTcharEncoding encoding,
                                  int p0x, int p0y,
                                  int p1x, int p1y,
                                  int p2x, int p2y,
                                  int p3x, int p3y ){
  }//renderGlyphQuad()
  
  /**
   * colorMode 1 draws with penColor and 2 with fillColor; other positive values keep the current
   * colour. The text baseline sits at the current point, and the returned width comes from the
   * font metrics whether or not anything was drawn, or is 0 without metrics.
   */
  protected double renderText( String str,    
                               FISTcharEncoding encoding,
                               int colorMode,
                               int fillMode,
                               boolean transXandY,
                               double angle ){
    boolean toDraw = (colorMode > 0) || (fillMode > 0);
    str = convertEncoding( str, encoding, (FISTcharEncoding) null );  
    if( toDraw ){
      switch( colorMode ){
        case 1:
          graphics.setColor( penColor );
          break;
        case 2:
          graphics.setColor( fillColor );
          break;
      }//switch
      AffineTransform trans = new AffineTransform();
      trans.translate( getCurrentXDevice(), getCurrentYDevice() );
      if( angle != 0 ){
        trans.rotate( angle * Math.PI / 180.0 );
      }//if
      AffineTransform savedTrans = graphics.getTransform();
      graphics.transform( trans );
      graphics.drawString( str, 0, 0 );
      graphics.setTransform( savedTrans );
    }//if
    FontMetrics met = graphics.getFontMetrics();
    double ret = 0.0;
    if( met != null )ret = met.stringWidth( str );
    return ret;
  }//renderText()
  
  protected double getDefaultFontHeight(){
    FontMetrics met = graphics.getFontMetrics();
    double ret = 0.0;
    if( met != null )ret = met.getHeight();
    return ret;
  }//getDefaultFontHeight()
  
  protected double getDefaultFontAscent(){
    FontMetrics met = graphics.getFontMetrics();
    double ret = 0.0;
    if( met != null )ret = met.getAscent();
    return ret;
  }//getDefaultFontAscent()
  
  /**
   * metrics needs at least two entries for width and height; the ascent goes in only when there is
   * a third.
   */
  protected boolean getGlyphMetrics( String str,    
                                     FISTcharEncoding encoding,
                                     double[] metrics ){
    str = convertEncoding( str, encoding, (FISTcharEncoding) null );
    FontMetrics met = graphics.getFontMetrics();
    if( met != null ){
      metrics[0] = met.stringWidth( str );
      metrics[1] = met.getHeight();
      if( metrics.length >= 3 )metrics[2] = met.getAscent();
      return true;
    }else{
      return false;
    }//if  
  }//getGlyphMetrics()
  
  /**
   * Every spacingId sets the font size to spacingValue times spacingMinValue, truncated, after
   * spacingMinValue is scaled by getScale over 72: scale 144, minimum 10 and value 1.5 give 1.5 *
   * 20 = 30. A missing font becomes plain Courier; an existing one is replaced only when the size
   * changes.
   */
  protected void onSpacingChanged(int spacingId, double spacingValue, double spacingMinValue){
    double effectiveDpi = getScale();
    if( effectiveDpi > 0 ){
      // Compensate the font height for the dpi scaling
      spacingMinValue = spacingMinValue * effectiveDpi / 72.0;
    }//if
    switch( spacingId ){
      default:
        int intVal = (int) (spacingValue * spacingMinValue);
        Font font = graphics.getFont();
        if( font == null ){
          graphics.setFont( new Font( "Courier", Font.PLAIN, intVal ) );
        }else{
          if( intVal != font.getSize() ){
            graphics.setFont( new Font( font.getName(), font.getStyle(), intVal ) );
          }//if
        }//if
    }//switch
  }//onSpacingChanged()
  
  /**
   * Keeps the current font's name and size, or uses Courier at size 10 when there is none; a new
   * font is made only when the style differs.
   */
  protected void onFontStyleChanged(int fontStyle){
    Font font = graphics.getFont();
    if( font == null ){
      graphics.setFont( new Font( "Courier", fontStyle, 10 ) );
    }else{
      if( fontStyle != font.getStyle() ){
        graphics.setFont( new Font( font.getName(), fontStyle, font.getSize() ) );
      }//if
    }//if
  }//onFontStyleChanged()
  
  /**
   * Without a current font a plain size 10 font is made; otherwise only a different name replaces
   * it, keeping style and size.
   */
  protected void onFontNameChanged( String fontName ){
    Font font = graphics.getFont();
    if( font == null ){
      graphics.setFont( new Font( fontName, Font.PLAIN, 10 ) );
    }else{
      if( !fontName.equals( font.getName() ) ){
        graphics.setFont( new Font( fontName, font.getStyle(), font.getSize() ) );
      }//if
    }//if
  }//onFontNameChanged()
  
  /**
   * xyPairs must not be null; null sub-polygons are skipped and each other one is filled on its
   * own.
   */
  protected void fillMultiPolygonUnsupported( int[][] xyPairs ){
    graphics.setColor( fillColor );
    int numPartPolys = xyPairs.length;
    for(int partPolyId = 0;partPolyId < numPartPolys;++partPolyId){
      int[] xySubPairs = xyPairs[partPolyId];
      if( xySubPairs != null ){
        fillPolygonUnsupported( xySubPairs );
      }//if
    }//for
  }//fillMultiPolygonUnsupported()
  
  protected void fillPolygonUnsupported( int[] xyPairs ){
    graphics.setColor( fillColor );
    // Coordinates are interleaved x, y: {0,0, 10,0, 10,10} gives three points, and an odd trailing
    // value is ignored.
    int p = xyPairs.length / 2;
    int[] x = new int[p];
    int[] y = new int[p];
    for(int i=0;i<p;++i){
      x[i] = xyPairs[ i * 2 ];
      y[i] = xyPairs[ i * 2 + 1 ];
    }//for
    graphics.fillPolygon( x, y, x.length );
  }//fillPolygonUnsupported()
  
  protected void drawLineUnsupported( int x1, int y1, int x2, int y2 ){
    graphics.setColor( penColor );
    graphics.drawLine( x1, y1, x2, y2 );
  }//drawLineUnsupported()
  
  protected void moveToUnsupported( int x1, int y1 ){
  }//moveToUnsupported()
  
  /**
   * Both colours start black and change only through state ids 11 and 31 in onStateChanged.
   */
  private Color penColor = Color.black;
  private Color fillColor = Color.black;
  
  /**
   * Ids 6 and 7 recompute the composite, 11 and 31 reload the colours and 13 sets a stroke of the
   * scaled line width; other ids are ignored. Composite mode 1 maps to SRC_IN, 2 to SRC and
   * anything else to SRC_OVER, each with the current opacity.
   */
  protected void onStateChanged(int stateId){
    boolean updateCompositeMode = false;
    switch( stateId ){
      case 6:
      case 7:
        updateCompositeMode = true;
        break;
      case 11:
        penColor = new Color( getPenColor( 1 ) );
        break;
      case 13:
        graphics.setStroke( new BasicStroke( (float) getScaledLineWidth() ) );
        break;
      case 31:
        fillColor = new Color( getBrushColorValue( 1 ) );
        break;
    }//switch
    if( updateCompositeMode ){
      int op;
      switch( getCompositeMode() ){
        case 1:
          op = AlphaComposite.SRC_IN;
          break;
        case 2:
          op = AlphaComposite.SRC;
          break;
        default:
          op = AlphaComposite.SRC_OVER;
          break;
      }//switch
      graphics.setComposite( AlphaComposite.getInstance( op, (float) getCompositeOpacity() ) );
    }//if
  }//onStateChanged()
  
  private Graphics2D graphics = null;
  
  /**
   * @param graphics the Java2D graphics.
   * @param dpi the device resolution in dots per inch.
   */
  public Java2AwtFISTgraphicDest( Graphics2D graphics, 
                                  double dpi ){
    this.graphics = graphics;
    dpi2 = dpi;
    GraphicsConfiguration config = graphics.getDeviceConfiguration();
    if( config != null ){
      AffineTransform normaliseXform = config.getNormalizingTransform();
      if( normaliseXform != null ){
      }//if
    }//if
    // Scaling by 72 / dpi maps device units to the graphics' units: dpi 300 gives 0.24. No scale
    // is applied for 72 or a non-positive dpi.
    if( (dpi2 > 0) && (dpi2 != 72.0) ){
      this.graphics.scale( 72.0 / dpi2, 72.0 / dpi2 );
    }
    // Clip bounds are read after the scale, so they are in the scaled space; setClipRect is called
    // only for a non-empty clip.
    Rectangle clip = graphics.getClipBounds();
    if( (clip != null) && (clip.width > 0)  && (clip.height > 0) ){
      setClipRect( clip.x, clip.y, clip.width, clip.height );    
    }//if
    setStrokeEnabled( true );
    setRecordPath( true );
    setTracking( false );
  }//Java2AwtFISTgraphicDest()
  
}//Java2AwtFISTgraphicDest
