/*
 * Makes the top operand executable: a String is replaced by its looked-up value when one exists,
 * and an array is flagged in place; the result is always pushed back.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class cvx_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object o = reader.popObject();

        if (o instanceof String) {
            Object ent = reader.getValueOf(o);

            if (ent != null)
              o = ent;
        }
        else if (o instanceof FISTpsArray)
          ((FISTpsArray) o).setExecutable(true);
        else
          System.out.println("UNIMPL cvx: " + o);

        // Strings with no value and unknown types are pushed back unchanged.
        reader.pushOperand(o);
    }
}
