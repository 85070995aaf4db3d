/*
 * Implements a two-way branch: pops an else-procedure, a then-procedure and a condition, and runs
 * exactly one of the procedures.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class ifelse_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		// v starts as the else-procedure, so a non-Boolean condition also runs it.
		Object v3 = reader.popObject(), v2 = reader.popObject(), v1 = reader
				.popObject(), v = v3;
		if (v1 instanceof Boolean && ((Boolean) v1).booleanValue())
			v = v2;
		reader.executeObject(v);
	}

}
