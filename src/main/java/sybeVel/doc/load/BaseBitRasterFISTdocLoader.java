package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.RLEBitFISTdecompSink;
import sybeVel.decompress.RLEBitFISTdecompressor;
import sybeVel.doc.FISTdocImage;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.StdBitFISTraster;
import sybeVel.imaging.StdRLEBitFISTraster;

/**
 * Base loader for 1-bit images, held either as a plain bit raster
 * or as a run-length encoded bit raster.
 */
public class BaseBitRasterFISTdocLoader extends BaseFISTdocLoader
  implements RLEBitFISTdecompSink
{

  /**
   * object wrapping the 1-bit image 
   */
  private StdBitFISTraster bitRaster;

  /**
   * object wrapping the run-length encoded 1-bit image 
   */
  private StdRLEBitFISTraster rleRaster;

  /**
   * raster receiving the rows sent by the RLE decompressor
   */
  private StdRLEBitFISTraster rleSink;

  /**
   * current row while decoding
   */
  private int rowIndex;

  /**
   * progress while decoding rows
   */
  private FISTprogress rowProgress;
  /**
   * When set, every bit is flipped before it is stored. The no-argument constructor clears it.
   */
  private boolean inverted;


  /**
   * release member fields  
   */
  protected void dispose()
  {
    rleSink = null;
    rleRaster = null;
    bitRaster = null;
    rowProgress = null;
    super.dispose();
  }

  /**
   * Stores one decoded run-length row and moves on to the next row.
   * @param length run data length
   * @param buffer run data
   * @param offset offset of the first entry in the buffer
   */
  @Override
  public void writeRow(int length, short[] buffer, int offset)
  {
    // The run flag is true unless inverted, so inversion is applied here rather than by flipping
    // the run data.
    rleSink.storeRun(rowIndex, buffer, offset, length, (inverted ? false : true));
    rowIndex += 1;
    if (rowProgress != null)
      rowProgress.advance();
  }

  /**
   * Hands the current raster over as a document image.
   */
  protected FISTdocImage finishImage()
  {
    // A run-length raster takes precedence over a bit raster. The field is cleared after
    // hand-over, so a later call returns the other raster or null.
    if (rleRaster != null)
    {
      FISTdocImage image = addImage(rleRaster);
      addObject(rleRaster);
      rleRaster = null;
      return image;
    }
    if (bitRaster != null)
    {
      FISTdocImage image = addImage(bitRaster);
      addObject(bitRaster);
      bitRaster = null;
      return image;
    }
    return null;
  }

  /**
   * Reads up to {@code height} rows of {@code width} bits and repeats each
   * one over the {@code writeW} x {@code writeH} area; stops after a short read.
   * @param mode 0 reads each row bitwise, any other value reads whole bytes
   */
  protected void writeBitRows(int destX, int destY, int width, int height, int writeW, int writeH, int mode)
  {
    if (this.bitRaster != null)
    {
      // Example: width 100 gives 13 bytes, which is 4 ints per row.
      int bytesPerRow = (width + 7) / 8;
      int wordsPerRow = (bytesPerRow + 3) / 4;
      int[] tmp = new int[wordsPerRow];
      for (int rowNum = 0; rowNum < height; rowNum++)
      {
        boolean lastRow;
        switch (mode)
        {
        case 0:
          // A short read marks this as the last row. It is still written before the method
          // returns.
          lastRow = readBits(tmp, 0, width) < width;
          break;
        default:
          lastRow = readWords(tmp, 0, bytesPerRow) < bytesPerRow;
          break;
        }
        if (inverted)
        {
          for (int cnt = 0; cnt < wordsPerRow; cnt++)
            tmp[cnt] ^= -1;
        }
        // Tiles the row over the write area. Columns step by width. Rows step by height, so row
        // rowNum lands at y = rowNum, rowNum + height, and so on below writeH.
        for (int y = 0; rowNum + y < writeH; y += height) {
          for (int x = 0; x < writeW; x += width)
            bitRaster.writePixels(destX + x, destY + y, width, 1, tmp, 0, 0, wordsPerRow);
        }
        // Moves the next row one line down in the destination.
        destY += 1;
        if (lastRow)
          return;
      }
    }
  }

  /**
   * Reads rows into the run-length raster, through the RLE decompressor
   * when there is one, else row by row; stops after a short read.
   * @param nowRow first row to write
   * @param rowsToRead number of rows to read
   * @param format 0 reads each row bitwise, any other value reads whole bytes
   * @param progress advanced once per row, may be null
   * @return the row following the last one written
   */
  protected int decodeRows(int nowRow, int rowsToRead, int format, FISTprogress progress)
  {
    if (this.rleRaster != null)
    {
      FISTdecompressor decompressor = getDecompressor();
      if ((decompressor instanceof RLEBitFISTdecompressor))
      {
        // These fields exist only for writeRow callbacks during this call. rowIndex is read back
        // afterwards to learn where the decoder stopped.
        this.rleSink = this.rleRaster;
        this.rowIndex = nowRow;
        this.rowProgress = progress;
        ((RLEBitFISTdecompressor)decompressor).decodeRows(rowsToRead, this);
        nowRow = this.rowIndex;
        this.rleSink = null;
        this.rowProgress = null;
      }
      else
      {
        int paddedWidth = this.rleRaster.getWidth();
        int bytesPerRow = (paddedWidth + 7) / 8;
        int wordsPerRow = (bytesPerRow + 3) / 4;
        int[] rowBuffer = new int[wordsPerRow];

        int rowCount = 0;
        while ((rowCount < rowsToRead))
        {
          boolean lastRow;
          switch(format)
          {
          case 0:
            lastRow = this.readBits(rowBuffer, 0, paddedWidth) < paddedWidth;
            break;
          default:
            lastRow = this.readWords(rowBuffer, 0, bytesPerRow) < bytesPerRow;
            break;
          }

          if (this.inverted)
          {
            for (int cnt = 0; cnt < wordsPerRow; cnt++)
              rowBuffer[cnt] ^= -1;
          }
          this.rleRaster.writePixels(0, nowRow, paddedWidth, 1, rowBuffer, 0, 0, wordsPerRow);
          nowRow++;
          if (progress != null)
            progress.advance();
          // The short row has already been written and counted in nowRow before the loop stops.
          if (lastRow)
            break;
          rowCount++;
        }
      }
      // Reports completion only if the raster says it is done.
      endRaster(this.rleRaster);
    }
    return nowRow;
  }

  protected void setInverted(boolean inverted) { this.inverted = inverted; }

  protected void setBit(int x, int y, int value)
  {
    if (this.bitRaster != null)
    {
      // Values below 128 set the bit. Values of 128 and above clear it.
      this.bitRaster.setBit(x, y, value < 128);
    }
  }

  protected void setDpiX(double dpi) {
    if (this.rleRaster != null)
    {
      this.rleRaster.withResolution(dpi);
    }
    else if (this.bitRaster != null)
    {
      this.bitRaster.withResolution(dpi);
    }
  }

  protected void setAspectRatio(double ratio) {
    if (this.rleRaster != null)
    {
      this.rleRaster.withAspectRatio(ratio);
    }
    else if (this.bitRaster != null)
    {
      this.bitRaster.withAspectRatio(ratio);
    }
  }

  protected void setRowCount(int rowCount)
  {
    if (this.rleRaster != null)
    {
      // Trims or extends the raster to the final row count, then rechecks completion.
      this.rleRaster.resizeRows(rowCount);
      endRaster(this.rleRaster);
    }
    else if (this.bitRaster != null)
    {
    }
  }

  protected void createBitRaster(int width, int height) { createBitRaster(width, height, -1); }

  protected void createBitRaster(int width, int height, int dpi)
  {
    // A dpi of zero or below falls back to the constructor without resolution.
    if (dpi > 0)
    {
      this.bitRaster = new StdBitFISTraster(1, width, height, 16777215, dpi, getMemoryPolicy());
    }
    else {
      this.bitRaster = new StdBitFISTraster(width, height, getMemoryPolicy());
    }
    // Registered first, then checked for completion, since a raster may already be done on
    // creation.
    reference(this.bitRaster);
    endRaster(this.bitRaster);
  }

  protected void createRleRaster(int width, int height) { createRleRaster(width, height, -1); }

  protected void createRleRaster(int width, int height, int dpi)
  {
    if (dpi > 0)
    {
      this.rleRaster = new StdRLEBitFISTraster(1, width, height, 16777215, dpi, getMemoryPolicy());
    }
    else {
      this.rleRaster = new StdRLEBitFISTraster(width, height, getMemoryPolicy());
    }
    reference(this.rleRaster);
    endRaster(this.rleRaster);
  }

  /**
   * check if Bit or RLE Bit raster object allocated
   */
  protected boolean hasRaster()
  {
    return (this.rleRaster != null) || (this.bitRaster != null);
  }

  protected void endRaster(FISTraster raster)
  {
    if ((raster != null) && (raster.isDone())) { onFinishLoad();
    }
  }

  protected BaseBitRasterFISTdocLoader(BaseFISTdocLoader loader) { super(loader); }

  protected BaseBitRasterFISTdocLoader()
  {
    this.inverted = false;
  }
}
