/*
 * Collects the operands back to the "bfrange" marker, pops the entry count, and adds each low,
 * high and destination triple as a range to the "cmap" entry when it is a StdFISTpsCmap.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;
import sybeVel.ps.StdFISTpsCmap;

public class endbfrange_op extends BaseBeginEnd implements FISTpsOp { // triplet int
    public void execute(FISTpsReader reader) {
        FISTpsArray arr = readUntilMarker("bfrange", reader);
        int pairsCount = reader.popInt();
        if (arr == null) return;

        Object o = reader.getNamedEntry("cmap");
        if (!(o instanceof StdFISTpsCmap)) return;

        StdFISTpsCmap cmap = (StdFISTpsCmap) o;
        int idx = 0, lowVal, highVal;
        Object val2;
        for (int i = 0; i < pairsCount; i++) {
            lowVal = toInt(arr.getElement(idx++));
            highVal = toInt(arr.getElement(idx++));
            // The index advances by three per entry whether or not the destination is used, so a
            // count of 2 reads elements 0 to 2, then 3 to 5.
            val2 = arr.getElement(idx++);

            // Only string destinations become ranges; others are skipped.
            if (val2 instanceof StringBuffer)
              cmap.addRange(lowVal,highVal,toInt(val2));
        }
    }
}
