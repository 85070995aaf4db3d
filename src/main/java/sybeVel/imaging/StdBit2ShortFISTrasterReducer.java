/*
 * Downscales a block of bit-packed int pixels by the integer factor from getFactor and writes the
 * result into a short-pixel destination. The pixel offset and stride are first converted from the
 * source bit depth to the target bit depth. If the destination exposes a short raster with a pixel
 * array, a single bitShortReduce call writes straight into it. Otherwise the block is cut into
 * tiles, and each tile is reduced into a shared scratch buffer and pushed out with writeRegion.
 */
package sybeVel.imaging;

public class StdBit2ShortFISTrasterReducer extends BaseFISTrasterReducer
        implements BitPixFISTrasterDest
{
    private int sourceBits;
    private int targetBits;

              
    public void writePixelRows(int x0, int y0, int width, int height,
                               int offset, int stride,
                               int []buf, int off, int scanlineStride, int pixStride)
           
    {
      ShortFISTrasterDest   dest = (ShortFISTrasterDest)getDest();
      FISTrasterLib       lib = getRasterLib();
      if(dest == null || lib == null)
        return;

      if (targetBits != sourceBits) {
        // The offset and stride arrive in sourceBits terms; the library gets them in targetBits
        // terms, narrowed to short.
        offset = FISTimagingUtils.convert(sourceBits, offset, targetBits);
        stride = FISTimagingUtils.convert(sourceBits, stride, targetBits);
      }

      int []shifts;
      int []sizes;
      sizes = FISTimagingUtils.componentSizes(targetBits);
      shifts = FISTimagingUtils.componentShifts(targetBits);
      
      int factor = getFactor();

      int dstX = reduceSpanY(x0);
      int dstY = reduceSpanX(y0);

      ShortFISTraster dstRaster = dest.getShortRaster();
      if (dstRaster != null) {
        short []db =
          dstRaster.getPixels();
        if (db != null) {
            int dw = dstRaster.getWidth();
            int dh = dstRaster.getHeight();
          // Direct path: one call reduces the whole block into the raster at the reduced origin,
          // so no tiling or scratch buffer is used.
          lib.bitShortReduce(buf, off, scanlineStride,
                                 pixStride, width, height,
                                 sizes, shifts, (short)offset, (short)stride,
                                 db, dstRaster.getOffset(),
                                 dstRaster.getStride(),
                                 dw, dh,
                                 dstX, dstY, factor);
          return;
        }
      }

      int srcWidth = this.srcWidth;
      // Fallback path: the base class picks a tile size, and the scratch buffer holds exactly
      // normalStepX*normalStepY shorts.
      int normalStepX = reduceRootDimensions(srcWidth, width, height);
      int normalStepY = reduceDimensions(srcWidth, width, height, normalStepX);
      short db[] = getShortBuffer(normalStepX * normalStepY);
      if (db == null)
        return;
      

      // The tile extent is measured in source pixels, so each tile reduces to a normalStep-sized
      // output; for example, step 8 with factor 2 gives 16 source pixels per tile.
      int cumulX = normalStepX * factor;
      int cumulY = normalStepY * factor;

      for (int scanY = 0; scanY < height; scanY += cumulY) {
        // The last band is clipped to the rows that remain, for example 5 rows when height is 21
        // and cumulY is 8.
        if (scanY + cumulY > height)
          cumulY = height - scanY;
        int boff = scanlineStride;
        int okWidth = cumulX;
        // Rounds up so that partial rows still produce output; for example, 5 rows with factor 2
        // give 3 destination rows.
        int wfactor = (cumulY + factor - 1) / factor;
        int cumulDstX = dstX;
        for (int scanX = 0; scanX < width; scanX += cumulX) {
          if (scanX + okWidth > width) {
            okWidth = width - scanX;
          }
          int okDW = (okWidth + factor - 1) / factor;
          lib.bitShortReduce(buf, off, boff, pixStride, okWidth, cumulY,
                                sizes, shifts,
                                (short)offset, (short)stride,
                                db, 0, 0, okDW, wfactor, 0, 0,
                                factor);
          // Each tile goes out at a running destination column, and cumulDstX advances by that
          // tile's reduced width.
          dest.writeRegion(cumulDstX, dstY, okDW, wfactor, db, 0, 0);

          boff += okWidth;
          cumulDstX += okDW;
        }
        // The next band starts cumulY*pixStride elements further into buf and wfactor rows lower
        // in the destination.
        off += cumulY * pixStride;
        dstY += wfactor;
      }
    }
    
    /**
     * Accepts only short destinations, which matches the cast in writePixelRows.
     */
    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof ShortFISTrasterDest;
      }


    public StdBit2ShortFISTrasterReducer(int srcBits, int dstBits,
                  ShortFISTrasterDest dest, int factor) {
        super(4);
        sourceBits = srcBits;
        targetBits = dstBits;
        setDest(dest);
        setFactorValue(factor);
      }
}
