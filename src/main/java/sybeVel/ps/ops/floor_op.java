/*
 * Pushes the greatest integer not above the top number: integers pass through and doubles are
 * floored, so -2.5 gives -3; other types push nothing.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class floor_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object o = reader.popObject(); // greatest int <= num
        if (o instanceof Integer)
          reader.pushOperand(o);
        else if (o instanceof Double) { // floor it
            double dbl = ((Double) o).doubleValue();
            // The int cast clamps values beyond the int range.
            reader.pushNumber((int) Math.floor(dbl));
        }
        else
          System.out.println("UNKNOWN floor o!!!");

    }
}
