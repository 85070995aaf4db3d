package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class and_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object op = decoder.getCurrentObject();
      if (op instanceof Integer) {
         int a = ((Integer)op).intValue();
         int b = decoder.getCurrentInt();
         decoder.pushInt(a&b);
      } else if (op instanceof Boolean) {
         boolean a = ((Boolean)op).booleanValue();
         boolean b = decoder.getCurrentBoolean();
         decoder.pushBoolean(a&&b);
      } else System.out.println(new StringBuffer().append("UNIMPL AND ").append(op).toString());
   }

}
