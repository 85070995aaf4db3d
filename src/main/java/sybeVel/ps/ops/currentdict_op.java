/*
 * Pushes the topmost dictionary of the dictionary stack onto the operand stack.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class currentdict_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      decoder.pushOperand(decoder.getTopDictionary());
   }

}
