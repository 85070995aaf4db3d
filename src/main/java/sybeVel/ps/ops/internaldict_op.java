/*
 * Pops an integer and pushes the reader's internal dictionary only when it equals the expected
 * constant.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class internaldict_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		int x = reader.popInt();
		// On any other value a message is printed and nothing is pushed, so the stack is one item
		// shorter.
		if (x == 1183615869)
			reader.pushOperand(reader.getInternalDict());
		else
			System.out.println("BAD internaldict " + x);
	}

}
