/*
 * Pushes the dictionary stack depth as reported by getDepth.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class countdictstack_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      decoder.pushInt(decoder.getDepth());
   }

}
