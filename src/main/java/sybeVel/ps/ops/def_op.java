/*
 * Pops a value, then the name below it, and stores the pair in the top dictionary.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class def_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object val = reader.popObject();
        Object name = reader.popObject();
        reader.putEntry(reader.getTopDictionary(),name, val);
    }
}
