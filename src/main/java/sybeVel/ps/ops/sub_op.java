/*
 * Pops two numbers and pushes the lower one minus the top one, keeping an int result only when
 * both are Integer.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class sub_op implements FISTpsOp {
    public void execute(FISTpsReader r) {
	// o1 is the top operand (subtrahend) and o2 the one beneath it, so a stack holding 5 then 2
	// gives 5 - 2 = 3.
	Object o1 = r.popObject();
	Object o2 = r.popObject();
	if (o2 instanceof Integer) {
	    if (o1 instanceof Integer) {
		int i2 = ((Integer)o2).intValue();
		int i1 = ((Integer)o1).intValue();
		// Only the int-minus-int case goes through pushInt; any mix with a Double pushes a
		// double.
		r.pushInt(i2 - i1);
	    } else if (o1 instanceof Double) {
		int i2 = ((Integer)o2).intValue();
		double f1 = ((Double)o1).doubleValue();
		r.pushNumber(i2 - f1);
	    }
	} else if (o2 instanceof Double) {
	    if (o1 instanceof Integer) {
		double f2 = ((Double)o2).doubleValue();
		int i1 = ((Integer)o1).intValue();
		r.pushNumber(f2 - i1);
	    } else if (o1 instanceof Double) {
		double f2 = ((Double)o2).doubleValue();
		double f1 = ((Double)o1).doubleValue();
		r.pushNumber(f2 - f1);
	    }
	} else {
	    System.out.println("UNKNOWN sub o!!!");
	}
    }
};
