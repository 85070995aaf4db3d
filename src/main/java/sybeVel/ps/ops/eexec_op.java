/*
 * Switches input to a decrypting reader over the popped byte source; the segment header is skipped
 * first because the new reader consumes its prefix as soon as it is built.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class eexec_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        Object o = reader.popObject();

        if (o instanceof ByteFISTreader) {
            reader.skipSegmentHeader();
            reader.setReader(new eexec_opFile((ByteFISTreader) o));
        }
        else
          System.out.println("UNIMPL eexec: " + o);

    }
}
