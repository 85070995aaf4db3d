/*
 * Does nothing: no operand is popped and no output is flushed.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class flush_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
    }
}
