/*
 * Subclasses create a raster with one of the create methods, then either write rows directly
 * through the write and setBit helpers or call beginBlockDecode so a block decompressor pushes
 * samples, subbands and coefficients back through the sink callbacks here. Each callback forwards
 * to whichever raster fields are set, adding the decode offsets where the code applies them. The
 * resolution and aspect setters act on the first raster found and then defer to the parent's 1-bit
 * rasters. finishImage hands the rasters over one per call, falling back to the parent.
 */
package sybeVel.doc.load;

import sybeVel.FISTarray;
import sybeVel.decompress.BlockFISTdecompSink;
import sybeVel.decompress.BlockFISTdecompressor;
import sybeVel.decompress.DCTBlockFISTdecompSink;
import sybeVel.decompress.DWTBlockFISTdecompSink;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.doc.FISTdocImage;
import sybeVel.imaging.FISTchannelDest;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.StdByteFISTraster;
import sybeVel.imaging.StdDCTIntFISTraster;
import sybeVel.imaging.StdDWTByteFISTraster;
import sybeVel.imaging.StdDWTIntFISTraster;
import sybeVel.imaging.StdIndexedFISTraster;
import sybeVel.imaging.StdIntFISTraster;

/**
 * Base loader for byte, int, indexed, DCT and DWT rasters, on top of
 * the 1-bit rasters of the parent class.
 */
