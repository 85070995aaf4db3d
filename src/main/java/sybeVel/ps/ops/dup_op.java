/*
 * Pushes the top operand back twice as one shared reference, so a change to a duplicated buffer
 * shows in both.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class dup_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj = reader.popObject();
        reader.pushOperand(obj);
        reader.pushOperand(obj);
    }
}
