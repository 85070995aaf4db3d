/*
 * Pops a length and pushes a StringBuffer of that many null characters; a length outside 0..65535
 * is logged and treated as 0.
 */
package sybeVel.ps.ops;

import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class string_op implements FISTpsOp {
    // PostScript implementation limit for the length of a string.
    private static final int MAX_STRING_LENGTH = 65535;

    public void execute(FISTpsReader r) {
	int len = r.popInt();
	if (len < 0 || len > MAX_STRING_LENGTH) {
	    System.out.println("RANGECHECK string: "+len);
	    len = 0;
	}
	StringBuffer sb = new StringBuffer(len);
	sb.setLength(len);
	r.pushOperand(sb);
    }
};
