/*
 * Converts the top operand to a real: integers are widened through pushNumber, doubles pass
 * through and string buffers are parsed, while other types are popped and reported without a push.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class cvr_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object o = reader.popObject();

        if (o instanceof Integer)
          reader.pushNumber(((Integer) o).intValue());
        else if (o instanceof Double) // already double
          reader.pushOperand(o);
        else if (o instanceof StringBuffer) {
            double d = 0f;
            // Unparseable text such as "abc" leaves d at 0.0.
            try {d = Double.valueOf(new String((StringBuffer) o));}
            catch (NumberFormatException _err) {}
            reader.pushNumber(d);
        }
        else
          System.out.println("UNIMPL cvr: " + o);

    }
}
