/*
 * Pops two operands and pushes their exclusive or, chosen by the top operand's type.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class xor_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	Object o = r.popObject();
	if (o instanceof Integer) {
	    int i = ((Integer)o).intValue();
	    // Integers combine bitwise, so 6 and 3 give 5.
	    r.pushInt(r.popInt() ^ i);
	} else if (o instanceof Boolean) {
	    boolean b = ((Boolean)o).booleanValue();
	    // For booleans, inequality is exclusive or.
	    r.pushBoolean(r.popBoolean() != b);
	} else {
	    System.out.println("UNIMPL XOR");
	}
    }
};
