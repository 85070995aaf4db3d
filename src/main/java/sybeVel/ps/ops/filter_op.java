/*
 * Pops a filter name, registers the named filter and calls applyFilter with the reader, then
 * decodes the byte source popped next and pushes the filter's data. An unknown name consumes only
 * the name and pushes nothing.
 */
package sybeVel.ps.ops;

import sybeVel.ByteFISTreader;
import sybeVel.ps.FISTpsFilter;
import sybeVel.ps.FISTpsOp;
import sybeVel.ps.FISTpsReader;

public class filter_op implements FISTpsOp {
    public void execute(FISTpsReader reader) {
        String nm = reader.popString();
        FISTpsFilter filt = reader.getFilter(nm);

        if (filt != null) {
            reader.addReference(filt);
            filt.applyFilter(reader);

            Object o = reader.popObject();
            if (o instanceof ByteFISTreader)
              filt.decodeStream((ByteFISTreader) o);
            else
              System.out.println("UNIMPL filter file: " + o);

            // Data is pushed even when the source was not a byte reader.
            reader.pushOperand(filt.getData());
        }
        else
          System.out.println("FILTER NOT FOUND: " + nm);
    }
}
