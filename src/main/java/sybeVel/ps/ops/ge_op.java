/*
 * Pushes whether the second operand is at least the top one. Numbers compare as doubles, so 2 and
 * 2.0 count as equal; string buffers compare by String.compareTo, so "abc" against "abd" gives
 * false. Mixed or other types print a message and push false.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class ge_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object obj2 = reader.popObject();
        Object obj1 = reader.popObject();

        boolean isGE = false;

        if ((obj1 instanceof Number) && (obj2 instanceof Number)) {
            double db1 = ((Number) obj1).doubleValue(); // more general
            double db2 = ((Number) obj2).doubleValue();
            isGE = (db1 >= db2);
        }
        else if ((obj1 instanceof StringBuffer) && (obj2 instanceof StringBuffer)) {
            String s1 = new String((StringBuffer) obj1);
            String s2 = new String((StringBuffer) obj2);

            isGE = (s1.compareTo(s2) >= 0);
        }
        else
          System.out.println("UNKNOWN GE");

        reader.pushBoolean(isGE);
    }
}
