/*
 * Implements less-or-equal: pops two operands and pushes whether the lower one is at most the top
 * one, as numbers or strings.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class le_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object a2 = reader.popObject(), a1 = reader.popObject();
		boolean v = false;
		// Numbers compare as doubles; strings compare lexicographically by String.compareTo; any
		// other pairing prints a message and pushes false.
		if (a1 instanceof Number && a2 instanceof Number)
			v = ((Number) a1).doubleValue() <= ((Number) a2).doubleValue();
		else if (a1 instanceof StringBuffer && a2 instanceof StringBuffer) {
			v = new String((StringBuffer) a1).compareTo(new String(
					(StringBuffer) a2)) <= 0;
		} else {
			System.out.println("UNKNOWN LE");
		}
		reader.pushBoolean(v);
	}

}
