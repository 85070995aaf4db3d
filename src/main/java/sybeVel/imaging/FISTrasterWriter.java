/*
 * Sets pixels in a raster, as single pixels, points or rectangles, each with a write and a fill
 * form. The pix forms take an explicit value; FISTrasterUtils.getWriter hands out instances.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTrasterWriter extends FISTobj {

	public void writeRect(int x, int y, int w, int h, int pix);
	public void fillRect(int x, int y, int w, int h);
	public void writeRectAlt(int x, int y, int w, int h, int pix);
	public void fillRectAlt(int x, int y, int w, int h);
	public void writePixel(int x, int y, int pix);
	public void writePoint(int x, int y);

}
