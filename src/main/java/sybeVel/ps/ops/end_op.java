package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class end_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        // The value returned by endDictionary is discarded.
        reader.endDictionary();
    }
}
