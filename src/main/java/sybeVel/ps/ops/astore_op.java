/*
 * Fills the array from the stack, last index first, so the items keep their stack order, then
 * pushes the array back.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class astore_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      FISTpsArray anArray = (FISTpsArray)decoder.popObject();
      int i;
      for (i=anArray.size()-1; i>=0; i--) 
         anArray.setElement(i, decoder.popObject());
      decoder.pushOperand(anArray);
   }

}
