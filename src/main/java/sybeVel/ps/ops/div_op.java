/*
 * Divides the second operand by the top one in double arithmetic, so 7 and 2 give 3.5, and a zero
 * divisor gives an infinity or NaN instead of throwing.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class div_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj2 = reader.popObject(); // denom
        Object obj1 = reader.popObject(); // numerator

        // If either operand is not a number, both stay consumed and nothing is pushed.
        if ((obj1 instanceof Number) && (obj2 instanceof Number))
          reader.pushNumber(((Number) obj1).doubleValue()/
                            ((Number) obj2).doubleValue());
        else
          System.out.println("UNKNOWN div o1/2!!!");
    }
}
