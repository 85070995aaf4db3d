/*
 * Turns pairs of hex digits from the source into bytes, high digit first, skipping whitespace and
 * other non-hex characters. A '>' or the end of the source sets endOfData, after which readByte
 * returns -1 on every call.
 */
package sybeVel.ps;

import java.util.Hashtable;

public class ASCIIHexDecodeFISTpsFilter extends BaseFISTpsFilter
{
    public int readByte()
    {
        int data = -1;
        boolean first = true;
        while (!endOfData)
        {
            int ch = readSource();
            while (ch == 32 || ch == 10 || ch == 13)
            {
                ch = readSource();
            }
            if (ch < 0 || ch == 62)
            {
                endOfData = true;
                break;
            }
            int sym = -1;
            if (ch >= 48 && ch <= 57)
            {
                sym = ch - 48;
            }
            else if (ch >= 65 && ch <= 70)
            {
                sym = ch -65 + 10;
            }
            else if (ch >= 97 && ch <= 102)
            {
                sym = ch - 97 + 10;
            }
            if (sym < 0)
            {
                // characters that are not hex digits are skipped
            }
            else if (first)
            {
                data = (sym << 4);
                first = false;
            }
            else
            {
                data |= sym;
                break;
            }
        }
        // A lone final digit comes out with a zero low half, e.g. "A>" gives 0xA0; with no digit
        // read the result is -1.
        return data;
    }

    /**
     * Pops a Hashtable on top of the reader's stack without passing it to applyParams.
     */
    public void applyFilter(FISTpsReader reader)
    {
        Hashtable dict = null;
        if (reader.getObjectAt(0) instanceof Hashtable)
        {
            dict = (Hashtable)reader.popObject();
        }
    }
    private boolean endOfData = false;
}
