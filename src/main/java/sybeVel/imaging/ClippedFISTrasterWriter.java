/*
 * Writer that limits drawing to a fixed clip rectangle in front of another FISTrasterWriter.
 * writeRectAlt, fillRectAlt, writePixel and writePoint clip to the rectangle and forward, while
 * writeRect and fillRect cover the part of the clip rectangle outside the given rectangle. After
 * dispose the target is null and calls write nothing.
 */
package sybeVel.imaging;

public class ClippedFISTrasterWriter extends BaseFISTimaging implements FISTrasterWriter {
    private FISTrasterWriter writer;
    private int originX;
    private int originY;
    private int width;
    private int height;

    protected void dispose() {
        writer = null;
        super.dispose();
    }

    // fills the part of the clip rectangle that lies outside the given rectangle
    public void writeRect(int x, int y, int width, int height, int pixel) {
        FISTrasterWriter dest = writer;
        if (dest == null) {
            return;
        }

        // No overlap, so the whole clip rectangle lies outside the given one.
        if (x >= originX + this.width || x + width <= originX || y >= originY + this.height || y + height <= originY) {
            dest.writeRectAlt(originX, originY, this.width, this.height, pixel);
            return;
        }

        // Top and bottom bands span the full clip width; left and right bands then cover only the
        // rows left between them. Example: clip 0,0,10,10 and rect 2,3,4,4 give (0,0,10,3),
        // (0,7,10,3), (0,3,2,4) and (6,3,4,4).
        int minY = originY;
        int maxY = originY + this.height;
        if (y > minY) {
            // Bands go straight to the target rather than through this writer's clipping, since
            // each already lies inside the clip rectangle.
            dest.writeRectAlt(originX, minY, this.width, y - minY, pixel);
            minY = y;
        }
        if (y + height < maxY) {
            dest.writeRectAlt(originX, y + height, this.width, maxY - (y + height), pixel);
            maxY = y + height;
        }
        if (x > originX) {
            dest.writeRectAlt(originX, minY, x - originX, maxY - minY, pixel);
        }
        if (x + width < originX + this.width) {
            dest.writeRectAlt(x + width, minY, originX + this.width - (x + width), maxY - minY, pixel);
        }
    }

    /**
     * Same banding as writeRect, but through fillRectAlt and without a pixel value.
     */
    public void fillRect(int x, int y, int width, int height) {
        FISTrasterWriter dest = writer;
        if (dest == null) {
            return;
        }

        if (x >= originX + this.width || x + width <= originX || y >= originY + this.height || y + height <= originY) {
            dest.fillRectAlt(originX, originY, this.width, this.height);
            return;
        }

        int minY = originY;
        int maxY = originY + this.height;
        if (y > minY) {
            dest.fillRectAlt(originX, minY, this.width, y - minY);
            minY = y;
        }
        if (y + height < maxY) {
            dest.fillRectAlt(originX, y + height, this.width, maxY - (y + height));
            maxY = y + height;
        }
        if (x > originX) {
            dest.fillRectAlt(originX, minY, x - originX, maxY - minY);
        }
        if (x + width < originX + this.width) {
            dest.fillRectAlt(x + width, minY, originX + this.width - (x + width), maxY - minY);
        }
    }

    /**
     * Trims the rectangle to the clip on each side; with clip x from 0 to 9, x -3 and width 5
     * become x 0 and width 2. A rectangle missing the clip ends with width or height not positive
     * and is dropped.
     */
    public void writeRectAlt(int x, int y, int width, int height, int pixel) {
        FISTrasterWriter dest = writer;
        if (x < originX) {
            width -= originX - x;
            x = originX;
        }
        if (x + width > originX + this.width) {
            width = originX + this.width - x;
        }
        if (y < originY) {
            height -= originY - y;
            y = originY;
        }
        if (y + height > originY + this.height) {
            height = originY + this.height - y;
        }
        if (width > 0 && height > 0 && dest != null) {
            dest.writeRectAlt(x, y, width, height, pixel);
        }

    }

    /**
     * Same clipping as writeRectAlt, forwarded as fillRectAlt.
     */
    public void fillRectAlt(int x, int y, int z, int h) {
        FISTrasterWriter wr = writer;
        if (x < originX) {
            z -= originX - x;
            x = originX;
        }

        if (x + z > originX + width) {
            z = originX + width - x;
        }
        if (y < originY) {
            h -= originY - y;
            y = originY;
        }
        if (y + h > originY + height) {
            h = originY + height - y;
        }
        if (z > 0 && h > 0 && wr != null) {
            wr.fillRectAlt(x, y, z, h);
        }
    }

    public void writePixel(int x, int y, int value) {
        FISTrasterWriter dest = writer;
        // Half-open test: originX + width and originY + height are outside.
        if (x < originX || y < originY || x >= originX + width || y >= originY + height) {
            return;
        }
        if (dest != null) {
            dest.writePixel(x, y, value);
        }

    }

    public void writePoint(int x, int y) {
        FISTrasterWriter dest = writer;
        if (x < originX || y < originY || x >= originX + width || y >= originY + height) {
            return;
        }
        if (dest != null) {
            dest.writePoint(x, y);
        }
    }

    public ClippedFISTrasterWriter(FISTrasterWriter dest, int originX, int originY, int width, int height) {
        writer = dest;
        // reference ties the target's lifetime to this writer; the clip rectangle stays fixed for
        // the writer's life.
        reference(dest);
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }
}
