/*
 * Implements length: pops an array, dictionary or string and pushes its element, entry or
 * character count.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public class length_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		int r = 0;
		// Each supported type reports its own size: array elements, dictionary entries or
		// characters; an unsupported type prints a message and pushes 0.
		if (o instanceof FISTpsArray)
			r = ((FISTpsArray) o).size();
		else if (o instanceof Hashtable)
			r = ((Hashtable) o).size();
		else if (o instanceof StringBuffer)
			r = ((StringBuffer) o).length();
		else
			System.out.println("UNKNOWN length o!!!");
		reader.pushInt(r);
	}

}
