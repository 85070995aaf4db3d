/*
 * Backs arrays built by the reader, such as those made by the end-array operator: a store of
 * Object slots whose length is fixed at construction.
 */
package sybeVel.ps;

/**
 * Fixed-size array. The executable flag is what isExecutable reports.
 */
class BaseFISTpsReaderArray implements FISTpsArray
{
    public void setExecutable(boolean flag)
    {
        executable = flag;
    }
    public boolean isExecutable()
    {
        return executable;
    }
    /**
     * An out-of-range index is ignored, and getElement returns null for one.
     */
    public void setElement(int idx, Object o)
    {
        if (idx >= 0 && items != null && idx < items.length)
        {
            items[idx] = o;
        }
    }
    public Object getElement(int idx)
    {
        if (idx >= 0 && items != null && idx < items.length)
        {
            return items[idx];
        }
        return null;
    }
    public int size()
    {
        return (items != null) ? items.length : 0;
    }

    /**
     * A count of 0 or less leaves items null, so size is 0.
     */
    BaseFISTpsReaderArray(int count)
    {
        if (count > 0)
        {
            items = new Object[count];
        }
        executable = false;
    }

    /**
     * Copies count elements starting at index and keeps the source's executable flag.
     */
    BaseFISTpsReaderArray(FISTpsArray src, int index, int count)
    {
        if (count > 0)
        {
            items = new Object[count];
            for (int i = 0; i < count; i++)
            {
                items[i] = src.getElement(index+i);
            }
        }
        executable = src.isExecutable();
    }
    
    private boolean executable;
    private Object[] items;
}
