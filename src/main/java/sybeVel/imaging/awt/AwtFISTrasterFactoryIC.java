/*
 * Collects the pixels of an AWT image into a new raster by acting as the consumer of the image's
 * producer. The constructor starts production and blocks until imageComplete clears the pending
 * flag; takeRas then hands the raster over and drops the references. setDimensions and
 * setColorModel must arrive before the first setPixels, because getRaster builds the raster lazily
 * from width, height and bitMode. A two-entry pure black and white palette yields a bit raster fed
 * by the byte setPixels; other images go into an int raster.
 */
package sybeVel.imaging.awt;

import sybeVel.imaging.BitFISTraster;
import sybeVel.imaging.BitFISTrasterDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterUtils;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.IntFISTrasterDest;
import sybeVel.imaging.LUTIntFISTrasterDest;
import sybeVel.imaging.StdBitFISTraster;
import sybeVel.imaging.StdIntFISTraster;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

class AwtFISTrasterFactoryIC implements ImageConsumer {

  //Basic params...

  private boolean pending;

  private int transparentRgb;
  private double resolution;

  private Image image;


  private FISTraster raster = null;
  private int[] bits = null;

  private int width = -1;
  private int height = -1;

  /**
   * Set by setColorModel for a two-colour black and white palette; inverted marks palette index 0
   * as black.
   */
  private boolean bitMode = false;
  private boolean inverted = false;


  @Override
  public void setHints(int hints) {
  }

  @Override
  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public void setPixels(int x, int y, int pixw, int pixh, ColorModel model, int[] pixels, int off,
       int scansize) {
    FISTraster raster = getRaster();
    // Int pixels only go to int rasters that are not bit rasters; the last argument is the gap
    // after each line, e.g. scansize 100 and pixw 80 give 20.
    if(!(raster instanceof BitFISTraster) && raster instanceof IntFISTraster) {
      IntFISTrasterDest dest = FISTrasterUtils.getIntDest(raster);
      if(dest != null) {
        dest.putInts(x, y, pixw, pixh, pixels, off, scansize - pixw);
      }
    }
  }

  @Override
  public void setPixels(int x, int y, int pixw, int pixh, ColorModel model, byte[] pixels, int off,
       int scansize) {
    FISTraster raster = getRaster();
    if(raster instanceof BitFISTraster) {
      //We will pack data to bits...
      BitFISTrasterDest dest = FISTrasterUtils.getBitDest(raster);
      int[] buff = getBits();
      if(dest == null || buff == null) {
        return;
      }
      boolean inv = inverted;
      int buffi = 0;
      int buffInt = 0;
      // Bits are packed leftmost first: the first pixel of a row lands in bit 31 of the first
      // word.
      int currm = Integer.MIN_VALUE;
      for(int i = 0; i < pixh; i++) {
        buffi = 0;
        buffInt = 0;
        currm = Integer.MIN_VALUE;
        for(int j = 0; j < pixw; j++) {
          if(pixels[off + j] != 0) {
            buffInt |= currm;
          }
          // After 32 pixels the mask shifts out to zero and the full word is stored; for pixw 40,
          // word 0 holds pixels 0-31 and word 1 holds pixels 32-39 in its top 8 bits.
          currm = currm >>> 1;
          if(currm == 0) {
            // With the black-at-index-0 palette the word is complemented, so in both palettes a
            // set bit stands for the black entry; unused low bits of a partial word are flipped
            // too.
            if(inv) {
              buffInt = ~buffInt;
            }
            buff[buffi++] = buffInt;
            buffInt = 0;
            currm = Integer.MIN_VALUE;
          }
        }
        // A partial last word is stored only when at least one pixel went into it.
        if(currm != Integer.MIN_VALUE) {
          if(inv) {
            buffInt = ~buffInt;
          }
          buff[buffi] = buffInt;
        }
        // Each source row is written as its own one-line block at the advancing y, while off steps
        // by scansize.
        dest.writePixels(x, y, pixw, 1, buff, 0, 0, buff.length);
        y++;
        off += scansize;
      }
    }
    else if(raster instanceof IntFISTraster) {
      LUTIntFISTrasterDest dest = FISTrasterUtils.getLutIntDest(raster);
      if(dest != null) {
        int[] lut = null;
        if(model instanceof IndexColorModel) {
          IndexColorModel icm = (IndexColorModel) model;
          lut = new int[icm.getMapSize()];
          int rgb = 0;
          for(int i = 0; i < lut.length; i++) {
            rgb = icm.getRGB(i);
            // When a transparent colour was given, fully transparent palette entries take it;
            // partly transparent entries keep getRGB, alpha included. Without an IndexColorModel
            // the lut stays null.
            if(transparentRgb != -1 && icm.getAlpha(i) < 255) {
              if(icm.getAlpha(i) == 0) {
                rgb = transparentRgb;
              }
            }
            lut[i] = rgb;
          }
        }
        dest.putWithLut(x, y, pixw, pixh, lut, pixels, off, scansize - pixw);
      }
    }
  }

