/*
 * Pushes how many items were on the operand stack before this push.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class count_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      decoder.pushInt(decoder.getOperandCount());
   }

}
