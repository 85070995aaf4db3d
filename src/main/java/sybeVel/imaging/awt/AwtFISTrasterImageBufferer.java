package sybeVel.imaging.awt;

import sybeVel.imaging.BaseFISTimaging;
import sybeVel.imaging.ByteFISTraster;
import sybeVel.imaging.FISTimagingUtils;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTrasterLib;
import sybeVel.imaging.FISTrasterScreen;
import sybeVel.imaging.IntFISTraster;
import sybeVel.imaging.ShortFISTraster;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;

/**
 * Buffers the pixels of a FISTraster in a BufferedImage, so that they can be drawn with AWT.
 */
public class AwtFISTrasterImageBufferer extends BaseFISTimaging{

  /**
   * Created once in the constructor, with a type matched to the raster's channel mode. It is null
   * when the raster is null or has no positive size.
   */
  private BufferedImage image = null;
  private FISTraster raster = null;
  private int fillColor = -1;
  private FISTrasterScreen screen = null;

  /**
   * Flushes the image so its resources are released before the references are dropped.
   */
  protected void dispose() {
    raster = null;
    if(image != null) {
      image.flush();
      image = null;
    }
    screen = null;
    super.dispose();
  }

  /**
   * Getter for the image.
   * @return The buffered image, or null if none could be created.
   */
  public Image getImage() {
    return image;
  }

  /**
   * Only a Graphics2D is drawn to. Other contexts, a missing raster or a missing image return
   * false.
   */
  public boolean drawTo(Graphics src, int x, int y) {
    if(src instanceof Graphics2D) {
      return drawBuffered(raster, image, (Graphics2D) src, x, y);
    }
    return false;
  }

  /**
   * Recopies with the current fill colour, for use after the raster's pixels have changed.
   */
  public void refreshImage() {
    copyRasterToImage(raster, fillColor, image, screen);
  }

  /**
   * Sets the value the image is filled with instead of the raster pixels, and updates the image.
   * @param rgb Value converted to the raster's channel mode; a negative value copies the raster instead.
   */
  public void setFillColor(int rgb) {
    fillColor = rgb;
    copyRasterToImage(raster, fillColor, image, screen);
  }

  /**
   * Returns to copying the raster pixels and updates the image.
   */
  public void clearFillColor() {
    fillColor = -1;
    copyRasterToImage(raster, fillColor, image, screen);
  }

  /**
   * Sets the screen updated after the image has been filled; null is accepted.
   * @param s Screen to set.
   */
  public void setScreen(FISTrasterScreen s) {
    if(s != screen) {
      screen = s;
    }
  }

  private boolean drawBuffered(FISTraster src, BufferedImage buff, Graphics2D dest, int x, int y) {
    if(src != null && buff != null) {
      // Locks the same object as copyRasterToImage, so a draw never sees a half-copied image.
      synchronized(src.getData()) {
        dest.drawImage(buff, null, x, y);
      }
      return true;
    }
    return false;
  }

