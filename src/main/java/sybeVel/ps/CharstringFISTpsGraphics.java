/*
 * Adapts drawing calls to a FISTpsCharstringDest by turning absolute points into offsets; a move
 * is emitted only when the start differs exactly from the current point.
 */
package sybeVel.ps;

/**
 * Turns absolute drawing calls into relative charstring moves from the current point, which
 * getCurrentX and getCurrentY give.
 */
public class CharstringFISTpsGraphics extends FISTpsGraphics
{
    public void drawQuad(double sx, double sy,
        double c1x, double c1y,
        double c2x, double c2y,
        double ex, double ey)
    {
        double lx = dest.getCurrentX();
        double ly = dest.getCurrentY();
        if (sx != lx || sy != ly)
        {
            dest.moveToRelative(sx-lx, sy-ly);
        }
        // Each offset is from the previous point, e.g. start (0,0), controls (10,0) and (20,10),
        // end (30,10) give (10,0), (10,10) and (10,0).
        dest.curveToSmooth(c1x-sx, c1y-sy, c2x-c1x, c2y-c1y, ex-c2x, ey-c2y);
    }

    public void drawLine(double x1, double y1, double x2, double y2)
    {
        double lx = dest.getCurrentX();
        double ly = dest.getCurrentY();
        if (x1 != lx || y1 != ly)
        {
            dest.moveToRelative(x1-lx, y1-ly);
        }
        dest.lineToRelative(x2-x1, y2-y1);
    }

    public CharstringFISTpsGraphics(FISTpsCharstringDest d)
    {
        dest = d;
    }
    private FISTpsCharstringDest dest;
}
