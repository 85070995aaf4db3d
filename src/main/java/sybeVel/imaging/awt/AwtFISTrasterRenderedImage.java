/*
 * Presents a FISTraster as a single-tile java.awt RenderedImage so Java 2D can draw it.
 * getSampleModel, getColorModel and doGetData each switch on the same raster subtypes and channel
 * values, so all three must agree for a raster to render. For Byte, Int and Indexed rasters
 * doGetData wraps the raster's own backing array in a DataBuffer. For Bit rasters it builds a
 * packed byte copy row by row, using the buffer and bufferPos fields as scratch state that
 * writePixels fills. canRenderDirectly lets callers check beforehand whether a raster has a
 * backing array and a channel value this class can wrap.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.BitFISTrasterDest;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.IndexedFISTraster;
import sybeVel.imaging.IntFISTraster;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class AwtFISTrasterRenderedImage extends BaseFISTimaging implements BitFISTrasterDest, RenderedImage {
  /**
   * Source raster, set by the constructor and cleared by dispose; the size getters report -1 while
   * it is null, but getSampleModel and getColorModel need it set.
   */
  private FISTraster raster = null;
  
  protected void dispose(){
    raster = null;
    super.dispose();
  }//dispose()
  
  public BitFISTraster getBitRaster(){
    return null;
  }
  
  /**
   * Writes packed bit data into buffer from bufferPos and does nothing while buffer is null;
   * doGetData sets buffer only around its readToBit calls, which pass this object as destination.
   * num counts bits, so each int in pix yields up to four bytes. For num 12 the first int gives
   * its top byte and num drops to 4, then bits 16 to 23 give a second byte and num goes negative,
   * so two bytes are written. bufferPos is not advanced here; doGetData moves it one scan line per
   * row.
   */
  public void writePixels( int srcx, int srcy, int num, int channels, 
                           int[] pix, int ix0, int pitch, int dest_ox ){
    byte[] buf = buffer;
    int pos = bufferPos;
    if( buf != null ){
      // Each int carries up to 32 bits, written out most significant byte first
      while( num > 0 ){
        int px =  pix[ ix0++ ];
        buf[pos++] = (byte) ((px >>> 24) & 0xFF);
        num -= 8;
        if( num > 0 ){
          buf[pos++] = (byte) ((px >>> 16) & 0xFF);
          num -= 8;
          if( num > 0 ){
            buf[pos++] = (byte) ((px >>> 8) & 0xFF);
            num -= 8;
            if( num > 0 ){
              buf[pos++] = (byte) (px & 0xFF);
              num -= 8;
            }//if
          }//if
        }//if
      }//while
      return;
    }//if
  }//writePixels()
  
  public synchronized WritableRaster copyData(WritableRaster raster){
    System.out.println( "copyData" );
    return null;
  }//copyData()
  
  /**
   * A null rectangle yields null here rather than the whole image, which getData() returns; the
   * result keeps the rectangle's coordinates.
   */
  public synchronized Raster getData(Rectangle r){
    if( r == null )return null;
    return doGetData( r );
  }//getData()
  
  public synchronized Raster getData(){
    return doGetData( null );
  }//getData()
  
  /**
   * The image is one tile covering the whole raster at origin 0,0, so only tile 0,0 exists and any
   * other index returns null.
   */
  public synchronized Raster getTile(int tileX, int tileY){
    if( (tileX != 0) || (tileY != 0) ) return null;
    return doGetData( null );
  }//getTile()
  
  public synchronized int getTileGridYOffset(){
    return 0;
  }//getTileGridYOffset()
  
  public synchronized int getTileGridXOffset(){
    return 0;
  }//getTileGridXOffset()
  
  public synchronized int getTileHeight(){
    return getHeight();
  }//getTileHeight()
  
  public synchronized int getTileWidth(){
    return getWidth();
  }//getTileWidth()
  
  public synchronized int getMinTileY(){
    return 0;
  }//getMinTileY()
  
  public synchronized int getMinTileX(){
    return 0;
  }//getMinTileX()
  
  public synchronized int getNumYTiles(){
    return 1;
  }//getNumYTiles()
  
  public synchronized int getNumXTiles(){
    return 1;
  }//getNumXTiles()
  
  public synchronized int getMinY(){
    return 0;
  }//getMinY()
  
  public synchronized int getMinX(){
    return 0;
  }//getMinX()
  
  public synchronized int getHeight(){
    FISTraster ras = raster;
    return ras != null ? ras.getHeight() : -1;
  }//getHeight()
  
  public synchronized int getWidth(){
    FISTraster ras = raster;
    return ras != null ? ras.getWidth() : -1;
  }//getWidth()
  
  /**
   * Describes the layout doGetData produces for the same raster: 1 bit packed bytes for Bit
   * rasters, 8 bit packed bytes for Byte rasters with channel value 100 and for Indexed rasters,
   * and int pixels split by rgbMasks or packedMasks for Int rasters with 1 or 3 channels. Any
   * other combination returns null.
   */
  public synchronized SampleModel getSampleModel(){
    FISTraster ras = raster;
    int width = ras.getWidth();
    int height = ras.getHeight();
    int[] masks = null;
    if( ras instanceof BitFISTraster ){
      return new MultiPixelPackedSampleModel( DataBuffer.TYPE_BYTE, width, height, 1 );
    }else if( ras instanceof ByteFISTraster ){
      switch( ras.getChannels() ){
        case 100:
          return new MultiPixelPackedSampleModel( DataBuffer.TYPE_BYTE, width, height, 8 );
      }//switch
    }else if( ras instanceof IntFISTraster ){
      switch( ras.getChannels() ){
        case 1:
          masks = rgbMasks;
          break;
        case 3:
          masks = packedMasks;
          break;
      }//switch
      if( masks != null ){
        // Scanline stride is width plus lineIncr ints, the same stride doGetData gives its
        // DataBufferInt.
        return new SinglePixelPackedSampleModel( DataBuffer.TYPE_INT, width, height,
                                                 width + ((IntFISTraster) ras).lineIncr(),
                                                 masks );
      }//if
    }else if( ras instanceof IndexedFISTraster ){
      return new MultiPixelPackedSampleModel( DataBuffer.TYPE_BYTE, width, height, 8 );
    }//if
    return null;
  }//getSampleModel()
  
  /**
   * Builds the colour model matching getSampleModel's layout and, like it, returns null for
   * subtypes or channel values it does not handle.
   */
  public synchronized ColorModel getColorModel(){
    FISTraster ras = raster;
    int channels = ras.getChannels();
    if( ras instanceof BitFISTraster ){
      byte[] rmap = new byte[2];
      byte[] gmap = new byte[2];
      byte[] bmap = new byte[2];
      // Two-entry palette: index 0 comes from getClearValue and index 1 from getSetValue, each
      // converted to packed RGB and split into bits 16-23, 8-15 and 0-7.
      int c0 = FISTimagingUtils.convert( channels, ((BitFISTraster) ras).getClearValue(), 1 );
      int c1 = FISTimagingUtils.convert( channels, ((BitFISTraster) ras).getSetValue(), 1 );
      rmap[0] = (byte) ((c0 >> 16) & 0xFF);
      rmap[1] = (byte) ((c1 >> 16) & 0xFF);
      gmap[0] = (byte) ((c0 >> 8) & 0xFF);
      gmap[1] = (byte) ((c1 >> 8) & 0xFF);
      bmap[0] = (byte) (c0 & 0xFF);
      bmap[1] = (byte) (c1 & 0xFF);
      // A 1 bit, 2 entry palette fits the 1 bit per pixel layout: a clear bit draws colour c0 and
      // a set bit c1.
      return new IndexColorModel( 1, 2, rmap, gmap, bmap );
    }else if( ras instanceof ByteFISTraster ){
      switch( channels ){
        case 100:
          return new AwtFISTrasterRenderedImageCM( 100 );
      }//switch
    }else if( ras instanceof IntFISTraster ){
      switch( channels ){
        case 1:
          return new DirectColorModel( 32, 0xFF0000, 0x00FF00, 0x0000FF);
        case 3:
          return new AwtFISTrasterRenderedImageCM( 3, packedMasks );
      }//switch
    }else if( ras instanceof IndexedFISTraster ){
      // Each palette entry goes through the same convert call as the Bit case; a null palette
      // returns null, and 8 bit indices match the 8 bit sample model.
      int[] pal = ((IndexedFISTraster) ras).palette();
      if( pal != null ){
        int   numColors = pal.length;
        byte[] rmap = new byte[numColors];
        byte[] gmap = new byte[numColors];
        byte[] bmap = new byte[numColors];
        for(int i=0;i<numColors;++i){
          int c0 = FISTimagingUtils.convert( channels, pal[i], 1 );
          rmap[i] = (byte) ((c0 >> 16) & 0xFF);
          gmap[i] = (byte) ((c0 >> 8) & 0xFF);
          bmap[i] = (byte) (c0 & 0xFF);
        }//for
        return new IndexColorModel( 8, numColors, rmap, gmap, bmap );
      }//if
    }//if
    return null;
  }//getColorModel()
  
  public synchronized String[] getPropertyNames(){
    return null;
  }//getPropertyNames()
  
  public synchronized Object getProperty(String s){
    return Image.UndefinedProperty;
  }//getProperty()
  
  public synchronized Vector getSources(){
    return null;
  }//getSources()
  
  /**
   * Shared masks passed both to the sample models and to the packed rasters, so a raster and its
   * sample model split pixels the same way.
   */
  private static int[] rgbMasks = { 0x00FF0000, 0x0000FF00, 0x000000FF };
  private static int[] packedMasks = { 0x0FFF0000, 0x0000FF00, 0x000000FF };
  
  /**
   * Returns a raster covering r, or the whole raster when r is null, positioned at the region's
   * own coordinates. Its public callers are synchronized, so the shared buffer and bufferPos
   * fields are not used by two calls at once. Returns null when the raster or its backing array is
   * missing or the format is not handled.
   */
  protected Raster doGetData( Rectangle r ){
    FISTraster ras = raster;
    if( ras == null ){
      System.out.println( "doGetData NO RAS" );
      return null;
    }//if
    int rasWidth = ras.getWidth();
    int rasHeight = ras.getHeight();
    int sx, sy, width, height;
    if( r != null ){
      sx = r.x;
      sy = r.y;
      width = r.width;
      height = r.height;
    }else{
      sx = 0;
      sy = 0;
      width = rasWidth;
      height = rasHeight;
    }//if
    byte[] buf;
    if( ras instanceof BitFISTraster ){
      // First create the byte buffer (no scans lines)
      int scanWidth = (width + 7) / 8;
      buf = new byte[ scanWidth * height ];
      // Each row is read into the start of its own scan line; buffer is cleared afterwards so
      // later writePixels calls write nothing.
      buffer = buf;
      bufferPos = 0;
      for(int y=0;y < height;++y){
        ((BitFISTraster) ras).readToBit( sx, sy + y, width, 1, this, 0, 0 );
        bufferPos += scanWidth;
      }//for
      buffer = null;
      return Raster.createPackedRaster( new DataBufferByte( buf, buf.length ),
                                        width, height, 1, 
                                        new Point( sx, sy ) );
    }else if( ras instanceof ByteFISTraster ){
      buf = ((ByteFISTraster) ras).getBytes();
      if( buf != null ){
        int ofs = ((ByteFISTraster) ras).getOffset();
        int lineStride = ((ByteFISTraster) ras).getLineStride();
        switch( ras.getChannels() ){
          case 100:
            // Only rows stored back to back (line stride 0) are wrapped; any other stride falls
            // through to null.
            if( lineStride == 0 ){
              // The whole raster is wrapped from offset ofs, then createChild cuts out the
              // requested region at its own coordinates, sharing the same data buffer.
              return Raster.createPackedRaster( new DataBufferByte( buf, rasWidth * rasHeight, ofs ),
                                                rasWidth,
                                                rasHeight,
                                                8,
                                                new Point( 0, 0 ) ).createChild( sx, sy, width, height, sx, sy, null );
            }//if
            break;
        }//switch
      }else{
        System.out.println( "doGetData NO BYTE BUF" );
      }//if  
    }else if( ras instanceof IntFISTraster ){
      int[] pix = ((IntFISTraster) ras).intBuffer();
      if( pix != null ){
        int ofs = ((IntFISTraster) ras).offset();
        int lineIncr = ((IntFISTraster) ras).lineIncr();
        {
          int[] masks = null;
          switch( ras.getChannels() ){
            case 1:
              masks = rgbMasks;
              break;
            case 3:
              masks = packedMasks;
              break;
          }//switch
          if( masks != null ){
            // Rows are width plus lineIncr ints apart: width 100 with lineIncr 4 gives a stride of 104
            // and 104 * height ints.
            return Raster.createPackedRaster( new DataBufferInt( pix, (rasWidth + lineIncr) * rasHeight, ofs ),
                                              rasWidth, rasHeight,
                                              rasWidth + lineIncr,
                                              masks,
                                              new Point( 0, 0 ) ).createChild( sx, sy, width, height, sx, sy, null );
          }//if
        }  
      }else{
        System.out.println( "doGetData NO INT BUF" );
      }//if
    }else if( ras instanceof IndexedFISTraster ){
      buf = ((IndexedFISTraster) ras).byteBuffer();
      if( buf != null ){
        int ofs = ((IndexedFISTraster) ras).offset();
        int lineStride = ((IndexedFISTraster) ras).lineIncr();
        if( lineStride == 0 ){
          return Raster.createPackedRaster( new DataBufferByte( buf, rasWidth * rasHeight, ofs ),
                                            rasWidth, rasHeight, 8,
                                            new Point( 0, 0 ) ).createChild( sx, sy, width, height, sx, sy, null );
        }//if
      }else{
        System.out.println( "doGetData NO INDEXED BUF" );
      }//if
    }//if
    return null;
  }//doGetData()
  
  private int bufferPos = 0;
  private byte[] buffer = null;
  
  public AwtFISTrasterRenderedImage( FISTraster ras ){
    raster = ras;
    reference( raster );
  }//AwtFISTrasterRenderedImage()
  
  /**
   * True only for positive sides, fewer than 1000000 pixels, a non-null backing array and a
   * channel value of 1 or 100; Bit rasters always give false. For example 1000 by 999 (999000
   * pixels) passes the size test while 1000 by 1000 does not.
   */
  public static boolean canRenderDirectly( FISTraster ras ){
    if( ras != null ){
      int     width = ras.getWidth();
      int     height = ras.getHeight();
      if( (width > 0) && (height > 0) && ((width * height) < 1000000) ){
        boolean buffer = false;
        if( ras instanceof BitFISTraster ){
          buffer = false;
        }else if( ras instanceof ByteFISTraster ){
          buffer = ((ByteFISTraster) ras).getBytes() != null;
        }else if( ras instanceof IntFISTraster ){
          buffer = ((IntFISTraster) ras).intBuffer() != null;
        }else if( ras instanceof IndexedFISTraster ){
          buffer = ((IndexedFISTraster) ras).byteBuffer() != null;
        }//if
        switch( ras.getChannels() ){
          case 1:
          case 100:
            return buffer;
        }//switch
      }//if
    }//if
    return false;
  }//canRenderDirectly()
  
}//AwtFISTrasterRenderedImage
