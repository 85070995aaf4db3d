/*
 * Pushes the result of testing whether the name vm_global is defined.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class currentglobal_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      decoder.pushBoolean(decoder.isDefined("vm_global"));
   }

}
