/*
 * Decodes base-85 text from the source into bytes. decodeGroup packs up to five digits into a
 * 32-bit group, and readByte hands out that group's bytes high byte first by lowering shift,
 * decoding a new group only when the previous one is used up. A partial final group gives one byte
 * fewer than it has digits, and eof stops further decoding.
 */
package sybeVel.ps;

import java.util.Hashtable;

public class ASCII85DecodeFISTpsFilter extends BaseFISTpsFilter
{
    /**
     * shift is negative both before the first group and after the last byte of a group; once eof
     * is set and nothing is left, every call returns -1.
     */
    public int readByte()
    {
        if (shift < 0 && !eof)
        {
            decodeGroup();
        }
        if (shift >= 0)
        {
            int ret = (group >> shift) & 0xFF;
            shift -= 8;
            return ret;
        }
        return -1;
    }
    /**
     * Overrides the base version: a Hashtable on top of the reader's stack is popped, and
     * applyParams is not called.
     */
    public void applyFilter(FISTpsReader reader)
    {
        Hashtable dict = null;
        if (reader.getObjectAt(0) instanceof Hashtable)
        {
            dict = (Hashtable)reader.popObject();
        }
    }
    private int shift;
    private int group;
    private boolean eof = false;
    /**
     * Digits accumulate most significant first; five digits can wrap the int, but its low 32 bits
     * are still exactly the four output bytes.
     */
    private void decodeGroup()
    {
        int gr = 0;
        int i = 0;
        while (true)
        {
            int ch = readDigit();
            if (ch < 0)
            {
                eof = true;
                break;
            }
            else if (ch == 100)
            {
                // A z at the start of a group counts as five digits of value 0, giving four zero
                // bytes.
                if (i == 0)
                {
                    i = 5;
                }
                else
                {
                    finish();
                }
                break;
            }
            gr = gr * 85 + ch;
            if (++i >= 5)
                break;
        }
        // a partial group is padded with the highest digit ('u') before taking its leading bytes
        switch (i)
        {
            case 2:
                group = (((gr * 85 + 84) * 85 + 84) * 85 + 84) >> 24;
                shift = 0;
                break;
            case 3:
                group = ((gr * 85 + 84) * 85 + 84) >> 16;
                shift = 8;
                break;
            case 4:
                group = (gr * 85 + 84) >> 8;
                shift = 16;
                break;
            case 5:
                group = gr;
                shift = 24;
                break;
        }
    }
    private int readDigit()
    {
        while (true)
        {
            int ch = readSource();
            if (ch < 0)
            {
                return -1;
            }
            if (ch >= 33 && ch <= 117)
            {
                return ch-33;
            }
            if (ch == 122)
            {
                return 100;
            }
            // A '~' ends the data; line breaks before the next character are skipped, and anything
            // other than '>' there calls finish.
            if (ch == 126)
            {
                while (true)
                {
                    int eod = readSource();
                    if (eod != 10 && eod != 13)
                    {
                        if (eod != 62)
                        {
                            finish();
                        }
                        return -1;
                    }
                }
            }
        }
    }
    public ASCII85DecodeFISTpsFilter()
    {
        // A negative shift makes the first readByte decode a group.
        shift = -1;
    }
}
