/*
 * Pops a key, then the dictionary below it, and removes that key's entry.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

public class undef_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	Object name = r.popObject();
	Hashtable dict = (Hashtable)r.popObject();
	// Removing a key that is not present leaves the dictionary unchanged.
	dict.remove(name);
    }
};
