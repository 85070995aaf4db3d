package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class exec_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        // The top object is taken and given straight to executeObject.
        reader.executeObject(reader.popObject());
    }
}
