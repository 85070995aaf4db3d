package sybeVel.ps;

/**
 * Replaces names inside an executable array with the operators they currently resolve to.
 */
class BaseFISTpsReaderBindOp implements FISTpsOp
{
    public void execute(FISTpsReader reader)
    {
        Object o = reader.getObjectAt(0);
        // Only executable arrays are bound. Anything else is reported and left as is.
        if (o instanceof FISTpsArray && ((FISTpsArray)o).isExecutable())
        {
            bindArray(reader, (FISTpsArray)o);
        }
        else
        {
            System.out.println("UNIMPL bind not sub: "+o);
        }
    }

    private void bindArray(FISTpsReader reader, FISTpsArray array)
    {
        int pos = 0;
        int si = array.size();
        while (pos < si)
        {
            Object component = array.getElement(pos);
            if (component instanceof BaseFISTpsReaderNameOp)
            {
                Object o = reader.getValueOf(((BaseFISTpsReaderNameOp)component).name);
                // Names bound to non-operator values, or to nothing, stay names.
                if (o != null && isOp(o))
                {
                    array.setElement(pos, o);
                }
            }
            else if (component instanceof FISTpsArray && ((FISTpsArray)component).isExecutable())
            {
                // Nested executable arrays are bound in place, recursively.
                bindArray(reader, (FISTpsArray)component);
            }
            pos++;
        }
    }

    private boolean isOp(Object o)
    {
        return (o instanceof FISTpsOp) ? true : false;
    }
}
