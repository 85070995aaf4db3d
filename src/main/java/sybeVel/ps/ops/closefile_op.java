/*
 * Closes the popped reader only when it is the current one, by popping it and then calling
 * skipSegmentHeader. A popped object that is not a reader is ignored.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class closefile_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object o = decoder.popObject();
      if (o instanceof ByteFISTreader) {
         if (((ByteFISTreader)o).equals(decoder.getReader())) {
            decoder.popReader();
            decoder.skipSegmentHeader();
         } else System.out.println(new StringBuffer().append("UNIMPL closefile not current: ").append(o).toString());
      }
   }

}
