/*
 * Transforms a point (x, y) with transformVector and pushes the new x, then y. With a number on
 * top, that number is y, x lies below it, and the matrix comes from the current imaging state.
 * With an array on top, the array supplies the matrix and y, then x, lie below it.
 */
package sybeVel.ps.ops;

import sybeVel.FISTmatrixUtils;
import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.FISTpsUtils;

public class dtransform_op implements FISTpsOp { // x y
    public void execute(FISTpsReader reader) {
        double[] pt = new double[2]; double[] M = null;
        Object o = reader.popObject();

        if (o instanceof Number) {
            pt[1] = ((Number) o).doubleValue();
            pt[0] = reader.popNumber();

            FISTpsImaging gcm = reader.getImaging();
            // Without an imaging state, M stays null when passed to transformVector.
            if (gcm != null)
              M = gcm.getMatrix();
            FISTmatrixUtils.transformVector(M, pt);
        }
        else if (o instanceof FISTpsArray) {
            M = FISTpsUtils.arrayToMatrix((FISTpsArray) o);
            pt[1] = reader.popNumber();
            pt[0] = reader.popNumber(); // 0 position x first
            FISTmatrixUtils.transformVector(M, pt);
        }
        else
          System.out.println("UNIMPL dtransform: " + o);

        // An unrecognised top operand still leads to pushing 0 and 0.
        reader.pushNumber(pt[0]);
        reader.pushNumber(pt[1]);
    }
}
