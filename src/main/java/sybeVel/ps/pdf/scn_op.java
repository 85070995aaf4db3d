/*
 * Fill-side variant of BaseScOp that, besides the plain color hooks that sc_op also has, sends
 * patterns and shadings to the destination as fill paint. Each override either passes its
 * arguments unchanged to a fill call on the destination or reads a fill field of the imaging
 * state. None of them checks dest for null.
 */
package sybeVel.ps.pdf;

import sybeVel.FISTfunc;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTgraphicDest;

public class scn_op
    extends BaseScOp
{
    protected void paintPattern(FISTgraphic pat, int mode, double scale,
                                FISTgraphicDest dest)
    {
        // Sets the pattern as the fill paint, with mode and scale passed through as given.
        dest.setPatternPaint(pat, mode, scale);
    }

    protected void paintRadialShading(boolean extStart,
                                      double x0, double y0, double r0,
                                      double x1, double y1, double r1,
                                      boolean extEnd,
                                      int compCount, FISTfunc colorFunc,
                                      FISTgraphicDest dest)
    {
        // The radial form takes two circles, (x0,y0,r0) and (x1,y1,r1). The extend flags control
        // whether color continues before the start and past the end, and compCount is the number
        // of color components the function yields.
        dest.shadeRadial(extStart, x0, y0, r0, x1, y1, r1, extEnd, compCount, colorFunc);
    }

    protected void paintAxialShading(boolean extStart,
                                     double x0, double y0,
                                     double x1, double y1,
                                     boolean extEnd,
                                     int compCount, FISTfunc colorFunc,
                                     FISTgraphicDest dest)
    {
        // The axial form takes only the two end points; otherwise its argument order matches the
        // radial form.
        dest.shadeAxial(extStart, x0, y0, x1, y1, extEnd, compCount, colorFunc);
    }

    protected void setColorValue(int format, int color, FISTgraphicDest dest)
    {
        dest.setFillColor(format, color);
    }

    protected FISTpdfFunction getTintFunction(FISTpdfImaging imaging)
    {
        return imaging.getFillTintFunction();
    }

    /**
     * Pattern space is reported from isFillPatternSpace, not from the color state.
     */
    protected boolean isPatternSpace(FISTpdfImaging imaging)
    {
        return imaging.isFillPatternSpace();
    }

    protected int[] getLookupTable(FISTpdfImaging imaging)
    {
        return imaging.getFillLookupTable();
    }
    
    protected int getComponentFormat(FISTpdfImaging imaging)
    {
        return imaging.getFillFormat();
    }
}
