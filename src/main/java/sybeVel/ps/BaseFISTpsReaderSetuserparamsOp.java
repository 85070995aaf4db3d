/*
 * Pops the top operand; a Hashtable has no effect, and anything else is printed to standard
 * output.
 */
package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderSetuserparamsOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object dict = reader.popObject();
        if (dict instanceof Hashtable)
        {
        }
        else
        {
            System.out.println("UNIMPL setuserparams not dict: "+dict);
        }
    }
}
