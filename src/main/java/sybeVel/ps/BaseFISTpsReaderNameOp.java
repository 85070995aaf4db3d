package sybeVel.ps;

class BaseFISTpsReaderNameOp implements FISTpsOp
{
    /**
     * A name with a value is executed. An unknown name is left to handleUnknownName first.
     */
    public void execute(FISTpsReader reader)
    {
        Object o = reader.getValueOf(name);
        if (o != null)
        {
            reader.executeObject(o);
        }
        else if (!reader.handleUnknownName(name))
        {
            System.out.println("NO OP for "+name);
            // An unknown name drains the readers until getReader returns null.
            while (reader.getReader() != null)
            {
                reader.popReader();
            }
        }
    }

    BaseFISTpsReaderNameOp(String s)
    {
        name = s;
    }
    
    /**
     * Read directly by the bind operator.
     */
    String name;
}
