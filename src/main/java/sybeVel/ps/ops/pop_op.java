/*
 * Implements pop: discards the top operand.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class pop_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		reader.popObject();
	}

}
