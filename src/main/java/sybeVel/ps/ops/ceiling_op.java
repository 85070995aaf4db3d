/*
 * Rounds the top number up; integers pass through unchanged.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class ceiling_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object o = decoder.popObject();
      if (o instanceof Integer) 
         decoder.pushOperand(o);
      else if (o instanceof Double) {
         double val = ((Double)o).doubleValue();
         // The cast truncates toward zero. So 2.3 gives ival 2 and becomes 3, while -2.3 gives
         // ival -2 and becomes -2.
         int ival = (int)val;
         if (val>ival)
            val = ival+1;
         else if (val<ival)
            val = ival;
         decoder.pushNumber(val);
      } else System.out.println("UNKNOWN ceiling o!!!");  
   }

}
