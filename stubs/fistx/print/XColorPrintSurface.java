// Stand-in for the fistx print-driver library's colour surface (fistx.print), which no registry
// serves: grey and RGB pixmaps drawn with java.awt onto the page image of XMonoPrintSurface.
package fistx.print;

import java.awt.image.BufferedImage;

public class XColorPrintSurface extends XMonoVectorPrintSurface {
    public XColorPrintSurface(int width, int height, int dpi) {
        super(width, height, dpi);
    }

    public boolean getSurfaceSupportsPixmaps() {
        return true;
    }

    /** Pixmap formats, as the viewer's colour models: 100 one grey byte a pixel, 1 RGB. */
    public int[] getSurfacePixmapFormats() {
        return new int[] { 100, 1 };
    }

    /** Draws one grey byte a pixel (format 100) or R, G, B bytes from offset, stride bytes after each row. */
    public void drawPixmap(int channels, int x, int y, int width, int height, byte[] pixels, int offset,
                           int stride, Object palette) {
        drawScaledPixmap(channels, x, y, width, height, pixels, offset, stride, palette, width, height);
    }

    public void drawScaledPixmap(int channels, int x, int y, int srcWidth, int srcHeight, byte[] pixels,
                                 int offset, int stride, Object palette, int destWidth, int destHeight) {
        BufferedImage img = new BufferedImage(srcWidth, srcHeight, BufferedImage.TYPE_INT_RGB);
        int step = channels == 100 ? 1 : 3;
        for (int row = 0; row < srcHeight; row++) {
            int p = offset + row * (srcWidth * step + stride);
            for (int col = 0; col < srcWidth; col++, p += step) {
                int rgb;
                if (channels != 100) {
                    rgb = (pixels[p] & 0xFF) << 16 | (pixels[p + 1] & 0xFF) << 8 | (pixels[p + 2] & 0xFF);
                } else {
                    rgb = (pixels[p] & 0xFF) * 0x010101;
                }
                img.setRGB(col, row, rgb);
            }
        }
        g.drawImage(img, x, y, destWidth, destHeight, null);
    }

    /** Draws ints (0xRRGGBB, or a grey level for format 100) from offset, rows width + gap apart. */
    public void drawPixmap(int channels, int x, int y, int width, int height, int[] pixels, int offset, int gap) {
        drawScaledPixmap(channels, x, y, width, height, pixels, offset, gap, width, height);
    }

    public void drawScaledPixmap(int channels, int x, int y, int srcWidth, int srcHeight, int[] pixels,
                                 int offset, int gap, int destWidth, int destHeight) {
        BufferedImage img = new BufferedImage(srcWidth, srcHeight, BufferedImage.TYPE_INT_RGB);
        for (int row = 0; row < srcHeight; row++) {
            int p = offset + row * (srcWidth + gap);
            for (int col = 0; col < srcWidth; col++) {
                int v = pixels[p + col];
                img.setRGB(col, row, channels != 100 ? v & 0xFFFFFF : (v & 0xFF) * 0x010101);
            }
        }
        g.drawImage(img, x, y, destWidth, destHeight, null);
    }
}
