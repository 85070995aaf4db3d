/*
 * Computes one pixel of a linear shade running from a start point to an end point. apply projects
 * the pixel onto that axis to get a position t, where 0 is the start and 1 is the end. Outside
 * that range it returns the background unless the matching clip flag clamps t to the nearest end.
 * Inside or after clamping, packColor evaluates the function at t and packs its outputs into an
 * int. The constructor precomputes the squared axis length and a samples buffer sized to the
 * function's arity, and every packColor call overwrites that one buffer.
 */
package sybeVel.imaging;

import sybeVel.FISTfunc;

public class AxialShadeFISTpixelFunc implements FISTpixelFunc
{
    private FISTfunc func = null;
    private boolean clipLow;
    private boolean clipHigh;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int channelCount;
    private double lengthSquared;
    /**
     * Scratch output for func.evaluate, one slot per function output, reused by every packColor
     * call.
     */
    private double[] samples;

    public int apply(int x,
                     int y,
                     int bkg)
    {
        double t = this.axialPosition(x, y);

        // Example with start (0,0), end (10,0) and pixel (-5,0): t is -0.5, so the pixel shows bkg
        // unless clipLow clamps t to 0.
        if (t < 0) {
            if (!this.clipLow)
                return bkg;
            t = 0;
        } else if (t > 1) {
            if (!this.clipHigh)
                return bkg;
            t = 1;
        }

        return packColor(t);
    }

    // Projection of (x, y) onto the start-end axis: 0 at the start point, 1 at the end point
    protected double axialPosition(int x,
                                   int y)
    {
        // Both products are computed in int and then divided as double. Example with start (0,0),
        // end (10,0) and pixel (5,3): (10*5 + 0*3) / 100 = 0.5.
        return ((this.endX - this.startX) * (x - this.startX) +
                (this.endY - this.startY) * (y - this.startY)) / this.lengthSquared;
    }

    // Packs the function's outputs for t into a pixel value according to the channel layout
    protected int packColor(double t)
    {
        // Stays all bits set when channelCount is none of 100, 1 or 4.
        int ret = 0xffffffff;

        this.func.evaluate(t, this.samples);
        switch (this.channelCount) {
            // A single output is scaled to 0..255 and rounded, so 0.5 gives 128.
            case 100:
                ret = (int) (samples[0] * 255 + 0.5);
                break;

            // Three outputs go to bits 16, 8 and 0, so the function must have an arity of at least
            // 3.
            case 1:
                ret = (((int) (samples[0] * 255 + 0.5)) << 16) |
                        (((int) (samples[1] * 255 + 0.5)) << 8) |
                        ((int) (samples[2] * 255 + 0.5));
                break;

            case 4:
                // With fewer than four outputs only the first is used, as in case 100.
                if (samples.length < 4) {
                    ret = (int) (samples[0] * 255 + 0.5);
                } else {
                    // Four outputs fill the bytes from the top down, with the first output in bits
                    // 24 to 31.
                    ret = (((int) (samples[0] * 255 + 0.5)) << 24) |
                            (((int) (samples[1] * 255 + 0.5)) << 16) |
                            (((int) (samples[2] * 255 + 0.5)) << 8) |
                            ((int) (samples[3] * 255 + 0.5));
                }
                break;
        }

        return ret;
    }

    public AxialShadeFISTpixelFunc(boolean clipLow,
                                   int sx,
                                   int sy,
                                   int ex,
                                   int ey,
                                   boolean clipHigh,
                                   int channelCount,
                                   FISTfunc func)
    {
        this.clipLow = clipLow;
        this.startX = sx;
        this.startY = sy;
        this.endX = ex;
        this.endY = ey;
        this.clipHigh = clipHigh;
        this.channelCount = channelCount;
        this.func = func;
        // Computed in int arithmetic and then widened, so it stays exact for small coordinates.
        // Example with start (0,0) and end (10,0): 100.
        this.lengthSquared = (this.endX - this.startX) * (this.endX - this.startX) +
                (this.endY - this.startY) * (this.endY - this.startY);
        // func must be non-null here, since its arity sizes the buffer that evaluate fills.
        this.samples = new double[this.func.arity()];
    }
}
