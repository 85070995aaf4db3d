/*
 * Pops a boolean and defines it under the name vm_global.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class setglobal_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	r.defineName("vm_global", r.popBoolean());
    }
};
