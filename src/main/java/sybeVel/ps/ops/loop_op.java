package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class loop_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object p = reader.getCurrentObject();

		reader.flushBuffer();

		do {
			reader.pushValue(p);
		} while (!reader.atEndOfContent());

		reader.clearStack();
	}

}
