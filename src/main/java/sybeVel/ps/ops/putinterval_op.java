/*
 * Implements putinterval: copies all elements of a source array or string into a target of the
 * same kind, starting at a given index.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class putinterval_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		// Pop order is source, start index, target.
		Object o3 = reader.popObject();
		int i2 = reader.popInt();
		Object o1 = reader.popObject();

		if (o1 instanceof FISTpsArray) {
			FISTpsArray vec1 = (FISTpsArray) o1;
			if (o3 instanceof FISTpsArray) {
				FISTpsArray vec2 = (FISTpsArray) o3;
				// Elements go to consecutive positions from i2; with target "abcde", index 1 and
				// source "XY" the target becomes "aXYde".
				for (int i = 0; i < vec2.size(); i++)
					vec1.setElement(i2++, vec2.getElement(i));
				// A successful copy returns early, so only mismatched types reach the messages
				// below.
				return;
			} else
				System.out.println("UNKNOWN putinterval o2 not vec!!!"
						+ o3.getClass());
		} else if (o1 instanceof StringBuffer) {
			StringBuffer sb1 = (StringBuffer) o1;
			if (o3 instanceof StringBuffer) {
				StringBuffer sb2 = (StringBuffer) o3;
				for (int i = 0; i < sb2.length(); i++)
					sb1.setCharAt(i2++, sb2.charAt(i));
				return;
			} else
				System.out.println("UNKNOWN putinterval o2 not sb!!!"
						+ o3.getClass());
		} else
			System.out.println("UNKNOWN putinterval o1!!!" + o1.getClass());
	}

}
