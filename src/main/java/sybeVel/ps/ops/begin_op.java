/*
 * Pushes a popped Hashtable onto the dictionary stack. Any other popped object is reported and
 * dropped.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

public class begin_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      Object op = decoder.popObject();
      if (op instanceof Hashtable) {
         decoder.beginDictionary((Hashtable)op);
      } else System.out.println(new StringBuffer().append("UNIMPL begin: ").append(op).toString());
   }

}
