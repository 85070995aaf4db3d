/*
 * Implements index: pops a depth n and pushes a copy of the operand found n places down.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class index_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		// The index is popped first, so depth 0 refers to the operand that was just below it.
		int i = reader.popInt();
		reader.pushOperand(reader.getObjectAt(i));
	}

}
