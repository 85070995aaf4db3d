/*
 * Implements not-equal: pops two operands and pushes true when they differ by equals.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class ne_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o2 = reader.popObject(), o1 = reader.popObject();
		boolean v = false;
		// Both null gives false and exactly one null gives true; Integer 1 and Double 1.0 count as
		// different.
		if (o1 != null)
			v = !o1.equals(o2);
		else if (o2 != null)
			v = !o2.equals(o1);
		reader.pushBoolean(v);
	}

}
