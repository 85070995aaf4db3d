/*
 * Tests whether the string below the top starts with the top string. On a match it pushes the
 * remainder, the key and true, so "abcd" with key "ab" leaves "cd", "ab", true. Otherwise it
 * pushes the original string and false. An empty key always matches.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class anchorsearch_op implements FISTpsOp {

   public void execute(FISTpsReader decoder) {
      StringBuffer key = (StringBuffer)decoder.popObject();
      StringBuffer value = (StringBuffer)decoder.popObject();
      boolean eq = true;
      int i;
      for (i=0; i<key.length(); i++) {
         if (i>=value.length() || key.charAt(i)!=value.charAt(i)) {
            eq = false;
            break;
         }
      }
      if (eq) {
         StringBuffer buffer = new StringBuffer();
         for (i=key.length(); i<value.length(); i++)
            buffer.append(value.charAt(i));
         decoder.pushOperand(buffer); // put back rest
         decoder.pushOperand(key);
         decoder.pushBoolean(true);

      } else {
         decoder.pushOperand(value);
         decoder.pushBoolean(false);
      }
   }

}
