/*
 * Parses a CMap program entirely in its constructor. While the program runs, the operators that
 * initSystemDict adds build the mapping, and any Cmap handed to setCmap is kept for getCmap. That
 * order matters: resetReader with the source, then scanPending, then resetReader with null.
 */
package sybeVel.ps;

import sybeVel.ByteFISTreader;
import sybeVel.ps.ops.beginbfchar_op;
import sybeVel.ps.ops.beginbfrange_op;
import sybeVel.ps.ops.begincmap_op;
import sybeVel.ps.ops.begincodespacerange_op;
import sybeVel.ps.ops.endbfchar_op;
import sybeVel.ps.ops.endbfrange_op;
import sybeVel.ps.ops.endcmap_op;
import sybeVel.ps.ops.endcodespacerange_op;

import java.util.Hashtable;

public class CmapReader extends BaseFISTpsReader
{
    public Cmap getCmap()
    {
        return cmap;
    }

    /**
     * Values that are not a Cmap are handled by the superclass instead.
     */
    public void setCmap(Object value)
    {
        if (value instanceof Cmap)
        {
            cmap = (Cmap)value;
        }
        else
        {
            super.setCmap(value);
        }
    }

    protected void dispose()
    {
        cmap = null;
        super.dispose();
    }

    protected void initSystemDict(
        Hashtable systemDict, Hashtable globalDict,
        Hashtable userDict, Hashtable errorDict)
    {
        // The superclass fills the dictionaries first, so these puts replace any same-named
        // entries it made.
        super.initSystemDict(systemDict, globalDict, userDict, errorDict);

        systemDict.put("begincmap", new begincmap_op());
        systemDict.put("endcmap", new endcmap_op());
        systemDict.put("begincodespacerange", new begincodespacerange_op());
        systemDict.put("endcodespacerange", new endcodespacerange_op());
        systemDict.put("beginbfchar", new beginbfchar_op());
        systemDict.put("endbfchar", new endbfchar_op());
        systemDict.put("beginbfrange", new beginbfrange_op());
        systemDict.put("endbfrange", new endbfrange_op());
    }
    public CmapReader(ByteFISTreader source)
    {
        resetReader(source);
        scanPending();
        resetReader(null);
    }
    private Cmap cmap = null;
}
