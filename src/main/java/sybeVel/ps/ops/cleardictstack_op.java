/*
 * Ends dictionaries until only the bottom three remain; a depth of 5 ends two of them.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class cleardictstack_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      int i=decoder.getDepth();
      while (i-->3)
         decoder.endDictionary();
   }

}
