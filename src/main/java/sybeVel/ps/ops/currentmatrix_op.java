/*
 * Fills the popped six-element array with the current transformation and pushes it back. It uses
 * the identity when there is no imaging context or no matrix.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class currentmatrix_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      FISTpsArray array = decoder.popArray();
      double[] matrix = null;
      FISTpsImaging context = decoder.getImaging();
      if (context!=null)
         matrix = context.getMatrix();
      if (matrix==null)
         matrix = new double[] {1,  0,  0,
                             0,  1,  0,
                             0,  0,  1};
      // Indices 0, 1, 3, 4, 6 and 7 of the nine-entry matrix fill slots 0 to 5, and indices 2, 5
      // and 8 are not copied.
      array.setElement(0, new Double(matrix[0]));
      array.setElement(1, new Double(matrix[1]));
      array.setElement(2, new Double(matrix[3]));
      array.setElement(3, new Double(matrix[4]));
      array.setElement(4, new Double(matrix[6]));
      array.setElement(5, new Double(matrix[7]));
      decoder.pushOperand(array);
   }

}
