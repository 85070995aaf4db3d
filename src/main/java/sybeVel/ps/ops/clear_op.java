/*
 * Empties the operand stack by popping once for each item counted at the start.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class clear_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      int i=decoder.getOperandCount();
      while (i-->0)
         decoder.popObject();
   }

}
