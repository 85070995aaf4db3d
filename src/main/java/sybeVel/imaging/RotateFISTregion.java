/*
 * Builds the region covered by the set bits of a bit raster rotated by angle degrees about its
 * center and placed at x,y. The constructor sizes the rotated bounding box and sets an origin to
 * compensate. For each destination row it has the raster library walk the source along a rotated
 * line in 16.16 fixed point and adds the runs it returns.
 */
package sybeVel.imaging;

/**
 * A FISTregion covering a bit raster rotated by an angle given in degrees.
 */
public class RotateFISTregion extends BaseFISTregion {
    protected void dispose() {
        super.dispose();
    }

    /**
     * The sine and cosine are recomputed on each call. Adding 0.5 before the cast rounds to
     * nearest only for non-negative results.
     */
    public int mapX(int x, int y) {
        double theta = (-angle * Math.PI) / 180.0;
        double cos_theta = Math.cos(theta);
        double sin_theta = Math.sin(theta);
        return (int) (-(x - width2 / 2.0) * sin_theta + (y - height2 / 2.0) * cos_theta + getLeft() / 2.0 + 0.5);
    }

    public int mapY(int x, int y) {
        double theta = (-angle * Math.PI) / 180.0;
        double cos_theta = Math.cos(theta);
        double sin_theta = Math.sin(theta);
        return (int) ((x - width2 / 2.0) * cos_theta + (y - height2 / 2.0) * sin_theta + getRight() / 2.0 + 0.5);
    }

    private double angle;
    private int width2;
    private int height2;

    public RotateFISTregion(int x, int y, BitFISTraster raster,
                            double theta) {
        width2 = raster.getWidth();
        height2 = raster.getHeight();
        angle = theta;

        theta = (theta * Math.PI) / 180.0;
        double cos_theta = Math.cos(theta);
        double sin_theta = Math.sin(theta);

        double abs_cos = Math.abs(cos_theta);
        double abs_sin = Math.abs(sin_theta);

        // The bounding box of the rotated raster: 100x50 at 30 degrees gives ceil(111.6)=112 by
        // ceil(93.3)=94.
        int dstwidth = (int) Math.ceil(width2 * abs_cos + height2 * abs_sin);
        int dstheight = (int) Math.ceil(width2 * abs_sin + height2 * abs_cos);

        // Now compensate for travel through the center...

        int xadjust = -(int) ((-x - width2 / 2.0) * cos_theta - (-y - height2 / 2.0) * sin_theta + dstwidth / 2.0 + 0.5);
        int yadjust = -(int) ((-x - width2 / 2.0) * sin_theta + (-y - height2 / 2.0) * cos_theta + dstheight / 2.0 + 0.5);

        setOrigin(xadjust, yadjust);

        FISTrasterLib r = getRasterLib();
        if (r != null && allocateStorage(dstwidth, dstheight)) {
            int srcrgb[] = raster.getInts();
            int anchor = raster.getWordOffset();
            int ri = 0;
            int flags = raster.getLineStride();
            // Steps through the source in 16.16 fixed point.
            int unity = (int) (cos_theta * 65536 + 0.5);
            int strokeWidth = (int) (-sin_theta * 65536 + 0.5);
            // Each row starts at the box's left edge, half the width left of its center.
            double dst_y_s = -(double) dstwidth / 2.0;

            short segs[] = new short[dstwidth * 2];
            for (int y0 = 0; y0 < dstheight; y0++) {
                double dy = y0 - dstheight / 2.0;
                // Source position of the row's first column, in source pixels.
                double src_x = dst_y_s * cos_theta + dy * sin_theta + width2 / 2.0;
                double src_y = -dst_y_s * sin_theta + dy * cos_theta + height2 / 2.0;
                int scale = r.bitRunWide(srcrgb, anchor, ri, flags,
                        width2, height2, segs, 0, dstwidth, (int) (src_x * 65536 + 0.5), (int) (src_y * 65536 + 0.5),
                        unity, strokeWidth, 0);
                // A row whose call returns zero or less gets no segment.
                if (scale > 0) {
                    addSegment(y0, segs, 0, scale);
                }
            }
        }
    }
}
