package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class xcheck_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	boolean isex = false;
	// Arrays report their isExecutable value; operators give true, and anything else gives false.
	Object obj = r.popObject();
	if (obj instanceof FISTpsArray) {
	    isex = ((FISTpsArray)obj).isExecutable();
	} else if (obj instanceof FISTpsOp) {
	    isex = true;
	}
	r.pushBoolean(isex);
    }
};
