/*
 * Base of the stream filters. decodeStream stores the upstream reader, and readSource pulls bytes
 * from it, giving -1 when there is none. Subclasses override readByte to decode. applyFilter pops
 * an optional parameter dictionary for applyParams only when a subclass constructor has called
 * enableParams.
 */
package sybeVel.ps;

import sybeVel.BaseFIST;
import sybeVel.ByteFISTreader;
import sybeVel.FISTobj;

import java.util.Hashtable;

public class BaseFISTpsFilter extends BaseFIST implements ByteFISTreader, FISTpsFilter
{
    protected void dispose()
    {
        source = null;
        super.dispose();
    }

    /**
     * The base filter yields no data.
     */
    public int readByte()
    {
        return -1;
    }

    public Object getData()
    {
        return this;
    }

    /**
     * Only FISTobj inputs are passed to reference; any reader is accepted as the source.
     */
    public void decodeStream(ByteFISTreader input)
    {
        if (input instanceof FISTobj)
        {
            FISTobj obj = (FISTobj)input;
            reference(obj);
        }
        source = input;
    }

    public void reset()
    {
    }

    public void applyParams(Hashtable dict, FISTpsReader reader)
    {
    }

    /**
     * popObject is called only when the object at index 0 is a Hashtable. Otherwise
     * applyParams gets null.
     */
    public void applyFilter(FISTpsReader reader)
    {
        // hasParams is false unless enableParams ran, so the operand stack is then left alone.
        if (hasParams)
        {
            Hashtable dict = null;
            if (reader.getObjectAt(0) instanceof Hashtable)
            {
                dict = (Hashtable)reader.popObject();
            }
            applyParams(dict, reader);
        }
    }

    protected void finish()
    {
        finished = true;
    }

    protected int readSource()
    {
        if (source != null)
        {
            return source.readByte();
        }
        return -1;
    }

    protected void enableParams()
    {
        hasParams = true;
    }

    private ByteFISTreader source;
    private boolean hasParams = false;
    private boolean finished;

    public BaseFISTpsFilter()
    {
        source = null;
        finished = false;
    }
}