  /**
   * Data moves only when the raster class matches the image buffer: int to DataBufferInt, short to
   * DataBufferShort or DataBufferUShort, byte to DataBufferByte. Any other pair leaves the image
   * untouched.
   */
  private void copyRasterToImage(FISTraster ftres, int fillColor, BufferedImage image, FISTrasterScreen screen) {
    if(ftres != null && image != null) {
      int c = ftres.getChannels();
      int fwidth = ftres.getWidth();
      int fheight = ftres.getHeight();
      Raster raster = image.getRaster();
      if(fwidth > 0 && fheight > 0 && raster != null) {
        FISTrasterLib lib = null;
        int fcol = 0;
        // A non-negative fill colour fills the whole image with one value instead of copying. If
        // getRasterLib() returns null, the pixels are copied instead.
        if(fillColor >= 0) {
          lib = getRasterLib();
          // The short and byte paths narrow this result by a cast.
          fcol = FISTimagingUtils.convert(1, fillColor, c);
        }
        DataBuffer buff = raster.getDataBuffer();
        synchronized(ftres.getData()) {
          if(ftres instanceof IntFISTraster && buff instanceof DataBufferInt) {
            IntFISTraster cras = (IntFISTraster) ftres;
            int[] arr = cras.intBuffer();
            int[] bufinst = ((DataBufferInt) buff).getData();
            if(arr != null && bufinst != null) {
              if(fillColor >= 0 && lib != null) {
                lib.intFill(fcol, bufinst, 0, 0, fwidth, fheight);
              }
              else {
                //Copy the raster lines into the image buffer.
                int ii = cras.offset();
                int off = cras.lineIncr();
                // Padded rows are copied one at a time. The source advances fwidth + off and the
                // target fwidth; fwidth 100 and off 4 step 104 and 100.
                if(off != 0) {
                  int m = 0;
                  for(int k = 0; k < fheight; k++) {
                    System.arraycopy(arr, ii, bufinst, m, fwidth);
                    ii += fwidth + off;
                    m += fwidth;
                  }
                }
                else {
                  // With no padding the rows are contiguous, so one block copy moves them all.
                  System.arraycopy(arr, ii, bufinst, 0, fwidth * fheight);
                }
              }
              // The screen gets the filled buffer while the lock is still held.
              if(screen != null) {
                screen.putInts(c, bufinst, 0, 0, fwidth, fheight);
              }
            }
          }
          else if(ftres instanceof ShortFISTraster && (buff instanceof DataBufferShort || buff instanceof DataBufferUShort)) {
            // Same layout rules as the int branch; DataBufferShort and DataBufferUShort both
            // expose a short array.
            ShortFISTraster cras = (ShortFISTraster) ftres;
            short[] tmp = cras.getPixels();
            short[] bufSh = null;
            if(buff instanceof DataBufferShort) {
              bufSh = ((DataBufferShort) buff).getData();
            }
            else {
              bufSh = ((DataBufferUShort) buff).getData();
            }
            if(tmp != null && bufSh != null) {
              if(fillColor >= 0 && lib != null) {
                lib.shortFill((short) fcol, bufSh, 0, 0, fwidth, fheight);
              }
              else {
                //Copy the raster lines into the image buffer.
                int ii = cras.getOffset();
                int off = cras.getStride();
                if(off != 0) {
                  int mi = 0;
                  for(int k = 0; k < fheight; k++) {
                    System.arraycopy(tmp, ii, bufSh, mi, fwidth);
                    ii += fwidth + off;
                    mi += fwidth;
                  }
                }
                else {
                  System.arraycopy(tmp, ii, bufSh, 0, fwidth * fheight);
                }
              }
              if(screen != null) {
                screen.putShorts(c, bufSh, 0, 0, fwidth, fheight);
              }
            }
          }
          else if(ftres instanceof ByteFISTraster && buff instanceof DataBufferByte) {
            ByteFISTraster bytras = (ByteFISTraster) ftres;
            byte[] tmp = bytras.getBytes();
            byte[] bufby = ((DataBufferByte) buff).getData();
            if(tmp != null && bufby != null) {
              if(fillColor >= 0 && lib != null) {
                lib.byteFill((byte) fcol, bufby, 0, 0, fwidth, fheight);
              }
              else {
                //Copy the raster lines into the image buffer.
                int ii = bytras.getOffset();
                // Here the start index comes from getOffset() and the per-row gap from
                // getLineStride().
                int off = bytras.getLineStride();
                if(off != 0) {
                  int mi = 0;
                  for(int k = 0; k < fheight; k++) {
                    System.arraycopy(tmp, ii, bufby, mi, fwidth);
                    ii += fwidth + off;
                    mi += fwidth;
                  }
                }
                else {
                  System.arraycopy(tmp, ii, bufby, 0, fwidth * fheight);
                }
              }
              if(screen != null) {
                screen.putBytes(c, bufby, 0, 0, fwidth, fheight);
              }
            }
          }
        }
      }
    }
  }

  private BufferedImage createBufferedImage(FISTraster raster) {
    BufferedImage res = null;
    if(raster != null) {
      int width = raster.getWidth();
      int height = raster.getHeight();
      if(width > 0 && height > 0) {
        // Unknown channel modes fall back to TYPE_INT_RGB, like mode 1, so only int rasters can
        // fill them.
        int imt = BufferedImage.TYPE_INT_RGB;
        switch(raster.getChannels()) {
          case 1:
            imt = BufferedImage.TYPE_INT_RGB;
            break;
          case 50:
            imt = BufferedImage.TYPE_USHORT_555_RGB;
            break;
          case 100:
            imt = BufferedImage.TYPE_BYTE_GRAY;
            break;
        }
        res = new BufferedImage(width, height, imt);
      }
    }
    return res;
  }

  /**
   * This constructor binds a imaging raster to this instance.
   * @param registered The registered imaging raster.
   */
  public AwtFISTrasterImageBufferer(FISTraster registered) {
    // With a null or empty raster, image stays null and draws and refreshes do nothing.
    super();
    raster = registered;
    reference(raster);
    image = createBufferedImage(raster);
  }

  /**
   * Checks if a raster has a pixel buffer and a channel mode that this class can copy into an image.
   * @param registered The raster to check.
   * @return True if and only if the raster has a buffer and a supported channel mode.
   */
  public static boolean hasBuffer(FISTraster registered) {
    // Both checks must pass: a known raster class with a non-null buffer, and channel mode 1, 50
    // or 100, the modes createBufferedImage maps explicitly.
    if(registered != null) {
      boolean buff = false;
      if(registered instanceof IntFISTraster) {
        buff = ((IntFISTraster)registered).intBuffer() != null;
      }
      else if(registered instanceof ShortFISTraster) {
        buff = ((ShortFISTraster)registered).getPixels() != null;
      }
      else if(registered instanceof ByteFISTraster) {
        buff = ((ByteFISTraster)registered).getBytes() != null;
      }
      switch(registered.getChannels()) {
        case 1:
        case 100:
        case 50:
          return buff;
      }
    }
    return false;
  }

}
