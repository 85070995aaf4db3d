package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderMakefontOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        // A Hashtable font is put back as is. Anything else leads to setMatrix(null).
        Object matrix = reader.getCurrentObject();
        Object value = reader.getCurrentObject();
        if (value instanceof Hashtable)
        {
            reader.removeObject(value);
        }
        else
        {
            reader.setMatrix((double[])null);
        }
    }
}
