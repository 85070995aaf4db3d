package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class endcmap_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object cmap = reader.removeName("cmap");
        // Nothing goes to setCmap when there is no cmap resource.
        if (cmap != null)
          reader.setCmap(cmap);
    }
}
