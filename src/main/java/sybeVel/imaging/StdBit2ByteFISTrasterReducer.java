/*
 * Receives bit rows with two pixel values and writes them, shrunk by the factor set at
 * construction, into a byte destination through FISTrasterLib.bitByteReduce. With a reachable byte
 * array, the whole block is reduced in one call. Otherwise the source is walked in spans of factor
 * times the tile size, and each reduced tile is written through writeBytes.
 */
package sybeVel.imaging;

public class StdBit2ByteFISTrasterReducer extends BaseFISTrasterReducer implements BitPixFISTrasterDest
{
   private int targetBits;
   private int sourceBits;

   public void writePixelRows(int x, int y, int width, int height, int pixel0, int pixel1, int[] bits, int offset, int column, int scanline)
   {
      ByteFISTrasterDest byteDest = (ByteFISTrasterDest) this.getDest();
      FISTrasterLib lib = this.getRasterLib();
      // A null destination or library makes the call a no-op.
      if (byteDest != null && lib != null)
      {
         if (this.targetBits != this.sourceBits)
         {
            pixel0 = FISTimagingUtils.convert(this.sourceBits, pixel0, this.targetBits);
            pixel1 = FISTimagingUtils.convert(this.sourceBits, pixel1, this.targetBits);
         }
         int factor = this.getFactor();
         // Destination position of the block, taken from reduceSpanY and reduceSpanX of the source
         // x and y.
         int destColumn = this.reduceSpanY(x);
         int destRow = this.reduceSpanX(y);
         ByteFISTraster raster = byteDest.getSource();
         if (raster != null)
         {
            byte[] pixels = raster.getBytes();
            if (pixels != null)
            {
               int rasterWidth = raster.getWidth();
               int rasterHeight = raster.getHeight();
               lib.bitByteReduce(bits, offset, column, scanline, width, height, (byte)pixel0, (byte)pixel1, pixels, raster.getOffset(), raster.getLineStride(), rasterWidth, rasterHeight, destColumn, destRow, factor);
               return;
            }
         }
         // No direct access to the destination: work in tiles through a scratch buffer
         int limit = this.getMaxLimit();
         int tileWidth = this.reduceRootDimensions(limit, width, height);
         int tileHeight = this.reduceDimensions(limit, width, height, tileWidth);
         byte[] pixels = this.getByteBuffer(tileWidth * tileHeight);
         if (pixels == null)
         {
            return;
         }
         // Each scratch tile covers factor times its own size in source pixels; tileWidth 4 with
         // factor 2 gives spans of 8 source columns.
         int spanWidth = tileWidth * factor;
         int spanHeight = tileHeight * factor;
         int tileY = destRow;
         int row = 0;
         while (row < height)
         {
            if (row + spanHeight > height)
            {
               spanHeight = height - row;
            }
            int tileColumn = column;
            int curWidth = spanWidth;
            // Rounded up, so a partial span still yields a row: spanHeight 7 with factor 3 gives
            // (7+2)/3 = 3.
            int outHeight = (spanHeight + factor - 1) / factor;
            int tileX = destColumn;
            int col = 0;
            while (col < width)
            {
               if (col + curWidth > width)
               {
                  curWidth = width - col;
               }
               int outWidth = (curWidth + factor - 1) / factor;
               lib.bitByteReduce(bits, offset, tileColumn, scanline, curWidth, spanHeight, (byte)pixel0, (byte)pixel1, pixels, 0, 0, outWidth, outHeight, 0, 0, factor);
               byteDest.writeBytes(tileX, tileY, outWidth, outHeight, pixels, 0, 0);
               tileColumn += curWidth;
               // Source and destination advance at different rates, tileColumn by source columns
               // and tileX by reduced ones; width 20 in spans of 8 gives outWidth 4, 4, 2.
               tileX += outWidth;
               col += spanWidth;
            }
            offset += spanHeight * scanline;
            // tileY advances by the reduced band height, while offset and row advance by source
            // rows.
            tileY += outHeight;
            row += spanHeight;
         }
      }
   }

   protected boolean canAccept(FISTrasterDest dest)
   {
      return dest instanceof ByteFISTrasterDest;
   }

   public StdBit2ByteFISTrasterReducer(int sourceBits, int targetBits, ByteFISTrasterDest dest, int factor)
   {
      super(2);
      this.sourceBits = sourceBits;
      this.targetBits = targetBits;
      this.setDest(dest);
      this.setFactorValue(factor);
   }
}
