/*
 * Serves named icon images cut from one shared pixel sheet and caches each image by name. getImage
 * checks the cache first; on a miss findRegion locates the name, loadSheet is called if no pixels
 * are held yet, and the region becomes an image through a producer reading the sheet in place. The
 * base findRegion returns null and loadSheet does nothing, so subclasses supply both. The sheet
 * fields are read and written under the object lock.
 */
package sybeVel.ui.awt;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;

public class BaseAwtFISTuiIcons implements AwtFISTuiImageAccessor {
  private Hashtable imageCache;
  private int stride;
  private int sheetHeight;
  private int[] pixels = null;

  public synchronized void destroy() {
    // After destroy the cache is null, so getImage returns null from then on.
    if (imageCache != null) {
      Enumeration e = imageCache.elements();
      while (e.hasMoreElements()) {
        Image image = (Image) e.nextElement();
        if (image != null) {
          image.flush();
        }
      }
      imageCache.clear();
      imageCache = null;
    }
    pixels = null;
  }

  public Image getImage(String name) {
    Image retval = null;
    Hashtable ic = getImageCache();
    if ((ic != null) && (name != null)) {
      retval = (Image) ic.get(name);
      if (retval == null) {
        Rectangle r = findRegion(name);
        int[] pix;

        if (r != null) {
          pix = getPixels();
          if (pix == null) {
            loadSheet();
            pix = getPixels();
          }
          if (pix != null) {
            int stride = getStride();
            Toolkit tk = Toolkit.getDefaultToolkit();

            if ((stride > 0) && (tk != null)) {
              // A region at 16,32 on a sheet of stride 256 starts at index 32*256+16 = 8208.
              int offset = (r.y * stride) + r.x;
              AwtFISTuiImageProducer ip = new AwtFISTuiImageProducer(pix, offset, stride,
                  r.width, r.height);
              retval = tk.createImage(ip);
            }
          }
        }
        // Failed lookups are not cached, so a missing name is looked up again on each call.
        if (retval != null) {
          ic.put(name, retval);
        }
      }
    }
    return retval;
  }

  protected void loadSheet() {
  }

  protected Rectangle findRegion(String name) {
    return null;
  }

  protected synchronized Hashtable getImageCache() {
    return imageCache;
  }

  protected synchronized int getStride() {
    return stride;
  }

  protected synchronized int[] getPixels() {
    return pixels;
  }

  protected synchronized void setSheet(int[] pixels, int stride, int sheetHeight) {
    // Pixels, stride and height are set together under the lock so readers see one consistent
    // sheet.
    this.pixels = pixels;
    this.stride = stride;
    this.sheetHeight = sheetHeight;
  }

  public BaseAwtFISTuiIcons() {
    imageCache = new Hashtable();
  }
}
