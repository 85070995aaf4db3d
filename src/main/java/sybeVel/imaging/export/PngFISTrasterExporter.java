/*
 * Writes rasters as PNG files. writeRaster picks a pixel source by raster type, writes the
 * signature and the IHDR, optional PLTE, optional pHYs, IDAT and IEND chunks, and filters each row
 * so that bytes hold differences from the previous pixel before zlib compression. beginChunk and
 * endChunk bracket each chunk with a marker so the length and CRC can be written around the chunk
 * body. For bit rasters the exporter passes itself as a BitFISTrasterDest, and writePixels unpacks
 * bits into the shared buffer5 at the shared position pos while writeRaster has set them.
 */
package sybeVel.imaging.export;

import sybeVel.CrcFISTbyteProcessor;
import sybeVel.FISTprogress;
import sybeVel.compress.ZLibFISTcompressor;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.BitFISTrasterDest;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.IndexedFISTraster;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;

/**
 * PNG image exporter.
 */
public class PngFISTrasterExporter extends BaseFISTrasterExporter implements BitFISTrasterDest {
//## Members: PngFISTrasterExporter
  private int pos;
  private byte[] buffer5 = null;

  public BitFISTraster getBitRaster() {
    return null;
  }

  /**
   * Unpacks packed bits into buffer5 starting at pos, most significant byte first. Each full
   * 32-bit word gives four bytes, and a partial final word gives one byte per started group of 8
   * bits: count 12 writes two bytes. It does nothing when buffer5 is null, that is, outside
   * writeRaster's bit-row call.
   */
  public void writePixels(int start, int y, int count, int bpp, int[] pix, int offset, int pp, int flags) {
    byte[] buffer = buffer5;
    if (buffer == null) {
      return;
    }
    int pos = this.pos;
    while (count >= 32) {
      int ww = pix[offset++];
      buffer[pos++] = (byte)(ww >> 24 & 0xFF);
      buffer[pos++] = (byte)(ww >> 16 & 0xFF);
      buffer[pos++] = (byte)(ww >> 8 & 0xFF);
      buffer[pos++] = (byte)(ww & 0xFF);
      count -= 32;
    }
    if (count > 0) {
      int ww = pix[offset++];
      buffer[pos++] = (byte)((ww >> 24 & 0xFF));
      if (count > 8) {
        buffer[pos++] = (byte)((ww >> 16 & 0xFF));
        if (count > 16) {
          buffer[pos++] = (byte)((ww >> 8 & 0xFF));
          if (count > 24) {
            buffer[pos++] = (byte)((ww & 0xFF));
          }
        }
      }
    }
    // Stores the advanced position back so writeRaster knows how many bytes were unpacked.
    this.pos = pos;
  }

//## Methods: PngFISTrasterExporter

