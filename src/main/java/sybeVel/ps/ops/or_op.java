/*
 * Implements or: bitwise for integers and logical for booleans, with the top operand's type
 * choosing the form.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class or_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object a2 = reader.popObject();
		if (a2 instanceof Integer) {
			int b = ((Integer) a2).intValue();
			// The lower operand is popped as the same kind as the top one.
			reader.pushInt(reader.popInt() | b);
		} else if (a2 instanceof Boolean) {
			boolean b = ((Boolean) a2).booleanValue();
			// popBoolean sits on the left of ||, so the lower operand is always consumed.
			reader.pushBoolean(reader.popBoolean() || b);
		} else
			System.out.println("UNIMPL OR " + a2);
	}

}
