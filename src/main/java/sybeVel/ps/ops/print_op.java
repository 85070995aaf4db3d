/*
 * Implements print: writes a string operand's text to standard output.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class print_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		// Non-string operands are still consumed, and a message naming them is printed instead.
		if (o instanceof StringBuffer)
			System.out.println(new String((StringBuffer) o));
		else
			System.out.println("UNIMPL print: " + o);
	}

}
