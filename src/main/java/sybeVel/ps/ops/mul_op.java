/*
 * Implements multiplication: pops two numbers and pushes their product, keeping an integer result
 * when it fits in an int.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class mul_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object a2 = reader.popObject(), a1 = reader.popObject();
		if (a1 instanceof Integer) {
			if (a2 instanceof Integer) {
				// The product is computed in long so it cannot overflow: 65536 * 65536 =
				// 4294967296 does not equal its int cast, so it is pushed as a double.
				long p = (long) ((Integer) a1).intValue()
						* ((Integer) a2).intValue();
				if (p == (int) p)
					reader.pushInt((int) p);
				else
					reader.pushNumber((double) p);
			} else if (a2 instanceof Double) {
				reader.pushNumber((((Integer) a1).intValue())
						* ((Double) a2).doubleValue());
			}
		} else if (a1 instanceof Double) {
			if (a2 instanceof Integer) {
				reader.pushNumber((((Double) a1).doubleValue())
						* ((Integer) a2).intValue());
			} else if (a2 instanceof Double) {
				reader.pushNumber(((Double) a1).doubleValue()
						* ((Double) a2).doubleValue());
			}
		} else
			System.out.println("UNKNOWN mul o!!!");
	}

}
