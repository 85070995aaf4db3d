/*
 * Collects the operands back to the "bfchar" marker, pops the pair count beneath them, and adds
 * each source and destination pair to the "cmap" entry when it is a StdFISTpsCmap.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.StdFISTpsCmap;

public class endbfchar_op extends BaseBeginEnd implements FISTpsOp { // int
    public void execute(FISTpsReader reader) {
        FISTpsArray arr = readUntilMarker("bfchar", reader);
        // The count is popped even when no array came back.
        int pairsCount = reader.popInt();
        if (arr == null) return;

        Object o = reader.getNamedEntry("cmap");
        if (!(o instanceof StdFISTpsCmap)) return;

        StdFISTpsCmap cmap = (StdFISTpsCmap) o;
        int idx = 0;
        // With a count of 2, elements 0 and 1 form the first pair, and 2 and 3 the second.
        for (int i = 0; i < pairsCount; i++)
          cmap.addPair(toInt(arr.getElement(idx++)),toInt(arr.getElement(idx++)));
    }
}
