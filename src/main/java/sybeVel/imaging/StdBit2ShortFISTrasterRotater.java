/*
 * Rotates a block of bit-packed int pixels by the angle from getAngle into a short-pixel
 * destination. It converts offset and stride from source to target bit depth and maps the block to
 * its destination origin with mapInverse and mapForward. A single bitShortRotate call writes
 * straight into the destination's short raster when that raster has a pixel array. Otherwise the
 * block is rotated tile by tile through a scratch buffer. Each tile's destination position comes
 * from mapInverseCoord and mapForwardCoord, and the tile is delivered with writeRegion.
 */
package sybeVel.imaging;

public class StdBit2ShortFISTrasterRotater extends BaseFISTrasterRotater
        implements BitPixFISTrasterDest
{
    private int sourceBits;
    private int targetBits;

    public void writePixelRows(int x0, int y0, int width, int height,
                               int offset, int stride,
                               int []buf, int off,
                               int scanlineStride, int pixStride)
           
    {
      ShortFISTrasterDest dest =
          (ShortFISTrasterDest)getDest();
      FISTrasterLib lib = getRasterLib();
      if(dest == null || lib == null)
        return;

      if (targetBits != sourceBits) {
        // The offset and stride are rescaled from sourceBits to targetBits before being narrowed
        // to short for the library.
        offset = FISTimagingUtils.convert(sourceBits, offset, targetBits);
        stride = FISTimagingUtils.convert(sourceBits, stride, targetBits);
      }

      // The library receives the angle through the parameter named factor.
      int factor = getAngle();
      int reversGX = mapInverse(x0, y0, width, height);
      int reversHY = mapForward(x0, y0, width, height);

      ShortFISTraster dstRaster = dest.getShortRaster();
      if (dstRaster != null) {
        short db[] = dstRaster.getPixels();
        if (db != null) {
            int dw = dstRaster.getWidth();
            int dh = dstRaster.getHeight();
          // Direct path: the whole block is rotated in one call, with the mapped origin used as
          // the destination position.
          lib.bitShortRotate(buf, off, scanlineStride,
                              pixStride, width, height,
                              (short)offset, (short)stride,
                              db, dstRaster.getOffset(),
                              dstRaster.getStride(),
                              dw, dh,
                              reversGX, reversHY, factor);
          return;
        }
      }


      /* Базовое количество столбцов, которые мы обработаем за один
       * безвопросный вызов реализации растеризации.
       */
      int srcWidth = this.srcWidth;
      // Fallback path: the scratch buffer is sized once for a full step_x by step_y tile and is
      // reused for every tile.
      int step_x = computeRootStep(srcWidth, width, height);
      /* Базовое количество строк*/
      int step_y = computeStep(srcWidth, width, height, step_x);
      
      short db[] = getShortBuffer(step_x * step_y);
      if (db == null) {
          return;
      }

      // y and ry advance together, so ry always holds the mapped row origin of the current band.
      for (int y = 0, scr_off = off, ry = reversHY; y < height;
           y += step_y, ry += step_y)
      {
        // Clips the last band; the smaller step_y only affects that final pass.
        if (y + step_y > height)
          step_y = height - y;
        for (int x = 0,
             rx = reversGX,
             scx_off = scanlineStride,
             sdx_step = step_x;
             x < width; x += step_x, rx += step_x)
        {
          // sdx_step is reset to step_x at the start of each band and shrinks only for the last
          // tile in a row.
          if (x + sdx_step > width)
            sdx_step = width - x;

          // The tile's output size comes from the rotation helpers, and the tile is written at
          // offset 0 of the scratch buffer.
          int prDstW = rotatedHeight(sdx_step, step_y);
          int prDstH = rotatedWidth(sdx_step, step_y);
          lib.bitShortRotate(buf, scr_off, scx_off, pixStride,
                              sdx_step, step_y,
                              (short)offset, (short)stride,
                              db, 0, 0,
                              prDstW, prDstH, 0, 0, factor);

          /* Переводим координаты блока в координаты приемника. */
          dest.writeRegion(mapInverseCoord(rx, ry, sdx_step, step_y,
                                    reversGX, reversHY, width, height),
                           mapForwardCoord(rx, ry, sdx_step, step_y,
                                   reversGX, reversHY, width, height),
                           prDstW, prDstH,
                           db, 0, 0);

          // Moves the source position across by the width of the tile just rotated.
          scx_off += sdx_step;
        }
        
        // The next band starts step_y*pixStride elements further into buf.
        scr_off += step_y * pixStride;
      }
    }

     /**
      * Only short destinations pass, which keeps the cast in writePixelRows valid.
      */
     protected boolean canAccept(FISTrasterDest dest) {
         return dest instanceof ShortFISTrasterDest;
       }


    /**
     * Stores both bit depths, which writePixelRows compares before any conversion, then registers
     * the destination and the angle.
     */
    public StdBit2ShortFISTrasterRotater(int srcBits,int dstBits,
                  ShortFISTrasterDest dest, int angle)
    {
        super(4);
        sourceBits = srcBits;
        targetBits = dstBits;
        setDest(dest);
        setAngle(angle);
    }
}
