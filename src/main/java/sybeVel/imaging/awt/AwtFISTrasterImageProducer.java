/*
 * Serves a raster as an AWT image source: consumers are kept in a list, and every start of
 * production pushes the whole raster to all listed consumers. produceImage picks a colour model
 * from the raster's kind and channel mode, then calls setDimensions, setColorModel, setHints,
 * setPixels and imageComplete on every consumer in turn. Int, byte and indexed rasters send their
 * own buffers with an offset and scan width; bit rasters are expanded row by row into one byte per
 * pixel. A missing raster, zero size or no colour model ends with IMAGEERROR. The position field
 * changes only through updatePosition.
 */
package sybeVel.imaging.awt;

import sybeVel.BaseFIST;
import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.IndexedFISTraster;
import sybeVel.imaging.IntFISTraster;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Vector;

public class AwtFISTrasterImageProducer extends BaseFIST implements ImageProducer {

  /**
   * Set by the constructor and cleared by dispose; a production after dispose finds no size and
   * reports IMAGEERROR.
   */
  private FISTraster raster = null;
  private int position = -1;
  /**
   * Consumers without duplicates, in the order they were added.
   */
  private Vector consumers = new Vector();

  protected void dispose() {
    //Just remove reference to raster.
    raster = null;
    super.dispose();
  }

  @Override
  public void requestTopDownLeftRightResend(ImageConsumer ic) {
    // Same as startProduction: the raster is always sent top-down in one pass.
    startProduction(ic);
  }

  @Override
  public void startProduction(ImageConsumer ic) {
    // After ic is added, every registered consumer receives the image again, not only ic.
    addConsumer(ic);
    produceImage();
  }

  @Override
  public void removeConsumer(ImageConsumer ic) {
    consumers.removeElement(ic);
  }

  @Override
  public boolean isConsumer(ImageConsumer ic) {
    return consumers.contains(ic);
  }

  @Override
  public void addConsumer(ImageConsumer ic) {
    if(!consumers.contains(ic)) {
      consumers.addElement(ic);
    }
  }

