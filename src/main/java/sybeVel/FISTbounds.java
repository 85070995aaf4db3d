/*
 * Tracks the smallest rectangle holding every point passed to include. An axis counts as empty
 * while its max is below its min, which reset sets up with min 0 and max -1, and include fills
 * each axis separately.
 */
package sybeVel;

public class FISTbounds {

    private int minX;

    private int maxX;

    private int minY;

    private int maxY;

    /**
     * True when other encloses this box on every side, edges included; null gives false.
     */
    public boolean contains(FISTbounds other) {
        return (other != null)
                ? ((other.minX <= minX) && (other.minY <= minY)
                && (other.maxX >= maxX) && (other.maxY >= maxY))
                : false;

    }

    /**
     * Writes minX, minY, maxX, maxY to out[0..3]; nothing is written when out is null or the box
     * is empty.
     */
    public boolean copyTo(int[] out) {
        boolean result = (out != null)
                ? ((maxX >= minX) && (maxY >= minY))
                : false;

        if (result) {
            out[0] = minX;
            out[1] = minY;
            out[2] = maxX;
            out[3] = maxY;
        }

        return result;
    }

    public boolean isValid() {
        return (maxX >= minX) && (maxY >= minY);

    }

    /**
     * From reset, include(3,5) sets both x ends to 3 and both y ends to 5; then include(1,9) gives
     * minX 1, maxX 3, minY 5 and maxY 9.
     */
    public void include(int x, int y) {
        if (maxX < minX) {
            minX = x;
            maxX = x;

        } else {
            if (x < minX) {
                minX = x;

            } else if (x > maxX) {
                maxX = x;

            }

        }

        if (maxY < minY) {
            minY = y;
            maxY = y;

        } else {
            if (y < minY) {
                minY = y;

            } else if (y > maxY) {
                maxY = y;

            }

        }

    }

    public void reset() {
        minX = 0;
        maxX = -1;
        minY = 0;
        maxY = -1;
    }

    public FISTbounds() {
        reset();

    }

}
