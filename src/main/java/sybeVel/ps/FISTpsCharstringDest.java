/*
 * Outline sink declaring path calls in absolute and relative form (moves, lines, curves, arcs),
 * curve variants that carry an extra trailing fd value, and setters for width, side bearing and
 * scale. getCurrentX and getCurrentY expose the implementation's current point, and
 * resetCharstring, stroke and closePath take no arguments.
 */
package sybeVel.ps;

public interface FISTpsCharstringDest {

  public void setWidth(double w);

  public double getCurrentY();

  public double getCurrentX();

  public void moveTo(double x, double y);

  /**
   * Takes three x/y pairs in order; curveToRelative and curveToSmooth have the same six-value
   * shape.
   */
  public void curveTo(double x1, double y1, double x2, double y2,
      double x3, double y3);

  public void lineTo(double x, double y);

  public void curveToRelative(double x1, double y1, double x2, double y2,
      double x3, double y3);

  public void lineToRelative(double x, double y);

  public void closePath();

  /**
   * The flex, hint, poly and complex curve calls take four, three, five and six x/y pairs
   * respectively, each followed by the trailing fd value.
   */
  public void addFlexCurve(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4, double fd);

  public void addHintCurve(double x1, double y1, double x2, double y2,
      double x3, double y3, double fd);

  public void addPolyCurve(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4, double x5, double y5,
      double fd);

      public void addComplexCurve(double x1, double y1, double x2, double y2,
    		  double x3, double y3, double x4, double y4, double x5,
    		  double y5, double x6, double y6, double fd);

      public void moveHorizontal(double x);

      public void moveVertical(double y);

      /**
       * These two take four single coordinates rather than x/y pairs; which axis each belongs to
       * follows the parameter names.
       */
      public void curveHorizontalVertical(double x, double x2, double y2, double y3);

      public void curveVerticalHorizontal(double x, double y, double x2, double y2);

  public void addStemHints(double x1, double y1, double x2, double y2);

  public void addBezierHint(double x1, double y1, double x2, double y2,
      double fd);

  public void addCurveFlexPair(double x1, double y1, double x2, double y2, double fd);

  public void curveToSmooth(double x1, double y1, double x2, double y2, double x3, double y3);

  public void moveToRelative(double x, double y);

  public void setPoint(double ax, double ay);

  public void curveSmooth(double ax, double ay, double bx, double by);

  public void setSideBearing(double w);

  public void setScale(double scale);

  public void stroke();

public void arcTo(double rx, double ry, double x1, double y1);

	/**
	 * Takes one point and fd plus the two arc flags as ints.
	 */
	public void addArcFlag(double x, double y,
			double fd, int largeArcFlag, int sweepFlag);

	public void moveRelative(double x, double y);

	public void resetCharstring();
}
