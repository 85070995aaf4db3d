/*
 * Builds a Hashtable from the key and value pairs above the nearest mark and pushes it, or prints
 * a notice when no mark is found.
 */
package sybeVel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderEndDictOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        // Without a mark within getOperandCount positions, nothing is taken.
        boolean mark = false;
        int operands = reader.getOperandCount();
        int count = 0;
        while (!mark)
        {
            if (count >= operands)
            {
                break;
            }
            Object o = reader.getObjectAt(count);
            if (o instanceof BaseFISTpsReaderMark)
            {
                mark = true;
                break;
            }
            count++;
        }
        if (!mark)
        {
            System.out.println("NO MARK enddict IGNORED");
        }
        else
        {
            Hashtable dict = new Hashtable();
            // The value is popped before its key, e.g. mark /a 1 /b 2 gives a to 1 and b to 2.
            // With an odd count, the operand next to the mark is popped as a value and then
            // dropped. Either way the mark is consumed.
            while (true)
            {
                Object value = reader.popObject();
                if (value instanceof BaseFISTpsReaderMark)
                {
                    break;
                }
                Object key = reader.popObject();
                if (key instanceof BaseFISTpsReaderMark)
                {
                    break;
                }
                reader.putEntry(dict, key, value);
            }
            reader.pushOperand(dict);
        }
    }
}
