/*
 * Pops three points, moves the current point to the last one, and passes the old current point
 * together with all three points to the graphics device.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsGraphics;
import sybeVel.ps.FISTpsImaging;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class curveto_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      double curX = 0;
      double curY = 0;
      // The last pushed value is popped first, hence y3 before x3. Without an imaging context the
      // operands are still consumed and nothing is drawn.
      double y3 = decoder.popNumber();
      double x3 = decoder.popNumber();
      double y2 = decoder.popNumber();
      double x2 = decoder.popNumber();
      double y1 = decoder.popNumber();
      double x1 = decoder.popNumber();
      FISTpsImaging context = decoder.getImaging();
      if (context!=null) {
         // The start point must be read before setPosition overwrites it with the end point.
         curX = context.getX();
         curY = context.getY();
	 context.setPosition(x3, y3);

         FISTpsGraphics gDev = decoder.getGraphics();
         if (gDev!=null)
            gDev.drawQuad(curX, curY, x1, y1, x2, y2, x3, y3);
      }
   }

}
