package sybeVel.doc.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sybeVel.FISTawtUtils;
import sybeVel.doc.FISTdocPicture;
import sybeVel.imaging.FISTfontRenderer;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.StdFISTgraphicZoom;
import sybeVel.imaging.StdFISTrasterTransform;

/**
 * Text pages loaded as the viewer loads them: the box of their picture and their glyphs.
 */
public class TextPagesTest
{
   private Frame frame;

   @Before
   public void component()
   {
      frame = new Frame();
      frame.addNotify();
      FISTawtUtils.setComponent(frame);
   }

   @After
   public void release()
   {
      FISTawtUtils.setComponent(null);
      frame.dispose();
   }

   private static FISTgraphic text(String s) throws Exception
   {
      byte[] data = s.getBytes("ISO-8859-1");
      return ((FISTdocPicture) FISTdocLoadUtils.loadDoc(data, 0, data.length,
         (FISTdocLoadStatus) null, (FISTdocLoadConfig) null, null, null).getPart(0)).getGraphic();
   }

   @Test
   public void aTabKeepsTheWordsApart() throws Exception
   {
      int spaced = text("Name Count").getWidth();
      assertTrue(spaced > text("NameCount").getWidth());
      assertEquals(spaced, text("Name\tCount").getWidth());
   }

   /**
    * A glyph of no width as the display's rasterizer asks for it; the raster library reports
    * what throws inside it on standard output.
    */
   @Test
   public void aGlyphOfNoWidthIsMadeWithoutAThrow()
   {
      FISTfontRenderer renderer = FISTrasterUtils.getFontRenderer(96);
      renderer.setFaceName("Courier");
      renderer.setOffset(9, 1.0);
      PrintStream out = System.out;
      ByteArrayOutputStream reported = new ByteArrayOutputStream();
      System.setOut(new PrintStream(reported));
      try {
         assertEquals(0.0, renderer.getChar('\0').getHAdvance(), 0.0);
      } finally {
         System.setOut(out);
      }
      assertEquals("", reported.toString());
   }

   /**
    * A holder that lets go of its renderer, as the rasterizer does when the resolution changes,
    * leaves the cached one alive for the next holder at that size.
    */
   @Test
   public void aReleasedRendererLeavesTheCachedOneAlive()
   {
      FISTfontRenderer first = FISTrasterUtils.getFontRenderer(72);
      first.retain();
      first.setLevel(1);
      PrintStream err = System.err;
      ByteArrayOutputStream reported = new ByteArrayOutputStream();
      System.setErr(new PrintStream(reported));
      try {
         FISTrasterUtils.getFontRenderer(72).retain();
      } finally {
         System.setErr(err);
      }
      assertEquals("", reported.toString());
   }

   /** The first baseline is at 0: the box reaches below the last one by the descenders. */
   @Test
   public void theBoxHoldsTheDescendersOfTheLastLine() throws Exception
   {
      FISTgraphic g = text("top\ngjpqy");
      // 10 point Courier at 300 dpi: lines 42 units apart, descenders reaching 10 units or more
      assertTrue(g.getTop() + g.getHeight() > 42 + 10);
   }

   /**
    * Drawn as the display draws it, at 1:1 into a 96 dpi raster, through a window 40 units wider
    * than the box: the line's last pixel lies inside the box.
    */
   @Test
   public void theBoxHoldsTheLineAsTheDisplayDrawsIt() throws Exception
   {
      FISTgraphic g = text("Second line of text");
      g.retain();
      FISTraster shown = FISTrasterUtils.createRaster(1, g.getWidth() + 40, g.getHeight(), 96.0, 1.0);
      shown.retain();
      StdFISTgraphicZoom zoom = new StdFISTgraphicZoom();
      zoom.setGraphic(g);
      zoom.setSource(shown, true);
      zoom.setSourceRect(g.getLeft(), g.getTop(), g.getWidth() + 40, g.getHeight());
      StdFISTrasterTransform t = new StdFISTrasterTransform();
      t.setScale(100);
      zoom.setTransform(t);
      zoom.renderTo();
      int right = -1;
      for (int y = 0; y < shown.getHeight(); y++)
         for (int x = 0; x < shown.getWidth(); x++)
            if ((shown.getSample(x, y) & 0xff) < 128)
               right = Math.max(right, x);
      assertTrue(right > 0 && right < g.getWidth());
   }
}
