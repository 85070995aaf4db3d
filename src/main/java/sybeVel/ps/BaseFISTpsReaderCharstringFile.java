/*
 * Reads from a wrapped source, XOR-ing each byte with a running key; the constructor consumes
 * lenIV bytes first.
 */
package sybeVel.ps;

import sybeVel.ByteFISTreader;

// decrypts a charstring, skipping the leading lenIV bytes
class BaseFISTpsReaderCharstringFile implements ByteFISTreader
{
    public int readByte()
    {
        int ch = source.readByte();
        int byt = ch ^ ((state >> 8) & 255);
        // The key advances on the encrypted byte, and a -1 input stays negative.
        state = (state + ch) * 52845 + 22719;
        return byt;
    }

    BaseFISTpsReaderCharstringFile(ByteFISTreader src, int lenIV)
    {
        source = src;
        state = 4330;
        for (int i = 0; i < lenIV; i++)
        {
            readByte();
        }
    }

    private ByteFISTreader source;
    private int state;
}
