/*
 * Loads a GIF or JPEG stream as one raster decoded by the AWT toolkit. onData accepts a stream
 * only when its leading bytes match either signature. onDocProps then reads the whole stream,
 * records the format and an anchor, picks a resolution and decodes the bytes with
 * Toolkit.createImage. It adds the result as an image, setting progress to 1 before decoding and
 * advancing it once after.
 */
package sybeVel.doc.load;

import sybeVel.FISTprogress;
import sybeVel.FISTpropsObj;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.awt.AwtFISTrasterFactory;

import java.awt.Image;
import java.awt.Toolkit;

public class AwtFISTdocLoader extends BaseFISTdocLoader {
  protected void onDocProps(FISTpropsObj props)
  {
    FISTprogress progress = null;
    Image image = null;
    // Resolution handed to the raster unless the format's default_dpi property is positive; zero
    // or negative keeps 72.
    double d = 72.0D;
    byte[] data = readAll();
    if (data != null)
    {
      // "GIF87a" / "GIF89a" signature
      if ((data.length >= 6) && (data[0] == 71) && (data[1] == 73) && (data[2] == 70) && (data[3] == 56) && ((data[4] == 55) || (data[4] == 57)) && (data[5] == 97)) {
        props.setValue("File Format", "GIF");
        addAnchor("GIF");
        double defaultDpi = getDoubleProperty("doc.load.gif.default_dpi", 0.0D);
        if (defaultDpi > 0.0D) {
          d = defaultDpi;
        }
      // JPEG start-of-image marker
      } else if ((data.length >= 2) && (data[0] == -1) && (data[1] == -40)) {
        props.setValue("File Format", "JPEG");
        addAnchor("JPG");
        double defaultDpi = getDoubleProperty("doc.load.jpeg.default_dpi", 0.0D);
        if (defaultDpi > 0.0D) {
          d = defaultDpi;
        }
      }
      progress = getProgressBase();
      if (progress != null) { progress.setValue(1);
      }
      try
      {
        // Data matching neither signature still reaches createImage at 72 dpi with no format
        // recorded; any exception or NoSuchMethodError leaves image null, so nothing is added.
        image = Toolkit.getDefaultToolkit().createImage(data);
      }
      catch (NoSuchMethodError noSuchMethodError)
      {
      }
      catch (Exception exception)
      {
      }
    }

    if (image != null)
    {
      FISTraster raster = AwtFISTrasterFactory.createRaster(image, d, 16777215);
      if (raster != null)
      {
        addImage(raster);
        if (progress != null) progress.advance();
      }
    }
  }

  protected boolean onData(byte[] data, int offset, int length)
  {
    if ((length >= 6) && (data[offset] == 71) && (data[(offset + 1)] == 73) && (data[(offset + 2)] == 70) && (data[(offset + 3)] == 56) && ((data[(offset + 4)] == 55) || (data[(offset + 4)] == 57)) && (data[(offset + 5)] == 97)) {
      return true;
    }

    return (length >= 2) && (data[offset] == -1) && (data[(offset + 1)] == -40);
  }
}
