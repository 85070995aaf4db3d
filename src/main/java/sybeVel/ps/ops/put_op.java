/*
 * Implements put: pops a value, a key or index, and a container, and stores the value into the
 * container.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public class put_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		// Pop order is value, then key, then container, the reverse of how they were pushed.
		Object o3 = reader.popObject(), o2 = reader.popObject(), o1 = reader
				.popObject();

		if (o1 instanceof FISTpsArray) {
			// For arrays and strings the key must be an Integer, or the cast throws.
			int i = ((Integer) o2).intValue();
			((FISTpsArray) o1).setElement(i, o3);
		} else if (o1 instanceof Hashtable) {
			// Dictionary stores go through reader.putEntry rather than Hashtable.put directly.
			reader.putEntry((Hashtable) o1, o2, o3);
		} else if (o1 instanceof StringBuffer) {
			// For strings the value is an integer character code, e.g. 65 stores 'A'.
			int i = ((Integer) o2).intValue();
			((StringBuffer) o1).setCharAt(i, (char) ((Integer) o3).intValue());
		} else
			System.out.println("UNIMPL put " + o3 + " in " + o1 + "[" + o2
					+ "]");
	}

}
