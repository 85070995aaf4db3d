/*
 * Pushes whether the top two operands are equal by Java equals, so Integer 1 and Double 1.0
 * differ, while two nulls count as equal.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class eq_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj2 = reader.popObject();
        Object obj1 = reader.popObject();

        boolean isEqual;

        if (obj1 != null)
          isEqual = obj1.equals(obj2);
        else if (obj2 != null)
          isEqual = obj2.equals(obj1);
        else
          isEqual = true;

        reader.pushBoolean(isEqual); // push bool
    }
}
