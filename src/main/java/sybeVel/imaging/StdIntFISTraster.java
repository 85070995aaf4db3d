/*
 * Stores an int raster as a flat int array in which pixel (x, y) sits at offset + y * (mode + gap)
 * + x, with x limited to 0..mode-1 and y to 0..depth-1. Most drawing calls read the pixels array
 * and the raster library, do nothing if either is null, and pass the destination geometry (offset,
 * gap, mode, depth) to a library routine. When isMapped() is true they use the mapped variant,
 * which also takes the reverse and index maps and the map window. The constructors wrap a caller's
 * array, share a source raster's array (whole or as a linked sub-window), or allocate a new one.
 * copyToInt and render push a clipped region into another int destination through its putInts.
 */
package sybeVel.imaging;

import sybeVel.FISTmemoryPolicy;

public class StdIntFISTraster extends BaseExtFISTraster implements FISTchannelDest, FISTregionDest, RLEBitPixFISTrasterDest, BitPixFISTrasterDest, LUTIntFISTrasterDest, IntFISTrasterDest, IntFISTraster
{
  /**
   * Both arrays are set to null before delegating, so every later drawing call sees null pixels
   * and returns without writing.
   */
  protected void dispose()
  {
    pixels = null;
    buffer = null;
    super.dispose();
  }
  
  /**
   * Left empty: drawing writes straight into the pixels array, and no step has to run after it
   * ends.
   */
  @Override
  public void finish()
  {
  }
  
  /**
   * Clips the span to the raster and moves the start of the source read before handing off to
   * blitDwt. The span is w times version_step pixels wide and h times restrict rows high. yL is
   * the start index in src and offL is the number of src entries to skip per row.
   */
  @Override
  public void putChannel(int x, int y, float src[], int w, int h, int version_step, int restrict, int format, int nodeX, int nodeY, int nodeZ)
  {
    int yL = 0;
    int offL = 0;
    final int[] pixels = this.pixels;
    int count = w * version_step;
    int nCount = h * restrict;
    // Left clip shrinks the span by the overhang and skips whole src columns only, because the
    // division truncates toward zero. For x = -4, version_step = 2 and w = 10: count goes from 20
    // to 16, dx is -2, yL and offL become 2, w becomes 8 and x becomes 0.
    if (x < 0) 
    {
      count += x;
      int dx = x/version_step;
      yL -= dx;
      w += dx;
      offL -= dx;
      x = 0;
    }
    
    // Top clip: after the left clip, w + offL still equals the original w, so yL moves forward by
    // -dy whole src rows.
    if (y < 0) 
    {
      nCount += y;
      int dy = y / restrict;
      yL -= dy * (w + offL);
      h += dy;
      y = 0;
    }
    
    // clip the covered area to the raster bounds
    if (x + count > mode) 
    {
      count = mode - x;
    }
    
    if (y + nCount > depth) 
    {
      nCount = depth - y;
    }
    
    final FISTrasterLib lib = getRasterLib();
    // Nothing is drawn when the clipped span is empty, or when src, the buffer or the library is
    // missing. The write starts at the clipped (x, y), and the skip value is the number of entries
    // left in each destination row after count pixels.
    if ((src != null) && (pixels != null) && (count > 0) && (nCount > 0) && (lib != null)) 
    {
      lib.blitDwt(src, yL, offL, w, h, version_step, restrict, format, nodeX, nodeY, nodeZ, pixels, this.offset + y * (this.mode + this.gap) + x, (this.mode + this.gap - count), count, nCount);
    }
  }
  
