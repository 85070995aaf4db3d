/*
 * Receives bit rows from an int array with two pixel values and writes them, flipped as set at
 * construction, into a byte destination through FISTrasterLib.bitByteFlip. When the destination
 * exposes its byte array, the whole block is written there in one call. Otherwise a scratch buffer
 * is filled tile by tile and each tile is handed to writeBytes.
 */
package sybeVel.imaging;

public class StdBit2ByteFISTrasterFlipper extends BaseFISTrasterFlipper implements BitPixFISTrasterDest
{
   private int targetBits;
   private int sourceBits;

   /**
    * Writes a width by height block; nothing is written when the destination, the raster library
    * or the scratch buffer is null.
    */
   public void writePixelRows(int x, int y, int width, int height, int pixel0, int pixel1, int[] bits, int offset, int column, int scanline)
   {
      ByteFISTrasterDest byteDest = (ByteFISTrasterDest) this.getDest();
      FISTrasterLib lib = this.getRasterLib();
      if (byteDest != null && lib != null)
      {
         // Both pixel values are converted once per call, so both paths use the same values; the
         // later byte casts keep only the low 8 bits.
         if (this.targetBits != this.sourceBits)
         {
            pixel0 = FISTimagingUtils.convert(this.sourceBits, pixel0, this.targetBits);
            pixel1 = FISTimagingUtils.convert(this.sourceBits, pixel1, this.targetBits);
         }
         boolean flipY = this.isFlipY();
         boolean flipX = this.isFlipX();
         // Block position in the destination; the direct path uses it as is, and the tiled path
         // places each tile relative to it.
         int destColumn = mapPointY(x, y, width, height);
         int destRow = mapPointX(x, y, width, height);
         ByteFISTraster raster = byteDest.getSource();
         if (raster != null)
         {
            byte[] pixels = raster.getBytes();
            if (pixels != null)
            {
               int rasterWidth = raster.getWidth();
               int rasterHeight = raster.getHeight();
               lib.bitByteFlip(bits, offset, column, scanline, width, height, (byte)pixel0, (byte)pixel1, pixels, raster.getOffset(), raster.getLineStride(), rasterWidth, rasterHeight, destColumn, destRow, flipY, flipX);
               return;
            }
         }
         // No direct access to the destination: work in tiles through a scratch buffer
         int limit = this.getMaxLimit();
         int tileWidth = this.computeRootStep(limit, width, height);
         int tileHeight = this.computeStep(limit, width, height, tileWidth);
         byte[] pixels = this.getByteBuffer(tileWidth * tileHeight);
         if (pixels == null)
         {
            return;
         }
         int tileY = destRow;
         int row = 0;
         // Example: tileWidth 4, tileHeight 3, width 10, height 7 give bands at rows 0, 3 and 6,
         // the last clamped to height 1, and tiles at columns 0, 4 and 8, the last clamped to
         // width 2.
         while (row < height)
         {
            if (row + tileHeight > height)
            {
               tileHeight = height - row;
            }
            int tileColumn = column;
            int curWidth = tileWidth;
            int tileX = destColumn;
            int col = 0;
            while (col < width)
            {
               if (col + curWidth > width)
               {
                  curWidth = width - col;
               }
               int outWidth = curWidth;
               int outHeight = tileHeight;
               lib.bitByteFlip(bits, offset, tileColumn, scanline, curWidth, tileHeight, (byte)pixel0, (byte)pixel1, pixels, 0, 0, outWidth, outHeight, 0, 0, flipY, flipX);
               // Each tile is flipped into the buffer from its corner, then flipCoordinateInverse
               // and flipCoordinate place it within the block at destColumn, destRow.
               byteDest.writeBytes(this.flipCoordinateInverse(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), this.flipCoordinate(tileX, tileY, curWidth, tileHeight, destColumn, destRow, width, height), outWidth, outHeight, pixels, 0, 0);
               tileColumn += curWidth;
               tileX += curWidth;
               col += tileWidth;
            }
            // offset moves down the bit array by whole rows, while tileColumn moves across a row
            // and restarts at column for each band.
            offset += tileHeight * scanline;
            tileY += tileHeight;
            row += tileHeight;
         }
      }
   }

   protected boolean canAccept(FISTrasterDest dest)
   {
      return dest instanceof ByteFISTrasterDest;
   }

   public StdBit2ByteFISTrasterFlipper(int sourceBits, int targetBits, ByteFISTrasterDest dest, boolean flipY, boolean flipX)
   {
      super(2);
      this.sourceBits = sourceBits;
      this.targetBits = targetBits;
      this.setDest(dest);
      this.setFlip(flipY, flipX);
   }
}
