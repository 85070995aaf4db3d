/*
 * Implements repeat: pops a procedure and a count and runs the procedure that many times unless an
 * exit request ends it sooner.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class repeat_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object p = reader.popObject();
		int i = reader.popInt();

		reader.beginLoop();

		// A count of zero or less runs the body no times, but the loop is still opened and closed.
		for (int k = 0; k < i; k++) {
			reader.executeObject(p);
			if (reader.consumeLoopExit())
				break;
		}

		reader.endLoop();
	}

}
