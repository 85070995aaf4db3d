package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

/**
 * Gives pushOperand a new, empty Object as the result; no state is recorded.
 */
public class save_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	r.pushOperand(new Object());
    }
};
