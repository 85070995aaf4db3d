/*
 * Implements maxlength: pops a dictionary and pushes a fixed capacity, independent of its
 * contents.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public class maxlength_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o = reader.popObject();
		int r = 0;
		// Every Hashtable reports 0xffff (65535); any other operand prints a message and pushes 0.
		if (o instanceof Hashtable)
			r = 0xffff;
		else
			System.out.println("UNKNOWN maxlength o!!!");
		reader.pushInt(r);
	}

}
