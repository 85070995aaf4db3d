/*
 * Builds flipper destinations through FISTrasterUtils.createFlipper with the stored flip flags,
 * taking a reference on any that is a FISTobj. mapCoords returns the point unchanged.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * A basic flipper for a raster.
 *
 */
public class FlipFISTrasterOp extends BaseFISTrasterOp {
    private boolean flipHorizontal;
    private boolean flipVertical;

    protected void dispose() {
        super.dispose();
    }

    public FISTrasterOpDest createDest(int w, int h, FISTrasterDest local, int local_type, int[] ret_offsets) {
        BaseFISTrasterFlipper fick = FISTrasterUtils.createFlipper(w, h,
                local, local_type,
                ret_offsets,
                flipHorizontal, flipVertical);
        if (fick instanceof FISTobj) {
            reference((FISTobj)fick);
        }
        return fick;
    }

    public void mapCoords(int x, int y, int[] tuple) {
        tuple[0] = x;
        tuple[1] = y;
    }

    /**
     * Each output bit is set when any bit of its mask is present; 0x80 and 0x200 occur in three
     * masks, so flags 0x80 alone give 2 | 4 | 8 = 14.
     */
    public int getDestType(int flags) {
        int flags2 = 0;
        if ((flags & 0x100) != 0) {
            flags2 |= 1;
        }
        if ((flags & 0x282) != 0) {
            flags2 |= 2;
        }
        if ((flags & 0x284) != 0) {
            flags2 |= 4;
        }
        if ((flags & 0x2c8) != 0) {
            flags2 |= 8;
        }
        return flags2;
    }

    public FlipFISTrasterOp(boolean horizontal, boolean vertical) {
        flipHorizontal = horizontal;
        flipVertical = vertical;
    }
}
