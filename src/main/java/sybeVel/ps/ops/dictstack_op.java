/*
 * Fills the popped array with the dictionaries in reverse index order and pushes the filled part
 * of it.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class dictstack_op implements FISTpsOp { // subarray
    public void execute(FISTpsReader reader) {
        FISTpsArray arr = (FISTpsArray) reader.popObject();
        int sz = reader.getDepth(), idx;
        for (int i = 0; i < sz; i++) {
            idx = sz-1-i;
            // With depth 3, elements 0, 1 and 2 receive dictionaries 2, 1 and 0.
            arr.setElement(i,reader.getDictionaryAt(idx));
        }

        reader.pushOperand(reader.getSubArray(arr,0,sz));
    }
}
