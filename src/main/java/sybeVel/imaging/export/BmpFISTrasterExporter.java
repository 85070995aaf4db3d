/*
 * Writes one raster as an uncompressed little-endian bitmap: a 14-byte file header, a 40-byte info
 * header, an optional palette, then pixel rows from bottom to top, each padded to a multiple of 4
 * bytes. Int and short rasters give 24-bit rows, byte rasters 8-bit and bit rasters 1-bit, the
 * last packed through the writePixels callback. The exporter is built disabled, so exportSet
 * refuses it while exportRaster reaches the writeRaster here.
 */
package sybeVel.imaging.export;

/**
 * Bmp (Windows bitmap format) export support class.<br>
 *
 */
public class BmpFISTrasterExporter extends BaseFISTrasterExporter implements sybeVel.imaging.BitFISTrasterDest {
   /**
    * Set only during a bit-raster row read; writePixels appends packed bytes to it at pixelIndex.
    */
   private byte rowBuffer[] = null;
   private int pixelIndex;

   public BmpFISTrasterExporter() {
      super("bmp", "Image/bmp", false);
      setBigEndian(false);
   }
   protected int normalizeFormat(int format) {
      // Any other format becomes 1, which makes prepareRaster convert through a pipeline.
      switch (format) {
         case 1:
         case 50:
         case 100:
            break;
         default:
            format = 1;
      }
      return format;
   }
   protected boolean supportsRaster(sybeVel.imaging.FISTraster raster) {
      // Known raster types are read in place only if their backing array exists; otherwise
      // prepareRaster copies strips. Other types report true and, unless copied, are rejected in
      // writeRaster.
      if (raster instanceof sybeVel.imaging.IntFISTraster) {
         return ((sybeVel.imaging.IntFISTraster)raster).intBuffer() != null;
      }
      if (raster instanceof sybeVel.imaging.ShortFISTraster) {
         return ((sybeVel.imaging.ShortFISTraster)raster).getPixels() != null;
      }
      if (raster instanceof sybeVel.imaging.ByteFISTraster) {
         return ((sybeVel.imaging.ByteFISTraster)raster).getBytes() != null;
      }
      if (raster instanceof sybeVel.imaging.BitFISTraster) {
         return ((sybeVel.imaging.BitFISTraster)raster).getInts() != null;
      }
      return true;
   }
   public sybeVel.imaging.BitFISTraster getBitRaster() {
      return null;
   }
   /**
    * Writes pixel information into target buffer.
    */
   public void writePixels(int x1, int y1, int len, int totalCount, int pixels[], int offsOrig, int scanSize, int offsDest) {
      // Each int holds 32 one-bit pixels, emitted as bytes from the most significant down; a tail
      // emits only the bytes it needs, so len 20 writes three. The position arguments are unused,
      // and nothing is written when rowBuffer is null.
      byte rowBuffer[] = this.rowBuffer;
      int offs = pixelIndex;
      if (rowBuffer != null) {
         while (len >= 32) {
            int pix = pixels[offsOrig++];
            rowBuffer[offs++] = (byte)((pix >> 24) & 0xFF);
            rowBuffer[offs++] = (byte)((pix >> 16) & 0xFF);
            rowBuffer[offs++] = (byte)((pix >> 8) & 0xFF);
            rowBuffer[offs++] = (byte)(pix & 0xFF);
            len -= 32;
         }
         if (len > 0) {
            int pix = pixels[offsOrig++];
            rowBuffer[offs++] = (byte)((pix >> 24) & 0xFF);
            if (len > 8) {
               rowBuffer[offs++] = (byte)((pix >> 16) & 0xFF);
               if (len > 16) {
                  rowBuffer[offs++] = (byte)((pix >> 8) & 0xFF);
                  if (len > 24) {
                     rowBuffer[offs++] = (byte)(pix & 0xFF);
                  }
               }
            }
         }
      }
      pixelIndex = offs;
   }
   /**
    * Writes a single raster image.
    */
   protected boolean writeRaster(sybeVel.imaging.FISTraster tmpBufRaster, Object transformations) {
      sybeVel.FISTprogress prog = createSubProgress();
      int wid = tmpBufRaster.getWidth(), hgt = tmpBufRaster.getHeight(), palSize = 0, bitCount, dpmX = 0, dpmY = 0;
      int palette[] = null;
      int offset = 0, rowPad = 0;
      int index;
      sybeVel.imaging.FISTraster raster;
      // The result may be a strip-sized copy, so offsets and strides are read from it.
      raster = prepareRaster(tmpBufRaster, transformations);
      if (raster == null) return false;
      int rowWidth = raster.getWidth();
      int pixels[] = null;
      short pixels16[] = null;
      byte pixels8[] = null;
      if (raster instanceof sybeVel.imaging.IntFISTraster) {
         pixels = ((sybeVel.imaging.IntFISTraster)raster).intBuffer();
         offset = ((sybeVel.imaging.IntFISTraster)raster).offset();
         rowPad = ((sybeVel.imaging.IntFISTraster)raster).lineIncr();
         bitCount = 24;
      } else if (raster instanceof sybeVel.imaging.ShortFISTraster) {
         pixels16 = ((sybeVel.imaging.ShortFISTraster)raster).getPixels();
         offset = ((sybeVel.imaging.ShortFISTraster)raster).getOffset();
         rowPad = ((sybeVel.imaging.ShortFISTraster)raster).getStride();
         bitCount = 24;
      } else if (raster instanceof sybeVel.imaging.ByteFISTraster) {
         pixels8 = ((sybeVel.imaging.ByteFISTraster)raster).getBytes();
         offset = ((sybeVel.imaging.ByteFISTraster)raster).getOffset();
         rowPad = ((sybeVel.imaging.ByteFISTraster)raster).getLineStride();
         bitCount = 8;
      } else if (raster instanceof sybeVel.imaging.BitFISTraster) {
         bitCount = 1;
      } else {
         printError("unknown raster type");
         releaseTemps();
         return false;
      }
      switch (raster.getChannels()) {
         case 1:
         case 50:
            break;
         case 100:
            // Format 100 gets a palette: 256 gray levels for 8-bit data, or white then black for
            // 1-bit data.
            if (bitCount != 1) {
               palette = new int[256];
               for (int l = 0; l < palette.length; l++) {
                  int color = (l<<16)|(l<<8)|l;
                  palette[l] = color;
               }
            } else {
               palette = new int[2];
               palette[0] = 0xFFFFFF;
               palette[1] = 0;
            }
            break;
         default:
            printError("unknown format");
            return false;
      }
      if (palette != null)palSize = palette.length;
      double resolution = raster.getResolution();
      // Per-inch resolution becomes pixels per metre: 300 gives 300/0.0254 = 11811.02, rounded to
      // 11811. Aspect ratio 2 keeps the vertical value and makes the horizontal 5906; 0.5 keeps
      // horizontal and makes vertical 5906.
      if (resolution > 0) {
         double resolutionMetric = resolution/0.0254;
         dpmY = (int)(resolutionMetric+0.5);
         resolution = raster.getAspectRatio();
         if (!(resolution <= 0) && resolution != 1) {
            double dpmVert = resolution*resolutionMetric;
            if (resolution < 1) {
               dpmX = dpmY;
               dpmY = (int)(dpmVert+0.5);
            } else {
               dpmX = (int)((resolutionMetric/resolution)+0.5d);
            }
         } else
            dpmX = dpmY;
      }
      // Turns the strip walk bottom-up to match the file's row order.
      initRowPos();
      // For example, width 10 at 24 bits gives (240+31)/32*4 = 32 bytes per row, 30 of pixels and
      // 2 of padding.
      int preamble = 14, hdr = 40;
      // The rows, each padded to 4 bytes.
      int imageSize = ((wid*bitCount+31)/32)*4*hgt;
      // Signature, the file size, then 4 zero reserved bytes.
      writeInt16(0x4D42);
      writeInt32(preamble+hdr+(4*palSize)+imageSize);
      writeInt32(0);
      // With a 256-entry palette this is 14+40+1024 = 1078.
      writeInt32(preamble+hdr+(4*palSize)); // pixel data offset
      writeInt32(hdr); // header size
      writeInt32(wid); // raster width
      writeInt32(hgt); // raster height
      writeInt16(1); // planes
      writeInt16(bitCount); // bit count
      writeInt32(0); // compression
      writeInt32(imageSize); // imageSize
      writeInt32(dpmX); // DPM X
      writeInt32(dpmY); // DPM Y
      writeInt32(palSize); // palette size
      // The fields after the size take 36 bytes, so hdr-36 zeros complete the 40-byte header.
      for (int l = 0; l < hdr-36; l++)writeByte(0);
      // Entries are stored blue, green, red, then a zero byte.
      if (palette != null)for (int l = 0; l < palette.length; l++) {
         int color = palette[l];
         writeByte(color&0xFF);
         writeByte((color>>8)&0xFF);
         writeByte((color>>16)&0xFF);
         writeByte(0);
      }
      byte strip[] = null;
      // One byte per pixel also suffices for 1-bit rows, which need (wid+7)/8 bytes.
      int bytesPerPixel = 1;
      if (pixels != null) {
         bytesPerPixel = 3; // RGB
      } else if (pixels16 != null) {
         bytesPerPixel = 3; // RGB
      }
      strip = new byte[bytesPerPixel*wid];
      
      // Width 10 at 24 bits: 30 bytes, 30%4 = 2, so 2 pad bytes.
      int padBytes = (((wid*bitCount)+7)/8)%4;
      if (padBytes > 0) padBytes = 4-padBytes;
      
      if (prog != null)prog.setValue(getStripCount());
      int outIndex;
      // BMP rows are stored bottom-up, so each strip is written starting from its last row
      int start;
      while (true) {
         // Read before writeStrip moves the row position.
         start = getStripStart();
         index = writeStrip();
         if (index <= 0) break;
         // Starts at the strip's last row, which is written first; start is 0 when rows come from
         // the strip copy.
         int bufOffs = offset+((start+index-1)*(rowWidth+rowPad));
         for (int l = 0; l < index; l++) {
            outIndex = 0;
            if (pixels != null) {
               int ofs = bufOffs;
               ofs += wid;
               while (bufOffs < ofs) {
                  // Writes the low byte first, then the next two.
                  int pixel = pixels[bufOffs++];
                  strip[outIndex++] = (byte)(pixel&0xFF&0xFF);
                  strip[outIndex++] = (byte)((pixel>>8)&0xFF&0xFF);
                  strip[outIndex++] = (byte)((pixel>>16)&0xFF&0xFF);
               }
               // Back over the row just written and up to the start of the row above it.
               bufOffs -= wid + rowWidth + rowPad;
            } else if (pixels16 != null) {
               int ofs = bufOffs;
               ofs += wid;
               while (bufOffs < ofs) {
                  short pixel = pixels16[bufOffs++];
                  // Bits 0-4, 5-9 and 10-14 each move into the top five bits of a byte, so a field
                  // of 31 becomes 0xF8; bit 15 is ignored.
                  int pix = pixel<<3;
                  strip[outIndex++] = (byte)(pix&0xF8&0xFF);
                  pix = pixel>>2;
                  strip[outIndex++] = (byte)(pix&0xF8&0xFF);
                  pix = pixel>>7;
                  strip[outIndex++] = (byte)(pix&0xF8&0xFF);
               }
               // Back over the row just written and up to the start of the row above it.
               bufOffs -= wid + rowWidth + rowPad;
            } else if (pixels8 != null) {
               int ofs = bufOffs;
               ofs += wid;
               while (bufOffs < ofs) {
                  int pixel = pixels8[bufOffs++]&0xFF;
                  pixel &= 0xFF;
                  byte pix = (byte)pixel;
                  strip[outIndex++] = pix;
               }
               // Back over the row just written and up to the start of the row above it.
               bufOffs -= wid + rowWidth + rowPad;
            } else if (bitCount == 1) {
               // readToBit fills strip through writePixels with one packed row, taken bottom-up
               // within the strip.
               rowBuffer = strip;
               pixelIndex = outIndex;
               ((sybeVel.imaging.BitFISTraster)raster).readToBit(0, start+index-1-l, wid, 1, this, 0, 0);
               rowBuffer = null;
               outIndex = pixelIndex;
            }
            writeBytes(strip, 0, outIndex);
            for (int k = 0; k < padBytes; k++)writeByte(0);
         }
         // Advances once per strip, matching getStripCount above.
         if (prog != null)prog.advance();
      }
      // Releases the strip copy and pipeline referenced by prepareRaster.
      releaseTemps();
      return true;
   }
}
