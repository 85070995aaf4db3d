package sybeVel.ps;

/**
 * Fixed-size array. The readOnly flag is what isLiteral reports.
 */
class BaseFISTpsReaderArray implements FISTpsArray
{
    public void setLiteral(boolean flag)
    {
        readOnly = flag;
    }
    public boolean isLiteral()
    {
        return readOnly;
    }
    /**
     * Out-of-range writes are ignored and out-of-range reads return null. A count of 0 or less
     * gives an empty array.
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

    BaseFISTpsReaderArray(int count)
    {
        if (count > 0)
        {
            items = new Object[count];
        }
        readOnly = false;
    }

    /**
     * Copies count elements starting at index and keeps the source's literal flag.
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
        readOnly = src.isLiteral();
    }
    
    private boolean readOnly;
    private Object[] items;
}
