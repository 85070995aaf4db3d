/*
 * Fills a FISTdocSpec with a title, uid, base URL, one part spec and one view of one page. It
 * writes the spec to text with FISTdocSpecSaver, parses it back with FISTdocSpecLoader and checks
 * each field that was set. A second step writes a plain text file and loads it as a
 * FISTdocSpecNote through its URL.
 */
package sybeVel.doc.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;

import sybeVel.doc.load.FISTdocLoadUtils;

public class DocSpecRoundTripTest
{
   @Test
   public void specAndItsNoteSavedAndLoadedBack() throws Exception
   {
      FISTdocSpec spec = new FISTdocSpec();
      spec.setTitle("letter");
      spec.setUid("uid-7");
      spec.setBaseUrl(new URL("file:/tmp/letter.tif"));
      FISTdocPartSpec part = new FISTdocPartSpec();
      part.setIndex(1);
      part.setCaption("second page");
      part.setDescription("image");
      part.setFlipH(true);
      part.setRotation(90);
      part.setFitToPage(true);
      spec.addPart(part);
      FISTdocViewSpec view = new FISTdocViewSpec();
      FISTdocViewPageSpec page = new FISTdocViewPageSpec();
      page.setName("cover");
      page.setRotation(180);
      view.addPage(page);
      spec.addView(view);

      // toBuffer builds the saved form and toText turns it into the string that parseDocSpecs
      // reads back as an array, here expected to hold one spec.
      String saved = FISTdocSpecSaver.toBuffer(spec).toText();
      FISTdocSpec[] back = FISTdocSpecLoader.parseDocSpecs(saved);

      assertEquals(1, back.length);
      assertEquals("letter", back[0].getTitle());
      assertEquals("uid-7", back[0].getUid());
      assertEquals(new URL("file:/tmp/letter.tif"), back[0].getBaseUrl());
      assertEquals(1, back[0].getPartCount());
      FISTdocPartSpec part2 = back[0].getPart(0);
      assertEquals(1, part2.getIndex());
      assertEquals("second page", part2.getCaption());
      assertEquals("image", part2.getDescription());
      assertTrue(part2.isFlipH());
      // FlipV was never set, so it must come back false rather than copy FlipH.
      assertFalse(part2.isFlipV());
      assertEquals(90, part2.getRotation());
      assertTrue(part2.isFitToPage());
      assertEquals(1, back[0].getViewCount());
      assertEquals(1, back[0].getView(0).getPageCount());
      assertEquals("cover", back[0].getView(0).getPage(0).getName());
      assertEquals(180, back[0].getView(0).getPage(0).getRotation());

      // A note is kept as text under its own URL and read back by the loader.
      File file = File.createTempFile("note", ".txt");
      // The bytes are written and the stream closed before loadNote reads the file; the file is
      // removed when the JVM exits.
      file.deleteOnExit();
      FileOutputStream out = new FileOutputStream(file);
      out.write("call back on Monday".getBytes("ISO-8859-1"));
      out.close();
      FISTdocSpecNote note = FISTdocLoadUtils.loadNote(file.toURI().toURL());
      assertNotNull(note);
      // The note's label is the file's text, and its URL is the one it was loaded from.
      assertEquals("call back on Monday", note.getLabel());
      assertEquals(file.toURI().toURL(), note.getUrl());
   }
}
