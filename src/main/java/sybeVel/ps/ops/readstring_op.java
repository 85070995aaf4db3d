/*
 * Implements readstring: reads as many bytes as a given string's length from a byte stream and
 * pushes them as a new string plus a status flag.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class readstring_op implements FISTpsOp {

	public void execute(FISTpsReader reader) {
		Object o2 = reader.popObject(), o1 = reader.popObject();

		if (o1 instanceof ByteFISTreader && o2 instanceof StringBuffer) {
			ByteFISTreader in = (ByteFISTreader) o1;
			// The popped string only supplies the count; it is not written to.
			int x = ((StringBuffer) o2).length();
			StringBuffer str = new StringBuffer(x);
			boolean eof = true;

			while (x-- > 0) {
				int t = in.readByte();
				if (t < 0) {
					// The flag is true when all requested bytes were read and false when the
					// stream ended early; the partial string is still pushed.
					eof = false;
					break;
				}
				// Each byte becomes one char with the same value from 0 to 255.
				str.append((char) t);
			}

			reader.pushOperand(str);
			reader.pushBoolean(eof);
		} else
			System.out.println("UNIMPL readstring o1=" + o1 + " o2=" + o2);
	}

}
