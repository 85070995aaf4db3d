/*
 * Builds a 5x4 packed RGB raster with a distinct colour in each pixel, exports it with the PNG,
 * BMP and TIFF exporters into memory, reads the bytes back with ImageIO and compares every pixel.
 * The last test checks that an exporter whose stream throws reports false instead of throwing.
 */
package sybeVel.imaging.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import sybeVel.imaging.StdIntFISTraster;

/**
 * An RGB raster exported as PNG, BMP and TIFF reads back with the same pixels.
 */
public class RasterExportTest
{
  private static final int W = 5, H = 4;

  private static int pixel(int x, int y)
  {
    // Red is x*50, green y*60 and blue (x+y)*20; with x up to 4 and y up to 3 the largest are 200,
    // 180 and 140, all below 256, so no channel spills into its neighbour. For example (4,3) gives
    // 0xC8B48C.
    return ((x * 50) << 16) | ((y * 60) << 8) | ((x + y) * 20);
  }

  private static StdIntFISTraster rgbRaster()
  {
    int[] pixels = new int[W * H];
    for (int y = 0; y < H; y++)
      for (int x = 0; x < W; x++)
        pixels[y * W + x] = pixel(x, y);
    // Format 1 is packed RGB; the pixels start at 0 with no gap after each row.
    return new StdIntFISTraster(1, W, H, pixels, 0, 0);
  }

  private static byte[] export(BaseFISTrasterExporter exporter)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // exportRaster's boolean reports success; asserting it here makes a failed export fail at this
    // point rather than later during decoding.
    assertTrue(exporter.exportRaster(rgbRaster(), null, out));
    return out.toByteArray();
  }

  private static void assertPixels(byte[] file) throws Exception
  {
    // ImageIO.read returns null when no installed reader recognises the bytes, which is why the
    // null check comes before the size checks.
    BufferedImage back = ImageIO.read(new ByteArrayInputStream(file));
    assertNotNull(back);
    assertEquals(W, back.getWidth());
    assertEquals(H, back.getHeight());
    for (int y = 0; y < H; y++)
      for (int x = 0; x < W; x++)
        assertEquals("pixel " + x + "," + y, pixel(x, y), back.getRGB(x, y) & 0xffffff);
  }

  @Test
  public void pngKeepsThePixels() throws Exception
  {
    assertPixels(export(new PngFISTrasterExporter()));
  }

  @Test
  public void bmpKeepsThePixels() throws Exception
  {
    assertPixels(export(new BmpFISTrasterExporter()));
  }

  @Test
  public void tiffKeepsThePixels() throws Exception
  {
    assertPixels(export(new TiffFISTrasterExporter()));
  }

  @Test
  public void aFailingStreamFailsTheExport()
  {
    // Every write throws, so the exporter meets an IOException on its first byte; the test expects
    // that to come back as false.
    OutputStream full = new OutputStream()
    {
      public void write(int b) throws IOException
      {
        throw new IOException("disk full");
      }
    };
    assertFalse(new PngFISTrasterExporter().exportRaster(rgbRaster(), null, full));
  }
}
