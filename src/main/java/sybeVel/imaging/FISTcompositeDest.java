/*
 * Settable opacity and compositing mode; the MODE_ constants run from NORMAL 0 to DARKEN 4.
 */
package sybeVel.imaging;

public interface FISTcompositeDest
{
	public static final int MODE_DARKEN = 4, MODE_OVERLAY = 3, MODE_SCREEN = 2, MODE_MULTIPLY = 1, MODE_NORMAL = 0;

	void setOpacity(double d);

	double getOpacity();

	//* Composite type

	void setCompositeMode(int type);

	int getCompositeMode();
}
