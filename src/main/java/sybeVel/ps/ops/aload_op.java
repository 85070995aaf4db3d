/*
 * Spreads an array onto the stack element 0 first, so the last element ends nearest the top, then
 * pushes the array itself above them.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class aload_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      FISTpsArray anArray = (FISTpsArray)decoder.popObject();
      int i;
      for (i=0; i<anArray.size(); i++)
         decoder.pushOperand(anArray.getElement(i));
      decoder.pushOperand(anArray);
   }

}
