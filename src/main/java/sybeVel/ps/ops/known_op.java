/*
 * Implements known: pops a key and a dictionary and pushes whether the dictionary holds that key.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

public class known_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o2 = reader.popObject(), o1 = reader.popObject();
		boolean v = false;
		// Lookup uses Hashtable.containsKey, so the key must match by equals; a non-dictionary
		// prints a message and pushes false.
		if (o1 instanceof Hashtable)
			v = ((Hashtable) o1).containsKey(o2);
		else
			System.out.println("UNIMPL known " + o2 + " in " + o1);
		reader.pushBoolean(v);
	}

}
