/*
 * Runs a procedure once for each value of a counter, pushing the counter before every call.
 * Operands are popped as procedure, limit, increment, then start. When all three numbers are
 * whole, the loop counts in ints and pushes ints; otherwise it counts in doubles. The limit is
 * exclusive, so start 0, increment 1 and limit 3 give 0, 1 and 2.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class for_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj = reader.popObject();
        int condLimit, condInc; boolean isInt = true;

        double limit = reader.popNumber();
        double inc = reader.popNumber();
        double start = reader.popNumber();

        // A value beyond the int range also fails this test, so 1e10 forces the double loop.
        if ((start != (int) start) ||
            (inc != (int) inc) ||
            (limit != (int) limit))
          isInt = false;

        if (isInt) {
            int init = (int) start;
            condInc = (int) inc;
            condLimit = (int) limit;

            // A zero increment takes the descending branch; if start exceeds limit, only
            // an exit ends that loop.
            if (condInc > 0) {
                // Each loop runs between beginLoop and endLoop, and the exit flag is read after
                // every call.
                reader.beginLoop();
                for (int i = init; i < condLimit; i+=condInc) {
                    reader.pushInt(i);
                    reader.executeObject(obj);
                    // An exit stops the loop after the current pass.
                    if (reader.consumeLoopExit())
                      break;
                }
                reader.endLoop();
            } else {
                reader.beginLoop();
                // The descending loop stops once the counter reaches the limit, so start 3,
                // increment -1 and limit 0 give 3, 2 and 1.
                for (int i = init; i > condLimit; i+=condInc) {
                    reader.pushInt(i);
                    reader.executeObject(obj);
                    if (reader.consumeLoopExit())
                      break;
                }
                reader.endLoop();
            }
        } else {
            if (inc > 0) {
                reader.beginLoop();
                // Start 1, increment 0.5 and limit 2 give 1.0, then 1.5.
                for (double i = start; i < limit; i+=inc) {
                    reader.pushNumber(i);
                    reader.executeObject(obj);
                    if (reader.consumeLoopExit())
                      break;
                }
                reader.endLoop();
            }
            else {
                reader.beginLoop();
                for (double i = start; i > limit; i+=inc) {
                    reader.pushNumber(i);
                    reader.executeObject(obj);
                    if (reader.consumeLoopExit())
                      break;
                }
                reader.endLoop();
            }
        }
    }
}
