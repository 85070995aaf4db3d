/*
 * Implements not: bitwise complement for integers and logical negation for booleans.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class not_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		if (o instanceof Integer) {
			// Integers get a bitwise complement, e.g. 5 becomes -6.
			reader.pushInt(~((Integer) o));
		} else {
			// Any operand that is neither Integer nor Boolean prints a message and pushes true.
			boolean b = false;
			if (o instanceof Boolean)
				b = ((Boolean) o).booleanValue();
			else
				System.out.println("UNKNOWN NOT " + o);
			reader.pushBoolean(!b);
		}
	}

}
