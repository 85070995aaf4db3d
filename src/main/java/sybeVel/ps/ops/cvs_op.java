/*
 * Pops a target string buffer, then a value, writes the value's text into the target, and pushes a
 * new buffer holding that text.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class cvs_op implements FISTpsOp { // string
    public void execute(FISTpsReader reader) {
        StringBuffer sb = (StringBuffer) reader.popObject(); // string
        Object o = reader.popObject();
        // Concatenation also covers null, which becomes "null".
        String s = "" + o;

        for (int i = 0; i < s.length(); i++)
          sb.setCharAt(i,s.charAt(i));

        sb = new StringBuffer(); sb.append(s);
        reader.pushOperand(sb);
  }
}
