/*
 * Raster exposing its byte array, offset and line stride, and copying into a ByteFISTrasterDest.
 */
package sybeVel.imaging;

public interface ByteFISTraster extends FISTraster {
    int readToByte(int i, int j, int k, int l, ByteFISTrasterDest byteFISTrasterDest, int i1, int j1);

    int getLineStride();

    byte[] getBytes();

    int getOffset();
}
