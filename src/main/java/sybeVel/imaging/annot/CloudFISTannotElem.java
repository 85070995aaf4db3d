/*
 * Draws and hit-tests a cloud outline. Ten points are spaced evenly round the ellipse that fills
 * the element's position and dimension box, and each pair of neighbouring points becomes the chord
 * of a small circular arc. hitTest and draw build the arcs with identical steps, so a geometry
 * change made in one must be copied to the other or clicks stop matching the drawing.
 */
package sybeVel.imaging.annot;

import sybeVel.FISTdimension;
import sybeVel.FISTgeomUtils;
import sybeVel.FISTposition;
import sybeVel.imaging.FISTgraphicDest;

/**
 * Cloud outline made of ten arcs along the ellipse inscribed in the position/dimension box.
 */
public class CloudFISTannotElem extends BaseFISTannotElem
{
    public boolean hitTest(int x, int y, int tolerance)
    {
	FISTposition tposition = getPosition();
	FISTdimension tdimension = getDimension();
	if (tposition == null || tdimension == null)
	    return false;
	// Centre is the box origin plus the half sizes. For example, width 100 and height 60 at x
	// 10, y 20 give radii 50 and 30 and centre (60, 50).
	double r1 = tdimension.getWidth() / 2.0;
	double r2 = tdimension.getHeight() / 2.0;
	double x0 = tposition.getX() + r1;
	double y0 = tposition.getY() + r2;
	int steps = 10;
	for (int i = 0; i < steps; i++)
	{
	    // Neighbouring points are 36 degrees apart, and the tenth arc ends at 2π, back on the
	    // first point. Coordinates are truncated to ints before the arc is built.
	    double a1 = (2 * i * Math.PI) / steps;
	    double dx1 = r1 * Math.cos(a1);
	    double dy1 = r2 * Math.sin(a1);
	    int c1 = (int) (x0 + dx1);
	    int h1 = (int) (y0 + dy1);
	    double a2 = (2 * (i + 1) * Math.PI) / steps;
	    double dx2 = r1 * Math.cos(a2);
	    double dy2 = r2 * Math.sin(a2);
	    int c2 = (int) (x0 + dx2);
	    int h2 = (int) (y0 + dy2);
	    // The arc's circle takes the chord, widened by one pixel on each axis, as its diameter.
	    // With the example box, step 0 gives (110, 50) and (100, 67), so diam is the square root
	    // of 81 + 324, about 20.1.
	    double diam = Math.sqrt((c2 - c1 + 1) * (c2 - c1 + 1) +
				    (h2 - h1 + 1) * (h2 - h1 + 1));
	    double xc = (c1 + c2) / 2.0;
	    double yc = (h1 + h2) / 2.0;
	    int ellipseX = (int) (xc - diam / 2);
	    int ellipseY = (int) (yc - diam / 2);
	    int startAngle = FISTgeomUtils.angleFromCenter(xc, yc, c1, h1);
	    int endAngle = FISTgeomUtils.angleFromCenter(xc, yc, c2, h2);
	    // The two angles are always swapped, so each sweep runs from the second point's angle back
	    // to the first point's.
	    if (true)
	    {
		// flipped
		int temp = endAngle;
		endAngle = startAngle;
		startAngle = temp;
	    }
	    // Keeps the sweep positive across zero: start 350 and end 10 become a 20-degree sweep
	    // ending at 370.
	    if (endAngle < startAngle)
		endAngle += 360;
	    if (FISTgeomUtils.isPointInSector(ellipseX, ellipseY,
					      (int) diam, (int) diam,
					      startAngle, endAngle - startAngle,
					      x, y,
					      getBorderWidth() + 2 * tolerance))
		return true;
	}
	return false;
    }

    /**
     * Sets the pen colour and a stroke of the border width, then draws the same ten arcs that
     * hitTest checks.
     */
    public void draw(FISTgraphicDest g, FISTannotResources r)
    {
	FISTposition tposition = getPosition();
	FISTdimension tdimension = getDimension();
	if (tposition == null || tdimension == null)
	    return;
	g.setPenColor(1, getColor());
	int strokeThickness = getBorderWidth();
	g.setStroke(0, strokeThickness);
	double r1 = tdimension.getWidth() / 2.0;
	double r2 = tdimension.getHeight() / 2.0;
	double x0 = tposition.getX() + r1;
	double y0 = tposition.getY() + r2;
	int steps = 10;
	for (int i = 0; i < steps; i++)
	{
	    double a1 = (2 * i * Math.PI) / steps;
	    double dx1 = r1 * Math.cos(a1);
	    double dy1 = r2 * Math.sin(a1);
	    int c1 = (int) (x0 + dx1);
	    int h1 = (int) (y0 + dy1);
	    double a2 = (2 * (i + 1) * Math.PI) / steps;
	    double dx2 = r1 * Math.cos(a2);
	    double dy2 = r2 * Math.sin(a2);
	    int c2 = (int) (x0 + dx2);
	    int h2 = (int) (y0 + dy2);
	    double diam = Math.sqrt((c2 - c1 + 1) * (c2 - c1 + 1) +
				    (h2 - h1 + 1) * (h2 - h1 + 1));
	    double xc = (c1 + c2) / 2.0;
	    double yc = (h1 + h2) / 2.0;
	    int ellipseX = (int) (xc - diam / 2);
	    int ellipseY = (int) (yc - diam / 2);
	    int startAngle = FISTgeomUtils.angleFromCenter(xc, yc, c1, h1);
	    int endAngle = FISTgeomUtils.angleFromCenter(xc, yc, c2, h2);
	    if (true)
	    {
		// flipped
		int temp = endAngle;
		endAngle = startAngle;
		startAngle = temp;
	    }
	    if (endAngle < startAngle)
		endAngle += 360;
	    g.drawArc(ellipseX, ellipseY, (int) diam, (int) diam,
		      (double) startAngle, (double) (endAngle - startAngle));
	}
    }

    protected BaseFISTannotElem createCopy()
    {
	return new CloudFISTannotElem();
    }

    public CloudFISTannotElem()
    {
	setName("Cloud Annot");
    }
}
