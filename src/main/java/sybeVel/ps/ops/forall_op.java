/*
 * Pops a procedure, then a collection, and runs the procedure once per item between beginLoop and
 * endLoop, stopping early when consumeLoopExit reports an exit. An array pushes each element, a
 * dictionary pushes each key and its value, and a string buffer pushes each character code. Any
 * other collection is reported and nothing runs.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsArray;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

import java.util.Enumeration;
import java.util.Hashtable;

public class forall_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {

        Object obj = reader.popObject();
        Object o = reader.popObject();

        if (o instanceof FISTpsArray) {
            FISTpsArray arr = (FISTpsArray) o;
            reader.beginLoop();
            // size() is read on every pass, so the loop follows the array's current length.
            for (int i = 0; i < arr.size(); i++) {
                reader.pushOperand(arr.getElement(i));
                reader.executeObject(obj);
                if (reader.consumeLoopExit())
                  break;
            }
            reader.endLoop();
        }
        else if (o instanceof Hashtable) {
            Hashtable dict = (Hashtable) o;
            Object key, val;
            // Hashtable enumeration order is unspecified, so entries may arrive in any order.
            Enumeration e = dict.keys();

            reader.beginLoop();
            while (e.hasMoreElements()) {
                key = e.nextElement();
                val = dict.get(key);
                // The key goes first, leaving the value on top for the procedure.
                reader.pushOperand(key);
                reader.pushOperand(val);
                reader.executeObject(obj);
                if (reader.consumeLoopExit())
                  break;
            }
            reader.endLoop();
        }
        else if (o instanceof StringBuffer) {
            StringBuffer buf = (StringBuffer) o;
            reader.beginLoop();
            for (int i = 0; i < buf.length(); i++) {
                // Each char goes to pushInt as its integer code, so "A" gives 65.
                reader.pushInt(buf.charAt(i));
                reader.executeObject(obj);
                if (reader.consumeLoopExit())
                  break;
            }
            reader.endLoop();
        }
        else
          System.out.println("UNIMPL forall: " + o);

    }
}
