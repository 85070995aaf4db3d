/*
 * Colors pixels with a radial gradient between a start circle at the center with startRadius and
 * an end circle at the focus with endRadius. apply finds the gradient parameter of the pixel and
 * turns it into a packed color through func and format. Pixels that no parameter reaches keep the
 * value passed in.
 */
package sybeVel.imaging;

import sybeVel.FISTfunc;

public class RadialShadeFISTpixelFunc implements FISTpixelFunc {
    public int apply(int x, int y, int number2) {
        double u = intersectRay(x, y);
        if (u < 0.0) {
            return number2;
        }
        return toColor(u);
    }

    /**
     * Solves for t such that the point lies on the circle centered at center+t*(focus-center) with
     * radius startRadius+t*dr. It returns t in [0,1], 1 or 0 when the extend flags allow, and -1
     * otherwise.
     */
    protected double intersectRay(int x, int y) {
        double dx = x - this.centerX;
        double dfx = this.focusX - this.centerX;
        double dy = y - this.centerY;
        double dfy = this.focusY - this.centerY;
        double dr = this.endRadius - this.startRadius;
        // Solve the quadratic for the interpolation parameter of the circle
        // passing through the point.
        double a = dfx * dfx + dfy * dfy - dr * dr;
        double b = -2.0 * (dx * dfx + dy * dfy + this.startRadius * dr);
        double c = dx * dx + dy * dy - this.startRadius * this.startRadius;
        // With a zero quadratic term the equation is not quadratic, and -1 is returned instead of
        // dividing by zero.
        if (a == 0.0) return - 1.0;
        double det = b * b - 4.0 * a * c;

        if(det < 0.0) return - 1.0;

        double rootdet = Math.sqrt(det);
        double tp = (-b + rootdet) / (2.0 * a);
        double tn = (-b - rootdet) / (2.0 * a);
        // The root tp is checked first. For roots 1.3 and -0.2 neither fits, so the result is 1.0
        // with extendHigh, else 0.0 with extendLow, else -1.
        if(tp >= 0 && tp <= 1) {
            return tp;
        } else if (tn >= 0 && tn <= 1) {
            return tn;
        } else if (this.extendHigh && (tp > 1 || tn > 1)) {
            return 1.0;
        } else if (this.extendLow  && (tp < 0 || tn < 0)) {
            return 0.0;
        }
        return -1.0;
    }

    /**
     * Each component from func, taken as 0..1, is scaled to 0..255 with rounding, so 0.5 gives
     * 128. Format 1 packs three components as 0xRRGGBB. Format 4 packs four with the first in the
     * top byte, or returns just the first when there are fewer. Format 100 returns one component,
     * and any other format returns -1.
     */
    protected int toColor(double v) {
        this.func.evaluate(v, this.colorBuffer);
        switch (this.format) {
            case 1:
                return (int)(this.colorBuffer[0] * 255 + 0.5) << 16
                        |(int)(this.colorBuffer[1] * 255 + 0.5) << 8
                        |(int)(this.colorBuffer[2] * 255 + 0.5);
            case 4:
                if (this.colorBuffer.length < 4) {
                    return (int)(this.colorBuffer[0] * 255 + 0.5);
                }
                return (int)(this.colorBuffer[0] * 255 + 0.5) << 24
                        |(int)(this.colorBuffer[1] * 255 + 0.5) << 16
                        |(int)(this.colorBuffer[2] * 255 + 0.5) << 8
                        |(int)(this.colorBuffer[3] * 255 + 0.5);
            case 100:
                return (int)(this.colorBuffer[0] * 255 + 0.5);
            default:
                return -1;
        }
    }

    private boolean extendLow;
    private boolean extendHigh;
    private int startRadius;
    private int endRadius;
    private int centerX;
    private int centerY;
    private int focusX;
    private int focusY;
    private double[] colorBuffer;
    private int format;
    private FISTfunc func = null;

    public RadialShadeFISTpixelFunc(boolean extendLow, int centerX,
                                    int centerY, int startRadius, int focusX, int focusY, int endRadius,
                                    boolean extendHigh, int format, FISTfunc func) {
        this.extendLow = extendLow;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.focusX = focusX;
        this.focusY = focusY;
        this.endRadius = endRadius;
        this.extendHigh = extendHigh;
        this.format = format;

        this.func = func;
        // Its length comes from func.arity(), and the buffer is reused by every toColor call.
        colorBuffer = new double[this.func.arity()];
    }
}
