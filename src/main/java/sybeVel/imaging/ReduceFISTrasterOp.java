/*
 * Shrinks a raster by an integer factor. mapCoords gives the reduced size, getDestType reports
 * which destination types match, and createDest builds the reducer through FISTrasterUtils.
 */
package sybeVel.imaging;

import sybeVel.FISTobj;

/**
 * This operation reduces an image by an integer reduction factor.
 */
public class ReduceFISTrasterOp extends BaseFISTrasterOp {
    protected void dispose() {
        super.dispose();
    }

    public FISTrasterOpDest createDest(int destw,
                                       int desth, FISTrasterDest dest, int destType, int[] params) {
        BaseFISTrasterReducer reducer =
                FISTrasterUtils.createReducer(destw, desth, dest,
                        destType, params,
                        factor);
        // Only a reducer that is a FISTobj is tied to this op through reference.
        if (reducer instanceof FISTobj) {
            reference((FISTobj) reducer);
        }
        return reducer;
    }

    public void mapCoords(int srcw, int srch, int[] tmp) {
        // Rounds up so a partial block still yields a pixel: width 10 with factor 3 gives 4.
        srcw = (srcw + factor - 1) / factor;
        srch = (srch + factor - 1) / factor;

        tmp[0] = srcw;
        tmp[1] = srch;
    }

    public int getDestType(int dest) {
        int types = 0;
        // The three masks share bits 0x280, so a dest with only 0x200 set yields 2|4|8 = 14.
        if ((dest & 0x282) != 0) {
            types |= 2;
        }
        if ((dest & 0x284) != 0) {
            types |= 4;
        }
        if ((dest & 0x2c8) != 0) {
            types |= 8;
        }
        return types;
    }

    private int factor;

    public ReduceFISTrasterOp(int factor) {
        this.factor = factor;
    }
}
