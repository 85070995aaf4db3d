package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class exit_op implements FISTpsOp { // exits loop
    public void execute(FISTpsReader reader) {
        // No operand is read here; only exitLoop is called.
        reader.exitLoop();
    }
}
