/*
 * Implements an unbounded loop that runs a procedure until an exit request ends it.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class loop_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object p = reader.popObject();

		// beginLoop and endLoop bracket the body so exit requests are tied to this loop.
		reader.beginLoop();

		// The body always runs at least once; the exit flag is checked and consumed after each
		// run.
		do {
			reader.executeObject(p);
		} while (!reader.consumeLoopExit());

		reader.endLoop();
	}

}
