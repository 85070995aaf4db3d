package sybeVel.doc.load;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import sybeVel.doc.FISTdocImage;
import sybeVel.imaging.FISTraster;

/**
 * TIFF pages loaded as the viewer loads them, read pixel by pixel.
 */
public class TiffPagesTest
{
   private static FISTraster page(byte[] data)
   {
      return ((FISTdocImage) FISTdocLoadUtils.loadDoc(data, 0, data.length,
         (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null).getPart(0)).getRaster();
   }

   @Test
   public void fourBitPalettePageShowsItsColours() throws Exception
   {
      byte[] r = new byte[16], g = new byte[16], b = new byte[16]; // 0 white, 1 red, 2 blue
      r[0] = g[0] = b[0] = r[1] = b[2] = (byte) 255;
      BufferedImage img = new BufferedImage(24, 12, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, r, g, b));
      for (int y = 0; y < 12; y++)
         for (int x = 0; x < 24; x++)
            img.setRGB(x, y, x < 9 ? 0xff0000 : x > 14 ? 0x0000ff : 0xffffff);
      ByteArrayOutputStream tiff = new ByteArrayOutputStream();
      ImageIO.write(img, "tiff", tiff); // uncompressed, 4 bits a pixel
      FISTraster page = page(tiff.toByteArray());
      assertEquals(0xff0000, page.getSample(4, 7) & 0xffffff);
      assertEquals(0x0000ff, page.getSample(20, 7) & 0xffffff);
      assertEquals(0xffffff, page.getSample(12, 7) & 0xffffff);
   }

   /** Writes an IFD of the tags (number, type, count, value or offset) and no next one. */
   private static void putIfd(ByteArrayOutputStream out, int[][] tags)
   {
      put(out, tags.length, 2);
      for (int[] tag : tags)
      {
         put(out, tag[0], 2);
         put(out, tag[1], 2);
         put(out, tag[2], 4);
         put(out, tag[3], 4);
      }
      put(out, 0, 4);
   }

   private static void put(ByteArrayOutputStream out, int value, int bytes)
   {
      for (int i = 0; i < bytes; i++)
         out.write(value >> (8 * i));
   }

   /**
    * A grey JPEG TIFF of one strip whose JPEGTables (347) follow the strip, as in a file whose
    * writer puts the tables last: the strip is the JPEG without its tables.
    */
   @Test
   public void greyJpegPageOfOneStripWithItsTablesAfterIt() throws Exception
   {
      BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
      for (int y = 8; y < 16; y++)
         for (int x = 0; x < 16; x++)
            img.getRaster().setSample(x, y, 0, 255);
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      ImageIO.write(img, "jpeg", jpeg);
      byte[] j = jpeg.toByteArray();
      ByteArrayOutputStream tables = new ByteArrayOutputStream(), strip = new ByteArrayOutputStream();
      tables.write(j, 0, 2);
      strip.write(j, 0, 2);
      int at = 2;
      while ((j[at + 1] & 0xff) != 0xda) // segments up to the scan: DQT and DHT go to the tables
      {
         int len = 2 + ((j[at + 2] & 0xff) << 8 | (j[at + 3] & 0xff));
         int m = j[at + 1] & 0xff;
         (m == 0xdb || m == 0xc4 ? tables : strip).write(j, at, len);
         at += len;
      }
      strip.write(j, at, j.length - at);
      tables.write(0xff);
      tables.write(0xd9);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(new byte[] { 'I', 'I', 42, 0 });
      put(out, 8 + strip.size() + tables.size(), 4);
      out.write(strip.toByteArray());
      out.write(tables.toByteArray());
      int[][] tags = { { 256, 3, 1, 16 }, { 257, 3, 1, 16 }, { 258, 3, 1, 8 }, { 259, 3, 1, 7 },
         { 262, 3, 1, 1 }, { 273, 4, 1, 8 }, { 277, 3, 1, 1 }, { 278, 3, 1, 16 },
         { 279, 4, 1, strip.size() }, { 347, 7, tables.size(), 8 + strip.size() } };
      putIfd(out, tags);
      FISTraster page = page(out.toByteArray());
      assertEquals(16, page.getWidth());
      assertEquals(0, page.getSample(8, 2) & 0xff, 30);
      assertEquals(255, page.getSample(8, 13) & 0xff, 30);
   }

   /**
    * An uncompressed RGB page of four 8-bit samples whose fourth is of unspecified kind
    * (ExtraSamples 0): each pixel keeps its red, green and blue.
    */
   @Test
   public void rgbPageWithAnUnspecifiedFourthSampleKeepsItsColours() throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(new byte[] { 'I', 'I', 42, 0 });
      put(out, 24, 4);
      out.write(new byte[] { 0x10, 0x20, 0x30, 0x40, (byte) 0xc0, (byte) 0xb0, (byte) 0xa0, 0x7f });
      for (int i = 0; i < 4; i++)
         put(out, 8, 2); // BitsPerSample values at 16
      int[][] tags = { { 256, 3, 1, 2 }, { 257, 3, 1, 1 }, { 258, 3, 4, 16 }, { 259, 3, 1, 1 },
         { 262, 3, 1, 2 }, { 273, 4, 1, 8 }, { 277, 3, 1, 4 }, { 278, 3, 1, 1 }, { 279, 4, 1, 8 },
         { 338, 3, 1, 0 } };
      putIfd(out, tags);
      FISTraster page = page(out.toByteArray());
      assertEquals(0x102030, page.getSample(0, 0) & 0xffffff);
      assertEquals(0xc0b0a0, page.getSample(1, 0) & 0xffffff);
   }
}
