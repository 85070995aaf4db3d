/*
 * Mirrors coordinates inside the region last given to setRegion, with one flag per axis. mapPointX
 * mirrors against the region's vertical extent through flipCoordinate, and mapPointY mirrors
 * against its horizontal extent through flipCoordinateInverse. Both return the coordinate
 * unchanged until a region of positive width has been set.
 */
package sybeVel.imaging;

public class BaseFISTrasterFlipper extends BaseFISTrasterOpDest {

    protected int mapPointX(int x, int y, int width, int height)
    {
        return this.flipCoordinate(x, y, width, height, super.srcX, super.srcY, srcWidth, srcHeight);
    }

    protected int mapPointY(int x, int y, int width, int height)
    {
        return this.flipCoordinateInverse(x, y, width, height, super.srcX, super.srcY, srcWidth, srcHeight);
    }

    protected int flipCoordinate(int x, int y, int width, int height, int areaX, int areaY, int areaWidth, int areaHeight)
    {
        int result = y;
        // srcWidth starts at -1, so before setRegion the coordinate passes through. Mirroring
        // moves the span's start to the far side: areaY 10, areaHeight 100, y 30 and height 20
        // give 10+100-20-20 = 70, so the span 30..50 lands on 70..90.
        if (areaWidth > 0) {
            int offset = y - areaY;
            if (flipX) {
                result = areaY + areaHeight - offset - height;
            }
        }

        return result;
    }

    protected int flipCoordinateInverse(int x, int y, int width, int height, int areaX, int areaY, int areaWidth, int areaHeight)
    {
        int result = x;
        if (areaWidth > 0) {
            int offset = x - areaX;
            // Same rule on x: areaX 0, areaWidth 64, x 0 and width 16 give 48, the last 16
            // columns.
            if (flipY) {
                result = areaX + areaWidth - offset - width;
            }
        }

        return result;
    }

    protected void notifyDest(int x, int y, int width, int height)
    {
        super.notifyDest(x, y, width, height);
    }

    protected boolean isFlipX()
    {
        return flipX;
    }

    protected boolean isFlipY()
    {
        return flipY;
    }

    /**
     * The first argument sets flipY and the second sets flipX.
     */
    protected void setFlip(boolean flipY, boolean flipX)
    {
        this.flipY = flipY;
        this.flipX = flipX;
    }

    protected BaseFISTrasterFlipper(int bufferSize)
    {
        super(bufferSize);
    }

    private boolean flipX;
    private boolean flipY;
}
