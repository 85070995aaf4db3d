/*
 * Implements quit as a message only; it neither pops operands nor stops execution.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class quit_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		System.out.println("UNHANDLED quit!!!");
	}

}
