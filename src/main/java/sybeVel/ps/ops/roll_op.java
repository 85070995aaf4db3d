/*
 * Implements roll: pops a count n and a shift j, then rotates the top n operands by j positions.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class roll_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		int a2 = reader.popInt(), a1 = reader.popInt();
		if (a1 > 0) {
			// The shift is reduced into 0..n-1: n=3, j=-1 gives -1 % 3 = -1, then 2.
			a2 = a2 % a1;
			if (a2 < 0)
				a2 += a1;

			Object buf[] = new Object[a1];
			// buf[0] receives the old top of the stack.
			for (int k = 0; k < a1; k++) {
				buf[k] = reader.popObject();
			}

			// Pushing backward from j with wraparound rotates the items: a b c with n=3, j=1
			// becomes c a b, and j=0 restores a b c.
			for (int i = a2;;) {
				if (--i < 0)
					i = a1 - 1;
				reader.pushOperand(buf[i]);
				// Each slot is cleared after being pushed so the buffer drops its references.
				buf[i] = null;
				if (i == a2)
					break;
			}
		}
	}

}
