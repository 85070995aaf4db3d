/*
 * The type of the top item picks the operation: two integers give a bitwise AND, and two booleans
 * give a logical AND. The second operand is popped with the matching typed pop.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class and_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object op = decoder.popObject();
      if (op instanceof Integer) {
         int a = ((Integer)op).intValue();
         int b = decoder.popInt();
         decoder.pushInt(a&b);
      } else if (op instanceof Boolean) {
         boolean a = ((Boolean)op).booleanValue();
         boolean b = decoder.popBoolean();
         decoder.pushBoolean(a&&b);
      } else System.out.println(new StringBuffer().append("UNIMPL AND ").append(op).toString());
   }

}
