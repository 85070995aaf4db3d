/*
 * Pushes a "bfchar" marker so that readUntilMarker can later collect the entries pushed after it.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class beginbfchar_op extends BaseBeginEnd implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      writeMarker("bfchar", decoder);
   }

}
