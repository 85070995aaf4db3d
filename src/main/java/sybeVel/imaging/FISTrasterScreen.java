/*
 * A surface of on/off pixels that can be set, read, tested, inverted, reset and flushed. Rows can
 * also be written in bulk from int, short or byte buffers starting at an offset.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

public interface FISTrasterScreen extends FISTobj {

	public void reset();
	public void setPixel(int x, int y);
	public boolean getPixel(int x, int y);
	public void setInverted(boolean val);
	public boolean isSet(int x, int y);
	public void flush();

	public void putInts(int x, int[] buf, int start_offset, int y, int cols, int rows);
	public void putShorts(int x, short[] buf, int start_offset, int y, int cols, int rows);
	public void putBytes(int x, byte[] buf, int start_offset, int y, int cols, int rows);
}
