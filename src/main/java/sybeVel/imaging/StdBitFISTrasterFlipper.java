/*
 * Writes packed bit rows into a wrapped bit destination, flipped horizontally and/or vertically.
 * When the destination exposes an array through getBitRaster, one bitFlip writes straight into it;
 * otherwise the input is cut into tiles, each flipped into a scratch buffer and passed to the
 * destination's writePixels at a remapped corner.
 */
package sybeVel.imaging;

public class StdBitFISTrasterFlipper
         extends BaseFISTrasterFlipper
         implements BitFISTrasterDest {
    /**
     * Because this is null, a flipper chained behind another flipper always takes the tiled path.
     */
    @Override
    public BitFISTraster getBitRaster() {
        // No backing raster is exposed
        return null;
    }
    
    @Override
    public void writePixels(int x, int y, int w, int h,
                            int [] pixl,
                            int pixlOffset, int pixlNext, int pixlNScan) {
        // The constructor takes a BitFISTrasterDest and canAccept admits only that type.
        BitFISTrasterDest dest = (BitFISTrasterDest)getDest();
        FISTrasterLib nb = this.getRasterLib();
        if (dest != null && nb != null) {
            boolean flipY = isFlipY();
            boolean flipX = isFlipX();

            int cx = this.mapPointY(x, y, w, h);
            int cy = this.mapPointX(x, y, w, h);

            // Let's try doing this in the destination first...
            BitFISTraster r = dest.getBitRaster();
            // Direct path: one flip into the destination's array at (cx, cy) using its offsets,
            // stride and size.
            if (r != null) {
                int [] ds = r.getInts();
                if (ds != null) {
                    int dtw = r.getWidth();
                    int dth = r.getHeight();
                    nb.bitFlip(pixl, pixlOffset,
                                          pixlNext, pixlNScan,
                                          w, h, ds,
                                          r.getWordOffset(),
                                          r.getBitOffset(),
                                          r.getLineStride(),
                                          dtw, dth,
                                          cx, cy, flipY, flipX);
                    return;
                }
            }

            // Tiles are stride columns by step rows, with temp1 words per tile row, so the buffer
            // needs temp1 * step ints; a null buffer drops the write.
            int limit = this.getQuarterLimit();
            int stride = this.computeRootStep(limit, w, h);
            int temp1 = (stride + 31) / 32;

            int step = this.computeStep(limit, w, h, stride);
            int [] src = this.getIntBuffer(temp1 * step);

            if (src == null) {
                return;
            }

            int ymin = cy;
            for (int offsetY = 0; offsetY < h; offsetY += step) {
                // The last band, and the last tile of each band, shrink to what remains of h and
                // w.
                if (offsetY + step > h) {
                    step = h - offsetY;
                }

                int i = pixlNext;
                int widthTemp = stride;
                int xmin = cx;
                for (int offsetX = 0; offsetX < w; offsetX += widthTemp) {
                    if (offsetX + widthTemp > w) {
                        widthTemp = w - offsetX;
                    }
                    nb.bitFlip(pixl, pixlOffset, i, pixlNScan, widthTemp, step, src, 0, 0, temp1, widthTemp, step, 0, 0, flipY, flipX);
                    // Each tile's destination corner is computed from its unflipped position
                    // within the whole rectangle.
                    int xmin2 = flipCoordinateInverse(xmin, ymin, widthTemp, step, cx, cy, w, h);
                    int ymin2 = flipCoordinate(xmin, ymin, widthTemp, step, cx, cy, w, h);
                    dest.writePixels(xmin2, ymin2, widthTemp, step, src, 0, 0, temp1);
                    i += widthTemp;
                    xmin += widthTemp;
                }

                pixlOffset += step * pixlNScan;
                ymin += step;
            }
        }
    }

    protected boolean canAccept(FISTrasterDest dest) {
        return dest instanceof BitFISTrasterDest;
    }

    public StdBitFISTrasterFlipper(BitFISTrasterDest dest,
                                   boolean flipY, boolean flipX) {
        super(1);
        setDest(dest);
        setFlip(flipY, flipX);
    }
}
