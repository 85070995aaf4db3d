/*
 * Implements negation for integers and doubles.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class neg_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		if (o instanceof Integer) {
			int i = ((Integer) o).intValue();
			// Negating Integer.MIN_VALUE would overflow int, so the result 2147483648 is pushed as
			// a double.
			if (i == Integer.MIN_VALUE)
				reader.pushNumber(((-(double) Integer.MIN_VALUE)));
			else
				reader.pushInt(-i);
		} else if (o instanceof Double) {
			reader.pushNumber((-((Double) o).doubleValue()));
		} else
			System.out.println("UNKNOWN neg o!!!");
	}

}
