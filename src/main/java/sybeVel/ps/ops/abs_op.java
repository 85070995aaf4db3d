/*
 * Replaces the top number with its absolute value, keeping integers as integers.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class abs_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object o = decoder.popObject();
      if (o instanceof Integer) {
         int val = ((Integer)o).intValue();
         // Negating Integer.MIN_VALUE overflows back to itself, so this one case is pushed as the
         // double 2147483648.0.
         if (val==Integer.MIN_VALUE)
            decoder.pushNumber(Integer.MAX_VALUE+1.);
         else {
            if (val<0)
               val = -val;
            decoder.pushInt(val);
         }
      } else if (o instanceof Double) {
         double val = ((Double)o).doubleValue();
         if (val<0)
            val = -val;
         decoder.pushNumber(val);
      } else System.out.println("UNKNOWN abs o!!!");
   }

}
