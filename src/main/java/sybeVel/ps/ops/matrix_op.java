/*
 * Pushes a new identity transformation matrix onto the reader.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class matrix_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      decoder.pushMatrix(new double[] {1, 0, 0, 1, 0, 0});
   }

}
