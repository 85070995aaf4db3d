/*
 * Saves a rectangle annotation and a text annotation through ModcaFISTdocSaver into a byte stream.
 * It reads them back with FISTdocLoadUtils.loadDocAnnots and compares position, size and text.
 * find picks the returned annotations by class, so the test does not depend on the order they come
 * back in.
 */
package sybeVel.doc.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

import sybeVel.FISTdimension;
import sybeVel.FISTposition;
import sybeVel.doc.load.FISTdocLoadStatus;
import sybeVel.doc.load.FISTdocLoadUtils;
import sybeVel.imaging.annot.FISTannotElem;
import sybeVel.imaging.annot.RectFISTannotElem;
import sybeVel.imaging.annot.TextFISTannotElem;

/**
 * A document's annotations saved as MO:DCA and loaded back give the same annotations.
 */
public class ModcaAnnotsRoundTripTest
{
   /**
    * Returns the first element that is an instance of type, or null when none is; the following
    * assertNotNull calls then report the miss.
    */
   private static FISTannotElem find(Vector annots, Class type)
   {
      for (int i = 0; i < annots.size(); i++)
         if (type.isInstance(annots.elementAt(i)))
            return (FISTannotElem) annots.elementAt(i);
      return null;
   }

   @Test
   public void rectangleAndTextComeBack()
   {
      RectFISTannotElem rect = new RectFISTannotElem();
      rect.setPosition(new FISTposition(144, 288));
      rect.setDimension(new FISTdimension(720, 360));
      TextFISTannotElem text = new TextFISTannotElem();
      text.setPosition(new FISTposition(1440, 1440));
      text.setDimension(new FISTdimension(2880, 720));
      text.setText("Approved");
      Vector annots = new Vector();
      annots.addElement(rect);
      annots.addElement(text);

      ModcaFISTdocSaver saver = new ModcaFISTdocSaver();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The saver writes to the stream set here, and the bytes are taken right after
      // addAnnotations, with no other save call in between.
      saver.setOutputStream(out);
      saver.addAnnotations(annots, 0);
      byte[] data = out.toByteArray();

      Vector back = FISTdocLoadUtils.loadDocAnnots(data, 0, data.length, (FISTdocLoadStatus) null);
      assertNotNull(back);
      assertEquals(2, back.size());
      FISTannotElem rect2 = find(back, RectFISTannotElem.class);
      assertNotNull(rect2);
      // The position is compared whole through FISTposition's equals; the dimension is compared by
      // width and height separately.
      assertEquals(new FISTposition(144, 288), rect2.getPosition());
      assertEquals(720, rect2.getDimension().getWidth());
      assertEquals(360, rect2.getDimension().getHeight());
      FISTannotElem text2 = find(back, TextFISTannotElem.class);
      assertNotNull(text2);
      assertEquals("Approved", text2.getText());
      assertEquals(new FISTposition(1440, 1440), text2.getPosition());
   }
}
