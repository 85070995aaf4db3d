/*
 * Implements integer division: pops the divisor, then the dividend, and pushes their truncated
 * quotient.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class idiv_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		int a2 = reader.popInt(), a1 = reader.popInt();
		// Java truncates toward zero, so -7 / 2 gives -3; a zero divisor throws
		// ArithmeticException.
		reader.pushInt(a1 / a2);
	}

}
