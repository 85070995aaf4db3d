/*
 * Implements load: pops a key and pushes the value the reader finds for it.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class load_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		Object r = reader.getValueOf(o);
		// When no value is found a message is printed and nothing is pushed.
		if (r != null)
			reader.pushOperand(r);
		else
			System.out.println("LOAD NO VAL for " + o);
	}

}
