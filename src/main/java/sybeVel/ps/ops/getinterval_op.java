/*
 * Pops a count, a start index and a source, and pushes count items from start: an array slice from
 * getSubArray or a new string buffer. Any other source pushes null.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class getinterval_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {

        int cnt = reader.popInt();
        int start = reader.popInt();
        Object arr = reader.popObject();
        Object o = null;

        if (arr instanceof FISTpsArray)
          o = reader.getSubArray((FISTpsArray) arr, start, cnt);
        else if (arr instanceof StringBuffer) {
            int idx = start;
            StringBuffer buf = new StringBuffer();
            // Characters are copied, so "hello" with start 1 and count 3 gives a separate "ell",
            // and count 0 gives an empty buffer.
            while (cnt-- > 0)
              buf.append(((StringBuffer) arr).charAt(idx++));
            o = buf;
        }
        else
          System.out.println("UNKNOWN getinterval o!!!" + arr.getClass());

        reader.pushOperand(o);
    }
}
