/*
 * Pops two numbers and pushes their sum. The sum is an integer only when both operands are
 * integers, and a double otherwise.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class add_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      // The top item is the second addend, and obj2 sits beneath it. Integer plus integer wraps on
      // overflow. A number below a non-number top item pushes nothing.
      Object oVal = decoder.popObject();
      Object obj2 = decoder.popObject();
      if (obj2 instanceof Integer) {
         if (oVal instanceof Integer) {
            decoder.pushInt(((Integer)obj2).intValue()+
                               ((Integer)oVal).intValue());
         } else if (oVal instanceof Double) {
            decoder.pushNumber(((Integer)obj2).intValue()+
                               ((Double)oVal).doubleValue());
         }
      } else if (obj2 instanceof Double) {
         if (oVal instanceof Integer) {
            decoder.pushNumber(((Double)obj2).doubleValue()+
                               ((Integer)oVal).intValue());
         } else if (oVal instanceof Double) {
            decoder.pushNumber(((Double)obj2).doubleValue()+
                               ((Double)oVal).doubleValue());
         }
      } else System.out.println("UNKNOWN add o!!!");
   }

}
