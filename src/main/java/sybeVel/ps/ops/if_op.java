/*
 * Implements a conditional: pops a procedure and a condition and runs the procedure only when the
 * condition is Boolean true.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class if_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object v2 = reader.popObject(), v1 = reader.popObject();
		// A condition that is not a Boolean counts as false, with no message.
		if (v1 instanceof Boolean && ((Boolean) v1).booleanValue())
			reader.executeObject(v2);
	}

}
