package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

/**
 * Pops a key and looks up the dictionary that defines it.
 */
public class where_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	Hashtable dict = r.getTableOf(r.popObject());
	// On success the dictionary is pushed beneath true; otherwise only false is pushed.
	if (dict != null) {
	    r.pushOperand(dict);
	    r.pushBoolean(true);
	} else {
	    r.pushBoolean(false);
	}
    }
};
