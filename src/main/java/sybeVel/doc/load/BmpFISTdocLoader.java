/*
 * Decodes a BMP stream into one raster and adds it to the document. onDocProps reads the
 * little-endian file header and one of the info-header layouts into the instance fields, and reads
 * a palette for depths of 8 bits or fewer. It then seeks to the pixel data and picks a bit,
 * indexed or int raster by depth. Rows are filled in order, with bottom-up data flipped and row
 * padding skipped, and the image is added only after every row has been read.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.imaging.BaseExtFISTraster;
import sybeVel.imaging.BitFISTrasterDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.FISTrasterWriter;
import sybeVel.imaging.IndexedFISTrasterWriter;
import sybeVel.imaging.StdBitFISTraster;
import sybeVel.imaging.StdIndexedFISTraster;
import sybeVel.imaging.StdIntFISTraster;

public class BmpFISTdocLoader extends BaseFISTdocLoader
{
   /**
    * Header values parsed by onDocProps; -1 marks a field not read, and a width left at -1 stops
    * decoding before any raster is built.
    */
   private int planes = -1;
   private int width = -1;
   private int height = -1;
   /**
    * Packed 0xRRGGBB entries with room for 1 << bitsPerPixel colours; stays null unless a palette
    * is read.
    */
   private int[] palette;
   private int colorsUsed = -1;
   private int bitsPerPixel = -1;
   private int compression = -1;
   private int imageSize = -1;
   private int xPixelsPerMeter = -1;
   private int yPixelsPerMeter = -1;

   protected boolean onData(byte[] buffer, int offset, int len)
   {
      // Returns true only when there are at least 14 bytes, the size of the BMP file header, and
      // the first two bytes are the BM signature.
      if (len < 14 || buffer[offset] != 0x42 || buffer[offset + 1] != 0x4d) {
         return false;
      }
      return true;
   }

   protected void onDocProps
   (
      FISTpropsObj props
   )
   {
      // Must be set before the first read, since every multi-byte read that follows depends on it.
      setMsbFirst(false);
      // "BM" signature read as a little-endian 16-bit value
      if (readUInt16() != 0x4d42) {
         return;
      }
      props.setValue("File Format", "BMP");
      addAnchor("BMP");
      FISTprogress docProgress = getProgressBase();
      if (docProgress != null) {
         docProgress.setValue(1);
      }
      // Skips the 4-byte file size and the two 2-byte reserved fields that sit between the
      // signature and the pixel-data offset.
      for (int i = 0; i < 8; ++i) {
         readUInt8();
      }
      int dataOfs = readInt32();
      // Size of the info header; sizes from 12 to 64 other than 12, 36, 40 and 64 read no fields,
      // so width stays -1 and decoding stops after the seek.
      int len = readInt32();
      if (len < 12 || len > 64) {
         return;
      }
      // Byte size of one palette entry, or 0 when no palette is read: 4 for the larger headers
      // (blue, green, red, reserved) and 3 for the 12-byte header.
      int nentries = 0; 
      switch (len) {
         case 40:
         case 64:
            width = readInt32();
            height = readInt32();
            planes = readUInt16();
            bitsPerPixel = readUInt16();
            compression = readInt32();
            imageSize = readInt32();
            xPixelsPerMeter = readInt32();
            yPixelsPerMeter = readInt32();
            colorsUsed = readInt32();
            if (bitsPerPixel <= 8) {
               nentries = 4;
            }
            // The fields read so far take 36 bytes including the size field, so the rest is
            // skipped: 4 bytes for a 40-byte header, 28 for a 64-byte header, none for 36.
            for (int i = len - 4 - 32; i > 0; --i) {
               readUInt8();
            }
            break;
         case 36:
            width = readInt32();
            height = readInt32();
            planes = readUInt16();
            bitsPerPixel = readUInt16();
            compression = readInt32();
            imageSize = readInt32();
            xPixelsPerMeter = readInt32();
            yPixelsPerMeter = readInt32();
            colorsUsed = readInt32();
            if (bitsPerPixel <= 8) {
               nentries = 4;
            }
            for (int i = len - 4 - 32; i > 0; --i) {
               readUInt8();
            }
            break;
         case 12:
            width = readUInt16();
            height = readUInt16();
            planes = readUInt16();
            bitsPerPixel = readUInt16();
            if (bitsPerPixel <= 8) {
               nentries = 3;
            }
            break;
         default:
            break;
      }
      if (nentries > 0) {
         // With 4 bits per pixel maxColors is 16; a colorsUsed of 0 or above 16 reads 16 entries,
         // while a colorsUsed of 5 reads 5 and leaves entries 5 to 15 as 0.
         int maxColors = 1 << bitsPerPixel;
         int ncol = colorsUsed;
         if (colorsUsed <= 0 || colorsUsed > maxColors) {
            ncol = maxColors;
         }
         palette = new int[maxColors];
         for (int i = 0; i < ncol; ++i) {
            int blue = readUInt8();
            int green = readUInt8();
            int red = readUInt8();
            if (nentries == 4) {
               readUInt8();
            }
            palette[i] = (red << 16) + (green << 8) + blue;
         }
      }
      FISTprogress imgProgress = getProgressSink();
      // The pixel data need not start right after the palette; if the seek fails nothing is added.
      if (!seekTo(dataOfs)) {
         return;
      }
      int h = height;
      // a positive height means the rows are stored bottom-up
      boolean rows1st = true;
      if (h < 0) {
         h = -h;
         rows1st = false;
      }
      if (width <= 0 || h <= 0) {
         return;
      }
      // dpi is the larger pixels-per-metre value times 0.0254 metres per inch, and ar becomes y/x
      // only when both are positive and differ. For example x = 2835 and y = 5670 gives dpi
      // 144.018 and ar 2.0; x = y = 2835 gives 72.009, which the next check rounds to 72.
      double ar = 1.0;
      double dpi = 0.0;
      if (xPixelsPerMeter > 0 || yPixelsPerMeter > 0) {
         boolean rs = false;
         if (xPixelsPerMeter > yPixelsPerMeter) {
            dpi = ((double) xPixelsPerMeter) * 0.0254;
            if (yPixelsPerMeter > 0) {
               rs = true;
            }
         }
         else {
            dpi = ((double) yPixelsPerMeter) * 0.0254;
            if (xPixelsPerMeter > 0 && xPixelsPerMeter < yPixelsPerMeter) {
               rs = true;
            }
         }
         if (dpi > 71.98 && dpi < 72.02) {
            dpi = 72.0;
         }
         if (rs) {
            ar = ((double) yPixelsPerMeter) /
                 ((double) xPixelsPerMeter);
         }
      }
      BaseExtFISTraster img = null;
      BitFISTrasterDest imgDst = null;
      IndexedFISTrasterWriter imgBuilder1 = null;
      FISTrasterWriter imgBuilder2 = null;
      // Depth 1 gets a two-colour bit raster, depths up to 8 an indexed raster using the palette,
      // and deeper images an int raster; only the matching writer or destination is non-null in
      // the loop below.
      if (bitsPerPixel == 1) {
         // Without a two-entry palette, bit 0 maps to white and bit 1 to black.
         int color0 = 0xffffff; 
         int color1 = 0;
         if (palette != null && palette.length >= 2) {
            color0 = palette[0];
            color1 = palette[1];
         }
         img = (new StdBitFISTraster
            (1, width, h, color0, color1, getMemoryPolicy()))
            .withResolution(dpi)
            .withAspectRatio(ar);
         imgDst = FISTrasterUtils.getBitDest(img);
      }
      else if (bitsPerPixel <= 8) {
         img = (new StdIndexedFISTraster
            (1, width, h, palette, getMemoryPolicy()))
            .withResolution(dpi)
            .withAspectRatio(ar);
         imgBuilder1 = (IndexedFISTrasterWriter)
            FISTrasterUtils.getWriter(img);
      }
      else {
         img = (new StdIntFISTraster
            (1, width, h, getMemoryPolicy()))
            .withResolution(dpi)
            .withAspectRatio(ar);
         imgBuilder2 = FISTrasterUtils.getWriter(img);
      }
      int thisy;
      // rows are padded to a multiple of 4 bytes
      int skip = ((bitsPerPixel * width + 7) / 8)%4;
      if (skip > 0) {
         skip = 4 - skip;
      }
      int[] oneBit = null;
      if (bitsPerPixel == 1) {
         oneBit = new int[1];
      }
      if (imgProgress != null) {
         imgProgress.setValue(h);
      }
      for (int y = 0; y < h; ++y) {
         // For bottom-up data the first stored row becomes row h - 1 of the raster.
         if (rows1st) {
            thisy = (h - 1) - y;
         }
         else {
            thisy = y;
         }
         for (int x = 0; x < width; ++x) {
            if (bitsPerPixel == 8) {
               int datum = readUInt8();
               // A negative read ends decoding without adding the image.
               if (datum < 0) {
                  return;
               }
               imgBuilder1.writeRun(x, thisy, datum);
            }
            else if (bitsPerPixel == 24) {
               int blue = readUInt8();
               int green = readUInt8();
               int red = readUInt8();
               imgBuilder2.writePixel
                  (x, thisy, (red << 16) + (green << 8) + blue);
            }
            else if (bitsPerPixel == 4) {
               int datum = readUInt8();
               if (datum < 0) {
                  return;
               }
               // Each byte holds two pixels, high nibble first; when the width is odd the low
               // nibble of the last byte in a row is not written.
               imgBuilder1.writeRun(x, thisy, datum >> 4);
               if ((x + 1) < width) {
                  ++x;
                  imgBuilder1.writeRun
                     (x, thisy, datum & 0xf);
               }
            }
            else if (bitsPerPixel == 2) {
               // Each byte holds four 2-bit pixels from the top bits down; the nested width checks
               // stop at the row end.
               int datum = readUInt8();
               if (datum < 0) {
                  return;
               }
               imgBuilder1.writeRun
                  (x, thisy, datum >> 6);
               if ((x + 1) < width) {
                  ++x;
                  imgBuilder1.writeRun
                     (x, thisy, (datum >> 4)&3);
                  if ((x + 1) < width) {
                     ++x;
                     imgBuilder1.writeRun
                        (x, thisy, (datum >> 2)&3);
                     if ((x + 1) < width) {
                        ++x;
                        imgBuilder1.writeRun
                           (x, thisy, datum & 3);
                     }
                  }
               }
            }
            else if (bitsPerPixel == 1) {
               int datum = readUInt8();
               if (datum < 0) {
                  return;
               }
               // The byte goes into the top eight bits of the int handed to the bit destination
               // with a count of 8, and x advances by 7 here plus 1 in the loop, so each byte
               // covers eight pixels.
               oneBit[0] = (datum << 24);
               imgDst.writePixels
                  (x, thisy, 8, 1, oneBit, 0, 0, 0);
               x += 7;
            }
         }
         // Consumes the row padding so the next row starts at the right byte.
         for (int i = 0; i < skip; ++i) {
            readUInt8();
         }
         if (imgProgress != null) {
            imgProgress.advance();
         }
      }
      addImage((FISTraster) img);
      if (docProgress != null) {
         docProgress.advance();
      }
   }
}
