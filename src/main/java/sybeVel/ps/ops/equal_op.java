/*
 * Pops the top operand and prints its text to standard output.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class equal_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj1 = reader.popObject();
        System.out.println("" + obj1);
    }
}
