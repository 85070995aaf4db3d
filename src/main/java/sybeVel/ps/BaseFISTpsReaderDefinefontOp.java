/*
 * Pops a dictionary and a name; a Hashtable is registered with defineFont and pushed back,
 * otherwise both stay popped.
 */
package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderDefinefontOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object dict = reader.popObject();
        Object name = reader.popObject();
        if (dict instanceof Hashtable)
        {
            reader.defineFont(name, (Hashtable)dict);
            reader.pushOperand(dict);
        }
    }
}
