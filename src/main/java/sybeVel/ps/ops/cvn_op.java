/*
 * Turns a string buffer into an immutable String and pushes it; any other operand is popped,
 * reported and not pushed back.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class cvn_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object o = reader.popObject();

        if (o instanceof StringBuffer)
          reader.pushOperand(new String((StringBuffer) o));
        else
          System.out.println("UNIMPL cvn not str: " + o);
    }
}