  /**
   * Clips the rectangle to the raster, then intFill writes 0 into it. For example, x = -3 with w =
   * 10 gives x = 0 and w = 7, and x = 95 with w = 10 on a mode of 100 gives w = 5. The start index
   * and the per-row skip of mode + gap - w are passed along.
   */
  @Override
  public void fillRect(int x, int y, int w, int h)
  {
    final int[] pixels = this.pixels;
    if (x < 0) 
    {
      w += x;
      x = 0;
    }
    if (y < 0) 
    {
      h += y;
      y = 0;
    }
    if (x + w > mode) 
    {
      w = mode - x;
    }
    if (y + h > depth) 
    {
      h = depth - y;
    }
    final FISTrasterLib lib = getRasterLib();
    if ((pixels != null) && (w > 0) && (h > 0) && (lib != null)) 
    {
      lib.intFill(0, pixels, this.offset + y * (this.mode + this.gap) + x, (this.mode + this.gap - w), w, h);
    }
  }
  
  
  /**
   * A pixel counts as transparent only when it equals the inherited size value.
   */
  public boolean isTransparent(int pixel)
  {
    return pixel == size;
  }
  
  /**
   * No clipping happens here: x, y and the raster bounds mode and depth go to channelIntBlit as
   * they are.
   */
  public void putShortPixels(int x, int y, int w, int h, int maxy, int restrict, short[] array, int coho, int h0)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      lib.channelIntBlit(array, coho, h0, w, h, maxy, restrict, pixels, offset, gap, mode, depth, x, y);
    }
  }
  
  /**
   * Draws through runIntRow, passing the shared scratch buffer together with the reverse and index
   * maps, the pattern and the map window.
   */
  @Override
  public void drawRegion(final int x,
      final int y,
      final int w,
      final int h,
      final int maxy,
      final int restrict,
      final int version_step,
      final int nodeX,
      final int format,
      final int nodeY,
      final boolean useStrictOrder,
      final int m,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      // The scratch buffer is created on first use and then reused by later calls. This includes
      // fillScaledRaster and fillScaledColor. Its length is three times the larger of mode and
      // depth, so 640 by 480 gives 1920 ints.
      if (buffer == null)
      {
        int l = mode;
        if (l < depth)
          l = depth;
        l *= 3;
        buffer = allocInts(l);
      }
      
      lib.runIntRow(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
          version_step, nodeX, format, nodeY, getReverseMap(), getIndexMap(),
          maxy, restrict, pixels, offset, gap, mode, depth, buffer,
          x, y, w, h, useStrictOrder, m, getPattern(), getMapOffset(), getMapLength());
    }
  }
  
  /**
   * Samples another raster along the same row-run path as drawRegion. format is used as the source
   * only when it is an IntFISTraster with a non-null buffer; otherwise nothing is drawn. runIntRow
   * reads the source array through its offset, lineIncr, width and height.
   */
  public void fillScaledRaster(
      final int x,
      final int y,
      final int w,
      final int h,
      final int maxy,
      final int restrict,
      final int version_step,
      final int nodeX,
      final FISTraster format,
      final boolean useStrictOrder,
      final int m,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      if (format instanceof IntFISTraster)
      {
        final IntFISTraster source = (IntFISTraster) format;
        final int[] srcPixels = source.intBuffer();
        if (srcPixels == null)
          return;
        
        if (buffer == null)
        {
          int l = mode;
          if (l < depth)
            l = depth;
          l *= 3;
          buffer = allocInts(l);
        }
        
        lib.runIntRow(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
            version_step, nodeX,
            srcPixels, source.offset(), source.lineIncr(), source.getWidth(), source.getHeight(),
            getReverseMap(), getIndexMap(),
            maxy, restrict, pixels, offset, gap, mode, depth, buffer,
            x, y, w, h, useStrictOrder, m, getPattern(), getMapOffset(), getMapLength());
      }
    }
  }
  
  /**
   * Delegates with w and h of 0, maxy and restrict both set to 1 << 16 (65536), and ratioX and
   * ratioY in the version_step and nodeX slots.
   */
  public void fillRotatedRaster(
      final int x,
      final int y,
      final int ratioX,
      final int ratioY,
      final FISTraster format,
      final boolean useStrictOrder,
      final int m,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    fillScaledRaster(x, y, 0, 0,
        1 << 16, 1 << 16,
        ratioX, ratioY,
        format, useStrictOrder, m,
        array, pixelOffset, pixelOffsetOffset,
        lut, lutoff, lutl);
  }
  
  /**
   * Forwards with useStrictOrder false and m 0; w and h land in the ratioX and ratioY slots.
   */
  public void fillRaster(
      final int x,
      final int y,
      final int w,
      final int h,
      final FISTraster format,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    fillRotatedRaster(x, y, w, h, format, false, 0,
        array, pixelOffset, pixelOffsetOffset,
        lut, lutoff, lutl);
  }
  
  /**
   * Works like drawRegion but calls the runIntRow overload without nodeY, and shares the same
   * lazily made scratch buffer.
   */
  public void fillScaledColor(
      final int x,
      final int y,
      final int w,
      final int h,
      final int maxy,
      final int restrict,
      final int version_step,
      final int nodeX,
      final int format,
      final boolean useStrictOrder,
      final int m,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      if (buffer == null)
      {
        int l = mode;
        if (l < depth)
          l = depth;
        l *= 3;
        buffer = allocInts(l);
      }
      lib.runIntRow(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl, version_step, nodeX, format,
          getReverseMap(), getIndexMap(),
          maxy, restrict, pixels, offset, gap, mode, depth, buffer,
          x, y, w, h, useStrictOrder, m, getPattern(), getMapOffset(), getMapLength());
    }
  }
  
  /**
   * runIntRotateCompressed is used when isMapped() is true and also gets the maps and the map
   * window; otherwise runIntRotate is used. Both get 0 and maxy after w and h, and the literal
   * true flag.
   */
  public void fillRotatedColor(
      final int x,
      final int y,
      final int w,
      final int h,
      final int maxy,
      final boolean useStrictOrder,
      final int m,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      if (isMapped())
      {
        lib.runIntRotateCompressed(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
            w, h, 0, maxy,
            getReverseMap(), getIndexMap(),
            pixels, offset, gap, mode, depth, x, y,
            useStrictOrder, m, true, getPattern(), getMapOffset(), getMapLength());
      }
      else
      {
        lib.runIntRotate(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
            w, h, 0, maxy,
            pixels, offset, gap, mode, depth, x, y,
            useStrictOrder, m, true, getPattern());
      }
    }
  }
  
  /**
   * Picks the pixel source in this order. First comes the pixel function, wrapped in
   * MaskFISTpixelFunc when a pattern is set. Next is the current raster if it is an IntFISTraster,
   * read from its buffer starting at getRasterX(), getRasterY(). Last comes the mapped or plain
   * run blit. Only this last choice uses maxy.
   */
  public void fillColor(
      final int x,
      final int y,
      final int w,
      final int h,
      final int maxy,
      final byte[] array,
      final int[] pixelOffset,
      final int pixelOffsetOffset,
      final short[][] lut,
      final int lutoff,
      final int lutl)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      final FISTpixelFunc func = getPixelFunc();
      if (func != null)
      {
        final int[] mask = getPattern();
        final FISTpixelFunc pixelFunc = mask == null ? func :
          new MaskFISTpixelFunc(mask, func);
        lib.runIntBlit(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl, w, h, pixelFunc, 0, 0, pixels, offset, gap, mode, depth, x, y);
      }
      else
      {
        final FISTraster raster = getRaster();
        if (raster instanceof IntFISTraster)
        {
          final IntFISTraster source = (IntFISTraster) raster;
          lib.runIntBlit(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
              w, h,
              source.intBuffer(), source.offset(), source.lineIncr(),
              raster.getWidth(), raster.getHeight(),
              getRasterX(), getRasterY(), pixels, offset, gap, mode, depth, x, y, getPattern());
        }
        else if (isMapped())
        {
          lib.runIntBltC(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
              w, h, 0, maxy,
              getReverseMap(), getIndexMap(),
              pixels, offset, gap, mode, depth, x, y,
              true, getPattern(), getMapOffset(), getMapLength());
        }
        else
        {
          lib.runIntBlit(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
              w, h, 0, maxy,
              pixels, offset, gap, mode, depth, x, y,
              true, getPattern());
        }
      }
    }
  }
  
  /**
   * Uses the same mapped and plain split as the last branch of fillColor. It passes maxy and
   * restrict where fillColor passes 0 and maxy, and a false flag where fillColor passes true.
   */
  public void drawRle(
      int x,
      int y,
      int w,
      int h,
      int maxy,
      int restrict,
      byte array[],
      int[] pixelOffset,
      int pixelOffsetOffset,
      short[][] lut,
      int lutoff,
      int lutl)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (pixels != null) && (lib != null))
    {
      if (isMapped())
      {
        lib.runIntBltC(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
            w, h, maxy, restrict,
            getReverseMap(), getIndexMap(),
            pixels, offset, gap, mode, depth, x, y, false, getPattern(), getMapOffset(), getMapLength());
      }
      else
      {
        lib.runIntBlit(array, pixelOffset, pixelOffsetOffset, lut, lutoff, lutl,
            w, h, maxy, restrict,
            pixels, offset, gap, mode, depth, x, y, false, getPattern());
      }
    }
  }
  
  /**
   * The parameter named pixels hides the field, so the field is read into destPixels first. The
   * rows start at index pin in the parameter and are scaled by ratioX and ratioY. bitIntBlitC is
   * used for mapped rasters.
   */
  public void writePixelRows(
      int x,
      int y,
      int ratioX,
      int ratioY,
      int maxy,
      int restrict,
      int pixels[],
      int pin,
      int pn,
      int pnMax)
  {
    final int[] destPixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((pixels != null) && (destPixels != null) && (lib != null))
    {
      if (isMapped())
      {
        lib.bitIntBlitC(pixels, pin, pn, pnMax, ratioX, ratioY, maxy, restrict,
            getReverseMap(), getIndexMap(),
            destPixels, offset, gap, mode, depth, x, y, getPattern(), getMapOffset(), getMapLength());
      }
      else
      {
        lib.bitIntBlit(pixels, pin, pn, pnMax, ratioX, ratioY, maxy, restrict,
            destPixels, offset, gap, mode, depth, x, y, getPattern());
      }
    }
  }
  
  /**
   * Converts bytes to ints through the int lut table. array, lut and the buffer must all be
   * non-null, or nothing is written.
   */
  public void putWithLut(int x, int y, int w, int h, int lut[], byte array[], int offx, int incrx)
  {
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((array != null) && (lut != null) && (pixels != null) && (lib != null))
    {
      lib.byteIntBlit(array, offx, incrx, w, h, lut, pixels, offset, gap, mode, depth, x, y, getPattern());
    }
  }
  
  /**
   * Offers this raster as a directly writable source only when it is neither indirect nor mapped.
   * The converter and the flipper then write into intBuffer() themselves; when this returns null
   * they fall back to putInts.
   */
  @Override
  public IntFISTraster source()
  {
    return ((!isIndirect()) && (!isMapped())) ? this : null;
  }
  
  /**
   * Receives int blocks, for example from copyToInt. offset2 is the start index in the given array
   * and offset3 is the number of entries to skip after each row. Mapped rasters go through
   * intBlitC.
   */
  public void putInts(int x, int y, int w, int h, int[] pixels, int offset2, int offset3)
  {
    final int[] destPixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((pixels != null) && (destPixels != null) && (lib != null))
    {
      if (isMapped())
      {
        lib.intBlitC(pixels, offset2, offset3, w, h, getReverseMap(), getIndexMap(), destPixels, offset, gap, mode, depth, x, y, getPattern(), getMapOffset(), getMapLength());
      }
      else
      {
        lib.intBlit(pixels, offset2, offset3, w, h, destPixels, offset, gap, mode, depth, x, y, getPattern());
      }
    }
  }
  
  /**
   * Returns the per-row padding gap.
   */
  public int lineIncr()
  {
    return gap;
  }
  
  public int offset()
  {
    return offset;
  }
  
  /**
   * Returns the live array rather than a copy, so writes through it change this raster and any
   * raster sharing the same array.
   */
  public int[] intBuffer()
  {
    return pixels;
  }
  
  /**
   * Clips the source rectangle and moves the destination corner by the same amount, then sends a
   * single putInts call. For x = -5, w = 20 and x2 = 10, this gives w = 15, x2 = 15 and x = 0. The
   * result is 2 whether or not anything was copied.
   */
  public int copyToInt(int x, int y, int w, int h, IntFISTrasterDest dest, int x2, int y2)
  {
    if (x < 0)
    {
      w += x;
      x2 -= x;
      x = 0;
    }
    if (y < 0)
    {
      h += y;
      y2 -= y;
      y = 0;
    }
    
    if (x + w > mode) w = mode - x;
    if (y + h > depth) h = depth - y;
    
    final int[] pixels = this.pixels;
    if ((w > 0) && (h > 0) && (pixels != null) && (dest != null))
    {
      dest.putInts(x2, y2, w, h, pixels, offset + y * (this.mode + this.gap) + x,
          (this.mode + this.gap - w));
    }
    
    return 2;
  }
  
  /**
   * Only int destinations are served, through copyToInt; any other destination gets 0 and nothing
   * is written.
   */
  @Override
  public int render(int x, int y, int w, int h, FISTrasterDest dest, int x2, int y2)
  {
    if (dest instanceof IntFISTrasterDest)
    {
      return copyToInt(x, y, w, h, (IntFISTrasterDest) dest, x2, y2);
    }
    
    return 0;
  }
  
  /**
   * Fixed at 8, whatever the raster's size or content.
   */
  public int getDepth()
  {
    return 8;
  }
  
  /**
   * Returns the stored int, or -1 when the point lies outside 0..mode-1 by 0..depth-1 or there is
   * no buffer. A stored -1 can't be told apart from those cases.
   */
  public int getSample(int x, int y)
  {
    final int[] pixels = this.pixels;
    
    if ((x >= 0) && (y >= 0) && (x < mode) && (y < depth) && (pixels != null))
    {
      return pixels[offset + y * (this.mode + this.gap) + x];
    }
    
    return -1;
  }
  
  /**
   * Points outside the raster, and a missing buffer, are ignored without error.
   */
  public void setPixel(int x, int y, int value)
  {
    final int[] pixels = this.pixels;
    if ((x < 0) || (y < 0))
    {
      return;
    }
    if ((x >= mode) || (y >= depth))
    {
      return;
    }
    
    if (pixels != null)
    {
      pixels[offset + y * (this.mode + this.gap) + x] = value;
    }
  }
  
  protected FISTrasterWriter createWriter()
  {
    return new StdIntFISTrasterWriter(this, this);
  }
  
  /**
   * Allocates a tightly packed mode * depth array and resets offset and gap to 0. When that
   * product is not positive, nothing changes and pixels keeps its earlier value.
   */
  protected void allocate()
  {
    final int count = mode * depth;
    if (count > 0)
    {
      pixels = allocInts(count);
      gap = offset = 0;
    }
  }
  
  /**
   * This method and the next two store a setting and return this, so calls can be chained.
   */
  public StdIntFISTraster withAlpha(int bands)
  {
    setBands(bands);
    return this;
  }
  
  public StdIntFISTraster withAspectRatio(double aspectRatio)
  {
    setAspectRatio(aspectRatio);
    return this;
  }
  
  public StdIntFISTraster withResolution(double resolution)
  {
    setResolution(resolution);
    return this;
  }
  
  /**
   * Stores bands through setBands and also writes that same value into every pixel of the mode by
   * depth area.
   */
  public StdIntFISTraster fillWith(int bands)
  {
    setBands(bands);
    final int[] pixels = this.pixels;
    final FISTrasterLib lib = getRasterLib();
    if ((pixels != null) && (lib != null))
    {
      lib.intFill(bands, pixels, offset, gap, mode, depth);
    }
    
    return this;
  }
  
  /**
   * Wraps the caller's array by reference, so both sides see the same pixels. offset is the index
   * of pixel (0, 0) and length becomes gap, the extra entries after each row.
   */
  public StdIntFISTraster(int nodeX, int drawRot, int version_step, int[] pixels, int offset, int length)
  {
    super(nodeX, drawRot, version_step);
    this.pixels = pixels;
    this.offset = offset;
    this.gap = length;
    setUserData(this.pixels);
  }
  
  public StdIntFISTraster(IntFISTraster source, int drawRot, int version_step)
  {
    super(source.getChannels(), drawRot, version_step);
    final int[] intBuffer = source.intBuffer();
    // The source array is shared from index 0 with no gap when it holds at least drawRot *
    // version_step ints. Otherwise a new array is allocated and no source pixels are copied into
    // it.
    if ((intBuffer != null) && (drawRot * version_step <= intBuffer.length))
    {
      pixels = intBuffer;
      gap = offset = 0;
      linkSource(source);
    }
    else
    {
      allocate();
    }

    // Resolution, aspect ratio and bands are copied from the source on both paths.
    setResolution(source.getResolution());
    setAspectRatio(source.getAspectRatio());
    setBands(source.getBands());
    setUserData(pixels);
  }
  
  public StdIntFISTraster(IntFISTraster source, int x, int y, int w, int h)
  {
    super(source.getChannels(), w, h);
    final int sourceWidth = source.getWidth();
    final int sourceHeight = source.getHeight();
    final int[] sourcePixels = source.intBuffer();
    // The source buffer is shared only when the rectangle lies fully inside the source and the
    // buffer exists.
    if ((x >= 0) && (y >= 0) && (x + w <= sourceWidth) && (y + h <= sourceHeight) && (sourcePixels != null))
    {
      // share the source buffer as a sub-window
      final int offset = source.offset();
      final int sourceLineIncr = source.lineIncr();
      pixels = sourcePixels;
      // Start index of (x, y) in the source, using the source stride of sourceWidth +
      // sourceLineIncr. The new gap keeps that stride, because mode + gap equals sourceWidth +
      // sourceLineIncr. For a source 100 wide with gap 4 and mode 30, gap becomes 74 and the
      // stride stays 104.
      this.offset = (offset + y * (sourceWidth + sourceLineIncr) + x);
      gap = sourceLineIncr + (sourceWidth - mode);
      linkSource(source);
      copySettings(source);
    }
    else
    {
      allocate();
      // Fills the new array by having the source render the region at (0, 0); render reaches
      // copyToInt-style paths because this raster is an int destination.
      source.render(x, y, w, h, this, 0, 0);
    }
    setResolution(source.getResolution());
    setAspectRatio(source.getAspectRatio());
    setBands(source.getBands());
    setUserData(pixels);
  }
  
  public StdIntFISTraster(int version_step, int m, int version_f, FISTmemoryPolicy mb)
  {
    super(version_step, m, version_f);
    setMemoryPolicy2(mb);
    allocate();
    setUserData(pixels);
  }

  /**
   * Same as the four-argument constructor with a null memory policy.
   */
  public StdIntFISTraster(int version_step, int m, int version_nodeAlpha)
  {
    this(version_step, m, version_nodeAlpha, null);
  }
  
  /**
   * True only when the source has a buffer holding at least w * h ints.
   */
  public static boolean canHold(IntFISTraster source, int w, int h)
  {
    final int[] intBuffer = source.intBuffer();
    if ((intBuffer != null) && (w * h <= intBuffer.length))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Extra array entries after each row; the row stride used throughout is mode + gap.
   */
  protected int gap;
  /**
   * Index of pixel (0, 0) in pixels.
   */
  protected int offset;
  protected int[] pixels;
  /**
   * Scratch ints for the runIntRow calls, created on first use and cleared by dispose.
   */
  protected int[] buffer;
}
