// Stand-in for the fistx print-driver library's page surface (fistx.print), which no registry
// serves. A printer is a device: this surface draws what it is given onto one
// java.awt.image.BufferedImage (a white page) that its job writes out as a PNG.
package fistx.print;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class XMonoPrintSurface {
    protected final BufferedImage page;
    protected final Graphics2D g;
    private final int dpi;

    public XMonoPrintSurface(int width, int height, int dpi) {
        this.dpi = dpi;
        page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
    }

    public int getSurfaceWidth() {
        return page.getWidth();
    }

    public int getSurfaceHeight() {
        return page.getHeight();
    }

    public double getSurfaceHorizontalDPI() {
        return dpi;
    }

    public double getSurfaceVerticalDPI() {
        return dpi;
    }

    public boolean getSurfaceCanComposite() {
        return true;
    }

    public boolean getSurfaceCanScale() {
        return true;
    }

    /** The page composites by the opacity alone (setSurfaceCompositeOpacity): a mode changes nothing. */
    public void setSurfaceCompositeMode(int mode) {
    }

    /** Opacity from 0 (clear) to 1 (opaque) of what is drawn next. */
    public void setSurfaceCompositeOpacity(double opacity) {
        float a = (float)Math.max(0, Math.min(1, opacity));
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
    }

    /**
     * Draws a 1-bit bitmap: rows of stride ints from word wordOffset, pixels from the high bit down,
     * a set bit black and a clear one white.
     */
    public void drawBitmap(int x, int y, int width, int height, int[] bits, int wordOffset, int stride) {
        drawScaledBitmap(x, y, width, height, bits, wordOffset, stride, width, height);
    }

    public void drawScaledBitmap(int x, int y, int srcWidth, int srcHeight, int[] bits, int wordOffset,
                                 int stride, int destWidth, int destHeight) {
        BufferedImage img = new BufferedImage(srcWidth, srcHeight, BufferedImage.TYPE_INT_RGB);
        for (int row = 0; row < srcHeight; row++) {
            int base = wordOffset + row * stride;
            for (int col = 0; col < srcWidth; col++) {
                boolean set = (bits[base + (col >> 5)] & (0x80000000 >>> (col & 31))) != 0;
                img.setRGB(col, row, set ? 0x000000 : 0xFFFFFF);
            }
        }
        g.drawImage(img, x, y, destWidth, destHeight, null);
    }

    /** Writes the page as a PNG file. */
    public void writePng(File file) throws IOException {
        ImageIO.write(page, "png", file);
    }
}
