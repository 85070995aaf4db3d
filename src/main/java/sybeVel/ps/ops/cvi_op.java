/*
 * Converts the top operand to an integer: integers pass through, doubles are truncated and string
 * buffers are parsed, while any other type prints a message and pushes nothing.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class cvi_op implements FISTpsOp { // int
    public void execute(FISTpsReader reader) {
        Object o = reader.popObject();

        if (o instanceof Integer) // already int
          reader.pushOperand(o);
        else if (o instanceof Double) {
            double d = ((Double) o).doubleValue();
            // The cast truncates toward zero, so -2.7 gives -2.
            reader.pushInt((int) d);
        }
        else if (o instanceof StringBuffer) {
            int i = 0;
            // Text that does not parse, such as "1.5", leaves i at 0.
            try {i = Integer.parseInt(new String((StringBuffer) o));}
            catch (NumberFormatException _err) {}
            reader.pushInt(i);
        }
        else
          System.out.println("UNIMPL cvi: " + o);

    }
}
