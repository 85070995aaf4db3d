/*
 * Base for decoding filters. Bytes come from an attached decompressor when there is one, otherwise
 * straight from the source. When a Predictor of 10 or more sets up row buffers, readByte then
 * undoes the per-row prediction. applyParams sizes the rows, readByte keeps the current and prior
 * rows, and setDecompressor wires in the decompressor.
 */
package sybeVel.ps;

import sybeVel.decompress.FISTdecompSource;
import sybeVel.decompress.FISTdecompressor;

import java.util.Hashtable;

public class BaseDecompFISTpsFilter extends BaseFISTpsFilter implements FISTdecompSource
{
    protected void dispose()
    {
        decompressor = null;
        priorRow = null;
        currentRow = null;
        super.dispose();
    }

    /**
     * Gives the raw source byte, bypassing the decompressor and the predictor.
     */
    public int nextValue()
    {
        return readSource();
    }

    public FISTdecompressor getDecompressor()
    {
        return decompressor;
    }

    public int readByte()
    {
        int data;
        if (decompressor != null)
        {
            data = decompressor.readUnsignedByte();
        }
        else
        {
            data = readSource();
        }
        if (predictor > 1)
        {
            // state 0 is the start of a row, 1 is inside a row, and -1 means there are no row
            // buffers, so data is returned as read.
            switch (state)
            {
            case 0:
                // The first byte of each row is the predictor tag, not data; the next byte is read
                // and decoded in case 1 by falling through.
                rowPredictor = data;
                pos = 0;
                if (decompressor != null)
                {
                    data = decompressor.readUnsignedByte();
                }
                else
                {
                    data = readSource();
                }
                state++;
            case 1:
                if (data < 0)
                {
                    return data;
                }
                // Left, up and upper-left neighbours before the first pixel or above the first row
                // count as 0; any other tag leaves the byte unchanged.
                switch (rowPredictor)
                {
                case 1: /* Sub */
                    if (pos >= bytesPerPixel) {
                        data = (data + currentRow[pos - bytesPerPixel]) & 0xff;
                    }
                    break;
                case 2: // Up
                    if (rowCount > 0)
                    {
                        data = (data + priorRow[pos]) & 0xff;
                    }
                    break;
                case 3: // Average
                  {
                    int average = 0;
                    if (pos >= bytesPerPixel) {
                        average += currentRow[pos - bytesPerPixel];
                    }
                    if (rowCount > 0)
                    {
                        average += priorRow[pos];
                    }
                    // Integer mean, e.g. left 10 and up 21 add 15.
                    data = (data + average / 2) & 0xff;
                    break;
                  }
                case 4: // Paeth
                  {
                    int leftCol = 0;
                    if (pos >= bytesPerPixel)
                    {
                        leftCol = currentRow[pos - bytesPerPixel];
                    }
                    int a = 0;
                    int c = 0;
                    if (rowCount > 0)
                    {
                        a = priorRow[pos];
                        if (pos >= bytesPerPixel)
                        {
                            c = priorRow[pos - bytesPerPixel];
                        }
                    }
                    // E.g. left 10, up 20 and upper-left 5 give p 25 and distances 15, 5 and 20,
                    // so up is added; ties favour left, then up.
                    int p = leftCol + a - c;
                    int ma = Math.abs(p - leftCol);
                    int mb = Math.abs(p - a);
                    int mc = Math.abs(p - c);
                    if (ma <= mb && ma <= mc)
                    {
                        data = (data + leftCol) & 0xff;
                    }
                    else if (mb <= mc)
                    {
                        data = (data + a) & 0xff;
                    }
                    else
                    {
                        data = (data + c) & 0xff;
                    }
                    break;
                  }
                }
                break;
            default:
                return data;
            }
            currentRow[pos] = data;
            if (++pos >= rowBytes)
            {
                // The finished row becomes priorRow, and the old prior buffer is overwritten by
                // the next row.
                int[] tmp = priorRow;
                priorRow = currentRow;
                currentRow = tmp;
                rowCount++;
                state = 0;
            }
        }
        return data;
    }
    
    public void reset()
    {
        if (decompressor != null)
        {
            decompressor.skip(1);
        }
    }

    /**
     * E.g. 3 colors, 8 bits and 100 columns give 3 bytes per pixel and 300 per row, while 1 color,
     * 1 bit and 10 columns give 1 and 2. Bit depths other than 1, 2, 4 and 16 count one byte per
     * component.
     */
    public void applyParams(Hashtable dict, FISTpsReader reader)
    {
        predictor = reader.getIntEntry(dict, "Predictor");
        if (predictor > 1)
        {
            colors = reader.getIntEntry(dict, "Colors");
            if (colors < 1)
            {
                colors = 1;
            }
            bitsPerComponent = reader.getIntEntry(dict, "BitsPerComponent");
            if (bitsPerComponent < 0)
            {
                bitsPerComponent = 8;
            }
            columns = reader.getIntEntry(dict, "Columns");
            if (columns < 1)
            {
                columns = 1;
            }
            bytesPerPixel = colors;
            // Long arithmetic keeps a large columns times colors product from wrapping before the
            // size check.
            long rowLength = (long)columns * colors;
            switch (bitsPerComponent)
            {
            case 1:
                bytesPerPixel = (bytesPerPixel + 7) / 8;
                rowLength = (rowLength + 7) / 8;
                break;
            case 2:
                bytesPerPixel = (bytesPerPixel + 3) / 4;
                rowLength = (rowLength + 3) / 4;
                break;
            case 4:
                bytesPerPixel = (bytesPerPixel + 1) / 2;
                rowLength = (rowLength + 1) / 2;
                break;
            case 16:
                bytesPerPixel = bytesPerPixel * 2;
                rowLength = rowLength * 2;
                break;
            }
            rowBytes = (int)Math.min(rowLength, (long)Integer.MAX_VALUE);
            if (predictor >= 10 && rowLength < Integer.MAX_VALUE)
            {
                priorRow = new int[rowBytes];
                currentRow = new int[rowBytes];
                rowCount = 0;
                state = 0;
            }
            else
            {
                state = -1;
            }
        }
    }

    /**
     * d must not be null, since setSource is called on it; this filter becomes its source, and
     * nextValue is the raw-byte method it supplies for that role.
     */
    protected void setDecompressor(FISTdecompressor d)
    {
        decompressor = d;
        reference(decompressor);
        decompressor.setSource((FISTdecompSource)this);
    }
    private FISTdecompressor decompressor = null;
    private int[] priorRow, currentRow;
    private int rowCount, state, pos;
    private int predictor, colors, bitsPerComponent, columns;
    private int rowBytes, bytesPerPixel, rowPredictor;
    public BaseDecompFISTpsFilter()
    {
        // -1 keeps readByte from predicting until applyParams reads a larger Predictor.
        predictor = -1;
    }
}