  /**
   * Write image in raster format and return status.
   * @param raster The raster image to export.
   * @param options Options or NULL.
   */
  protected boolean writeRaster(FISTraster raster, Object options) {
    FISTprogress subProgress = createSubProgress();
    int w = raster.getWidth();
    int h = raster.getHeight();
    FISTraster prepared = prepareRaster(raster, options);
    if (prepared == null) return false;
    int w2 = prepared.getWidth();
    /**
     * RGB channels as integers, 0xRRGGBB
     */
    int[] out32 = null;
    /**
     * RGB channels as short integers 0bRRRRRGGGGGBBBBB
     */
    short[] out16 = null;
    /**
     * Single channel as bytes.
     */
    byte[] out8 = null;
    int pos = 0;
    int inc = 0;
    /**
     * Specification of palette.
     */
    int[] palette = null;
    /**
     * Bit depth.
     */
    int bbp = 8;
    if (prepared instanceof IntFISTraster) {
      out32 = ((IntFISTraster)prepared).intBuffer();
      pos = ((IntFISTraster)prepared).offset();
      inc = ((IntFISTraster)prepared).lineIncr();
    }
    else if (prepared instanceof ShortFISTraster) {
      out16 = ((ShortFISTraster)prepared).getPixels();
      pos = ((ShortFISTraster)prepared).getOffset();
      inc = ((ShortFISTraster)prepared).getStride();
    }
    else if (prepared instanceof ByteFISTraster) {
      out8 = ((ByteFISTraster)prepared).getBytes();
      pos = ((ByteFISTraster)prepared).getOffset();
      inc = ((ByteFISTraster)prepared).getLineStride();
    }
    else if (prepared instanceof IndexedFISTraster) {
      out8 = ((IndexedFISTraster)prepared).byteBuffer();
      pos = ((IndexedFISTraster)prepared).offset();
      inc = ((IndexedFISTraster)prepared).lineIncr();
      palette = ((IndexedFISTraster)prepared).palette();
    }
    else if (prepared instanceof BitFISTraster) {
      bbp = 1;
    }
    else {
      printError("unknown raster type"); //$NON-NLS-1$
      releaseTemps();
      return false;
    }
    // PNG colour types: 3 (palette) whenever a palette exists; otherwise channel value 1 or 50
    // maps to 2 (truecolour) and 100 maps to 0 (grey), and any other value aborts.
    int format = -1;
    if (palette != null) {
      format = 3;
    }
    else {
      switch (prepared.getChannels()) {
      case 1:
        format = 2;
        break;
      case 50:
        format = 2;
        break;
      case 100:
        format = 0;
        break;
      default:
        printError("unknown format"); //$NON-NLS-1$
        releaseTemps();
        return false;
      }
    }
    int compression = 0;
    int filter = 0;
    int interlace = 0;
    writeArray(new byte[] { (byte)-119, (byte)80, (byte)78, (byte)71, (byte)13, (byte)10, (byte)26, (byte)10 });
    beginChunk("IHDR"); //$NON-NLS-1$
    writeInt32(w);
    writeInt32(h);
    writeByte(bbp);
    writeByte(format);
    writeByte(compression);
    writeByte(filter);
    writeByte(interlace);
    endChunk();
    if (palette != null) {
      beginChunk("PLTE"); //$NON-NLS-1$
      for (int i = 0; i < palette.length; ++i) {
        // Each palette entry is converted to packed RGB and written as three bytes.
        int rgb = FISTimagingUtils.convert(prepared.getChannels(), palette[i], 1);
        writeByte(rgb >> 16 & 0xFF);
        writeByte(rgb >> 8 & 0xFF);
        writeByte(rgb & 0xFF);
      }
      endChunk();
    }
    double res = prepared.getResolution();
    double dscale = getScale();
    // A positive exporter scale replaces the raster's own resolution.
    if (dscale > 0) {
      res = dscale;
    }
    // Resolution is divided by 0.0254 to give pixels per metre, and unit byte 1 marks metres. For
    // example, res 300 with aspect ratio 2 gives res2 150 and res3 300, written as 5906 and 11811.
    // With no positive resolution the pHYs chunk is left out.
    if (res > 0) {
      double res2 = res;
      double res3 = res;
      double ar = prepared.getAspectRatio();
      if (ar > 1) {
        res2 /= ar;
      }
      else if (ar < 1 && ar > 0) {
        res3 *= ar;
      }
      beginChunk("pHYs"); //$NON-NLS-1$
      writeInt32((int)(res2 / .0254 + 0.5));
      writeInt32((int)(res3 / .0254 + 0.5));
      writeByte(1);
      endChunk();
    }
    // Three bytes per pixel for 32- and 16-bit RGB sources and one otherwise, plus one byte for
    // the leading filter byte of each row.
    int psize = out32 != null ? 3 : out16 != null ? 3 : 1;
    byte[] buffer = new byte[w * psize + 1];
    beginChunk("IDAT"); //$NON-NLS-1$
    // The compressor is installed after beginChunk, so only the IDAT body is zlib-compressed,
    // while the chunk's type, length and CRC are not.
    setCompressor(new ZLibFISTcompressor());
    if (subProgress != null) subProgress.setTotal(getStripCount());
    while (true) {
      int y = getStripStart();
      int h2 = writeStrip();
      if (h2 <= 0) break;
      // After each row's w pixels the index advances by inc, so the strip's first row y starts at
      // y times (w2 plus inc) past the base offset.
      int pos2 = pos + y * (w2 + inc);
      for (int i = 0; i < h2; ++i) {
        int bpos = 0;
        if (out32 != null) {
          int tt1 = 0;
          int tt2 = 0;
          int tt3 = 0;
          // Filter byte 1 (PNG Sub): each channel byte is stored as its value minus the same
          // channel of the pixel to its left, mod 256, with 0 to the left of the first pixel.
          buffer[bpos++] = (byte)1;
          int limit = pos2 + w;
          while (pos2 < limit) {
            int ww = out32[pos2++];
            {
              int tt0 = ww >> 16 & 0xFF;
              buffer[bpos++] = (byte)(tt0 - tt1 & 0xFF);
              tt1 = tt0;
            }
            {
              int tt0 = ww >> 8 & 0xFF;
              buffer[bpos++] = (byte)(tt0 - tt2 & 0xFF);
              tt2 = tt0;
            }
            {
              int tt0 = ww & 0xFF;
              buffer[bpos++] = (byte)(tt0 - tt3 & 0xFF);
              tt3 = tt0;
            }
          }
          pos2 += inc;
        }
        else if (out16 != null) {
          int tt1 = 0;
          int tt2 = 0;
          int tt3 = 0;
          buffer[bpos++] = (byte)1;
          int limit = pos2 + w;
          while (pos2 < limit) {
            short ww = out16[pos2++];
            {
              // The 5-5-5 channels are moved to the top five bits of a byte. For example, a red
              // field of 31 becomes 0xF8.
              int tt0 = ww >> 7 & 0xf8;
              buffer[bpos++] = (byte)(tt0 - tt1 & 0xFF);
              tt1 = tt0;
            }
            {
              int tt0 = ww >> 2 & 0xf8;
              buffer[bpos++] = (byte)(tt0 - tt2 & 0xFF);
              tt2 = tt0;
            }
            {
              int tt0 = ww << 3 & 0xf8;
              buffer[bpos++] = (byte)(tt0 - tt3 & 0xFF);
              tt3 = tt0;
            }
          }
          pos2 += inc;
        }
        else if (out8 != null) {
          int tt = 0;
          buffer[bpos++] = (byte)1;
          int limit = pos2 + w;
          while (pos2 < limit) {
            int ww = 0xFF & out8[pos2++];
            int tt0 = ww;
            buffer[bpos++] = (byte)(tt0 - tt & 0xFF);
            tt = tt0;
          }
          pos2 += inc;
        }
        else {
          if (bbp == 1) {
            buffer[bpos++] = (byte)1;
            // buffer5 and pos are set only around the readToBit call, so writePixels fills this
            // row's bytes right after the filter byte and reports how far it got.
            buffer5 = buffer;
            this.pos = bpos;
            ((BitFISTraster)prepared).readToBit(0, y + i, w, 1, this, 0, 0);
            buffer5 = null;
            int tt = 0;
            while (bpos < this.pos) {
              // The bits are inverted before Sub filtering, so a set bit in the raster becomes 0
              // in the greyscale output.
              int ww = ~buffer[bpos] & 0xFF;
              buffer[bpos++] = (byte)(ww - tt & 0xFF);
              tt = ww;
            }
          }
        }
        writeBytes(buffer, 0, bpos);
      }
      if (subProgress != null) subProgress.advance();
    }
    finishCompressor();
    endChunk();
    beginChunk("IEND"); //$NON-NLS-1$
    endChunk();
    releaseTemps();
    return true;
  }

