/*
 * Pops the scale number and a font; a Hashtable font is pushed back unscaled, anything else
 * becomes null.
 */
package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderScalefontOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        reader.popNumber();
        Object value = reader.popObject();
        if (value instanceof Hashtable)
        {
            reader.pushOperand(value);
        }
        else
        {
            reader.pushOperand(null);
        }
    }
}
