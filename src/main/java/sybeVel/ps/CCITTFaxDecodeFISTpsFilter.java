/*
 * Builds a CCITT fax decompressor from the parameter dictionary and attaches it, so readByte in
 * BaseDecompFISTpsFilter decodes through it. The constructor enables parameters, so applyFilter
 * pops the dictionary. BlackIs1 is kept for getBlackIs1.
 */
package sybeVel.ps;

import sybeVel.decompress.CcittFISTdecompressor;
import sybeVel.decompress.FISTdecompressor;
import sybeVel.decompress.RLEBitFISTdecompressor;

import java.util.Hashtable;

public class CCITTFaxDecodeFISTpsFilter extends BaseDecompFISTpsFilter
{
    public boolean getBlackIs1()
    {
        return blackIs1;
    }
    
    /**
     * Returns null unless the attached decompressor is an RLEBitFISTdecompressor.
     */
    public RLEBitFISTdecompressor getRleDecompressor()
    {
        FISTdecompressor d = getDecompressor();
        if (d instanceof RLEBitFISTdecompressor)
        {
            return (RLEBitFISTdecompressor)d;
        }
        return null;
    }

    /**
     * Replaces the base applyParams without calling it, so Predictor is not read and no row
     * prediction runs.
     */
    public void applyParams(Hashtable dict, FISTpsReader reader)
    {
        boolean nonBlocked = false;
        Object byteAligned = reader.getObjectEntry(dict, "EncodedByteAlign");
        Object eol = reader.getObjectEntry(dict, "EndOfBlock");
        int k = reader.getIntEntryOrDefault(dict, "K", 0);
        int mode;
        // K below 0 gives mode 4, above 0 gives mode 3 with ensureModeTable, and K 0 gives mode 3.
        if (k < 0)
        {
            mode = 4;
        }
        else if (k == 0)
        {
            mode = 3;
            if (byteAligned instanceof Boolean &&
                ((Boolean)byteAligned).booleanValue() &&
                eol instanceof Boolean &&
                !((Boolean)eol).booleanValue())
            {
                // E.g. K 0 with EncodedByteAlign true and EndOfBlock false gives mode 2, and
                // nulling byteAligned skips setByteAligned.
                mode = 2;
                byteAligned = null;
            }
        }
        else
        {
            mode = 3;
            nonBlocked = true;
        }
        boolean eob = false;
        int cols = reader.getIntEntry(dict, "Columns");
        if (cols < 0)
        {
            // Used when getIntEntry gives a negative Columns.
            cols = 1728;
        }
        CcittFISTdecompressor decompressor = new CcittFISTdecompressor(mode, eob, cols);
        if (nonBlocked)
        {
            decompressor.ensureModeTable();
        }
        if (byteAligned instanceof Boolean)
        {
            decompressor.setByteAligned(((Boolean)byteAligned).booleanValue());
        }
        blackIs1 = reader.getBooleanEntry(dict, "BlackIs1");
        setDecompressor((FISTdecompressor)decompressor);
    }
    private boolean blackIs1 = false;
    public CCITTFaxDecodeFISTpsFilter()
    {
        enableParams();
    }
}
