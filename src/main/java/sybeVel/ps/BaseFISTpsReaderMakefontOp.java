package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderMakefontOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        // A Hashtable font is put back as is. Anything else (such as findfont's null) gives null.
        Object matrix = reader.popObject();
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
