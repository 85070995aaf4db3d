/*
 * Drawing target offering a four-point quad call and a two-point line call.
 */
package sybeVel.ps;

public class FISTpsGraphics {

	public void drawQuad(double x1, double y1, double x2, double y2,
			double x3, double y3, double x4, double y4) {

	}

	public void drawLine(double p1X, double p1Y, double p2X, double p2Y) {

	}

}
