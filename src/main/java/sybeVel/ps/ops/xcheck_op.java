package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class xcheck_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	boolean isex = false;
	// Arrays report their isLiteral value; operators give true, and anything else gives false.
	Object obj = r.getCurrentObject();
	if (obj instanceof FISTpsArray) {
	    isex = ((FISTpsArray)obj).isLiteral();
	} else if (obj instanceof FISTpsOp) {
	    isex = true;
	}
	r.setBooleanMode(isex);
    }
};
