package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

/**
 * Always hands back a new, empty Hashtable, whatever capacity was given.
 */
public class dict_op implements FISTpsOp { // dict
    public void execute(FISTpsReader reader) {
        reader.popInt(); // capacity is only a hint; the table grows as entries are added
        Hashtable d = new Hashtable();

        reader.pushOperand(d);
    }
}