public class BaseRasterFISTdocLoader extends BaseBitRasterFISTdocLoader
  implements DWTBlockFISTdecompSink, DCTBlockFISTdecompSink
{
  /**
   * One field per raster kind; finishImage, hasRaster, beginBlockDecode and the setters test them
   * in this declared order and act on the first one set, while the DWT callbacks test both DWT
   * fields independently.
   */
  private StdByteFISTraster byteRaster;
  private StdIntFISTraster intRaster;
  private StdIndexedFISTraster indexedRaster;
  private StdDCTIntFISTraster dctIntRaster;
  private StdDWTByteFISTraster dwtByteRaster;
  private StdDWTIntFISTraster dwtIntRaster;

  /**
   * Short-sample target for putBlock; while non-null it takes priority over byteRaster, and
   * beginBlockDecode sets it to intRaster only for the duration of setSink.
   */
  private FISTchannelDest channelDest;
  /**
   * Origin added to decoded coordinates by putBlock and putShortBlock; stored by beginBlockDecode.
   */
  private int offsetX;
  private int offsetY;

  /**
   * Drops every raster reference here before the parent releases its 1-bit rasters.
   */
  protected void dispose()
  {
    intRaster = null;
    indexedRaster = null;
    byteRaster = null;
    dctIntRaster = null;
    dwtByteRaster = null;
    dwtIntRaster = null;
    channelDest = null;
    super.dispose();
  }

  /**
   * Forwards a decoded subband unchanged to each DWT raster present; with neither, the data is
   * dropped.
   */
  public void putSubband(int level, int orientation, int offX, int offZ, int width, int height, FISTarray bandArray, float negThreshold, int sbgLength, int sbgWidth, int sbgOffset)
  {
    if ( this.dwtByteRaster != null)
      this.dwtByteRaster.setBandData( level,  orientation,  offX,  offZ,  width,  height,  bandArray,  negThreshold,  sbgLength,  sbgWidth,  sbgOffset);
    if ( this.dwtIntRaster != null)
      this.dwtIntRaster.setBandData( level,  orientation,  offX,  offZ,  width,  height,  bandArray,  negThreshold,  sbgLength,  sbgWidth,  sbgOffset);
  }

  /**
   * Opens a level on each DWT raster present; endLevel below closes it by adding the channel.
   */
  public void startLevel(int level, int column, int row)
  {
    if ( this.dwtByteRaster != null)
      this.dwtByteRaster.setChannelTransform(level, column, row);
    if ( this.dwtIntRaster != null)
      this.dwtIntRaster.setChannelTransform(level, column, row);
  }

  public void endLevel( int level, int column, int row)
  {
    if ( this.dwtByteRaster != null)
      this.dwtByteRaster.addChannel(level, column, row);
    if ( this.dwtIntRaster != null)
      this.dwtIntRaster.addChannel(level, column, row);
  }

  public void setSize(int width, int height)
  {
    if (this.dwtByteRaster != null)
    {
      this.dwtByteRaster.setTileSize(width, height);
    }
    if (this.dwtIntRaster != null)
    {
      this.dwtIntRaster.setTileSize(width, height);
    }
  }

  /**
   * True only when a DWT raster exists; DCT and plain rasters do not count.
   */
  public boolean isRaw() { return (this.dwtByteRaster != null) || (this.dwtIntRaster != null); }

  /**
   * Stores DCT samples at the block position shifted by the decode offsets.
   */
  public void putShortBlock( int channel, int x, int y, short[] samples)
  {
    if (this.dctIntRaster != null)
    {
      this.dctIntRaster.setChannelSamples(channel, x + this.offsetX, y + this.offsetY, samples);
    } }
  public void putIntBlock(int channel, int x, int y, int[] values) {
    if (this.dctIntRaster != null)
    {
      this.dctIntRaster.addChannel(channel, x, y, values);
    } }
  /**
   * endStripe and needsCoefficients only take effect while a DCT raster exists; endStripe passes
   * its size on as the block size.
   */
  public void endStripe(int size) {
    if (this.dctIntRaster != null) this.dctIntRaster.setBlockSize(size);
  }
  public boolean needsCoefficients() { return this.dctIntRaster != null; }

  /**
   * Writes one decoded block at (x, y) plus the decode offsets, to channelDest if set, otherwise
   * to byteRaster; with neither, the block is dropped.
   */
  public void putBlock(int channel, int x, int y, int repeatX, int repeatY, int width, int height, short[] samples, int offset, int rowSkip)
  {
    int destX = x + this.offsetX;
    int destY = y + this.offsetY;
    if (this.channelDest != null)
    {
      // Samples always go out as 8-bit values at the bit shift channelShift gives for this
      // channel.
      int bitsPerSample = 8;
      int shift = FISTimagingUtils.channelShift(channel);
      if ((repeatX != 1) || (repeatY != 1))
      {
        // expand the block: each sample repeatX times per row, each row repeatY times
        short[] row = new short[width * repeatX];
        int src = offset;
        for (int line = 0; line < height * repeatY; line++)
        {
          int col;
          for (col = 0; col < width * repeatX; col++)
          {
            row[col] = samples[src];
            if ((col + 1) % repeatX == 0) src++;
          }
          if (col % repeatX != 0) src++;
          this.channelDest.putShortPixels(destX, destY + line, width * repeatX, 1, bitsPerSample, shift, row, 0, 0);
          if ((line + 1) % repeatY != 0) src -= width; else
            src += rowSkip;
        }
      }
      else {
        // Without repetition the whole block goes out in one call with rowSkip as the row gap.
        this.channelDest.putShortPixels(destX, destY, width, height, bitsPerSample, shift, samples, offset, rowSkip);
      }
    } else if (this.byteRaster != null) { switch (channel) {
      // Blocks for channels 21 and 22 are not written to the byte raster.
      case 21:
      case 22:
        break;
      default:
        // Same expansion as above, used even when both repeats are 1, with each sample cut to its
        // low 8 bits by the byte cast.
        byte[] row = new byte[width * repeatX];
        int src = offset;
        for (int line = 0; line < height * repeatY; line++)
        {
          int col;
          for (col = 0; col < width * repeatX; col++)
          {
            row[col] = (byte)samples[src];
            if ((col + 1) % repeatX == 0) src++;
          }
          if (col % repeatX != 0) src++;
          this.byteRaster.writeBytes(destX, destY + line, width * repeatX, 1, row, 0, 0);
          if ((line + 1) % repeatY != 0) src -= width; else
            src += rowSkip;
        }
        break;
     }
    }
  }

  /**
   * Hands over one raster per call in the order byte, int, indexed, DCT, DWT byte, DWT int, then
   * the parent's RLE and bit rasters; each is added as an image and as an object and its field
   * cleared, so repeated calls drain them all and then return null.
   */
  protected FISTdocImage finishImage()
  {
    if (this.byteRaster != null)
    {
      FISTdocImage image = addImage(this.byteRaster);
      addObject(this.byteRaster);
      this.byteRaster = null;
      return image;
    }
    if (this.intRaster != null)
    {
      FISTdocImage image = addImage(this.intRaster);
      addObject(this.intRaster);
      this.intRaster = null;
      return image;
    }
    if (this.indexedRaster != null)
    {
      FISTdocImage image = addImage(this.indexedRaster);
      addObject(this.indexedRaster);
      this.indexedRaster = null;
      return image;
    }
    if (this.dctIntRaster != null)
    {
      FISTdocImage image = addImage(this.dctIntRaster);
      addObject(this.dctIntRaster);
      this.dctIntRaster = null;
      return image;
    }
    if (this.dwtByteRaster != null)
    {
      FISTdocImage image = addImage(this.dwtByteRaster);
      addObject(this.dwtByteRaster);
      this.dwtByteRaster = null;
      return image;
    }
    if (this.dwtIntRaster != null)
    {
      FISTdocImage image = addImage(this.dwtIntRaster);
      addObject(this.dwtIntRaster);
      this.dwtIntRaster = null;
      return image;
    }return super.finishImage();
  }

  /**
   * Stores the offsets even when no raster exists, then registers this loader as sink for the
   * first raster set, and only when the decompressor is a BlockFISTdecompressor.
   */
  protected void beginBlockDecode(int offsetX, int offsetY)
  {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    FISTdecompressor decompressor;
    if (this.intRaster != null)
    {
      decompressor = getDecompressor();
      if ((decompressor instanceof BlockFISTdecompressor))
      {
        this.channelDest = this.intRaster;
        ((BlockFISTdecompressor)decompressor).setSink((BlockFISTdecompSink) this);
        this.channelDest = null;
      }
    }
    else if (this.byteRaster != null)
    {
      decompressor = getDecompressor();
      if ((decompressor instanceof BlockFISTdecompressor))
      {
        ((BlockFISTdecompressor)decompressor).setSink((BlockFISTdecompSink) this);
      }
    }
    else if (this.dctIntRaster != null)
    {
      decompressor = getDecompressor();
      if ((decompressor instanceof BlockFISTdecompressor)) ((BlockFISTdecompressor)decompressor).setSink((BlockFISTdecompSink) this);
      // For the DCT and DWT rasters, endRaster then runs onFinishLoad if the raster already
      // reports done; the int and byte branches skip that check.
      endRaster(this.dctIntRaster);
    }
    else if (this.dwtByteRaster != null)
    {
      decompressor = getDecompressor();
      if ((decompressor instanceof BlockFISTdecompressor)) ((BlockFISTdecompressor)decompressor).setSink((BlockFISTdecompSink) this);
      endRaster(this.dwtByteRaster);
    }
    else if (this.dwtIntRaster != null)
    {
      decompressor = getDecompressor();
      if ((decompressor instanceof BlockFISTdecompressor)) ((BlockFISTdecompressor)decompressor).setSink((BlockFISTdecompSink) this);
      endRaster(this.dwtIntRaster);
    }
  }

  /**
   * Writes one row of samples with the given bit depth and shift; ignored without an int raster,
   * as is writeIntRows below.
   */
  public void writeIntShortRows(int x, int y, int width, int bitsPerSample, int shift, short[] samples, int offset)
  {
    if (this.intRaster != null)
      this.intRaster.putShortPixels(x, y, width, 1, bitsPerSample, shift, samples, offset, 0);
  }

  protected void writeByteChannelRows(int x, int y, int width, int channel, byte[] data, int offset)
  {
  }

  protected void writeIntRows(int x, int y, int width, int[] data, int offset)
  {
    if (this.intRaster != null)
      this.intRaster.putInts(x, y, width, 1, data, offset, 0);
  }

  /**
   * Byte rows go to the byte raster when present, otherwise to the indexed raster.
   */
  protected void writeByteRows(int x, int y, int width, byte[] data, int offset)
  {
    if (this.byteRaster != null)
    {
      this.byteRaster.writeBytes(x, y, width, 1, data, offset, 0);
    }
    else if (this.indexedRaster != null)
    {
      this.indexedRaster.putBytes(x, y, width, 1, data, offset, 0);
    }
  }

  protected void writeIndexedRows(int x, int y, int index)
  {
    if (this.indexedRaster != null)
    {
      this.indexedRaster.setIndex(x, y, index);
    }
  }

  /**
   * The value goes to the byte raster as its low 8 bits, or else to the int raster as a whole
   * pixel, and is always passed on to the parent, which sets a 1-bit pixel to value < 128; for
   * example 200 becomes byte -56 and bit false.
   */
  protected void setBit(int x, int y, int value)
  {
    if (this.byteRaster != null)
    {
      this.byteRaster.setSample(x, y, (byte)value);
    }
    else if (this.intRaster != null)
    {
      this.intRaster.setPixel(x, y, value);
    }
    super.setBit(x, y, value);
  }

  protected void setIndexedPalette(int[] palette)
  {
    if (this.indexedRaster != null)
      this.indexedRaster.setPalette(palette);
  }

  protected boolean hasIndexedRaster() { return this.indexedRaster != null; }

  /**
   * Applies the ratio to the first raster set, then always to the parent, so a loader holding both
   * a byte raster and a 1-bit raster updates both.
   */
  protected void setAspectRatio(double ratio) {
    if (this.byteRaster != null)
    {
      this.byteRaster.withAspectRatio(ratio);
    }
    else if (this.intRaster != null)
    {
      this.intRaster.withAspectRatio(ratio);
    }
    else if (this.indexedRaster != null)
    {
      this.indexedRaster.withAspectRatio(ratio);
    }
    else if (this.dctIntRaster != null)
    {
      this.dctIntRaster.withAspectRatio(ratio);
    }
    else if (this.dwtByteRaster != null)
    {
      this.dwtByteRaster.withAspectRatio(ratio);
    }
    else if (this.dwtIntRaster != null)
    {
      this.dwtIntRaster.withAspectRatio(ratio);
    }
    super.setAspectRatio(ratio);
  }

  /**
   * Same order as setAspectRatio, with the parent applied last.
   */
  protected void setDpiX(double dpi) {
    if (this.byteRaster != null)
    {
      this.byteRaster.withResolution(dpi);
    }
    else if (this.intRaster != null)
    {
      this.intRaster.withResolution(dpi);
    }
    else if (this.indexedRaster != null)
    {
      this.indexedRaster.withResolution(dpi);
    }
    else if (this.dctIntRaster != null)
    {
      this.dctIntRaster.withResolution(dpi);
    }
    else if (this.dwtByteRaster != null)
    {
      this.dwtByteRaster.withResolution(dpi);
    }
    else if (this.dwtIntRaster != null)
    {
      this.dwtIntRaster.withResolution(dpi);
    }
    super.setDpiX(dpi);
  }

  /**
   * Each create method stores the new raster, registers it with reference and calls endRaster so
   * onFinishLoad runs at once if it is already done; calling one again replaces the field, and
   * only the new raster reaches finishImage.
   */
  protected void createDwtIntRaster(int width, int height, int channels)
  {
    this.dwtIntRaster = new StdDWTIntFISTraster(width, height, channels, getMemoryPolicy());
    reference(this.dwtIntRaster);
    endRaster(this.dwtIntRaster);
  }

  protected void createDwtByteRaster(int width, int height, int channels)
  {
    this.dwtByteRaster = new StdDWTByteFISTraster(width, height, channels, getMemoryPolicy());
    reference(this.dwtByteRaster);
    endRaster(this.dwtByteRaster);
  }

  protected void createDctIntRaster(int width, int height, int channels)
  {
    this.dctIntRaster = new StdDCTIntFISTraster(width, height, channels, getMemoryPolicy());
    reference(this.dctIntRaster);
    endRaster(this.dctIntRaster);
  }

  protected void createIndexedRaster(int width, int height, int bitsPerIndex, int[] palette)
  {
    this.indexedRaster = new StdIndexedFISTraster(width, height, bitsPerIndex, palette, getMemoryPolicy());
    reference(this.indexedRaster);
    endRaster(this.indexedRaster);
  }

  protected void createIntRaster(int width, int height, int channels)
  {
    this.intRaster = new StdIntFISTraster(width, height, channels, getMemoryPolicy());
    reference(this.intRaster);
    endRaster(this.intRaster);
  }

  protected void createByteRaster(int width, int height, int channels)
  {
    this.byteRaster = new StdByteFISTraster(width, height, channels, getMemoryPolicy());
    reference(this.byteRaster);
    endRaster(this.byteRaster);
  }

  /**
   * True while any raster of this class or the parent is set; finishImage clears fields, so this
   * turns false once all are handed over.
   */
  protected boolean hasRaster()
  {
    if (this.byteRaster != null) return true;
    if (this.intRaster != null) return true;
    if (this.indexedRaster != null) return true;
    if (this.dctIntRaster != null) return true;
    if (this.dwtByteRaster != null) return true;
    if (this.dwtIntRaster != null) return true;
    return super.hasRaster();
  }

  protected BaseRasterFISTdocLoader(BaseFISTdocLoader loader) { super(loader); }

  protected BaseRasterFISTdocLoader()
  {
  }
}
