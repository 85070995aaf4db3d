/*
 * Pops a key and a container and pushes the entry found: an array element by index, a dictionary
 * value through getEntry, or a string character as its integer code. Any other container pushes
 * null.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Hashtable;

public class get_op implements FISTpsOp { // value
    public void execute(FISTpsReader reader) {
        Object key = reader.popObject();
        Object d = reader.popObject();
        Object ent = null;

        if (d instanceof FISTpsArray) {
            // The key must be an Integer here; any other type throws ClassCastException.
            int idx = ((Integer) key).intValue();
            ent = ((FISTpsArray) d).getElement(idx);
        }
        else if (d instanceof Hashtable)
          ent = reader.getEntry((Hashtable) d,key);
        else if (d instanceof StringBuffer) {
            int idx = ((Integer) key).intValue();
            // "A" at index 0 yields 65.
            ent = new Integer(((StringBuffer) d).charAt(idx));
        }
        else
          System.out.println("UNIMPL get " + key + " in " + d);

        reader.pushOperand(ent);
    }
}
