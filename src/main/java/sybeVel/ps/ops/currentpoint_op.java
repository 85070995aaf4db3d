/*
 * Pushes the current x, then y, so y ends on top. Both are 0 when no imaging context exists.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class currentpoint_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      double curX = 0;
      double curY = 0;
      FISTpsImaging context = decoder.getImaging();
      if (context!=null) {
         curX = context.getX();
         curY = context.getY();
      }
      decoder.pushNumber(curX);
      decoder.pushNumber(curY);
   }

}
