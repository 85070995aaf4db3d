/*
 * Maps coordinates through a rotation of 0, 90, 180 or 270 degrees within the region set by
 * setRegion. It swaps width and height for quarter turns when passing a region downstream.
 * mapForward derives a y coordinate and mapInverse an x coordinate. Any other angle, or a region
 * of non-positive width, leaves the coordinate as given.
 */
package sybeVel.imaging;

public class BaseFISTrasterRotater extends BaseFISTrasterOpDest {

    protected int mapForward(int x, int y, int width, int height)
    {
        return this.mapForwardCoord(x, y, width, height, srcX, super.srcY, srcWidth, srcHeight);
    }

    protected int mapInverse(int x, int y, int width, int height)
    {
        return this.mapInverseCoord(x, y, width, height, srcX, super.srcY, srcWidth, srcHeight);
    }

    protected int rotatedWidth(int height, int width)
    {
        // A quarter turn returns the height argument, and any other angle returns the width.
        int result = height;
        switch (angle) {
            case 90:
            case 270: {
                break;
            }
            default: {
                result = width;
                break;
            }
        }

        return result;
    }

    protected int rotatedHeight(int height, int width)
    {
        // A quarter turn returns the width argument, and any other angle returns the height.
        int result = width;
        switch (angle) {
            case 90:
            case 270: {
                break;
            }
            default: {
                result = height;
                break;
            }
        }

        return result;
    }

    protected int mapForwardCoord(int x, int y, int width, int height, int areaX, int areaY, int areaWidth, int areaHeight)
    {
        int result = y;
        if (areaWidth > 0) {
            int offsetX = x - areaX;
            int offsetY = y - areaY;
            // For an area at (0,0) that is 100 wide and 50 high: at 90, x 30 gives 30; at 180, y
            // 10 with height 5 gives 35; at 270, x 30 with width 10 gives 60.
            switch (angle) {
                case 90: {
                    result = areaY + offsetX;
                    break;
                }
                case 180: {
                    result = areaY + areaHeight - offsetY - height;
                    break;
                }
                case 270: {
                    result = areaY + areaWidth - offsetX - width;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return result;
    }

    protected int mapInverseCoord(int x, int y, int width, int height, int areaX, int areaY, int areaWidth, int areaHeight)
    {
        int result = x;
        if (areaWidth > 0) {
            int offsetX = x - areaX;
            int offsetY = y - areaY;
            // Same area: at 90, y 10 with height 5 gives 35; at 180, x 30 with width 10 gives 60;
            // at 270, y 10 gives 10.
            switch (angle) {
                case 90: {
                    result = areaX + areaHeight - offsetY - height;
                    break;
                }
                case 180: {
                    result = areaX + areaWidth - offsetX - width;
                    break;
                }
                case 270: {
                    result = areaX + offsetY;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return result;
    }

    protected void notifyDest(int x, int y, int width, int height)
    {
        int tmp;
        // For quarter turns the size is swapped, so a 40 by 30 region reaches the next stage as 30
        // by 40. The position is not changed.
        switch (angle) {
            case 90:
            case 270: {
                tmp = height;
                height = width;
                width = tmp;
                break;
            }
            default: {
                break;
            }
        }
        super.notifyDest(x, y, width, height);
    }

    protected int getAngle()
    {
        return angle;
    }

    protected void setAngle(int value)
    {
        // Values other than 90, 180 and 270 act as no rotation in every mapping here.
        angle = value;
    }

    protected BaseFISTrasterRotater(int bufferSize)
    {
        super(bufferSize);
    }

    private int angle;
}
