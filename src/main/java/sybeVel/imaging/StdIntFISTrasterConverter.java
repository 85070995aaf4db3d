/*
 * Sits in front of an int destination and runs intConvert with the operation and channel values on
 * pixels before they reach it. putInts takes one of three paths. When operation equals channel it
 * passes the block straight through. When the destination's source() exposes a buffer it converts
 * directly into that buffer. Otherwise it converts tile by tile into a scratch buffer and calls
 * putInts on the destination. finish converts the destination's whole buffer in place, and
 * putChannel and fillRect are forwarded unchanged when the destination is a channel destination.
 */
package sybeVel.imaging;

public class StdIntFISTrasterConverter extends BaseFISTrasterOpDest implements FISTchannelDest, IntFISTrasterDest
{
  /**
   * Converts in place: the destination buffer is both input and output, with the same offset, row
   * skip and size.
   */
  @Override
  public void finish()
  {
    final Object dest = getDest();
    if (dest != null)
    {
      final IntFISTrasterDest destI = (IntFISTrasterDest) dest;
      final IntFISTraster src = destI.source();
      if (src != null)
      {
        final int[] pixels = src.intBuffer();
        final FISTrasterLib lib = getRasterLib();
        if ((pixels != null) && (lib != null))
        {
          final int w = src.getWidth();
          final int h = src.getHeight();
          final int offset = src.offset();
          final int length = src.lineIncr();
          lib.intConvert(this.operation, pixels, offset, length, w, h, channel, pixels, offset, length, w, h, 0, 0);
        }
      }
    }
  }
  
  public void putChannel(int x, int y, float src[], int off, int w, int h, int version_step, int restrict, int format, int nodeX, int nodeY)
  {
    final IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
    if (dest instanceof FISTchannelDest)
    {
      ((FISTchannelDest) dest).putChannel(x, y, src, off, w, h, version_step, restrict, format, nodeX, nodeY);
    }
  }
  
  public void fillRect(int x, int y, int w, int h)
  {
    final IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
    if (dest instanceof FISTchannelDest)
    {
      ((FISTchannelDest) dest).fillRect(x, y, w, h);
    }
  }
  
  @Override
  public boolean isTransparent(int pixel)
  {
    // True only when all three hold: the pixel equals operation, the destination treats channel as
    // transparent, and the destination exposes a buffer.
    if (pixel != this.operation) return false;
    
    final IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
    if ((dest != null) && (dest instanceof FISTchannelDest))
    {
      final FISTchannelDest d = (FISTchannelDest) dest;
      if (d.isTransparent(channel))
      {
        final IntFISTraster src = dest.source();
        if ((src != null) && (src.intBuffer() != null)) return true;
      }
    }
    
    return false;
  }
  
  /**
   * Short pixels are dropped; this converter only handles int blocks.
   */
  @Override
  public void putShortPixels(int x, int y, int w, int h, int maxy, int restrict, short[] array, int coho, int h0)
  {
  }
  
  /**
   * Returns null so upstream writers always go through putInts, where the conversion happens.
   */
  public IntFISTraster source()
  {
    return null;
  }
  
  public void putInts(int x, int y, int w, int h, int[] pixels, int v_offset4, int port)
  {
    final IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
    if (dest == null) return;
    if (this.operation == this.channel)
    {
      dest.putInts(x, y, w, h, pixels, v_offset4, port);
      return;
    }
    
    final FISTrasterLib lib = getRasterLib();
    if (lib == null) return;
    
    final IntFISTraster src = dest.source();
    if (src != null)
    {
      final int[] destPixels = src.intBuffer();
      if (destPixels != null)
      {
        final int wX = src.getWidth();
        final int wY = src.getHeight();
        final int offset = src.offset();
        final int length = src.lineIncr();
        lib.intConvert(this.operation, pixels, v_offset4, port, w, h, channel, destPixels, offset, length, wX, wY, x, y);
        return;
      }
    }
    
    // no direct buffer: convert tile by tile through a temporary buffer
    final int maxBufferSize = getQuarterLimit();
    
    final int WX;
    final int WY;
    {
      // Tile width WX and height WY come from the base class step helpers, sized from
      // getQuarterLimit. tmp holds one WX by WY tile.
      int val = computeRootStep(maxBufferSize, w, h);
      WX = val;
      val = computeStep(maxBufferSize, w, h, WX);
      WY = val;
    }
    
    final int[] tmp = getIntBuffer(WX * WY);
    // Without a scratch buffer nothing is written.
    if (tmp == null) return;
    
    final int maxt = h;
    final int maxx = w;
    int spitch = port;
    int dpitch = WX;
    int siny = v_offset4;
    int diny = WY;
    int destY = y;
    for (int t=0; t<maxt; t+=diny)
    {
      // The last tile row and column are cut to what remains; for example, h = 10 with WY = 4
      // gives tiles of 4, 4 and 2 rows.
      if (t + diny > h) diny = h - t;
      int off = siny;
      spitch = port;
      int dstX = x;
      dpitch = WX;
      for (int i=0; i<maxx; i+=WX)
      {
        if (i + dpitch > w) dpitch = w - i;
        // Each tile is converted into tmp, packed with no row gap, then written at the matching
        // destination position.
        lib.intConvert(this.operation, pixels, off, spitch + (w - dpitch), dpitch, diny, channel, tmp, 0, 0, dpitch, diny, 0, 0);
        dest.putInts(dstX, destY, dpitch, diny, tmp, 0, 0);
        off += dpitch;
        
        dstX += dpitch;
      }
      
      siny += diny * (w + spitch);
      destY += diny;
    }
  }
  
  @Override
  protected boolean canAccept(FISTrasterDest dest2)
  {
    return dest2 instanceof IntFISTrasterDest;
  }
  
  private int operation;
  private int channel;
  
  /**
   * operation and channel stay fixed for the converter's life.
   */
  public StdIntFISTrasterConverter(int operation, int channel, IntFISTrasterDest dest)
  {
    super(8);
    this.operation = operation;
    this.channel = channel;
    setDest(dest);
  }
}
