package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

// Puts the operand back and reports that it was not stopped.
public class stopped_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	// The operand goes back first, so the false flag ends up above it.
	r.executeObject(r.popObject());
	r.pushBoolean(false);
    }
};
