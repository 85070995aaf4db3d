/*
 * Destination for image data given as float channels or short pixel rows, with rectangle fills, a
 * transparency query and finish.
 */
package sybeVel.imaging;

public interface FISTchannelDest {
    void putChannel(int x, int y, float[] data, int type, int rowBytes, int wd, int ht, int scanType, int bytesPerPixel, int align, int padding);
    void fillRect (int x, int y, int wd, int ht);
    boolean isTransparent(int mode);
    void putShortPixels (int left, int top, int width, int height, int offset, int flags, short[] redPixels, int greenPixels, int y) ;
    void finish();
}
