/*
 * Pops a size and pushes a new array of that size, made by the reader.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class array_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      int size = decoder.popInt();
      decoder.pushOperand(decoder.newArray(size));
   }

}
