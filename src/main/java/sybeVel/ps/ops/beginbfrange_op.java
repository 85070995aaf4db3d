/*
 * Pushes a "bfrange" marker, which readUntilMarker stops at when it collects the ranges pushed
 * after it.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class beginbfrange_op extends BaseBeginEnd implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      writeMarker("bfrange", decoder);
   }

}
