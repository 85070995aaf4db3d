/*
 * Destination taking rectangles of bytes, and exposing a ByteFISTraster source.
 */
package sybeVel.imaging;

public interface ByteFISTrasterDest extends FISTrasterDest {
    void writeBytes(int i, int i1, int i2, int i3, byte[] bytes, int i4, int i5);

    ByteFISTraster getSource();
}