  @Override
  public void setColorModel(ColorModel model) {
    if(model instanceof IndexColorModel) {
      IndexColorModel icm = (IndexColorModel) model;
      if(icm.getMapSize() == 2) {
        //A black and white palette is stored as bits.
        int rgb0 = icm.getRGB(0);
        // transparentRgb is used here even when it is -1, which the mask below turns into
        // 0xffffff, so a fully clear entry counts as white.
        if(icm.getAlpha(0) < 255) {
          if(icm.getAlpha(0) == 0) {
            rgb0 = transparentRgb;
          }
        }
        int rgb1 = icm.getRGB(1);
        if(icm.getAlpha(1) < 255) {
          if(icm.getAlpha(1) == 0) {
            rgb1 = transparentRgb;
          }
        }
        //Anyway, remove alpha...
        rgb0 = rgb0 & 0xffffff;
        rgb1 = rgb1 & 0xffffff;
        // Only an exact black/white pair in either order switches to bit mode; any other pair
        // stays in int mode.
        if(rgb0 == 0x000000) {
          if(rgb1 == 0xffffff) {
            bitMode = true;
            inverted = true;
          }
        }
        else if(rgb0 == 0xffffff) {
          if(rgb1 == 0x000000) {
            bitMode = true;
          }
        }
      }
    }
  }

  @Override
  public void setProperties(Hashtable p) {
  }

  @Override
  public void imageComplete(int status) {
    // May run on the producer's thread; it then blocks until the constructor's wait releases the
    // monitor, and wakes it.
    synchronized(this) {
      pending = false;
      this.notify();
    }
  }

  private int[] getBits() {
    if(bits == null && width > 0) {
      // One int per 32 pixels, rounded up: width 33 gives 2 words.
      int n = (width + 31) / 32;
      bits = new int[n];
    }
    return bits;
  }

  private FISTraster getRaster() {
    if(raster == null && width > 0 && height > 0) {
      if(bitMode) {
        raster = (new StdBitFISTraster(width, height)).withResolution(resolution);
      }
      else {
        // The int raster's channel mode depends only on whether a transparent colour was given.
        int cm = 1;
        if(transparentRgb == -1) {
          cm = 11;
        }
        raster = (new StdIntFISTraster(cm, width, height)).withResolution(resolution);
      }
    }
    return raster;
  }

  FISTraster takeRas() {
    FISTraster ras = raster;
    raster = null;
    bits = null;
    image = null;
    return ras;
  }

  AwtFISTrasterFactoryIC(Image i, double resolution, int transparentRgb) {
    image = i;
    this.resolution = resolution;
    this.transparentRgb = transparentRgb;
    ImageProducer prod = image.getSource();
    if(prod != null) {
      //We will wait until it is done.
      synchronized(this) {
        pending = true;
        // If the producer delivers on this thread, imageComplete re-enters the monitor and clears
        // pending, so the wait is skipped; otherwise this thread waits once for the notify.
        prod.startProduction(this);
        if(pending) {
          try {
            this.wait();
          }
          catch(InterruptedException ex) {
            //Generally, should not happen...
            Thread.currentThread().interrupt();
          }
        }
      }
    }
  }

}