  /**
   * Verify that an image format is supported, and if not, return a normalized format.
   * @param format Format code.
   * @return Normalized format code.
   */
  protected int normalizeFormat(int format) {
    switch (format) {
    case 1:
    case 50:
    case 100:
      return format;
    default:
      return 1;
    }
  }

  /**
   * Return true if the raster can be exported without further conversion.
   * @param raster The raster to test.
   */
  protected boolean supportsRaster(FISTraster raster) {
    if (raster instanceof IntFISTraster) {
      return ((IntFISTraster)raster).getData() != null;
    }
    if (raster instanceof ShortFISTraster) {
      return ((ShortFISTraster)raster).getData() != null;
    }
    if (raster instanceof ByteFISTraster) {
      return ((ByteFISTraster)raster).getData() != null;
    }
    if (raster instanceof IndexedFISTraster) {
      return ((IndexedFISTraster)raster).getData() != null;
    }
    if (raster instanceof BitFISTraster) {
      return ((BitFISTraster)raster).getData() != null;
    }
    return true;
  }

  /**
   * The chunk length excludes the four type bytes written by beginChunk. The CRC is computed over
   * the marked bytes (type and data) before they are flushed, so the length comes before the chunk
   * bytes and the CRC after them.
   */
  protected void endChunk() {
    popMarker();
    int len = getMarkerDataLength() - 4;
    CrcFISTbyteProcessor crc = new CrcFISTbyteProcessor();
    processMarkerBytes(crc);
    int value = crc.getChecksum();
    flush();
    writeInt32(len);
    flushMarkerBytes();
    writeInt32(value);
  }

  protected void beginChunk(String type) {
    // Opens a marker around the chunk so endChunk can measure it and checksum it after the body
    // has been written.
    pushMarker(4);
    writeString(type);
  }

//## Construction: PngFISTrasterExporter

  public PngFISTrasterExporter() {
    super("png", "Image/png", false); //$NON-NLS-1$ //$NON-NLS-2$
    setBigEndian(true);
  }

}
