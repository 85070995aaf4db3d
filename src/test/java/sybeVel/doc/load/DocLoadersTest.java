/*
 * Builds small TIFF, PNG, BMP, PCX, text and MO:DCA inputs in memory, some through ImageIO, and
 * checks what FISTdocLoadUtils.loadDoc makes of them. The helpers put16, put32, tiff and field
 * write the bytes: little-endian for TIFF, high byte first for MO:DCA structured fields. Most
 * tests pass the bytes through load and then check page counts with pageCount, and part sizes and
 * samples with assertImage and assertPixels. The MO:DCA tests read pages through the document's
 * single view, and read fonts through getValues using their padded name.
 */
package sybeVel.doc.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocImage;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.imaging.FISTfontCharRegionSet;
import sybeVel.imaging.FISTraster;

/**
 * Each loader reads a small file made here and gives the right page count and page size, and an
 * image's pixels where the file has them.
 */
public class DocLoadersTest
{
   /**
    * Loads the whole array from offset 0 with no status or config; every byte-array test here goes
    * through it.
    */
   private static FISTdoc load(byte[] data)
   {
      return FISTdocLoadUtils.loadDoc(data, 0, data.length,
         (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
   }

   /**
    * Sums getNumPages over every part, so a part holding several pages counts all of them; a
    * document with no parts gives 0.
    */
   private static int pageCount(FISTdoc doc)
   {
      int count = 0;
      for (int i = 0; i < doc.getPartCount(); i++)
         count += doc.getPart(i).getNumPages();
      return count;
   }

   /**
    * The cast makes a part of another kind fail the test with a ClassCastException; the raster is
    * returned for later pixel checks.
    */
   private static FISTraster assertImage(FISTdoc doc, int index, int width, int height)
   {
      FISTraster raster = ((FISTdocImage) doc.getPart(index)).getRaster();
      assertEquals(width, raster.getWidth());
      assertEquals(height, raster.getHeight());
      return raster;
   }

   /** The pixel at (1, 1), the one the file sets, and the one left of it. */
   private static void assertPixels(FISTraster raster, int set, int beside)
   {
      // imageIo images start all black, so the neighbour at (0, 1) keeps 0 while (1, 1) holds the
      // colour that was set.
      assertEquals(set, raster.getSample(1, 1));
      assertEquals(beside, raster.getSample(0, 1));
   }

   private static void put16(byte[] b, int at, int v) { b[at] = (byte) v; b[at + 1] = (byte) (v >> 8); }

   /**
    * Low byte first, in both helpers, to match the II byte order; the casts drop bits above what
    * the field holds.
    */
   private static void put32(byte[] b, int at, int v) { put16(b, at, v); put16(b, at + 2, v >> 16); }

   /** A little-endian bilevel TIFF, one uncompressed strip a page, sizes {w,h} per page. */
   static byte[] tiff(int[][] pages)
   {
      // Each page adds a directory (2-byte count, nine 12-byte entries, 4-byte next offset) and
      // its rows padded to whole bytes; for {{16,8},{24,10}} that is 8 + (114 + 2*8) + (114 +
      // 3*10) = 282 bytes.
      int size = 8;
      for (int p = 0; p < pages.length; p++)
         size += 2 + 9 * 12 + 4 + ((pages[p][0] + 7) / 8) * pages[p][1];
      byte[] b = new byte[size];
      b[0] = 'I'; b[1] = 'I'; put16(b, 2, 42); put32(b, 4, 8);
      int at = 8;
      int[] tags = { 256, 257, 258, 259, 262, 273, 277, 278, 279 };
      for (int p = 0; p < pages.length; p++)
      {
         int w = pages[p][0], h = pages[p][1];
         // A page's strip sits right after its own directory: 8 + 114 = 122 for the first page
         // above.
         int data = at + 2 + 9 * 12 + 4;
         int bytes = ((w + 7) / 8) * h;
         int[] values = { w, h, 1, 1, 0, data, 1, h, bytes };
         put16(b, at, 9);
         for (int t = 0; t < 9; t++)
         {
            int e = at + 2 + t * 12;
            // The strip offset and byte count are written as TIFF LONG (4), the other entries as
            // SHORT (3).
            boolean isLong = tags[t] == 273 || tags[t] == 279;
            put16(b, e, tags[t]);
            put16(b, e + 2, isLong ? 4 : 3);
            put32(b, e + 4, 1);
            // Every value is stored inline; for a SHORT, the little-endian write puts it in the
            // first two bytes of the field, where a reader looks.
            put32(b, e + 8, values[t]);
         }
         int next = data + bytes;
         // Points at the byte after this strip, where the next directory starts, and is 0 on the
         // last page to end the chain.
         put32(b, at + 2 + 9 * 12, p + 1 < pages.length ? next : 0);
         for (int i = 0; i < bytes; i += 3)
            b[data + i] = (byte) 0xf0;
         at = next;
      }
      return b;
   }

   private static byte[] imageIo(String format, int w, int h) throws Exception
   {
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      img.setRGB(1, 1, 0xff0000);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      assertTrue(ImageIO.write(img, format, out));
      return out.toByteArray();
   }

   @Test
   public void tiffWithTwoPagesFromAUrl() throws Exception
   {
      // Closing the stream before loading makes the URL overload read all of the bytes; the file
      // is removed when the JVM exits.
      File file = File.createTempFile("two", ".tif");
      file.deleteOnExit();
      FileOutputStream out = new FileOutputStream(file);
      out.write(tiff(new int[][] { { 16, 8 }, { 24, 10 } }));
      out.close();
      FISTdoc doc = FISTdocLoadUtils.loadDoc(file.toURI().toURL(),
         (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null);
      assertNotNull(doc);
      assertEquals(2, pageCount(doc));
      assertImage(doc, 0, 16, 8);
      assertImage(doc, 1, 24, 10);
   }

   /**
    * The timeout turns an endless walk of the directory chain into a failure instead of a hang.
    */
   @Test(timeout = 10000)
   public void tiffWhoseLastDirectoryPointsBackEndsThere()
   {
      // The second directory starts at 138, so its next offset lies at 138 + 2 + 108 = 248, which
      // is 282 less its 30-byte strip and the 4-byte field.
      byte[] b = tiff(new int[][] { { 16, 8 }, { 24, 10 } });
      put32(b, b.length - 30 - 4, 8);  // the second directory's next offset: the first one
      FISTdoc doc = load(b);
      assertEquals(2, pageCount(doc));
      assertImage(doc, 1, 24, 10);
   }

   @Test
   public void bilevelPngNarrowerThanAByte() throws Exception
   {
      // Three pixels pack into one padded byte per row; the test only asks that the set pixel
      // differs from its neighbour, whatever values the loader gives them.
      BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_BINARY);
      img.setRGB(1, 1, 0xffffff);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      assertTrue(ImageIO.write(img, "png", out));
      FISTraster raster = assertImage(load(out.toByteArray()), 0, 3, 2);
      assertTrue(raster.getSample(1, 1) != raster.getSample(0, 1));
   }

   @Test
   public void png() throws Exception
   {
      FISTdoc doc = load(imageIo("png", 20, 7));
      assertEquals(1, pageCount(doc));
      assertPixels(assertImage(doc, 0, 20, 7), 0xff0000, 0);
   }

   @Test
   public void bmp() throws Exception
   {
      FISTdoc doc = load(imageIo("bmp", 9, 5));
      assertEquals(1, pageCount(doc));
      assertPixels(assertImage(doc, 0, 9, 5), 0xff0000, 0);
   }

   @Test
   public void pcx()
   {
      int w = 16, h = 4;
      // The 128-byte header is followed by two zero bytes for each of the 4 rows; a zero byte is
      // below 0xc0, so it is read literally and rows 0, 2 and 3 stay black.
      byte[] b = new byte[128 + 2 * h];
      b[0] = 0x0a; b[1] = 5; b[2] = 1; b[3] = 1;
      // The header holds the last column and the last row, hence w - 1 and h - 1.
      put16(b, 8, w - 1); put16(b, 10, h - 1);
      put16(b, 12, 200); put16(b, 14, 200);
      b[19] = b[20] = b[21] = (byte) 0xff;  // palette: 0 black, 1 white
      b[65] = 1; put16(b, 66, 2); put16(b, 68, 1);
      b[130] = (byte) 0xc2; b[131] = 0x40;  // row 1: a run of two 0x40 bytes
      FISTdoc doc = load(b);
      assertEquals(1, pageCount(doc));
      FISTraster raster = assertImage(doc, 0, w, h);
      // 0xc2 has its top two bits set, so its low six bits give a run of 2; 0x40 is 01000000,
      // which sets pixel 1 in the first byte and pixel 9 in the second, both white through the
      // palette.
      assertPixels(raster, 0xff, 0);
      assertEquals(0xff, raster.getSample(9, 1));
   }

   @Test
   public void textWithAFormFeedGivesTwoPages() throws Exception
   {
      // ISO-8859-1 keeps each character to one byte; the form feed splits the text into two parts.
      FISTdoc doc = load("first page\n\fsecond page\n".getBytes("ISO-8859-1"));
      assertEquals(2, pageCount(doc));
      assertTrue(doc.getPart(0) instanceof FISTdocPicture);
      assertTrue(doc.getPart(1) instanceof FISTdocPicture);
   }

   /** One MO:DCA structured field: 5A, length, D3 type category, flags, sequence, payload. */
   private static void field(ByteArrayOutputStream out, int type, int category, byte[] payload)
   {
      // The length counts all bytes after the 0x5a introducer: itself (2), type (3), flags (1),
      // sequence (2) and the payload. It is written high byte first and must fit in 16 bits.
      int len = 8 + payload.length;
      out.write(0x5a); out.write(len >> 8); out.write(len);
      out.write(0xd3); out.write(type); out.write(category);
      out.write(0); out.write(0); out.write(0);
      out.write(payload, 0, payload.length);
   }

   private static byte[] ebcdic(String s) throws Exception { return s.getBytes("Cp500"); }

   private static byte[] concat(byte[] a, byte[] b)
   {
      byte[] c = new byte[a.length + b.length];
      System.arraycopy(a, 0, c, 0, a.length);
      System.arraycopy(b, 0, c, a.length, b.length);
      return c;
   }

   @Test
   public void modcaPageWithTextAndImage() throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      field(out, 0xa8, 0xa8, concat(ebcdic("DOC1    "), new byte[2]));          // begin document
      field(out, 0xa8, 0xaf, ebcdic("PAGE1   "));                               // begin page
      // page descriptor: inches, 1440 units an inch, 8.5 x 11 inches
      field(out, 0xa6, 0xaf, new byte[] { 0, 0, 0x38, 0x40, 0x38, 0x40,
         0, 0x2f, (byte) 0xd0, 0, 0x3d, (byte) 0xe0, 0, 0, 0 });
      field(out, 0xee, 0x9b, ebcdic("HELLO"));                                  // presentation text
      field(out, 0xa8, 0x7b, ebcdic("IMG1    "));                               // begin IM image
      byte[] iid = new byte[36];
      // 0x07d0 is 2000 units per ten inches, the stated 200 dpi.
      iid[14] = 0x07; iid[15] = (byte) 0xd0; iid[16] = 0x07; iid[17] = (byte) 0xd0; // 200 dpi
      iid[19] = 16; iid[21] = 8;                                                // 16 x 8 pels
      iid[34] = (byte) 0xff; iid[35] = 0x08;
      field(out, 0xa6, 0x7b, iid);
      // Sixteen zero bytes are 128 bits, one for each of the 16 x 8 pels.
      field(out, 0xee, 0x7b, new byte[16]);                                     // raster rows
      field(out, 0xa9, 0x7b, ebcdic("IMG1    "));                               // end IM image
      field(out, 0xa9, 0xaf, ebcdic("PAGE1   "));                               // end page
      field(out, 0xa9, 0xa8, ebcdic("DOC1    "));                               // end document
      FISTdoc doc = load(out.toByteArray());

      assertNotNull(doc);
      assertEquals(1, doc.getViewCount());
      FISTdocView view = doc.getView(0);
      assertEquals(1, view.getPageCount());
      FISTdocViewPage page = view.getPage(0);
      // The size stays in descriptor units: 0x2fd0 = 12240 = 8.5 * 1440 and 0x3de0 = 15840 = 11 *
      // 1440.
      assertEquals(12240, page.getSize().getWidth());
      assertEquals(15840, page.getSize().getHeight());
      assertEquals(2, page.getPartCount());
      FISTraster raster = null;
      boolean text = false;
      // Part order is not checked: the loop keeps the last image's raster and records whether any
      // part is a picture.
      for (int i = 0; i < page.getPartCount(); i++)
      {
         if (page.getPart(i) instanceof FISTdocImage)
            raster = ((FISTdocImage) page.getPart(i)).getRaster();
         text |= page.getPart(i) instanceof FISTdocPicture;
      }
      assertTrue(text);
      assertNotNull(raster);
      assertEquals(16, raster.getWidth());
      assertEquals(8, raster.getHeight());
   }

   @Test
   public void modcaRasterFontTakesItsMaximumAscentAndDescent() throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      field(out, 0xa8, 0x89, ebcdic("FONT1   "));                               // begin font
      byte[] control = new byte[42];
      control[1] = 5;                                                           // raster patterns
      control[6] = 0x38; control[7] = 0x40; control[8] = 0x38; control[9] = 0x40;
      field(out, 0xa7, 0x89, control);                                          // font control
      byte[] position = new byte[22];
      position[7] = 40; position[9] = 12;                                       // ascent 40, descent 12
      field(out, 0xac, 0x89, position);                                         // font position
      field(out, 0x8c, 0x89, new byte[0]);                                      // font index
      field(out, 0xa9, 0x89, ebcdic("FONT1   "));                               // end font
      FISTdoc doc = load(out.toByteArray());

      assertNotNull(doc);
      // The font is stored under its begin-font name, spaces included; the first value is cast, so
      // a value of another type fails the test.
      FISTfontCharRegionSet set = (FISTfontCharRegionSet) doc.getValues("FONT1   ")[0];
      assertEquals(40, set.getAscent());
      assertEquals(12, set.getDescent());
   }
}