  /**
   * Synchronized, so two productions never interleave their callbacks to the consumers.
   */
  private synchronized void produceImage() {
    //First of all, makes sure about the raster.
    FISTraster ras = raster;
    int width = -1;
    int height = -1;
    int c = 0;
    if(ras != null) {
      width = ras.getWidth();
      height = ras.getHeight();
      c = ras.getChannels();
    }
    ColorModel cm = null;
    if(width > 0 && height > 0) {
      //We create a color model...
      if(ras instanceof BitFISTraster) {
        //We will use a color map with only two colors listed.
        byte[] r = new byte[2];
        byte[] g = new byte[2];
        byte[] b = new byte[2];
        // The two entries come from getClearValue() and getSetValue() after conversion, split into
        // red, green and blue bytes.
        int bst = FISTimagingUtils.convert(c, ((BitFISTraster) ras).getClearValue(), 1);
        int bst2 = FISTimagingUtils.convert(c, ((BitFISTraster) ras).getSetValue(), 1);
        r[0] = (byte)((bst >> 16) & 0xff);
        r[1] = (byte)((bst2 >> 16) & 0xff);
        g[0] = (byte)((bst >> 8) & 0xff);
        g[1] = (byte)((bst2 >> 8) & 0xff);
        b[0] = (byte)(bst & 0xff);
        b[1] = (byte)(bst2 & 0xff);
        // A 1-bit model: pixel value 0 shows the clear value and 1 the set value, matching the
        // bytes the bit unpacking below produces.
        cm = new IndexColorModel(1, 2, r, g, b);
      }
      else if(ras instanceof IndexedFISTraster) {
        //We will arrange the palette in this case.
        int[] pal = ((IndexedFISTraster) ras).palette();
        if(pal != null) {
          //Received palette
          byte[] r = new byte[pal.length];
          byte[] g = new byte[pal.length];
          byte[] b = new byte[pal.length];
          int gv = 0;
          for(int i = 0; i < pal.length; i++) {
            // Each palette entry is converted from the raster's channel mode to mode 1 and split
            // into bytes the same way as the bit colours.
            gv = FISTimagingUtils.convert(c, pal[i], 1);
            r[i] = (byte)((gv >> 16) & 0xff);
            g[i] = (byte)((gv >> 8) & 0xff);
            b[i] = (byte)(gv & 0xff);
          }
          cm = new IndexColorModel(8, pal.length, r, g, b);
        }
      }
      else {
        // Other rasters are chosen by channel mode alone; a mode not listed leaves cm null and
        // ends in IMAGEERROR.
        switch(c) {
          case 1:
            //24 Bit is good for standard.
            cm = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
            //Requires a specific color model...
            cm = new AwtFISTrasterImageProducerCM(c);
            break;
          case 100:
            //Gray scale ramp.
            byte[] r = new byte[256];
            for(int i = 0; i < r.length; i++) {
              // Index i maps to grey level i in all three channels, e.g. 128 to 0x808080.
              r[i] = (byte)(i);
            }
            cm = new IndexColorModel(8, r.length, r, r, r);
            break;
        }
      }
    }
    // Each stage runs over all consumers before the next, counting down from the end, so a
    // consumer that removes itself during a callback does not shift those still to be visited.
    if(width > 0 && height > 0 && cm != null) {
      //Defines image...
      for(int i = consumers.size() - 1; i >= 0; i--) {
        ((ImageConsumer) consumers.elementAt(i)).setDimensions(width, height);
      }
      //We sets the color model...
      for(int i = consumers.size() - 1; i >= 0; i--) {
        ((ImageConsumer) consumers.elementAt(i)).setColorModel(cm);
      }
      //Send the data.
      int hints = ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEFRAME | ImageConsumer.SINGLEPASS | ImageConsumer.TOPDOWNLEFTRIGHT;
      for(int i = consumers.size() - 1; i >= 0; i--) {
        ((ImageConsumer) consumers.elementAt(i)).setHints(hints);
      }
      // The raster's data object stays locked while pixels go out; AwtFISTrasterImageBufferer
      // locks the same object when it copies and draws.
      synchronized(ras.getData()) {
        //The transfer is done from the raster buffer.
        int[] intPx = null;
        byte[] bPx = null;
        int iOff = 0;
        int scan = 0;
        int[] iBitArr = null;
        byte[] bTreatResults = null;
        if(ras instanceof IntFISTraster) {
          //We simply sends our memory buffer.
          intPx = ((IntFISTraster) ras).intBuffer();
          iOff = ((IntFISTraster) ras).offset();
          // The scan width includes the padding: width 100 with lineIncr 4 gives 104 between row
          // starts.
          scan = width + ((IntFISTraster) ras).lineIncr();
        }
        else if(ras instanceof ByteFISTraster) {
          //We simply sends our memory buffer.
          bPx = ((ByteFISTraster) ras).getBytes();
          iOff = ((ByteFISTraster) ras).getOffset();
          scan = width + ((ByteFISTraster) ras).getLineStride();
        }
        else if(ras instanceof IndexedFISTraster) {
          //We simply sends our memory buffer.
          bPx = ((IndexedFISTraster) ras).byteBuffer();
          iOff = ((IndexedFISTraster) ras).offset();
          scan = width + ((IndexedFISTraster) ras).lineIncr();
        }
        else if(ras instanceof BitFISTraster) {
          //We need to create an intermediate buffer. We use it as a transient object.
          iBitArr = ((BitFISTraster) ras).getInts();
          // For bit rasters the start index comes from getWordOffset() and the row step from
          // getLineStride(), both counted in ints.
          iOff = ((BitFISTraster) ras).getWordOffset();
          // Unlike the other branches, this stride is used as it is, not added to the width.
          scan = ((BitFISTraster) ras).getLineStride();
          // One byte per pixel for a single row, reused for every row and every consumer.
          bTreatResults = new byte[width];
        }
        ImageConsumer consumer;
        for(int i = consumers.size() - 1; i >= 0; i--) {
          consumer = (ImageConsumer) consumers.elementAt(i);
          // A raster whose buffer is null sends no pixels here, yet the consumers still get
          // STATICIMAGEDONE afterwards.
          if(intPx != null) {
            consumer.setPixels(0, 0, width, height, cm, intPx, iOff, scan);
          }
          else if(bPx != null) {
            consumer.setPixels(0, 0, width, height, cm, bPx, iOff, scan);
          }
          else if(iBitArr != null && bTreatResults != null) {
            int m = iOff;
            int n = 0;  //Beginning of byte...
            int blim = 0;
            int fval = 0;
            int shifter = 0;
            int rowStart = iOff;
            for(int row = 0; row < height; row++) {
              m = rowStart;
              blim = m + scan;
              //Goes other each bit position in line.
              n = 0;
              // Full words first: the loop runs while 32 more pixels fit, so width 40 unpacks one
              // word here and width 31 none.
              for(int col = 0; col < width - 31; col += 32) {
                fval = iBitArr[m++];
                //Takes each leftmost bit.
                bTreatResults[n++] = (byte)((fval >> 31) & 1);
                bTreatResults[n++] = (byte)((fval >> 30) & 1);
                bTreatResults[n++] = (byte)((fval >> 29) & 1);
                bTreatResults[n++] = (byte)((fval >> 28) & 1);
                bTreatResults[n++] = (byte)((fval >> 27) & 1);
                bTreatResults[n++] = (byte)((fval >> 26) & 1);
                bTreatResults[n++] = (byte)((fval >> 25) & 1);
                bTreatResults[n++] = (byte)((fval >> 24) & 1);
                bTreatResults[n++] = (byte)((fval >> 23) & 1);
                bTreatResults[n++] = (byte)((fval >> 22) & 1);
                bTreatResults[n++] = (byte)((fval >> 21) & 1);
                bTreatResults[n++] = (byte)((fval >> 20) & 1);
                bTreatResults[n++] = (byte)((fval >> 19) & 1);
                bTreatResults[n++] = (byte)((fval >> 18) & 1);
                bTreatResults[n++] = (byte)((fval >> 17) & 1);
                bTreatResults[n++] = (byte)((fval >> 16) & 1);
                bTreatResults[n++] = (byte)((fval >> 15) & 1);
                bTreatResults[n++] = (byte)((fval >> 14) & 1);
                bTreatResults[n++] = (byte)((fval >> 13) & 1);
                bTreatResults[n++] = (byte)((fval >> 12) & 1);
                bTreatResults[n++] = (byte)((fval >> 11) & 1);
                bTreatResults[n++] = (byte)((fval >> 10) & 1);
                bTreatResults[n++] = (byte)((fval >> 9) & 1);
                bTreatResults[n++] = (byte)((fval >> 8) & 1);
                bTreatResults[n++] = (byte)((fval >> 7) & 1);
                bTreatResults[n++] = (byte)((fval >> 6) & 1);
                bTreatResults[n++] = (byte)((fval >> 5) & 1);
                bTreatResults[n++] = (byte)((fval >> 4) & 1);
                bTreatResults[n++] = (byte)((fval >> 3) & 1);
                bTreatResults[n++] = (byte)((fval >> 2) & 1);
                bTreatResults[n++] = (byte)((fval >> 1) & 1);
                bTreatResults[n++] = (byte)((fval >> 0) & 1);
              }
              //Treat rest...
              if(n < width) {
                // The leftover pixels come from the top bits of the next word: for width 40, bits
                // 31 down to 24.
                fval = iBitArr[m++];
                shifter = 31;
                while(n < width) {
                  bTreatResults[n++] = (byte)((fval >> shifter--) & 1);
                }
              }
              //Now we could treat this line..
              consumer.setPixels(0, row, width, 1, cm, bTreatResults, 0, width);
              // The next row starts one stride after this row's start, not where m stopped, so
              // padding words after a row are skipped.
              rowStart = blim;
            }
          }
        }
      }
      for(int i = consumers.size() - 1; i >= 0; i--) {
        ((ImageConsumer) consumers.elementAt(i)).imageComplete(ImageConsumer.STATICIMAGEDONE);
      }
    }
    else {
      // Without a size or colour model every consumer is told of an error and no pixels are sent.
      for(int i = consumers.size() - 1; i >= 0; i--) {
        ((ImageConsumer) consumers.elementAt(i)).imageComplete(ImageConsumer.IMAGEERROR);
      }
    }
  }

  /**
   * Sets the current position.
   * @param index The new position.
   * @return True if and only if the position has been changed.
   */
  public boolean updatePosition(int index) {
    // Reports whether the index differs from the stored one; the stored value is not read during
    // production.
    if(index != position) {
      position = index;
      return true;
    }
    return false;
  }

  public AwtFISTrasterImageProducer(FISTraster ras) {
    super();
    raster = ras;
    reference(raster);
  }
}
