/*
 * Raster operation with a fixed rotation given at construction: it builds rotating destinations
 * through FISTrasterUtils and maps coordinates through FISTgeomUtils.rotateBounds.
 */
package sybeVel.imaging;

import sybeVel.FISTgeomUtils;
import sybeVel.FISTobj;

public class BaseRotateFISTrasterOp extends BaseFISTrasterOp {
    private int rotation;

    protected void dispose() {
        super.dispose();
    }

    public FISTrasterOpDest createDest(int width, int height, FISTrasterDest dest, int optimization, int[] parameters) {
        BaseFISTrasterRotater rotator = FISTrasterUtils.createRotater(width, height, dest, optimization, parameters, rotation);
        // A rotater that is a FISTobj is referenced, tying its lifetime to this op.
        if (rotator instanceof FISTobj) {
            reference((FISTobj) rotator);
        }
        return rotator;
    }

    /**
     * outCoords needs at least two slots; x and y go into slots 0 and 1 before rotateBounds
     * adjusts the array.
     */
    public void mapCoords(int x, int y, int[] outCoords) {
        outCoords[0] = x;
        outCoords[1] = y;
        FISTgeomUtils.rotateBounds(rotation, outCoords);
    }

    public int getDestType(int targetType) {
        int dest = 0;

        // Each output bit is set when targetType shares any bit with its mask; e.g. 0x200 matches
        // the last three masks and gives 14, while 0x100 gives only 1.
        if ((targetType & 0x100) != 0) {
            dest |= 1;
        }

        if ((targetType & 642) != 0) {
            dest |= 2;
        }

        if ((targetType & 644) != 0) {
            dest |= 4;
        }

        if ((targetType & 712) != 0) {
            dest |= 8;
        }

        return dest;
    }

    protected BaseRotateFISTrasterOp(int rotation) {
        this.rotation = rotation;
    }
}
