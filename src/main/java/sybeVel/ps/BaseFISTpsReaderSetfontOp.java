/*
 * Pops the top operand and changes nothing else.
 */
package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderSetfontOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object value = reader.popObject();
        if (value instanceof Hashtable)
        {
        }
    }
}
