/*
 * Swaps the top two operands: the former top is pushed first, leaving it second.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class exch_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj2 = reader.popObject();
        Object obj1 = reader.popObject();
        reader.pushOperand(obj2);
        reader.pushOperand(obj1);
    }
}
