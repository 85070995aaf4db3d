/*
 * Mirrors int pixel blocks horizontally, vertically or both on their way to an int destination.
 * putInts first maps the block's corner through mapPointY and mapPointX. When the destination's
 * source() exposes a buffer, intFlip writes straight into it. Otherwise each tile is flipped into
 * a scratch buffer and passed to the destination's putInts at a position from
 * flipCoordinateInverse and flipCoordinate.
 */
package sybeVel.imaging;

public class StdIntFISTrasterFlipper extends BaseFISTrasterFlipper implements IntFISTrasterDest
{
  /**
   * Returns null so upstream writers send pixels through putInts, where the flip happens.
   */
  public IntFISTraster source()
  {
    return null;
  }
  
  public void putInts(int x, int y, int w, int h, int[] pixels, int offset, int off)
  {
    final IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
    final FISTrasterLib lib = getRasterLib();
    
    if ((dest != null) && (lib != null))
    {
      final boolean flipY = isFlipY();
      final boolean flipX = isFlipX();
      
      // The mapped corner is the write position in the direct path and the start of the tile
      // coordinates in the tiled path.
      final int top_offset = mapPointY(x, y, w, h);
      final int g_offset = mapPointX(x, y, w, h);
      
      final IntFISTraster source = dest.source();
      if (source != null)
      {
        final int[] sourcePixels = source.intBuffer();
        if (sourcePixels != null)
        {
          final int sourceWidth = source.getWidth();
          final int sourceHeight = source.getHeight();
          final int sourceOffset = source.offset();
          final int sourceLineIncr = source.lineIncr();
          lib.intFlip(pixels, offset, off, w, h, sourcePixels, sourceOffset, sourceLineIncr, sourceWidth, sourceHeight, top_offset, g_offset, flipY, flipX);
          return;
        }
      }
      
      // no direct buffer: flip tile by tile through a temporary buffer
      final int maxBufferSize = getQuarterLimit();
      
      final int WX;
      final int WY;
      {
        int val = computeRootStep(maxBufferSize, w, h);
        WX = val;
        val = computeStep(maxBufferSize, w, h, WX);
        WY = val;
      }
      
      final int[] tmp = getIntBuffer(WX * WY);
      if (tmp == null) return;
      
      final int maxx = w;
      final int maxt = h;
      int roff = offset;
      int srcX = g_offset;
      int tileH = WY;
      for (int t=0; t<maxt; t+=tileH)
      {
        // The last tile row and column are cut to what remains; for example, w = 10 with WX = 4
        // gives tiles 4, 4 and 2 wide.
        if (t + tileH > h) tileH = h - t;
        int dstY = top_offset;
        int soff = roff;
        int tileW = WX;
        for (int i=0; i<maxx; i+=WX)
        {
          if (i + tileW > w) tileW = w - i;
          final int width = tileW;
          final int height = tileH;
          // Each tile is flipped into tmp, packed with no row gap, before being handed on.
          lib.intFlip(pixels, soff, off + (w - tileW), tileW, tileH, tmp, 0, 0, width, height, 0, 0, flipY, flipX);
          dest.putInts(flipCoordinateInverse(dstY, srcX, tileW, tileH, top_offset, g_offset, w, h),
              flipCoordinate(dstY, srcX, tileW, tileH, top_offset, g_offset, w, h),
              width, height, tmp, 0, 0);
          
          soff += tileW;
          
          dstY += tileW;
        }
        
        // Moves the source start down by tileH rows of w + off entries, the stride of the incoming
        // block.
        roff += tileH * (w + off);
        
        srcX += tileH;
      }
      
    }
  }
  
  @Override
  protected boolean canAccept(FISTrasterDest dest2)
  {
    return dest2 instanceof IntFISTrasterDest;
  }
  
  /**
   * The flip directions are stored once through setFlip and read back through isFlipX and isFlipY
   * in putInts.
   */
  public StdIntFISTrasterFlipper(IntFISTrasterDest dest, boolean flipRight, boolean flipDown)
  {
    super(8);
    setDest(dest);
    setFlip(flipRight, flipDown);
  }
}
